/*
 * Pairs an annotation type string with createParser, which supplies the parser for that type.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotation

/** Builds the parser for one annotation type (the registry keys factories by [type]). */
interface AnnotationParserFactoryI {
    val type: String

    fun createParser(): AnnotationParserI
}
