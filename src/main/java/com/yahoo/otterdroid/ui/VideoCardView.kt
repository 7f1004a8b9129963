/*
 * A leanback image card that moves its main image into an inner frame, lays a status indicator
 * over it, and can play a muted, looping preview video while focused. A shared TvPlayerView and
 * its InputOptions must first be handed in through setSharedPreviewPlayerInfo. On focus, loadVideo
 * moves that view into the frame at zero alpha, and the prepare listener fades it in and then
 * detaches itself. Focus loss or clearVideo stops the media and drops the listener, and clearVideo
 * also forgets the player. No preview starts or stops while the status indicator is visible.
 */
package com.yahoo.otterdroid.ui

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.leanback.widget.ImageCardView

import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.video.TvPlayerView

/**
 * An ImageCardView with a background preview video.
 */
class VideoCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.imageCardViewStyle
) : ImageCardView(context, attrs, defStyleAttr) {

  companion object {
    const val TAG = "VideoCardView"
  }

  /**
   * Falls back to 0 when resources is null, so the outline is then square.
   */
  private val cornerRadius = resources?.getDimension(R.dimen.curated_videos_default_corner_radius) ?: 0.0F
  private var previewPlayerView: TvPlayerView? = null
  private var inputOptions: InputOptions? = null
  private val contentFrame = FrameLayout(context)
  private var videoStatusView: ViewGroup
  private val videoPrepareListener: PlayerViewEventListener

  var mediaItemId: String? = null

  init {
    (mainImageView.parent as? ViewGroup)?.removeView(mainImageView)
    mainImageView.visibility = View.VISIBLE

    setMainImageDimensions(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    contentFrame.addView(mainImageView)

    // Inflated without attaching so it takes contentFrame's layout params; it is added after the
    // image so it draws on top.
    videoStatusView = LayoutInflater.from(context).inflate(R.layout.video_status_indicator, contentFrame, false) as ViewGroup
    contentFrame.addView(videoStatusView)

    mainImageView.clipToOutline = true
    mainImageView.outlineProvider = object : ViewOutlineProvider() {
      override fun getOutline(view: View?, outline: Outline?) {
        // When focused, the outline is taller than the view by cornerRadius, so the bottom rounded
        // corners fall outside the bounds and only the top corners look rounded. For example, a
        // 200 px image with an 8 px radius gets a 208 px outline.
        outline?.setRoundRect(0,
            0,
            (view?.width ?: 0),
            ((view?.height ?: 0) + if (hasFocus()) cornerRadius else 0.0f).toInt(),
            cornerRadius)
      }
    }
    contentFrame.setPadding(0, 0, 0, 0)
    // Index 0 puts the frame below the card's other children.
    addView(contentFrame, 0)

    findViewById<TextView>(R.id.title_text).typeface = ResourcesCompat.getFont(context, R.font.yahoo_sans_regular)

    videoPrepareListener = object : PlayerViewEventListener {
      // Mutes and loops the preview, fades it in, then removes itself so later prepares of the
      // shared player do not run this card's fade.
      override fun onPrepared() {
        previewPlayerView?.let {
          it.player?.let { player ->
            player.setAudioLevel(0f)
            player.setRepeat(true)
          }
        }

        animatePlayerTransition()
        removePreviewPlayerListener()
      }

      override fun bind(player: VDMSPlayer?) {}
    }
  }

  /**
   * Only stores references; nothing loads until the card gains focus.
   */
  fun setSharedPreviewPlayerInfo(playerView: TvPlayerView, inputOptions: InputOptions) {
    previewPlayerView = playerView
    this.inputOptions = inputOptions
  }

  fun setVideoStatus(isPlaying: Boolean, _isLive: Boolean) {
    // Live if the caller says so, or if a player with id fullscreen_player inside this card
    // reports live.
    val isLive = _isLive || (findViewById<TvPlayerView>(R.id.fullscreen_player)?.player?.isLive() ?: false)

    // This visibility also gates the preview in onFocusChanged.
    if (isPlaying || isLive) {
      videoStatusView.visibility = View.VISIBLE
    } else {
      videoStatusView.visibility = View.GONE
    }

    findViewById<AppCompatTextView>(R.id.watching_label).visibility = if (isPlaying) View.VISIBLE else View.GONE
    findViewById<AppCompatImageView>(R.id.watching_play_icon).visibility = if (isPlaying) View.VISIBLE else View.GONE
    findViewById<View>(R.id.live_label).visibility = if (isLive) View.VISIBLE else View.GONE
  }

  fun clearVideo() {
    // The shared player's media is cleared only while it sits in this card, so a preview playing
    // in another card is left alone.
    if (previewPlayerView?.parent === contentFrame) {
      previewPlayerView?.clearMediaSource()
    }
    removePreviewPlayerListener()
    previewPlayerView = null
    inputOptions = null
  }

  fun setMainContentDimensions(width: Int, height: Int) {
    // contentFrame gets layout params when init adds it; assigning them back makes the new size
    // take effect.
    contentFrame.layoutParams.apply {
      this.width = width
      this.height = height
      contentFrame.layoutParams = this
    }
  }

  /**
   * The preview video is loaded on focus and hidden on focus loss, but only while the status indicator is not shown.
   */
  override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)

    // The outline height depends on focus, so it must be recomputed here.
    mainImageView.invalidateOutline()

    if (videoStatusView.visibility != View.VISIBLE) {
      if (gainFocus) {
        loadVideo()
      } else {
        hideVideo()
      }
    }
  }

  private fun removePreviewPlayerListener() {
    previewPlayerView?.removePlayerViewEventListener(videoPrepareListener)
  }

  private fun loadVideo() {
    // Does nothing unless both the player and its options are set.
    previewPlayerView?.let { playerView ->
      inputOptions?.let {
        (playerView.parent as? ViewGroup)?.removeView(playerView)
        // Kept invisible until onPrepared fades it in, so the still image shows while the video
        // loads.
        playerView.alpha = 0f
        playerView.addPlayerViewEventListener(videoPrepareListener)
        playerView.setInputOptions(it)
        contentFrame.addView(playerView)
      }
    }
  }

  private fun animatePlayerTransition() {
    previewPlayerView?.let {
      // Fades the preview in over 750 ms.
      it.animate()
          .alpha(1f)
          .setDuration(750L)
          .start()
    }
  }

  private fun hideVideo() {
    previewPlayerView?.clearMediaSource()
    ((previewPlayerView?.parent as? ViewGroup))?.removeView(previewPlayerView)
    removePreviewPlayerListener()
  }
}
