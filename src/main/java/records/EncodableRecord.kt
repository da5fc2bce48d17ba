package records

// A record of named fields, in their order.
class EncodableRecord(val fields: Map<String, Any?>)
