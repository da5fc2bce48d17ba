package tasks

// Wraps the exception that a task failed with.
class TaskExecutionException(cause: Throwable) : RuntimeException(cause)
