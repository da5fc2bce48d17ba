// Stand-in for the cloud service's transport registrar, whose served library keeps these factories
// private: each method makes a new transport factory for a backend of its own, on the Context from
// the container.
package com.google.firebase.datatransport

import android.content.Context
import components.ComponentLookup

object TransportRegistrar {
    fun a(container: ComponentLookup) = TransportFactory(container.get(Context::class.java), "a")

    fun b(container: ComponentLookup) = TransportFactory(container.get(Context::class.java), "b")

    fun c(container: ComponentLookup) = TransportFactory(container.get(Context::class.java), "c")
}
