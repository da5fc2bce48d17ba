package encoding

import org.json.JSONObject
import records.EncodableRecord

// Encodes a record's fields as the text of a JSON object.
class RecordEncoding(private val defaults: EncodingDefaults) {
    fun encodeToString(record: EncodableRecord): String {
        val json = JSONObject()
        for ((name, value) in record.fields) {
            if (value != null || !defaults.omitNulls) json.put(name, value ?: JSONObject.NULL)
        }
        return json.toString()
    }

    companion object {
        val ENCODER = RecordEncoding(EncodingDefaults.DEFAULT)
    }
}
