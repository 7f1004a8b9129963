package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotation

/**
 * Shared registry reached through Instance; maps an annotation type to the factory that builds its
 * parser.
 */
class AnnotationParserFactoryRegistry {
    companion object {
        val Instance = AnnotationParserFactoryRegistry()
        const val TAG = "AnnotationRegistry"
    }

    var annotationTypeToAnnotationParserFactory = mutableMapOf<String, AnnotationParserFactoryI>()

    // TODO: Do we really want to return null here?
    fun createParser(annotationType: String) : AnnotationParserI? {
        return annotationTypeToAnnotationParserFactory[annotationType]?.createParser()
    }

    /**
     * The first factory registered for a type wins; later ones with the same type are ignored, not
     * replaced.
     */
    fun registerAnnotationParserFactory(annotationParserFactory: AnnotationParserFactoryI) {
        if (annotationTypeToAnnotationParserFactory.containsKey(annotationParserFactory.type)) {
            // A parser for this type is already registered; the existing one is kept
            annotationParserFactory.type
        } else {
            annotationTypeToAnnotationParserFactory[annotationParserFactory.type] = annotationParserFactory
        }
    }
}
