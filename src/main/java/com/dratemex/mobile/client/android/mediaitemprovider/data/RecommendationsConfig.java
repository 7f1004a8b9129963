/*
 * Parcelable paging values, a start and a count, for a recommendations request.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/** Paging of a recommendations request. */
public interface RecommendationsConfig extends Parcelable {

    int getStart();

    int getCount();
}
