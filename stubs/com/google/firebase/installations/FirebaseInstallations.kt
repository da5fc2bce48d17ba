// Stand-in for the cloud service's installations object: it only holds the Context it is built on.
package com.google.firebase.installations

import android.content.Context

class FirebaseInstallations(val context: Context)
