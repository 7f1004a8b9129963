package androidx.recommendation.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Stand-in for androidx.recommendation's ContentRecommendation (the artifact is not served):
 * the members the recommendation mappers call. The built notification carries the texts, the
 * image, the badge, the colour, the group and the content intent; the background image URI and
 * the running time ride in its extras as the library puts them.
 */
public final class ContentRecommendation {

    public static final int INTENT_TYPE_ACTIVITY = 1;
    public static final int INTENT_TYPE_BROADCAST = 2;
    public static final int INTENT_TYPE_SERVICE = 3;

    private static final String EXTRA_BACKGROUND_IMAGE_URL = "android.backgroundImageUri";
    private static final String EXTRA_CONTENT_DURATION = "android.contentDuration";

    private final Builder builder;

    private ContentRecommendation(Builder builder) {
        this.builder = builder;
    }

    public Notification getNotificationObject(Context context) {
        Notification.Builder nb = new Notification.Builder(context)
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(builder.title)
                .setContentText(builder.text)
                .setLargeIcon(builder.contentImage)
                .setSmallIcon(builder.badgeIcon)
                .setColor(builder.color)
                .setGroup(builder.group)
                .setLocalOnly(true)
                .setOngoing(true);
        if (builder.contentIntent != null) {
            PendingIntent pending;
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            switch (builder.contentIntentType) {
                case INTENT_TYPE_BROADCAST:
                    pending = PendingIntent.getBroadcast(context, builder.contentRequestCode, builder.contentIntent, flags);
                    break;
                case INTENT_TYPE_SERVICE:
                    pending = PendingIntent.getService(context, builder.contentRequestCode, builder.contentIntent, flags);
                    break;
                default:
                    pending = PendingIntent.getActivity(context, builder.contentRequestCode, builder.contentIntent, flags,
                            builder.contentOptions);
                    break;
            }
            nb.setContentIntent(pending);
        }
        Bundle extras = new Bundle();
        if (builder.backgroundImageUri != null) {
            extras.putString(EXTRA_BACKGROUND_IMAGE_URL, builder.backgroundImageUri);
        }
        extras.putLong(EXTRA_CONTENT_DURATION, builder.runningTime);
        nb.addExtras(extras);
        return nb.build();
    }

    public static final class Builder {
        private String title;
        private String text;
        private Bitmap contentImage;
        private int badgeIcon;
        private int color;
        private String group;
        private String backgroundImageUri;
        private long runningTime;
        private int contentIntentType;
        private Intent contentIntent;
        private int contentRequestCode;
        private Bundle contentOptions;

        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setText(String text) { this.text = text; return this; }

        public Builder setContentImage(Bitmap image) { this.contentImage = image; return this; }

        public Builder setBadgeIcon(int iconResourceId) { this.badgeIcon = iconResourceId; return this; }

        public Builder setColor(int color) { this.color = color; return this; }

        public Builder setGroup(String groupTag) { this.group = groupTag; return this; }

        public Builder setBackgroundImageUri(String imageUri) { this.backgroundImageUri = imageUri; return this; }

        /**
         * A negative length is clamped to 0 here, whereas the library's setRunningTime throws
         * IllegalArgumentException for it.
         */
        public Builder setRunningTime(long length) { this.runningTime = Math.max(0, length); return this; }

        /**
         * Any intentType is stored here, and getNotificationObject then builds an activity intent
         * for any value but broadcast or service. The library's setter throws
         * IllegalArgumentException for a type outside the three constants.
         */
        public Builder setContentIntentData(int intentType, Intent intent, int requestCode, Bundle options) {
            this.contentIntentType = intentType;
            this.contentIntent = intent;
            this.contentRequestCode = requestCode;
            this.contentOptions = options;
            return this;
        }

        public ContentRecommendation build() {
            return new ContentRecommendation(this);
        }
    }
}
