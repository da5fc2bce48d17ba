/*
 * Answers one property query about an android.location.Address per call, with the property picked
 * by the kind number fixed when the reader is built. Each call receives a list whose first element
 * is the Address (and, for kind 0, a Long index second), reads one getter inside a try, and passes
 * a list to the reply callback. A successful read replies with a one-element list, and a failed
 * read replies with a three-element list. The cases share no state beyond the two constructor
 * values, so calls need no particular order.
 */
package app.geocode

import results.ResultFactory
import messaging.ReplyCallback
import handler.ResultCallback
import android.location.Address
import android.util.Log
import java.util.Locale

// Each kind reads one attribute of the Address in the message and replies with it wrapped in a list,
// or with an error list when reading it fails.
class AddressAttributeReader(resultFactory: ResultFactory, kind: Int) : ResultCallback {
    /**
     * The casts of data and of its elements run before each try, so a payload that is not a list,
     * or whose first element is not an Address, throws out of accept and no reply is sent. Only
     * exceptions from the getter itself become error replies.
     */
    override fun accept(
        data: Any?,
        replyCallback: ReplyCallback
    ) {
        // Kinds 0 to 18 each select one getter. Every other value, including negatives, falls
        // through to the final branch.
        when(this.kind) {
            0 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                // The index arrives as a Long and is narrowed with toInt, which keeps only the low
                // 32 bits. 3L becomes 3, but 4294967296L becomes 0.
                val index = (input[1] as Long).toInt()
                val wrapped: List<Any?> = try {
                    // A negative index makes the platform getter throw, so that call ends in the
                    // three-element error reply instead of a line. An index past the last stored
                    // line yields null, wrapped as listOf(null).
                    listOf(self.getAddressLine(index))
                } catch (err: Throwable) {
                    // A GeocodeException contributes its own code, message and details. Any other
                    // Throwable, Errors included since the catch is on Throwable, yields its
                    // simple class name, its toString text and one string joining the cause with
                    // the full stack trace.
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                // The reply is sent exactly once per call, after the try/catch has settled on
                // either the value list or the error list.
                replyCallback.reply(wrapped)
            }

            1 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    // This branch replies with a Boolean telling whether a longitude has been set.
                    // Kind 9 reads the value itself.
                    listOf(self.hasLongitude())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            2 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    // This getter and the other String getters return null when the field is
                    // unset. That null goes out as a successful one-element list, not as an error.
                    listOf(self.getAdminArea())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            3 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    // The country code is passed through exactly as the Address holds it, with no
                    // case change or validation here.
                    listOf(self.getCountryCode())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            4 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    listOf(self.getCountryName())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            5 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    listOf(self.getFeatureName())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            6 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    // The platform getter throws IllegalStateException when no latitude has been
                    // set. So an Address without coordinates produces an error reply here, not a
                    // zero.
                    listOf(self.getLatitude())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            7 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    // The Locale object itself goes into the reply list, so whatever consumes the
                    // reply must be able to carry a java.util.Locale.
                    val locale: Locale = self.getLocale()
                    listOf(locale)
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            8 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    listOf(self.getLocality())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            9 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    // As in kind 6, an unset longitude makes the getter throw. Callers can check
                    // kind 1 first to avoid the error reply.
                    listOf(self.getLongitude())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            10 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    // The Int result is widened to Long, matching the Long that kind 0 takes as
                    // its index. An Address with two lines replies 1L, and one with no lines
                    // replies -1L.
                    listOf(self.getMaxAddressLineIndex().toLong())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            11 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    // Phone, postal code, premises and the remaining String fields below all
                    // follow the same pattern. Each gives its raw value or null on success, and
                    // each failure takes the same two-way error mapping.
                    listOf(self.getPhone())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            12 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    listOf(self.getPostalCode())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            13 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    // Premises is read as stored on the Address. An unset value replies
                    // listOf(null).
                    listOf(self.getPremises())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            14 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    listOf(self.getSubAdminArea())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            15 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    listOf(self.getSubLocality())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            16 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    // The sub-thoroughfare and thoroughfare are separate fields, so kinds 16 and
                    // 17 can each be null independently.
                    listOf(self.getSubThoroughfare())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            17 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    listOf(self.getThoroughfare())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            18 -> {
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    // The URL string is returned unparsed, so a malformed value still replies as a
                    // success.
                    listOf(self.getUrl())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                replyCallback.reply(wrapped)
            }

            else -> {
                // This branch runs for any kind outside 0 to 18. For example, a reader built with
                // 19 or -1 reports hasLatitude on every call.
                val input = data as List<Any?>
                val self = input[0] as Address
                val wrapped: List<Any?> = try {
                    // hasLatitude returns a Boolean and does not throw for an unset value, unlike
                    // getLatitude in kind 6.
                    listOf(self.hasLatitude())
                } catch (err: Throwable) {
                    if (err is GeocodeException) listOf(err.code, err.message, err.details)
                    else listOf(err.javaClass.simpleName, err.toString(), "Cause: ${err.cause}, Stacktrace: ${Log.getStackTraceString(err)}")
                }
                // The same one-or-three-element reply shape applies here as in every numbered
                // branch.
                replyCallback.reply(wrapped)
            }
        }}

    /**
     * Kind is set once in init and never changes, so a given reader answers the same property on
     * every call.
     */
    val kind: Int
    val resultFactory: ResultFactory

    /**
     * The constructor parameters share names with the properties, so the explicit this qualifiers
     * are what make these assignments store into the properties.
     */
    init {
        this.resultFactory = resultFactory
        this.kind = kind
    }
}
