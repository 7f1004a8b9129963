/*
 * Lets only the video on the currently selected pager page become active and start playing.
 * startManagingPresentation with a position stores that position as a tag on the container.
 * setPageSelected, reached from onPageSelected, records the page, clears the play-started flag and
 * calls presentationsAreDirty. updatePresentationActiveState then activates a presentation only if
 * the base asked for active and its tag matches the page, while startPlaying lets one start
 * through after a page change and afterwards only starts on the selected page. A container managed
 * without a position has no tag, so it never counts as being on the selected page.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * An AutoplayManager for a view pager. It expects:
 * 1) The container view for each presentation has a tag with it's current page position.
 * 2) client will register for page change events and call back into setPageSelected with each
 * update.
 */
public class ViewPagerAutoPlayManager extends AutoPlayManager<VideoPresentation> {

    /**
     * Page index from the last setPageSelected call; it is 0, the Java default, until the client
     * reports a page.
     */
    public int mPageSelected;
    /**
     * Set by the first startPlaying after a page change and cleared by setPageSelected.
     */
    public boolean mPlayStartedSinceNewPage;

    public ViewPagerAutoPlayManager(@NonNull FragmentActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public VideoPresentation createPresentation(@NonNull FrameLayout videoWrapper, @NonNull String videoId) {
        return new InlineVideoPresentation(getContext(), videoWrapper, videoId);
    }

    public boolean isPresoPageSelected(VideoPresentation presentation) {
        Object positionTag = presentation.getContainer().getTag(R.id.autoplay_manager_position_tag_key);
        // A missing or non-Integer tag gives false; the Integer is unboxed, so positions are
        // compared by value rather than by reference.
        return positionTag instanceof Integer && ((Integer)positionTag) == mPageSelected;
    }

    @CallSuper
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void onPageSelected(int page) {
        setPageSelected(page);
    }

    public void onPageScrollStateChanged(int state) {

    }

    public void setPageSelected(int page) {
        mPageSelected = page;
        mPlayStartedSinceNewPage = false;
        // Runs after both fields are updated, so anything it triggers sees the new page and the
        // cleared flag.
        presentationsAreDirty();
    }

    /**
     * @deprecated use {@link ViewPagerAutoPlayManager#startManagingPresentation(FrameLayout, InputOptions, int)} instead.
     *
     * Adaptation for backwards compatibility
     */
    @Deprecated
    @NonNull
    public VideoPresentation startManagingPresentation(@NonNull FrameLayout videoWrapper, @NonNull String videoId,
                                                           @NonNull String thumbnailUrl, int position) {
        // Packs the video id and thumbnail URL into InputOptions and forwards them to the
        // positional overload.
        return startManagingPresentation(videoWrapper, InputOptions.builder()
                .videoUUid(videoId)
                .posterUrl(thumbnailUrl)
                .build(), position);
    }

    public VideoPresentation startManagingPresentation(@NonNull FrameLayout videoWrapper,
                                                       @NonNull InputOptions inputOptions, int position) {
        final VideoPresentation videoPresentation = super.startManagingPresentation(videoWrapper, inputOptions);
        // The tag is set on the container the super call created, and presentationsAreDirty
        // follows so the newly tagged presentation is taken into account.
        videoPresentation.getContainer().setTag(R.id.autoplay_manager_position_tag_key, position);
        presentationsAreDirty();
        return videoPresentation;
    }

    @Override
    public void updatePresentationActiveState(@NonNull VideoPresentation presentation, boolean isActive) {
        super.updatePresentationActiveState(presentation, isActive);
        // Unlike the stream managers, this uses isAutoplayActive() rather than
        // isAutoplayActiveWhenEnabled().
        presentation.setWillAutoplay(isAutoplayActive());
        // Example: with isActive true, the presentation tagged 2 and page 3 selected,
        // setIsActive(false); if isActive is false, the result is false whatever the page.
        presentation.setIsActive(isActive ? isPresoPageSelected(presentation) : false);
    }

    @Override
    public void startPlaying(@NonNull VideoPresentation presentation) {
        // prevent multiple starts on the way to a new page
        if (!mPlayStartedSinceNewPage || isPresoPageSelected(presentation)) {
            mPlayStartedSinceNewPage = true;
            super.startPlaying(presentation);
        }
    }
}
