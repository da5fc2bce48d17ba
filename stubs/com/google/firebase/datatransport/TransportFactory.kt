// Stand-in for the cloud service's transport factory: it only holds what it is built on.
package com.google.firebase.datatransport

import android.content.Context

class TransportFactory(val context: Context, val backend: String)
