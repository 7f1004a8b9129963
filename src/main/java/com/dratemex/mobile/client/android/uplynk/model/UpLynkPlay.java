/*
 * Models a play response parsed with Gson: a session id, a URL prefix, a play URL, an interstitial
 * URL and nested ad data. JSON_DESERIALIZER reads sid, prefix and playURL directly and turns the
 * "ads" member into an Ads object or leaves it null. It reads only those four keys, so
 * interstitialUrl stays null on that path. Ads flattens its breaks and any flat ad markers into
 * one AdPod list, with breaks first. Every list getter in the nested types returns an empty list
 * in place of null, so callers can loop without checks.
 */
package com.dratemex.mobile.client.android.uplynk.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpLynkPlay {

    private static final String TAG = UpLynkPlay.class.getSimpleName();

    /**
     * The three string keys must be present, because get returns null for a missing key and the
     * following getAsString call then throws before any object is returned.
     */
    public static final JsonDeserializer<UpLynkPlay> JSON_DESERIALIZER = new JsonDeserializer<UpLynkPlay>() {

        private static final String JSON_SID = "sid";
        private static final String JSON_PREFIX = "prefix";
        private static final String JSON_PLAY_URL = "playURL";
        private static final String JSON_ADS = "ads";

        @Override
        public final UpLynkPlay deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            UpLynkPlay upLynkPlay = new UpLynkPlay();
            upLynkPlay.sid = jsonObject.get(JSON_SID).getAsString();
            upLynkPlay.prefix = jsonObject.get(JSON_PREFIX).getAsString();
            upLynkPlay.playURL = jsonObject.get(JSON_PLAY_URL).getAsString();
            JsonElement jsonElement = jsonObject.get(JSON_ADS);
            // An absent key, a JSON null or any other shape leaves ads null.
            if (jsonElement != null) {
                // "ads" is either an ads object or a plain array of ad markers
                if (jsonElement.isJsonObject()) {
                    upLynkPlay.ads = context.deserialize(jsonElement, Ads.class);
                } else if (jsonElement.isJsonArray()) {
                    JsonArray jsonArray = jsonElement.getAsJsonArray();
                    int length = jsonArray.size();
                    // An empty array also leaves ads null rather than creating an Ads with no
                    // markers, so callers only need a null check.
                    if (length > 0) {
                        upLynkPlay.ads = new Ads();
                        upLynkPlay.ads.markers = new ArrayList<>(length);
                        for (JsonElement element :
                                jsonArray) {
                            // Each element goes back through the context, so whatever adapter Gson
                            // has for AdMarker applies here.
                            AdMarker marker = context.deserialize(element, AdMarker.class);
                            upLynkPlay.ads.markers.add(marker);
                        }
                    }
                }
            }
            return upLynkPlay;
        }
    };

    private String sid;
    private String prefix;
    private String playURL;
    @SerializedName("interstitialURL")
    private String interstitialUrl;
    private Ads ads;
    /**
     * -1 means the fetch time was never recorded; only setTimeTookToFetchPrePlay changes it.
     */
    private long timeTookToFetchPrePlay = -1;

    public String getSid() {
        return sid;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getInterstitialUrl() {
        return interstitialUrl;
    }

    public long getTimeTookToFetchPrePlay() {
        return timeTookToFetchPrePlay;
    }

    public void setTimeTookToFetchPrePlay(long timeTookToFetchPrePlay) {
        this.timeTookToFetchPrePlay = timeTookToFetchPrePlay;
    }

    public String getPlayURL() {
        return playURL;
    }

    public Ads getAds() {
        return ads;
    }

    /**
     * Markers may come from a "markers" key when Gson parses an object, or through
     * JSON_DESERIALIZER from a bare array.
     */
    public static class Ads {

        private List<Break> breaks;
        private List<BreakOffset> breakOffsets;
        private List<AdMarker> markers;

        /**
         * The list from getAdPodsFromAds is built fresh, so appending marker pods to it leaves the
         * breaks untouched; bookendPeriod is passed only to the marker pods.
         */
        public List<AdPod> getAdPods(long bookendPeriod) {
            List<AdPod> adPods = getAdPodsFromAds();
            if (hasAdMarkers())
                adPods.addAll(getAdPodsFromAdMarkers(bookendPeriod));
            return adPods;
        }

        private List<AdPod> getAdPodsFromAds() {
            List<Break> breaks = getBreaks();
            // Sized to the break count; with no breaks the result is an empty but mutable list,
            // which getAdPods relies on when it appends marker pods.
            List<AdPod> adPods = new ArrayList<>(breaks.size());
            for (Break brake : breaks) {
                adPods.add(new AdPod(brake));
            }
            return adPods;
        }

        /**
         * Every marker becomes one pod built with the same bookendPeriod, in marker order.
         */
        private List<AdPod> getAdPodsFromAdMarkers(long bookendPeriod) {
            List<AdMarker> markers = getAdMarkers();
            List<AdPod> adPods = new ArrayList<>(markers.size());
            for (AdMarker marker : markers) {
                adPods.add(new AdPod(marker, bookendPeriod));
            }

            return adPods;
        }

        /**
         * False both when markers is null and when it is an empty list.
         */
        public boolean hasAdMarkers() {
            return !getAdMarkers().isEmpty();
        }

        public List<AdMarker> getAdMarkers() {
            return markers == null ? Collections.<AdMarker>emptyList() : markers;
        }

        public List<Break> getBreaks() {
            return breaks == null ? Collections.<Break>emptyList() : breaks;
        }

        public List<BreakOffset> getBreakOffsets() {
            return breakOffsets == null ? Collections.<BreakOffset>emptyList() : breakOffsets;
        }

        public static class Break {
            private List<Ad> ads;
            private String breakId;
            private float duration;
            private int width;
            private int height;
            @SerializedName("breakEnd")
            private float breakEnd;
            private float timeOffset;
            private String position;
            private String type;
            private Events events;

            public String getBreakId() {
                return breakId;
            }

            public List<Ad> getAds() {
                return ads == null ? Collections.<Ad>emptyList() : ads;
            }

            public float getDuration() {
                return duration;
            }

            public int getHeight() {
                return height;
            }

            public int getWidth() {
                return width;
            }

            public float getTimeOffset() {
                return timeOffset;
            }

            public String getPosition() {
                return position;
            }

            public String getType() {
                return type;
            }

            public Events getEvents() {
                return events;
            }

            /**
             * Uses breakEnd only when it lies after the start; otherwise, including when breakEnd
             * is absent and reads 0, the end is offset plus duration: offset 30 with duration 15
             * and breakEnd 0 gives 45, while breakEnd 40 gives 40.
             */
            public float getStopTime() {
                if (breakEnd > getTimeOffset())
                    return breakEnd;
                return getTimeOffset() + getDuration();
            }

            /**
             * One ad within a break; width, height and duration are stored as parsed, and
             * companions are kept as untyped objects.
             */
            public static class Ad {
                private String mimeType;
                private String apiFramework;
                private List<Object> companions;
                private String creative;
                private int width;
                private float duration;
                private int height;
                private Events events;

                public String getMimeType() {
                    return mimeType;
                }

                public String getApiFramework() {
                    return apiFramework;
                }

                public List<Object> getCompanions() {
                    return companions == null ? Collections.emptyList() : companions;
                }

                public String getCreative() {
                    return creative;
                }

                public int getWidth() {
                    return width;
                }

                public float getDuration() {
                    return duration;
                }

                public int getHeight() {
                    return height;
                }

                public Events getEvents() {
                    return events;
                }

                /**
                 * The quartile and click lists use lower-case JSON keys mapped by SerializedName,
                 * while generic is a single string under the upper-case key GENERIC.
                 */
                public static class Events {
                    private List<String> completes;
                    @SerializedName("firstquartiles")
                    private List<String> firstQuartiles;
                    private List<String> impressions;
                    private List<String> midpoints;
                    @SerializedName("thirdquartiles")
                    private List<String> thirdQuartiles;
                    @SerializedName("GENERIC")
                    private String generic;
                    @SerializedName("clickthroughs")
                    private List<String> clickThroughs;
                    @SerializedName("clicktrackings")
                    private List<String> clickTrackings;

                    public List<String> getFirstQuartiles() {
                        return firstQuartiles == null ? Collections.<String>emptyList() : firstQuartiles;
                    }

                    public List<String> getClickTrackings() {
                        return clickTrackings == null ? Collections.<String>emptyList() : clickTrackings;
                    }

                    public String getGeneric() {
                        return generic;
                    }

                    public List<String> getMidpoints() {
                        return midpoints == null ? Collections.<String>emptyList() : midpoints;
                    }

                    public List<String> getThirdQuartiles() {
                        return thirdQuartiles == null ? Collections.<String>emptyList() : thirdQuartiles;
                    }

                    public List<String> getImpressions() {
                        return impressions == null ? Collections.<String>emptyList() : impressions;
                    }

                    public List<String> getCompletes() {
                        return completes == null ? Collections.<String>emptyList() : completes;
                    }

                    public List<String> getClickThroughs() {
                        return clickThroughs == null ? Collections.<String>emptyList() : clickThroughs;
                    }
                }
            }

            /**
             * Break-level events carry only impression and complete URL lists, and unlike the
             * ad-level type the complete key is singular.
             */
            public static class Events {
                private List<String> impressions;
                private List<String> complete;

                public List<String> getImpressions() {
                    return impressions == null ? Collections.<String>emptyList() : impressions;
                }

                public List<String> getComplete() {
                    return complete == null ? Collections.<String>emptyList() : complete;
                }
            }
        }

        /**
         * Pairs an integer index with a float offset, both read by field name.
         */
        public static class BreakOffset {
            private int index;
            private float breakOffset;

            public float getBreakOffset() {
                return breakOffset;
            }

            public int getIndex() {
                return index;
            }
        }
    }

    /**
     * A flat ad marker: a start time and a duration in seconds.
     */
    public static class AdMarker {

        /**
         * BigDecimal keeps the start exactly as written in the JSON; it is converted to double
         * only when read.
         */
        @SerializedName("ts")
        private BigDecimal timeStartS;

        @SerializedName("duration")
        private float durationS;

        /**
         * Both the ts and duration keys must be present, since get returns null for a missing key
         * and the next call then throws.
         */
        public static final JsonDeserializer<AdMarker> JSON_DESERIALIZER = new JsonDeserializer<AdMarker>() {
            @Override
            public final AdMarker deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                AdMarker adMarker = new AdMarker();
                JsonObject jsonObject = json.getAsJsonObject();
                adMarker.timeStartS = jsonObject.get("ts").getAsBigDecimal();
                adMarker.durationS = jsonObject.get("duration").getAsFloat();
                return adMarker;
            }
        };

        public float getDurationS() {
            return durationS;
        }

        /**
         * Requires ts to have been parsed, because a null start cannot be converted.
         */
        public double getTimeStartS() {
            return timeStartS.doubleValue();
        }

        /**
         * Example: ts 120.5 with duration 30 gives a stop time of 150.5 seconds.
         */
        public double getStopTimeS() {
            return getTimeStartS() + getDurationS();
        }
    }
}
