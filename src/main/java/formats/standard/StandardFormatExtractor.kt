/*
 * Declares an empty MediaExtractor type that tests recognize by its class.
 */
package formats.standard

import extractor.MediaExtractor

class StandardFormatExtractor : MediaExtractor
