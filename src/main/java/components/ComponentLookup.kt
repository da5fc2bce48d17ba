package components

// Looks up a component by its class; the component runtime hands it in.
interface ComponentLookup {
    fun <T> get(type: Class<T>): T
}
