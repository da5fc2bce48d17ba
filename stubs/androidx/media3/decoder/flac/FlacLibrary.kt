// Stand-in for the media library's FLAC extension module: it tells whether the FLAC native library loads.
package androidx.media3.decoder.flac

object FlacLibrary {
    @JvmStatic
    fun isAvailable(): Boolean = try {
        System.loadLibrary("flacJNI")
        true
    } catch (e: UnsatisfiedLinkError) {
        false
    }
}
