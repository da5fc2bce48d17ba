package android.support.v4.media.session

// Wraps a successful reply value in a one-element list.
object a_2 {
    fun o(value: Any?): List<Any?> = listOf(value)
}
