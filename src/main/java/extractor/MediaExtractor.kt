package extractor

// Reads one media container format.
interface MediaExtractor
