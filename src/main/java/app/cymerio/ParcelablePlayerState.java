/*
 * Parcelable form of the player state: writeToParcel writes the seven fields in a fixed order, and
 * CREATOR reads them back in that same order to build a new instance. The builder in
 * AbstractPlayerState always produces this class.
 */
package app.cymerio;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayerState;

import java.util.List;

public final class ParcelablePlayerState extends AbstractPlayerState {

    public static final Parcelable.Creator<ParcelablePlayerState> CREATOR = new Parcelable.Creator<ParcelablePlayerState>() {
        @Override
        public ParcelablePlayerState createFromParcel(Parcel source) {
            // Reads must mirror writeToParcel exactly; swapping or adding a field on one side
            // shifts every later read.
            return new ParcelablePlayerState(
                    source.readLong(),
                    source.readLong(),
                    source.readInt(),
                    source.readInt() == 1,
                    source.readParcelable(VDMSPlayerState.class.getClassLoader()),
                    source.readString(),
                    source.readArrayList(VDMSPlayerState.class.getClassLoader())
            );
        }

        @Override
        public ParcelablePlayerState[] newArray(int size) {
            return new ParcelablePlayerState[size];
        }
    };

    public ParcelablePlayerState(long position, long duration, int windowIndex, boolean paused,
                          TelemetryEventDecorator telemetryEventDecorator, String id,
                          List<MediaItem> mediaItems) {
        super(position, duration, windowIndex, paused, telemetryEventDecorator, id, mediaItems);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(position);
        dest.writeLong(duration);
        dest.writeInt(windowIndex);
        // paused travels as an int, 1 for true, and is read back by comparing with 1.
        dest.writeInt(paused ? 1 : 0);
        dest.writeParcelable(telemetry, flags);
        dest.writeString(id);
        // On the reading side the telemetry decorator and media items are restored with
        // VDMSPlayerState's class loader.
        dest.writeList(mediaItems);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

}
