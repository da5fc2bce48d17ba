package tasks

// A task handed to a continuation.
interface PendingTask
