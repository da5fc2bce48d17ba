// Stand-in for the media library's MIDI extension extractor.
package androidx.media3.decoder.midi

import extractor.MediaExtractor

class MidiExtractor : MediaExtractor
