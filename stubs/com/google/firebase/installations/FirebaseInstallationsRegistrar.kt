// Stand-in for the cloud service's installations registrar, whose served library keeps this factory
// private: it makes a new installations object on the Context from the container.
package com.google.firebase.installations

import android.content.Context
import components.ComponentLookup

object FirebaseInstallationsRegistrar {
    fun a(container: ComponentLookup) = FirebaseInstallations(container.get(Context::class.java))
}
