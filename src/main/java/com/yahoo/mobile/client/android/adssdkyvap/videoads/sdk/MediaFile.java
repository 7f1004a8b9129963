/*
 * Can't change once built: the URL string is turned into a URL only once, and is360 decides by the
 * type.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * One rendition of an ad's video (a VAST MediaFile or a Gemini VIDEO_PRIMARY asset), written from
 * its callers; a file without a type is an mp4, and a url that is not a valid URL reads as null.
 */
public class MediaFile {

    private final int bitrate;
    private final URL url;
    private final String type;

    public MediaFile(int bitrate, String url) {
        this(bitrate, url, Constants.AdMediaFormat.VIDEO_MP4);
    }

    public MediaFile(int bitrate, String url, String type) {
        this.bitrate = bitrate;
        this.url = toUrl(url);
        this.type = type;
    }

    public int getBitrate() {
        return bitrate;
    }

    private static URL toUrl(String url) {
        try {
            // A string that is not a well-formed URL, such as one without a scheme, gives null, so
            // callers of getUrl must check for null.
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public URL getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public boolean is360() {
        // An exact, case-sensitive comparison with the constant, so it is true for files built
        // with that constant, as VastXMLResponseParser builds them, and false for a null type.
        return Constants.AdMediaFormat.VIDEO_360_MP4.equals(type);
    }
}
