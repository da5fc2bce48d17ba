package tasks

// The state of a task; the task runtime sets its fields while holding lock.
class TaskState : PendingTask {
    val lock = Any()
    var complete = false
    var canceled = false
    var exception: Exception? = null
    var result: Any? = null
}
