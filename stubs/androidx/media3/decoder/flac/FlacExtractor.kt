// Stand-in for the media library's FLAC extension extractor.
package androidx.media3.decoder.flac

import extractor.MediaExtractor

class FlacExtractor(flags: Int) : MediaExtractor
