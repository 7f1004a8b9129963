/*
 * Holds a single integer constant as a static field for shared use.
 */
package sapi.mediaitem.fetch;

public final class ResourceIds {
    public static final int yvideo_api_key = 2131755017;
}
