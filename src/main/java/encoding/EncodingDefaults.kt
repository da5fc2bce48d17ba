package encoding

// The settings that an encoder is built with.
class EncodingDefaults(val omitNulls: Boolean) {
    companion object {
        // Leaves out fields whose value is null.
        val DEFAULT = EncodingDefaults(omitNulls = true)
    }
}
