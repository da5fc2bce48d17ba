/*
 * Checks that AddressAttributeReader, given a kind and a list with the Address first, replies
 * exactly once. A successful read replies with a one-element list holding the attribute. A failed
 * read replies with a three-element error list.
 */
package app.geocode

import android.location.Address
import messaging.ReplyCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import results.ResultFactory
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AddressAttributeReaderTest {
    private val address = Address(Locale.US).apply {
        setAddressLine(0, "1 Main Street")
        setAddressLine(1, "Springfield")
        adminArea = "Illinois"
        countryCode = "US"
        phone = "555-0100"
    }

    /**
     * Sends the address followed by args, then returns the single reply, failing if zero or
     * several replies arrive.
     */
    private fun read(kind: Int, vararg args: Any?): List<*> {
        val replies = mutableListOf<Any?>()
        AddressAttributeReader(ResultFactory, kind).accept(listOf<Any?>(address, *args), ReplyCallback { replies.add(it) })
        return replies.single() as List<*>
    }

    @Test
    fun repliesWithTheAttribute() {
        // Kind 0 takes an index argument, and 1 picks the second address line.
        assertEquals(listOf("Springfield"), read(0, 1L))
        assertEquals(listOf("Illinois"), read(2))
        assertEquals(listOf(1L), read(10))
        assertEquals(listOf(false), read(1))
        assertEquals(listOf(false), read(19))
    }

    @Test
    fun failedReadRepliesWithTheErrorList() {
        // Kind 6 fails on this address. The error list holds the simple name, a message starting
        // with the qualified class name, and the cause plus stack trace.
        val error = read(6)
        assertEquals(3, error.size)
        assertEquals("IllegalStateException", error[0])
        assertEquals(IllegalStateException::class.java.name, (error[1] as String).substringBefore(':'))
        assertTrue((error[2] as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException"))
        // A negative index is rejected with IllegalArgumentException.
        assertEquals("IllegalArgumentException", read(0, -1L)[0])
    }

    @Test
    fun indexKeepsItsLow32Bits() {
        // 4294967297 is 2^32 + 1, so keeping its low 32 bits gives 1, which selects the second
        // line.
        assertEquals(listOf("Springfield"), read(0, 4294967297L))
    }
}
