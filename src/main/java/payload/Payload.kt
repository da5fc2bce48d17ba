package payload

import java.io.Serializable

// Named fields to send.
class Payload(val fields: Map<String, Any?>) : Serializable
