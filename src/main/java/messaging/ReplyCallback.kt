package messaging

// Takes the reply to one message.
fun interface ReplyCallback {
    fun reply(value: Any?)
}
