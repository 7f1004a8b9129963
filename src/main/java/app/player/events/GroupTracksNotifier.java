/*
 * One static helper takes a listener and an untyped map and calls neither.
 */
package app.player.events;

import java.util.Map;

public final class GroupTracksNotifier {

    // Does nothing.
    public static void notifyGroupVideoTracks(GroupVideoTracksListener listener,
                                              Map groupVideoTracks) {
    }
}
