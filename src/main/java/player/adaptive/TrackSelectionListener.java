package player.adaptive;

public interface TrackSelectionListener {
    /**
     * Called when selected track is updated
     */
    void onSelectedTrackUpdated(SelectionInfo selectionInfo);
}
