/*
 * Exercises MultiModeCallback, whose integer mode, given at construction, decides what each of its
 * methods does. Each test builds the callback with a mode, and sometimes a ValueConsumer, calls
 * one method, and then checks one of three things: the returned value, the exception thrown, or
 * the values a collecting lambda received. The tests share no state. Every callback is built
 * fresh, so the result of one check never depends on another.
 */
package app.callbacks

import android.os.Bundle
import androidx.media3.decoder.midi.MidiExtractor
import app.geocode.GeocodeException
import com.google.firebase.datatransport.TransportFactory
import com.google.firebase.installations.FirebaseInstallations
import components.ComponentLookup
import consuming.ValueConsumer
import entries.ListEntry
import formats.primary.PrimaryFormatExtractor
import formats.secondary.SecondaryFormatExtractor
import formats.standard.StandardFormatExtractor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import payload.Payload
import records.EncodableRecord
import tasks.TaskExecutionException
import tasks.TaskState
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.NotSerializableException
import java.io.ObjectInputStream
import java.io.WriteAbortedException
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class MultiModeCallbackTest {
    /**
     * Builds a TaskState already marked complete, carrying the given result or exception. canceled
     * stays false unless a test sets it afterwards.
     */
    private fun completed(result: Any? = null, exception: Exception? = null) =
        TaskState().apply { complete = true; this.result = result; this.exception = exception }

    /**
     * Builds a Bundle with one string entry, the shape the token continuation reads its answer
     * from.
     */
    private fun bundle(key: String, value: String) = Bundle().apply { putString(key, value) }

    /**
     * Runs mode 0's continuation on a completed task holding this bundle, returning what then
     * gives or letting its exception propagate.
     */
    private fun token(result: Bundle?) = MultiModeCallback(0).then(completed(result))

    @Test
    fun platformReplies() {
        val replies = mutableListOf<Any?>()
        // Mode 20 must reply exactly once, with a one-element list holding 35L.
        MultiModeCallback(20).onMessage(null) { replies.add(it) }
        assertEquals(listOf(35L), replies.single())
        // Modes 23, 24 and 0 must each reply once with a three-element error list: the simple
        // exception name, a message naming GeocodeListener, and text starting with the cause and
        // stack trace.
        for (mode in listOf(23, 24, 0)) {
            replies.clear()
            MultiModeCallback(mode).onMessage(null) { replies.add(it) }
            val error = replies.single() as List<*>
            assertEquals("UnsupportedOperationException", error[0])
            assertTrue((error[1] as String).contains("android.location.Geocoder.GeocodeListener"))
            assertTrue((error[2] as String).startsWith("Cause: null, Stacktrace: java.lang.UnsupportedOperationException"))
        }
    }

    @Test
    fun listenerRepliesHandOnFailures() {
        // In modes 21 and 22 the callback acts as a reply listener, and the channel name shows up
        // in the message of the error made for a malformed reply.
        for ((mode, channel) in listOf(21 to "onError", 22 to "onGeocode")) {
            val results = mutableListOf<Any?>()
            val callback = MultiModeCallback(mode, ValueConsumer { results.add(it) })
            // A three-element reply is read as code, message and details, so the first result must
            // carry code denied, message Not allowed and null details.
            callback.onReply(listOf("denied", "Not allowed", null))
            // These two malformed replies together must yield exactly one more result, coded
            // channel-error, because the code list checked below holds two entries.
            callback.onReply(listOf("alone"))
            callback.onReply(null)
            // The cast fails the test unless every result is a failure whose exception is a
            // GeocodeException.
            val errors = results.map { (it as Result<*>).exceptionOrNull() as GeocodeException }
            assertEquals(listOf("denied", "channel-error"), errors.map { it.code })
            assertEquals("Not allowed", errors[0].message)
            assertNull(errors[0].details)
            assertTrue(errors[1].message!!.endsWith("GeocodeListener.$channel'."))
        }
    }

    @Test
    fun tokenContinuationReadsTheResultBundle() {
        // Modes 26 and 27 return 403 and -1 even for a task that is not complete, whereas mode 0
        // throws for such a task.
        assertEquals(403, MultiModeCallback(26).then(TaskState()))
        assertEquals(-1, MultiModeCallback(27).then(TaskState()))
        // A bundle with a registration_id entry, or with an unregistered entry, gives that string
        // value back.
        assertEquals("token", token(bundle("registration_id", "token")))
        assertEquals("gone", token(bundle("unregistered", "gone")))
        // An error entry becomes an IOException: RST is expected to be reported as
        // INSTANCE_ID_RESET, while TIMEOUT keeps its own text.
        assertEquals("INSTANCE_ID_RESET", assertThrows(IOException::class.java) { token(bundle("error", "RST")) }.message)
        assertEquals("TIMEOUT", assertThrows(IOException::class.java) { token(bundle("error", "TIMEOUT")) }.message)
        // An empty bundle and a null result both throw IOException with SERVICE_NOT_AVAILABLE.
        assertEquals("SERVICE_NOT_AVAILABLE", assertThrows(IOException::class.java) { token(Bundle()) }.message)
        assertEquals("SERVICE_NOT_AVAILABLE", assertThrows(IOException::class.java) { token(null) }.message)
    }

    @Test
    fun tokenContinuationChecksTheTaskFirst() {
        val callback = MultiModeCallback(0)
        // An incomplete task throws IllegalStateException with exactly this message, before its
        // result is looked at.
        val notComplete = assertThrows(IllegalStateException::class.java) { callback.then(TaskState()) }
        assertEquals("Task is not yet complete", notComplete.message)
        // Cancellation wins over a valid result: this bundle would yield a token, yet
        // CancellationException is expected.
        val canceled = completed(bundle("registration_id", "token")).apply { this.canceled = true }
        assertThrows(CancellationException::class.java) { callback.then(canceled) }
        val offline = IOException("offline")
        // An IOException the task failed with is rethrown as the same object, not wrapped.
        assertSame(offline, assertThrows(IOException::class.java) { callback.then(completed(exception = offline)) })
        val other = IllegalArgumentException("bad")
        // Any other failure is wrapped in TaskExecutionException, which keeps the original
        // exception as its cause.
        assertSame(other, assertThrows(TaskExecutionException::class.java) { callback.then(completed(exception = other)) }.cause)
    }

    @Test
    fun mapping() {
        @Suppress("UNCHECKED_CAST")
        val values = MultiModeCallback(1).apply(ListSource(ListContainer(listOf(ListEntry("a"), ListEntry("b"))))) as MutableList<Any?>
        assertEquals(listOf("a", "b"), values)
        assertThrows(UnsupportedOperationException::class.java) { values.add("c") }
        // Modes 6 and 7 pick the first and the second element of a pair.
        assertEquals("first", MultiModeCallback(6).apply("first" to "second"))
        assertEquals("second", MultiModeCallback(7).apply("first" to "second"))
        // Mode 0 maps an extractor to the simple name of its class.
        assertEquals("StandardFormatExtractor", MultiModeCallback(0).apply(StandardFormatExtractor()))
    }

    @Test
    fun recordEncodingLeavesOutNullFields() {
        // linkedMapOf keeps the field order, so the JSON text can be compared exactly. The null
        // note field must be left out.
        val record = EncodableRecord(linkedMapOf("name" to "x", "count" to 2, "note" to null))
        // Mode 4 returns the JSON as UTF-8 bytes, which are decoded here for comparison.
        assertEquals("{\"name\":\"x\",\"count\":2}", String(MultiModeCallback(4).apply(record) as ByteArray, Charsets.UTF_8))
    }

    @Test
    fun payloadEncodingKeepsTheBytesBeforeAFailure() {
        // A payload whose fields all serialize round-trips through ObjectInputStream with its map
        // intact.
        val whole = MultiModeCallback(5).apply(Payload(linkedMapOf("name" to "x"))) as ByteArray
        assertEquals(mapOf("name" to "x"), (ObjectInputStream(ByteArrayInputStream(whole)).readObject() as Payload).fields)
        // Any() cannot be serialized, but mode 5 still returns bytes. ObjectOutputStream writes a
        // failure marker into them, so reading throws WriteAbortedException wrapping
        // NotSerializableException.
        val partial = MultiModeCallback(5).apply(Payload(linkedMapOf("name" to "x", "lock" to Any()))) as ByteArray
        val aborted = assertThrows(WriteAbortedException::class.java) { ObjectInputStream(ByteArrayInputStream(partial)).readObject() }
        assertTrue(aborted.cause is NotSerializableException)
    }

    @Test
    fun consumers() {
        val executor = Executors.newSingleThreadExecutor()
        // Mode 2 takes a reply envelope, and the test only requires that nothing is thrown.
        MultiModeCallback(2).accept(ReplyEnvelope(Payload(emptyMap())))
        // Mode 0, given an executor, must shut it down.
        MultiModeCallback(0).accept(executor)
        assertTrue(executor.isShutdown)
    }

    @Test
    fun extractorSets() {
        // Each extractor set holds exactly one extractor, chosen by mode: 16 primary, 17
        // secondary, 0 standard.
        assertTrue(MultiModeCallback(16).createExtractors().single() is PrimaryFormatExtractor)
        assertTrue(MultiModeCallback(17).createExtractors().single() is SecondaryFormatExtractor)
        assertTrue(MultiModeCallback(0).createExtractors().single() is StandardFormatExtractor)
    }

    @Test
    fun extensionExtractors() {
        // Mode 14 must supply null here, while mode 0 supplies a no-argument constructor that
        // builds a MidiExtractor.
        assertNull(MultiModeCallback(14).getExtractorConstructor())
        assertTrue(MultiModeCallback(0).getExtractorConstructor()!!.newInstance() is MidiExtractor)
    }

    @Test
    fun componentsAreBuiltOnTheContext() {
        val context = RuntimeEnvironment.getApplication()
        // Casts the application context to whatever type is requested, which is enough for
        // components built on a Context.
        val container = object : ComponentLookup {
            override fun <T> get(type: Class<T>): T = type.cast(context)
        }
        // Modes 9, 10 and 11 build transport factories for backends c, b and a in that order, each
        // on the lookup's context.
        val factories = listOf(9, 10, 11).map { MultiModeCallback(it).create(container) as TransportFactory }
        assertEquals(listOf("c", "b", "a"), factories.map { it.backend })
        assertTrue(factories.all { it.context === context })
        // Mode 0 builds an installations object on that same context.
        assertSame(context, (MultiModeCallback(0).create(container) as FirebaseInstallations).context)
    }
}
