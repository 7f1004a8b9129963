/*
 * Carries the AdPosition of an ad play event.
 */
package ads.bats.data

import com.dratemex.mobile.client.android.commondatautils.AdPosition

data class AdPlayBatsData(val adPosition: AdPosition)
