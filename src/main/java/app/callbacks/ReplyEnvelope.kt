package app.callbacks

import payload.Payload

// A reply that carries a payload.
class ReplyEnvelope(val payload: Payload)
