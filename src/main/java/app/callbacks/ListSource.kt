package app.callbacks

import entries.ListEntry

// A source of list entries, held in its container.
class ListSource(private val container: ListContainer) {
    fun getContainer(): ListContainer = container
}

class ListContainer(val items: List<ListEntry>)
