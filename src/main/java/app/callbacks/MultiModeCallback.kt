/*
 * Combines many single-method callbacks into one class, where the integer mode set at construction
 * decides what each interface method does. Message handling replies to a platform-version request
 * with the SDK level, or sends an unsupported-API error as a three-item list. Reply handling turns
 * error lists into failure results for the consumer held in extra. The other methods supply media
 * extractors or their constructors through reflection, map entries, pairs and records to values or
 * bytes, create components from a lookup, and unwrap a finished task into a token string. onReply
 * needs an instance built with the two-argument constructor.
 */
package app.callbacks

import android.os.Build
import android.os.Bundle
import android.util.Log
import app.geocode.GeocodeException
import channels.IncomingMessageHandler
import channels.ReplyListener
import checks.Checks
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import components.ComponentCreator
import components.ComponentLookup
import consuming.ValueConsumer
import encoding.PayloadEncoding
import encoding.RecordEncoding
import entries.ListEntry
import extractor.ExtractorFactory
import extractor.MediaExtractor
import formats.primary.PrimaryFormatExtractor
import formats.secondary.SecondaryFormatExtractor
import formats.standard.StandardFormatExtractor
import lists.ListCopies
import lists.ListViews
import loading.ExtractorConstructorSupplier
import mapping.ValueMapper
import messaging.ReplyCallback
import messaging.SuccessReply
import pairs.ValuePair
import payload.Payload
import records.EncodableRecord
import results.ResultFactory
import tasks.PendingTask
import tasks.TaskContinuation
import tasks.TaskExecutionException
import tasks.TaskState
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.Constructor
import java.nio.charset.Charset
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService

