package results

// Makes the results that callbacks hand on.
object ResultFactory {
    fun failure(exception: Throwable): Result<Any?> = Result.failure(exception)
}
