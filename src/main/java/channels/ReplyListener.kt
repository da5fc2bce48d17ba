package channels

// Receives the reply to a message that was sent on a channel.
interface ReplyListener {
    fun onReply(value: Any?)
}