// Each instance picks the behaviour of every interface method by its mode.
class MultiModeCallback(val mode: Int) : ValueMapper, ValueConsumer, ExtractorConstructorSupplier, ComponentCreator,
    ExtractorFactory, IncomingMessageHandler, ReplyListener, TaskContinuation {

    // The extra argument is the ValueConsumer that takes each result onReply makes.
    constructor(mode: Int, extra: Any?) : this(mode) {
        this.extra = extra
    }

    /**
     * This stays null when the one-argument constructor is used, and the ValueConsumer cast in
     * onReply fails on null, so such instances must not receive replies.
     */
    private var extra: Any? = null

    override fun onMessage(message: Any?, reply: ReplyCallback) {
        val retVal: List<*>
        when (mode) {
            20 -> {
                // Mode 20 wraps SDK_INT, widened to Long, in a SuccessReply. Any throwable becomes
                // a three-item error list instead, so reply is called either way.
                retVal = try {
                    SuccessReply.of(Build.VERSION.SDK_INT.toLong())
                } catch (e: Throwable) {
                    // A GeocodeException keeps its own code, message and details. Any other
                    // throwable gives its simple class name, its toString, and a text holding its
                    // cause and stack trace.
                    if (e is GeocodeException) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}"
                        )
                    }
                }

                reply.reply(retVal)
            }

            // Modes 23 and 24 and every other mode never call the platform. They build an
            // UnsupportedOperationException and reply with the same three-item error shape as the
            // mode 20 fallback.
            23 -> {
                val error: Throwable = UnsupportedOperationException("Call references class `android.location.Geocoder.GeocodeListener`, which requires api version 33.")
                retVal = listOf(
                    error.javaClass.simpleName,
                    error.toString(),
                    "Cause: ${error.cause}, Stacktrace: ${Log.getStackTraceString(error)}")
                reply.reply(retVal)
            }

            24 -> {
                val error: Throwable = UnsupportedOperationException("Call references class `android.location.Geocoder.GeocodeListener`, which requires api version 33.")
                retVal = listOf(
                    error.javaClass.simpleName,
                    error.toString(),
                    "Cause: ${error.cause}, Stacktrace: ${Log.getStackTraceString(error)}")
                reply.reply(retVal)
            }

            else -> {
                val error: Throwable = UnsupportedOperationException("Call references class `android.location.Geocoder.GeocodeListener`, which requires api version 33.")
                retVal = listOf(
                    error.javaClass.simpleName,
                    error.toString(),
                    "Cause: ${error.cause}, Stacktrace: ${Log.getStackTraceString(error)}")
                reply.reply(retVal)
            }
        }
    }

    /**
     * Each call builds a new one-element array with a fresh extractor. Mode 16 and mode 17 each
     * pick a specific format, and every other mode gets the standard one.
     */
    override fun createExtractors(): Array<MediaExtractor> = when(mode) {
        16 -> arrayOf<MediaExtractor>(PrimaryFormatExtractor())
        17 -> arrayOf<MediaExtractor>(SecondaryFormatExtractor())
        else -> arrayOf<MediaExtractor>(StandardFormatExtractor())
    }

    override fun accept(value: Any?) {
        when(mode) {
            2 -> (value as ReplyEnvelope).payload.javaClass
            else -> (value as ExecutorService).shutdown()
        }
    }

    // The FLAC extractor is only offered when its native library is available.
    override fun getExtractorConstructor(): Constructor<*>? = when(mode) {
        // Mode 14 calls FlacLibrary.isAvailable through reflection. Comparing the result with true
        // treats a null or non-Boolean result as unavailable, and in that case the method returns
        // null. Every other mode returns the no-argument MidiExtractor constructor. Class.forName
        // throws if a class is absent, and asSubclass throws if the class is not a MediaExtractor.
        14 -> if(true == Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable").invoke(null)) { Class.forName(
            "androidx.media3.decoder.flac.FlacExtractor"
        ).asSubclass(MediaExtractor::class.java).getConstructor(Int::class.javaPrimitiveType)
        } else { null }
        else -> Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(MediaExtractor::class.java).getConstructor()
    }

    override fun onReply(value: Any?) {
        when(mode) {
            // Mode 21 and the other modes differ only in the channel name inside the connection
            // error. A list of more than one item is read as code, message and nullable details.
            // Index 2 is always read, so a two-item list throws IndexOutOfBoundsException. A list
            // of zero or one items is ignored, and any non-list value, null included, counts as a
            // failed channel.
            21 -> if (value is List<*>) {
                if (value.size > 1) {
                    (extra as ValueConsumer).accept(ResultFactory.failure(GeocodeException(value[0] as String, value[1] as String, value[2] as String?)))
                }
            } else {
                (extra as ValueConsumer).accept(ResultFactory.failure(GeocodeException("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.GeocodeListener.onError'.",
                        "")
                ))
            }

            else -> if (value is List<*>) {
                if (value.size > 1) {
                    (extra as ValueConsumer).accept(ResultFactory.failure(GeocodeException(value[0] as String, value[1] as String, value[2] as String?)))
                }
            } else {
                (extra as ValueConsumer).accept(ResultFactory.failure(GeocodeException("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.GeocodeListener.onGeocode'.",
                        "")
                ))
            }
        }
    }

    /**
     * Each mode casts the value to the type it expects, so a wrong input type raises
     * ClassCastException. Modes 2 and 5 and any unlisted mode fall to the payload-encoding branch.
     */
    override fun apply(value: Any?): Any? = when(mode) {
        0 -> (value as MediaExtractor).javaClass.simpleName

        // Mode 1 passes each container item through a new mode-3 instance, which reads
        // ListEntry.value, and then copies the mapped list.
        1 -> ListCopies.copyOf(ListViews.transform((value as ListSource).getContainer().items, MultiModeCallback(3)))

        3 -> (value as ListEntry).value

        4 -> {
            // The record is encoded to a string and then to UTF-8 bytes. For example, the ASCII
            // string "ab" gives two bytes, while each non-ASCII character takes two to four bytes.
            RecordEncoding.ENCODER.encodeToString(value as EncodableRecord).toByteArray(Charset.forName("UTF-8"))
        }

        6 -> (value as ValuePair).first

        7 -> (value as ValuePair).second

        else ->{
            // The payload is encoded into an in-memory stream, and the stream's bytes are the
            // result.
            val stream = ByteArrayOutputStream()
            try {
                PayloadEncoding.ENCODER.encode(stream, value as Payload)
            }catch(e: IOException)
            {}
            stream.toByteArray()
        }
    }

    /**
     * Modes 9, 10 and 11 and the default each pass the lookup to a single registrar method.
     */
    override fun create(container: ComponentLookup): Any? = when(mode) {
        9 -> TransportRegistrar.c(container)
        10 -> TransportRegistrar.b(container)
        11 -> TransportRegistrar.a(container)
        else -> FirebaseInstallationsRegistrar.a(container)
    }

    /**
     * Modes 26 and 27 ignore the task and return fixed numbers. Every other mode casts the task to
     * TaskState and reads its outcome while holding the state's lock, so completion, cancellation,
     * exception and result are read together.
     */
    override fun then(task: PendingTask): Any? = when(mode) {
        26 -> 403
        27 -> -1
        else -> {
            val state = task as TaskState
            val result = synchronized(state.lock) {
                // Reading before completion fails the state check. After that, cancellation is
                // raised first, then an IOException unchanged, and any other exception wrapped in
                // TaskExecutionException.
                Checks.checkState("Task is not yet complete", state.complete)
                if (state.canceled) {
                    throw CancellationException("Task is already canceled.")
                }
                val exception = state.exception
                if (exception is IOException) {
                    throw exception
                }
                if (exception != null) {
                    throw TaskExecutionException(exception)
                }
                state.result
            }
            // A null result bundle is reported as SERVICE_NOT_AVAILABLE.
            val bundle = result as Bundle?
            if (bundle == null) {
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
            // The token is taken from "registration_id", else from "unregistered"; otherwise the error is thrown.
            var token = bundle.getString("registration_id")
            if (token == null) {
                token = bundle.getString("unregistered")
                if (token == null) {
                    val error = bundle.getString("error")
                    // An "RST" error becomes INSTANCE_ID_RESET, and any other error text is thrown
                    // as it is. A bundle with none of the three keys is logged with a stack trace
                    // and then fails as SERVICE_NOT_AVAILABLE.
                    if ("RST" == error) {
                        throw IOException("INSTANCE_ID_RESET")
                    }
                    if (error != null) {
                        throw IOException(error)
                    }
                    Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
                    throw IOException("SERVICE_NOT_AVAILABLE")
                }
            }
            // A value found under "unregistered" is returned the same way as a registration id.
            token
        }
    }
}
