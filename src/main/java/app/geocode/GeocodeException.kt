package app.geocode

// An error that a reply carries as its code, message and details.
class GeocodeException(val code: String, val errorMessage: String?, val details: String?) : Exception(errorMessage)
