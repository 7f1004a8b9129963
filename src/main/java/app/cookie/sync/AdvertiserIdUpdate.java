/*
 * Runnable that compares freshly read advertiser ids with the stored account identifiers during a
 * refresh. When anything changed, it copies the new ids and the useAdvertiserId flag into place
 * and queues an AdvertiserIdRefresh on the BCookie actor. Otherwise it counts as one of the
 * reports that finish the refresh, using the counter array it shares with the other update tasks.
 */
package app.cookie.sync;

import app.cookie.AccountIdentifiers;
import app.cookie.api.AdvertiserIdListener;

import com.google.common.base.Predicates;

public class AdvertiserIdUpdate implements Runnable {
    public final String advertiserId;
    public final String amazonAdvertiserId;
    public final CookieProvider.Refresh.DeviceInfoHandler parent;

    public AdvertiserIdUpdate(CookieProvider.Refresh.DeviceInfoHandler parent, String advertiserId, String amazonAdvertiserId) {
        this.parent = parent;
        this.advertiserId = advertiserId;
        this.amazonAdvertiserId = amazonAdvertiserId;
    }

    @Override
    public void run() {
        AccountIdentifiers instanceState = this.parent.owner.parent.identifiers;
        String str = instanceState.advertiserId;
        String str2 = instanceState.amazonAdvertiserId;
        // Proceeds only if an id or the useAdvertiserId flag differs and, for each of the two ids,
        // the stored value passes Predicates.K0 or the new one fails it. A new id for which K0 is
        // true therefore never replaces a stored id for which it is false.
        if ((!this.advertiserId.equals(str) || !this.amazonAdvertiserId.equals(str2) || this.parent.owner.parent.useAdvertiserId != this.parent.owner.state.useAdvertiserId)
                && (Predicates.K0(str) || !Predicates.K0(this.advertiserId))
                && (Predicates.K0(str2) || !Predicates.K0(this.amazonAdvertiserId))) {
            this.parent.owner.state.advertiserId = this.advertiserId;
            this.parent.owner.state.amazonAdvertiserId = this.amazonAdvertiserId;
            this.parent.owner.parent.useAdvertiserId = this.parent.owner.state.useAdvertiserId;
            final BCookieActor bCookieActor = this.parent.owner.parent.bCookieActor;
            final AdvertiserIdListener realAdvertiserIdCallback = new AdvertiserIdListener() {};
            bCookieActor.runAsync(new AdvertiserIdRefresh(bCookieActor, this.parent.owner.parent.useAdvertiserId, this.advertiserId, this.amazonAdvertiserId, realAdvertiserIdCallback));
            return;
        }
        // the refresh completes once five updates have reported
        synchronized (this.parent.counter) {
            this.parent.counter[0] = this.parent.counter[0] + 1;
            if (this.parent.counter[0] == 5) {
                this.parent.owner.actor.runAsync(this.parent.owner.onComplete);
            }
        }
    }
}
