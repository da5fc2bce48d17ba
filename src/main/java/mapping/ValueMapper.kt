package mapping

// Maps one value to another.
fun interface ValueMapper {
    fun apply(value: Any?): Any?
}
