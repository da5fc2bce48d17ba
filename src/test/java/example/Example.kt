/*
 * Drives AddressAttributeReader and MultiModeCallback end to end. Each callback is built fresh for
 * one job. Only two values pass from one job to another: the payload, which is reused inside the
 * envelope, and mode 17's extractors, which mode 0's mapper then names.
 */
package example

import android.location.Address
import android.os.Bundle
import app.callbacks.ListContainer
import app.callbacks.ListSource
import app.callbacks.MultiModeCallback
import app.callbacks.ReplyEnvelope
import app.geocode.AddressAttributeReader
import com.google.firebase.datatransport.TransportFactory
import components.ComponentLookup
import consuming.ValueConsumer
import entries.ListEntry
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import payload.Payload
import records.EncodableRecord
import results.ResultFactory
import tasks.TaskState
import java.util.Locale
import java.util.concurrent.Executors

// Plays the hosts that call the callbacks (a message channel, a component runtime, a media player
// and a task runtime) and prints a line a job. Run it with: mvn -q test -Dtest=Example
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        // Two lines are set so that the index 1 read below has a line to return.
        val address = Address(Locale.US).apply {
            setAddressLine(0, "1 Main Street")
            setAddressLine(1, "Springfield")
        }
        // Kind 0 with index 1 prints a list holding Springfield.
        AddressAttributeReader(ResultFactory, 0).accept(listOf(address, 1L)) { println("address line 1: $it") }
        MultiModeCallback(20).onMessage(null) { println("platform reply: $it") }
        // A three-element reply becomes a failed Result carrying a GeocodeException, and the
        // consumer prints it.
        MultiModeCallback(21, ValueConsumer { println("listener reply: $it") }).onReply(listOf("denied", "Not allowed", null))
        // The task is marked complete with a registration_id, so mode 0's continuation returns
        // token-1 instead of throwing.
        val task = TaskState().apply {
            complete = true
            result = Bundle().apply { putString("registration_id", "token-1") }
        }
        println("token: " + MultiModeCallback(0).then(task))

        val source = ListSource(ListContainer(listOf(ListEntry("a"), ListEntry("b"))))
        println("mapped list: " + MultiModeCallback(1).apply(source))
        // The null note is dropped by the encoding, so only name and count appear in the printed
        // JSON.
        val record = EncodableRecord(linkedMapOf("name" to "x", "count" to 2, "note" to null))
        println("record: " + String(MultiModeCallback(4).apply(record) as ByteArray, Charsets.UTF_8))
        val payload = Payload(mapOf("name" to "x"))
        // Only the byte count is printed, because serialized bytes are not readable text.
        println("payload: " + (MultiModeCallback(5).apply(payload) as ByteArray).size + " bytes")
        val executor = Executors.newSingleThreadExecutor()
        // The envelope wraps the same payload. Mode 0 then shuts the executor down, and the next
        // line confirms it.
        MultiModeCallback(2).accept(ReplyEnvelope(payload))
        MultiModeCallback(0).accept(executor)
        println("envelope read, executor shut down: " + executor.isShutdown)

        // Mode 0's mapper turns each extractor in mode 17's set into its simple class name.
        println("extractors: " + MultiModeCallback(17).createExtractors().map { MultiModeCallback(0).apply(it) })
        // The ?. chain prints null rather than throwing if mode 0 supplies no constructor. Mode 14
        // is expected to supply null.
        println("FLAC extractor: " + MultiModeCallback(14).getExtractorConstructor() +
            ", MIDI extractor: " + MultiModeCallback(0).getExtractorConstructor()?.newInstance()?.javaClass?.simpleName)

        val context = RuntimeEnvironment.getApplication()
        // The lookup hands out the application context for any requested type.
        val container = object : ComponentLookup {
            override fun <T> get(type: Class<T>): T = type.cast(context)
        }
        // Mode 9 builds the factory for backend c, matching what the callback test expects.
        val factory = MultiModeCallback(9).create(container) as TransportFactory
        println("component: transport factory for backend ${factory.backend} on ${factory.context.packageName}, " +
            MultiModeCallback(0).create(container)?.javaClass?.simpleName)
    }
}
