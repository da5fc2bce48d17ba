package tasks

// Runs once a task is done and gives the value that follows from it.
interface TaskContinuation {
    fun then(task: PendingTask): Any?
}
