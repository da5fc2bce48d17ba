package channels

import messaging.ReplyCallback

// Handles one message that arrives on a channel and replies to it.
interface IncomingMessageHandler {
    fun onMessage(message: Any?, reply: ReplyCallback)
}
