/*
 * Creates a new AnnotationParser on each call, bound to the annotation type given at construction.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotation

class AnnotationParserFactory(val annotationType: String) : AnnotationParserFactoryI {
    override val type: String
        get() = annotationType

    override fun createParser(): AnnotationParserI {
        return AnnotationParser(type)
    }
}
