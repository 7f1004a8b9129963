package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;

/**
 * Stand-in for androidx.tvprovider's PreviewProgram (the artifact is not served): the members the
 * channel recommendation worker and its mapper call. A program is the row of
 * TvContract.PreviewPrograms that its ContentValues hold; one read from a cursor keeps the row's
 * id, which the worker deletes it by.
 */
public final class PreviewProgram {

    private final ContentValues values;

    private PreviewProgram(ContentValues values) {
        this.values = values;
    }

    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    /**
     * Every column is copied by its cursor type: integers as Long, other non-null values as
     * String, and nulls are left out. The library reads only the program columns it knows, each
     * with its own getter.
     */
    public static PreviewProgram fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                values.put(cursor.getColumnName(i), cursor.getLong(i));
            } else if (!cursor.isNull(i)) {
                values.put(cursor.getColumnName(i), cursor.getString(i));
            }
        }
        return new PreviewProgram(values);
    }

    public static final class Builder {
        private final ContentValues values = new ContentValues();

        public Builder setChannelId(long channelId) {
            values.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            return this;
        }

        public Builder setType(int type) {
            values.put(TvContract.PreviewPrograms.COLUMN_TYPE, type);
            return this;
        }

        public Builder setTitle(String title) {
            values.put(TvContract.PreviewPrograms.COLUMN_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            values.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return this;
        }

        public Builder setThumbnailUri(Uri uri) {
            values.put(TvContract.PreviewPrograms.COLUMN_THUMBNAIL_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setPosterArtUri(Uri uri) {
            values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setPreviewVideoUri(Uri uri) {
            values.put(TvContract.PreviewPrograms.COLUMN_PREVIEW_VIDEO_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setVideoWidth(int width) {
            values.put(TvContract.PreviewPrograms.COLUMN_VIDEO_WIDTH, width);
            return this;
        }

        public Builder setVideoHeight(int height) {
            values.put(TvContract.PreviewPrograms.COLUMN_VIDEO_HEIGHT, height);
            return this;
        }

        public Builder setIntentUri(Uri uri) {
            values.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, uri == null ? null : uri.toString());
            return this;
        }

        public PreviewProgram build() {
            return new PreviewProgram(new ContentValues(values));
        }
    }
}
