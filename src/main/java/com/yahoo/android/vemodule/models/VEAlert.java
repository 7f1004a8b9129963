/*
 * Alert model filled by Gson from JSON with data, action and ui parts, whose enum values are
 * mapped from the SerializedName strings. Null-safe getters reach into data and action, so callers
 * never dereference the nested objects themselves. Equality and hashing use the same five getter
 * values. For parceling, the outer class writes its nested parcelables in a fixed order that its
 * CREATOR reads back in the same order, and the nested classes encode enums as ordinals.
 */
package com.yahoo.android.vemodule.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Objects;

public class VEAlert implements Parcelable {

    /**
     * The SerializedName strings are the JSON values Gson maps onto each constant.
     */
    public enum AlertActionName {
        @SerializedName("custom")
        CUSTOM,
        @SerializedName("launch_sports")
        LAUNCH_SPORTS,
        @SerializedName("request_location")
        REQUEST_LOCATION,
        @SerializedName("request_nielsen")
        REQUEST_NIELSEN
    }

    public enum AlertActionTrigger {
        @SerializedName("auto")
        AUTO,
        @SerializedName("tap")
        TAP
    }

    public enum AlertType {
        @SerializedName("elnenia")
        ELNENIA,
        @SerializedName("other")
        OTHER
    }

    @SerializedName("data")
    public VEAlertData data;
    @SerializedName("action")
    public VEAlertAction action;

    @SerializedName("ui")
    public VEAlertUi ui;

    /**
     * An alert without an action object reports null for both its action name and its trigger.
     */
    public AlertActionName getActionName() {
        return action == null ? null : action.name;
    }

    public AlertActionTrigger getActionTrigger() {
        return action == null ? null : action.trigger;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        VEAlert other = (VEAlert) obj;

        // Only date, title, subtitle, action name and duration take part, so alerts that differ
        // just in type, trigger or ui compare equal.
        return Objects.equals(getDate(), other.getDate()) &&
                Objects.equals(getTitle(), other.getTitle()) &&
                Objects.equals(getSubtitle(), other.getSubtitle()) &&
                getActionName() == other.getActionName() &&
                getDuration() == other.getDuration();
    }

    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, so equal alerts hash alike.
        return Objects.hash(getDate(), getTitle(), getSubtitle(), getActionName(), getDuration());
    }

    public int getDuration() {
        // Missing data reads as a duration of 0.
        return data == null ? 0 : data.duration;
    }

    public Date getDate() {
        return data == null ? null : data.date;
    }

    public String getSubtitle() {
        return data == null ? null : data.subtitle;
    }

    public AlertType getType() {
        return data == null ? null : data.type;
    }

    public String getTitle() {
        return data == null ? null : data.title;
    }

    public static final Creator<VEAlert> CREATOR = new Creator<VEAlert>() {
        @Override
        public VEAlert createFromParcel(Parcel parcel) {
            VEAlert alert = new VEAlert();

            // Reads data and then action, matching the order in which writeToParcel writes them.
            alert.data = parcel.readParcelable(VEAlertData.class.getClassLoader());
            alert.action = parcel.readParcelable(VEAlertAction.class.getClassLoader());

            return alert;
        }

        @Override
        public VEAlert[] newArray(int size) {
            return new VEAlert[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
        dest.writeParcelable(action, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gradient colors kept as raw strings from JSON. They are parceled as two strings, start first
     * and then end.
     */
    public static class VEAlertUi implements Parcelable {
        @SerializedName("gradientStartColor")
        public String startColor;
        @SerializedName("gradientEndColor")
        public String endColor;

        public static final Creator<VEAlertUi> CREATOR = new Creator<VEAlertUi>() {
            @Override
            public VEAlertUi createFromParcel(Parcel parcel) {
                VEAlertUi alertUi = new VEAlertUi();

                alertUi.startColor = parcel.readString();
                alertUi.endColor = parcel.readString();

                return alertUi;
            }

            @Override
            public VEAlertUi[] newArray(int size) {
                return new VEAlertUi[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(startColor);
            dest.writeString(endColor);
        }
    }

    public static class VEAlertAction implements Parcelable {
        @SerializedName("custom_name")
        public String customName;
        @SerializedName("name")
        public AlertActionName name;
        @SerializedName("trigger")
        public AlertActionTrigger trigger;

        public VEAlertAction() {
        }

        public static final Creator<VEAlertAction> CREATOR = new Creator<VEAlertAction>() {
            @Override
            public VEAlertAction createFromParcel(Parcel parcel) {
                VEAlertAction action = new VEAlertAction();

                action.customName = parcel.readString();
                // Enums travel as ordinals indexed into values(), so reordering the constants of
                // AlertActionName or AlertActionTrigger changes how already written parcels
                // decode.
                action.name = AlertActionName.values()[parcel.readInt()];
                action.trigger = AlertActionTrigger.values()[parcel.readInt()];

                return action;
            }

            @Override
            public VEAlertAction[] newArray(int size) {
                return new VEAlertAction[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(customName);
            dest.writeInt(name.ordinal());
            dest.writeInt(trigger.ordinal());
        }
    }

    public static class VEAlertData implements Parcelable {
        @SerializedName("duration")
        public int duration;
        @SerializedName("date")
        public Date date;
        @SerializedName("subtitle")
        public String subtitle;
        @SerializedName("title")
        public String title;
        @SerializedName("type")
        public AlertType type;

        public VEAlertData() {
        }

        public static final Creator<VEAlertData> CREATOR = new Creator<VEAlertData>() {
            @Override
            public VEAlertData createFromParcel(Parcel parcel) {
                VEAlertData data = new VEAlertData();

                data.duration = parcel.readInt();
                // -1 marks a missing date
                long time = parcel.readLong();
                data.date = time == -1 ? null : new Date(time);
                data.subtitle = parcel.readString();
                data.title = parcel.readString();
                // Same ordinal scheme as the action enums, so the AlertType constant order must
                // stay fixed.
                data.type = AlertType.values()[parcel.readInt()];

                return data;
            }

            @Override
            public VEAlertData[] newArray(int size) {
                return new VEAlertData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is duration, time, subtitle, title, type ordinal, and it must match
            // createFromParcel field for field.
            dest.writeInt(duration);
            // A null date becomes -1, so a Date exactly at -1 ms also reads back as null.
            dest.writeLong(date == null ? -1 : date.getTime());
            dest.writeString(subtitle);
            dest.writeString(title);
            dest.writeInt(type.ordinal());
        }
    }
}
