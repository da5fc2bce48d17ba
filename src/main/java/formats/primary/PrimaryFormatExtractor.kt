/*
 * Declares an empty MediaExtractor type that tests recognize by its class.
 */
package formats.primary

import extractor.MediaExtractor

class PrimaryFormatExtractor : MediaExtractor
