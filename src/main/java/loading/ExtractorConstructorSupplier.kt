package loading

import java.lang.reflect.Constructor

// Supplies the constructor of an extension extractor, or null when it is not available.
interface ExtractorConstructorSupplier {
    fun getExtractorConstructor(): Constructor<*>?
}
