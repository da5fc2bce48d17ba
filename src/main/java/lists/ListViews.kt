package lists

import mapping.ValueMapper

object ListViews {
    // The list with each item mapped by mapper.
    fun transform(list: List<*>, mapper: ValueMapper): List<Any?> = list.map(mapper::apply)
}
