/*
 * Shows an AnnotationWebView full screen for the link passed in the intent extra. The publisher is
 * read from a shared companion field, so it has to be set before the activity starts; while it is
 * unset, no AnnotationWebView is built.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.webview

import android.os.Bundle

import annotation.state.AnnotationPublisher
import annotation.webview.AnnotationWebView

import k.b.k.k_2

class FullScreenWebViewActivity : k_2(){

    companion object {
        var annotationPublisher: AnnotationPublisher? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val theAnnotationPublisher = annotationPublisher?.let {
            val link = intent.getStringExtra("link to open in this view")
            AnnotationWebView(applicationContext, link, it)
        }
        setContentView(theAnnotationPublisher)

    }

}
