package encoding

import payload.Payload
import java.io.ObjectOutputStream
import java.io.OutputStream

// Writes a payload with java.io's object serialization. A field that can't be serialized throws
// NotSerializableException after the bytes before it are written.
class PayloadEncoding {
    fun encode(stream: OutputStream, payload: Payload) {
        val output = ObjectOutputStream(stream)
        output.writeObject(payload)
        output.flush()
    }

    companion object {
        val ENCODER = PayloadEncoding()
    }
}
