package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.tv.TvContract;

/**
 * Stand-in for androidx.tvprovider's Channel (the artifact is not served): the members the
 * recommendation set-up worker calls. A channel is the row of TvContract.Channels that its
 * ContentValues hold; one read from a cursor keeps the row's id.
 */
public final class Channel {

    private final ContentValues values;

    private Channel(ContentValues values) {
        this.values = values;
    }

    public long getId() {
        Long id = values.getAsLong(TvContract.Channels._ID);
        return id == null ? -1L : id;
    }

    public ContentValues toContentValues() {
        ContentValues copy = new ContentValues(values);
        copy.remove(TvContract.Channels._ID);
        return copy;
    }

    /**
     * Every column is copied by its cursor type: integers as Long, other non-null values as
     * String, and nulls are left out. The library reads only the channel columns it knows, each
     * with its own getter.
     */
    public static Channel fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                values.put(cursor.getColumnName(i), cursor.getLong(i));
            } else if (!cursor.isNull(i)) {
                values.put(cursor.getColumnName(i), cursor.getString(i));
            }
        }
        return new Channel(values);
    }

    public static final class Builder {
        private final ContentValues values = new ContentValues();

        public Builder setDisplayName(String displayName) {
            values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, displayName);
            return this;
        }

        public Builder setType(String type) {
            values.put(TvContract.Channels.COLUMN_TYPE, type);
            return this;
        }

        public Builder setAppLinkIntent(Intent intent) {
            values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME));
            return this;
        }

        public Channel build() {
            return new Channel(new ContentValues(values));
        }
    }
}
