package messaging

// Wraps a successful reply value in a one-element list.
object SuccessReply {
    fun of(value: Any?): List<Any?> = listOf(value)
}
