/*
 * Declares an empty MediaExtractor type that tests recognize by its class.
 */
package formats.secondary

import extractor.MediaExtractor

class SecondaryFormatExtractor : MediaExtractor
