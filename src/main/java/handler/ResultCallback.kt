package handler

import messaging.ReplyCallback

// Handles one message and replies to it through replyCallback.
interface ResultCallback {
    fun accept(data: Any?, replyCallback: ReplyCallback)
}
