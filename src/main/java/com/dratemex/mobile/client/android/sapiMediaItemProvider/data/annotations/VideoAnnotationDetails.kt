package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotations

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Class to parse Video Annotation Details
 *
 * @property videoAnnotationType - Type of the annotation
 * @property annotationData - Annotation data
 *
 */
@Parcelize
internal data class VideoAnnotationDetails (
        val videoAnnotationType:String,
        var annotationData: String? = null
) : Parcelable
