package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import android.os.Parcelable

/** The ad-event state machine a break item carries (travels with the item in a parcel). */
interface AdEventMediatorI : Parcelable
