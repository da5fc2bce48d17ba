package extractor

// Creates the extractors a player tries on a stream.
interface ExtractorFactory {
    fun createExtractors(): Array<MediaExtractor>
}
