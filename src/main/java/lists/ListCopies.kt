package lists

import java.util.Collections

object ListCopies {
    // An unmodifiable copy of the list.
    fun copyOf(list: List<*>): List<Any?> = Collections.unmodifiableList(ArrayList(list))
}
