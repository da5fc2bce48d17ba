package components

// Creates a component from the components that the container holds.
interface ComponentCreator {
    fun create(container: ComponentLookup): Any?
}
