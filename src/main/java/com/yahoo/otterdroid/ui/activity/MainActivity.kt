/*
 * Runs the main TV screen: a video player fragment fills one frame, one of three menu fragments
 * can be shown over it, and a welcome fragment sits on top until dismissed. When the kill switch
 * is on, onCreate shows a kill screen and does nothing else; otherwise it injects dependencies,
 * adds the player and welcome fragments, connects the navbar, the VE module and the player, and
 * subscribes to player, kill-switch and TalkBack streams. Menu show and hide requests from
 * showFragment go through a debounced subject, which is subscribed only between onStart and
 * onStop, and end in replaceFragment. replaceFragment keeps activeFragment, navbar visibility and
 * player focusability in step. Keys pass through dispatchKeyEvent, where the welcome screen gets
 * them first, then onKeyDown, which restarts the menu auto-hide timer. VE callbacks start
 * playback, schedule reminders and refresh cookies.
 */
package com.yahoo.otterdroid.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.transition.Fade
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import androidx.leanback.widget.ListRow

import dagger.android.AndroidInjection
import com.quatador.mobile.analytics.Config
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.yahoo.android.vemodule.VEModule
import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEScheduledVideo
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.android.vemodule.networking.VEErrorCode
import com.yahoo.android.yconfig.killswitch.KillSwitch
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.config.RemoteConfigConstants
import com.yahoo.otterdroid.following.FollowingMenuFragment
import com.yahoo.otterdroid.following.MoreTopicsActivity
import com.yahoo.otterdroid.model.local.CVPresenterItem
import com.yahoo.otterdroid.ui.Navbar
import com.yahoo.otterdroid.ui.PlayerController
import com.yahoo.otterdroid.ui.fragment.CuratedVideosFragment
import com.yahoo.otterdroid.ui.fragment.videoplayer.VideoPlayerFragment
import com.yahoo.otterdroid.ui.fragment.welcome.WelcomeFragment
import com.yahoo.otterdroid.ui.view.AvatarView
import com.yahoo.otterdroid.util.OtterAuthManager
import com.yahoo.otterdroid.util.UserManager
import com.yahoo.otterdroid.video.OtterVideoPlayer
import com.yahoo.otterdroid.video.TvPlayerView

import com.yahoo.otterdroid.ui.fragment.KeyEventListener
import com.yahoo.otterdroid.ui.fragment.SettingsMenuFragment
import app.scheduler.VideoEventListener
import app.ui.main.NavbarMenuListener
import app.ui.main.ExitAppRunnable
import app.ui.main.CookieStatusMapper
import app.ui.main.ShowFragmentRunnable
import com.yahoo.otterdroid.ui.presenter.MyChannelPresenter
import com.yahoo.otterdroid.notification.OnDemandNotificationScheduler
import com.yahoo.otterdroid.notification.newcontentreminder.NewContentReminderScheduleHelper
import com.yahoo.otterdroid.notification.revisitreminder.RevisitReminderScheduleHelper
import app.analytics.EventTracker
import com.yahoo.otterdroid.config.Settings
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.privacy.OtterPrivacyManager
import com.yahoo.otterdroid.util.OtterCookieManager
import com.yahoo.otterdroid.util.ScreenReaderManager
import app.video.schedule.ScheduleEvent
import com.yahoo.android.vemodule.networking.VEError

import java.util.concurrent.TimeUnit

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

@SuppressLint("CheckResult")
class MainActivity : FragmentActivity(),
        VideoEventListener,
        PlayerController {

  /**
   * Map from view id to the result of findViewById, created on first use by findCachedView.
   * Nothing in this class clears it.
   */
  private var viewCache: HashMap<Int, View?>? = null
  /**
   * Set only when settings.logFocusChangesEnabled is on. onDestroy detaches it from the same root
   * view it was added to.
   */
  private var focusChangeListener: ViewTreeObserver.OnGlobalFocusChangeListener? = null

  /**
   * Shared variables
   */

  lateinit var settings: Settings
  /**
   * These fields and settings above are filled by AndroidInjection.inject at the start of
   * onCreate. Reading any of them before that throws UninitializedPropertyAccessException.
   */
  lateinit var remoteConfig: RemoteConfig
  lateinit var userManager: UserManager
  lateinit var authManager: OtterAuthManager
  lateinit var otterVideoPlayer: OtterVideoPlayer
  lateinit var cookieManager: OtterCookieManager
  lateinit var privacyManager: OtterPrivacyManager
  lateinit var veModule: VEModule

  /**
   * Cleared from the new-content timer's completion callback, which runs off the main thread, and
   * read on the main thread. It only turns false when a timer finishes, so calls made before then
   * each start their own timer.
   */
  @Volatile
  private var canScheduleReminder = true

  /**
   * Fragments
   */

  lateinit var videoPlayerFragment: VideoPlayerFragment
  lateinit var mainMenuFragment: CuratedVideosFragment
  lateinit var followingMenuFragment: FollowingMenuFragment
  lateinit var settingsMenuFragment: SettingsMenuFragment
  /**
   * Nullable so that showWelcome can create a fresh instance when none exists.
   */
  var welcomeFragment: WelcomeFragment? = null
  /**
   * Either videoPlayerFragment, when no menu is shown, or the menu fragment last shown by
   * replaceFragment. Key handling, back handling and the auto-hide timer all branch on which one
   * it is.
   */
  lateinit var activeFragment: Fragment
  /**
   * Checked in onStateChanged before the welcome screen is shown a data error. No code in this
   * class sets it to true.
   */
  var dataErrorHandled = false

  /**
   * Holds only the three menu fragments, in creation order. replaceFragment uses the list to hide
   * every other added menu. The player and welcome fragments are not in it.
   */
  val fragments: ArrayList<Fragment> = arrayListOf()
  val compositeDisposable = CompositeDisposable()
  /**
   * The pending auto-hide timer. It is disposed when the timer restarts, when auto-hide is turned
   * off, and in onStop.
   */
  var menuAutoHideDisposable: Disposable? = null
  var signInDisposable: Disposable? = null
  /**
   * Carries ShowFragmentRunnables from showFragment. A PublishSubject does not replay, so requests
   * sent while nothing is subscribed (before onStart or after onStop) are lost.
   */
  private val showMenuSubject = PublishSubject.create<Runnable>()

  /**
   * Screen reader mode
   * If TTS is enabled, we don't want the menu to auto hide
   */

  private val screenReaderManager: ScreenReaderManager =
    (OtterDroidApplication.component
        ?: throw OtterDroidApplication.ComponentNotInitializedException(
            "Component accessed before it was initialized.")).screenReaderManager()
  /**
   * Effective auto-hide switch. It is false while TalkBack is on, otherwise follows
   * settings.menuAutoHideEnabled, and setMenuAutoHide can change it at runtime.
   */
  private var menuAutoHideEnabled = true
  var showMenuDisposable: Disposable? = null

  public override fun onCreate(savedInstanceState: Bundle?) {
    // Must come first, because every line below reads injected fields.
    AndroidInjection.inject(this)

    // Window features must be requested before any content is set. That is why this comes ahead of
    // super.onCreate and setContentView.
    window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
    window.enterTransition = Fade()
    window.exitTransition = Fade()

    super.onCreate(savedInstanceState)
    privacyManager.refreshConsentRecord()

    // Kill path. activeFragment gets a bare placeholder so that it is initialized, but no other
    // fragment, subscription or VE setup happens. onStart, onKeyDown and onBackPressed test the
    // kill switch first because of this.
    if (remoteConfig.isKillSwitchKilled) {

      activeFragment = Fragment()

      showKillScreen()

      return

    } else {
      setContentView(R.layout.activity_main)
    }

    // With TalkBack on, auto-hide is forced off and any pending timer is cancelled. With TalkBack
    // off, the stored setting decides again.
    compositeDisposable.add(
        screenReaderManager.talkBackEnabledObservable
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = PririTraManager::logHandledException) { talkBackEnabled ->
              menuAutoHideEnabled = if (talkBackEnabled) false else settings.menuAutoHideEnabled
              if (!menuAutoHideEnabled) {
                menuAutoHideDisposable?.dispose()
              }
            })

    // The player is added before the welcome fragment in the same frame, so the welcome screen
    // draws over it. commit is asynchronous, but both fields are assigned right away inside the
    // block, so videoPlayerFragment is usable at the next statement.
    supportFragmentManager.commit {
      // VideoPlayerFragment
      videoPlayerFragment =
          VideoPlayerFragment().also { fragment ->
            add(R.id.main_fragment_frame, fragment)
          }

      // WelcomeFragment
      welcomeFragment =
          WelcomeFragment().also { fragment ->
            add(R.id.main_fragment_frame, fragment, "WelcomeFragment")
          }

      // Runs only once the transaction has executed, so both fragments exist by the time the
      // welcome screen reads the player's spotlight flag.
      runOnCommit {
        welcomeFragment?.let {
          it.setCanHideTouchVisibilityTarget(
              videoPlayerFragment.isSpotlightVideoTouchVisibilityTarget)
        }
      }
    }

    // The three menus below are only created here. replaceFragment adds each one to the frame the
    // first time it is shown.
    activeFragment = videoPlayerFragment

    // MainMenuFragment
    mainMenuFragment = CuratedVideosFragment().also { fragments.add(it) }

    // FollowingMenuFragment
    followingMenuFragment = FollowingMenuFragment().also { fragments.add(it) }

    // SettingsMenuFragment
    settingsMenuFragment = SettingsMenuFragment().also { fragments.add(it) }

    (findCachedView(R.id.navbar_view) as Navbar).listener = NavbarMenuListener(this@MainActivity)

    // Setup VEModule
    veModule.addListener(this)
    veModule.enabled = true
    veModule.setUserAgent("OtterDroid com.yahoo.otterdroid 1.3.7(635); ")

    // Setup OtterVideoPlayer
    otterVideoPlayer.veModule = veModule
    otterVideoPlayer.playerController = this
    // true marks the intent that launched the activity. onNewIntent passes false for intents that
    // arrive later.
    otterVideoPlayer.processDeepLink(this.intent, true)

    // On-demand notifications: the scheduler reads remote config and queues itself again
    WorkManager.getInstance(this).enqueueUniqueWork(OnDemandNotificationScheduler::class.java.simpleName,
        ExistingWorkPolicy.KEEP, OneTimeWorkRequestBuilder<OnDemandNotificationScheduler>().build())

    // Only ShowMenuEvent is acted on. If the spotlight is active, it restarts it, and it opens the
    // main menu only when no menu is already showing.
    compositeDisposable.add(
        otterVideoPlayer.eventStream
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = PririTraManager::logHandledException) { event ->
              when (event) {
                is OtterVideoPlayer.ShowMenuEvent -> {
                  // Reset player
                  if (videoPlayerFragment.isSpotlightActive) {
                    // Stop, then show, then play, so the spotlight starts over from a fresh player
                    // rather than resuming.
                    videoPlayerFragment.stopPlayer()
                    videoPlayerFragment.showPlayer(true)
                    videoPlayerFragment.playSpotlight()
                  }

                  // Switch menu back to main_frame
                  if (activeFragment == videoPlayerFragment) {
                    showFragment(mainMenuFragment, true)
                  }
                }
                else -> {
                }
              }
            })

    // Kill switch turned on while running: log it, post the exit two seconds ahead, then swap in
    // the kill screen so it stays visible until the exit runs.
    compositeDisposable.add(
        remoteConfig.killSwitchSubject.hide()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { killSwitchInfo ->
              if (killSwitchInfo.status == KillSwitch.Status.KILL) {
                PririTraManager.logHandledException(Throwable(
                                              "Killswitch enabled at runtime, exiting"))
                // Exit after a short delay, with the kill screen shown until then
                (findCachedView(R.id.navbar_view) as Navbar).postDelayed(ExitAppRunnable.instance,
                    2000)
                showKillScreen()
              }
            })

    /**
     * Log the currently focused view when the focus state changes
     */
    if (settings.logFocusChangesEnabled) {
      // getResourceEntryName throws NotFoundException for views whose id has no resource entry,
      // such as NO_ID. The catch covers that. A null view falls back to its own string form,
      // "null".
      focusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldView, newView ->
        try {
          val oldViewName = oldView?.let { view ->
            resources.getResourceEntryName(view.id)
          }
          val newViewName = newView?.let { view ->
            resources.getResourceEntryName(view.id)
          }
          val message = "Focus changed from ${oldViewName ?: oldView} to ${newViewName ?: newView}"
        } catch (e: Resources.NotFoundException) {
          // Do nothing
        }
      }
      // rootView of the main layout is the window's root, so focus changes anywhere in the window
      // are reported.
      findViewById<ViewGroup>(R.id.main_layout)
          ?.rootView
          ?.viewTreeObserver
          ?.addOnGlobalFocusChangeListener(focusChangeListener)
    }
  }

  /** The kill screen: the kill switch's title, description and the update button. */
  private fun showKillScreen() {
    // Replaces the whole layout. Each text comes from the kill-switch info and falls back to a
    // string resource when the info or that field is null.
    setContentView(R.layout.activity_main_killed)

    (findCachedView(R.id.root_view) as LinearLayout).findViewById<TextView>(R.id.kill_title)
        .text = remoteConfig.killSwitchInfo?.title ?: resources.getString(R.string.kill_label)
    (findCachedView(R.id.root_view) as LinearLayout).findViewById<TextView>(R.id.kill_description)
        .text = remoteConfig.killSwitchInfo?.description ?: resources.getString(R.string.kill_description)
    (findCachedView(R.id.root_view) as LinearLayout).findViewById<Button>(R.id.kill_primary_button)
        .text = remoteConfig.killSwitchInfo?.primaryButton ?: resources.getString(R.string.update_available_primary)
    (findCachedView(R.id.root_view) as LinearLayout).findViewById<Button>(R.id.kill_primary_button)
        .setOnClickListener {
          // ACTION_VIEW on the store deeplink lets the system pick the app that handles that URI.
          val intent = Intent().apply {
            data = Uri.parse(remoteConfig.appStoreDeeplink)
            action = Intent.ACTION_VIEW
          }
          startActivity(intent)
        }
  }

  /**
   * Tears down in this order: VE listener, player callbacks, player tasks, Rx subscriptions, focus
   * listener. After compositeDisposable.dispose, anything added to it is disposed at once.
   */
  public override fun onDestroy() {
    super.onDestroy()

    veModule.listeners.remove(this)

    // Stop receiving messages from the player
    otterVideoPlayer.playerController = null

    // End all running tasks
    otterVideoPlayer.taskDisposable?.dispose()

    // Release Rx Disposables
    compositeDisposable.dispose()

    findViewById<ViewGroup>(R.id.main_layout)
        ?.rootView
        ?.viewTreeObserver
        ?.removeOnGlobalFocusChangeListener(focusChangeListener)
  }

  override fun onStart() {
    super.onStart()
    // The config manager counts started activities, so only the first start refreshes; a second
    // activity starting while one is running skips it. onStop counts it down to keep the count
    // balanced.
    remoteConfig.configManager.activityStart()

    // The return comes after activityStart, so onStop's activityStop still balances it even on the
    // kill screen.
    if (remoteConfig.isKillSwitchKilled) {
      return
    }

    // A menu is open after returning to the app, so its auto-hide countdown starts again.
    if (activeFragment != videoPlayerFragment) {
      startMenuAutoHideTimeout()
    }

    // A true sign-in request sends the user back home to the welcome screen. A false one signs the
    // user out.
    signInDisposable = userManager.signInRequests()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(
            onError = PririTraManager::logHandledException,
            onNext = { signIn ->
              if (signIn) {
                resetToHome()
              } else {
                signOut()
              }
            })

    // Subscribing here and disposing in onStop means menu requests are only acted on while the
    // activity is started.
    createDebouncedShowMenuDisposable()
  }

  /**
   * Releases the three subscriptions that onStart and onKeyDown create.
   */
  override fun onStop() {
    super.onStop()
    remoteConfig.configManager.activityStop()
    menuAutoHideDisposable?.dispose()
    signInDisposable?.dispose()
    showMenuDisposable?.dispose()
  }

  @SuppressLint("RestrictedApi")
  override fun dispatchKeyEvent(event: KeyEvent?): Boolean {

    // While the welcome fragment is visible it takes every key except Back (its buttons get them,
    // and a key they leave moves the focus), so the activity and its other fragments never see
    // them; Back still flows through to onBackPressed.
    val isWelcomeScreenHandled = (welcomeFragment?.isVisible == true)
        && (event == null || event.keyCode != KeyEvent.KEYCODE_BACK)
    if (isWelcomeScreenHandled) {
      // Returns true only when the welcome view consumed the key. A null event is reported as not
      // handled.
      return event != null && welcomeFragment?.view?.dispatchKeyEvent(event) == true
    }

    // isWelcomeScreenHandled is false on this path, so the result is the normal dispatch, which
    // delivers key-downs to onKeyDown.
    return if (isWelcomeScreenHandled
        || super.dispatchKeyEvent(event)) {
      true
    } else {
      false
    }
  }

  override fun onAttachFragment(fragment: Fragment) {
    super.onAttachFragment(fragment)
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    // The kill screen has no player or menus for the keys below to reach.
    if (remoteConfig.isKillSwitchKilled) {
      return super.onKeyDown(keyCode, event)
    }

    // Any key press restarts the countdown. It does nothing when no menu is shown or auto-hide is
    // off.
    startMenuAutoHideTimeout()

    var handled = false

    when (keyCode) {
      KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
      KeyEvent.KEYCODE_MEDIA_REWIND,
      KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {

        // Play/pause, rewind and fast-forward always go to the player, and the open menu is hidden
        // with animation whether or not the player handled the key.
        handled = videoPlayerFragment.onCenterKey(keyCode)

        hideActiveMenu(true)
      }
    }

    // Other keys go to the active fragment only when it implements KeyEventListener.
    if (!handled) {
      (activeFragment as? KeyEventListener)?.let { fragment ->
        handled = fragment.onKeyDown(keyCode)
      }
    }

    // Falls back to the default handling when neither the player nor the active menu took the key.
    return if (handled || super.onKeyDown(keyCode, event)) {
      true
    } else {
      false
    }
  }

  // Handle back button
  override fun onBackPressed() {
    // The kill screen's Back exits: the default handling runs, then the activity finishes.
    if (remoteConfig.isKillSwitchKilled) {
      super.onBackPressed()
      // Prevent user from interacting with the app
      finish()
      return
    }

    // Removed Welcome Screen if visible
    (supportFragmentManager.findFragmentByTag("WelcomeFragment") as? WelcomeFragment)?.takeIf { it.isVisible }?.let { welcome ->
      val playerView: PlayerView? = welcome.view?.findViewById<TvPlayerView>(R.id.fullscreen_player)
      // Back while the welcome screen shows a playing fullscreen video only removes the prompt. In
      // any other welcome state it exits the app.
      if (playerView?.player?.engineState?.inPlayingState() == true) {
        welcome.removeWelcomePrompt()
        return
      }
      super.onBackPressed()
      // Prevent user from interacting with the app
      finish()
      return
    }

    // With the player active, Back first closes an open VLC-sections or video-controls menu. Any
    // other menu type runs handleBackEvent and still falls through to open the main menu.
    if (activeFragment == videoPlayerFragment) {
      var handled = false
      if (videoPlayerFragment.isVisible) {
        when (videoPlayerFragment.menuType.ordinal) {
          VideoPlayerFragment.VideoPlayerMenuType.MENU_VLC_SECTIONS.ordinal -> {
            videoPlayerFragment.setMenuVisible(VideoPlayerFragment.VideoPlayerMenuType.MENU_VLC_SECTIONS, false)
            handled = true
          }
          VideoPlayerFragment.VideoPlayerMenuType.MENU_VIDEO_CONTROLS.ordinal -> {
            videoPlayerFragment.setMenuVisible(VideoPlayerFragment.VideoPlayerMenuType.MENU_VIDEO_CONTROLS, false)
            handled = true
          }
          else -> videoPlayerFragment.handleBackEvent()
        }
      }
      if (handled) {
        return
      }
      // Minimize the player to return to main menu
      replaceFragment(mainMenuFragment, true, true, true)
      return
    }

    (findCachedView(R.id.navbar_view) as Navbar)
        .apply {
          // Focus on the video tab exits the app, and focus on another tab moves it to the video
          // tab. Focus inside a menu's content returns to whichever tab is selected.
          if (hasFocus()) {
            if (findViewById<AppCompatTextView>(R.id.navbar_menu_video).hasFocus()) {
              // Exit the app
              finish()
            } else {
              // Return to menu_curated_videos
              findViewById<AppCompatTextView>(R.id.navbar_menu_video).requestFocus()
              (findCachedView(R.id.navbar_view) as Navbar).updateSelection(R.id.navbar_menu_video)
            }
          } else if (findViewById<AppCompatTextView>(R.id.navbar_menu_video).isSelected) {
            // If away from the menu_curated_videos, return focus to menu_curated_videos
            findViewById<AppCompatTextView>(R.id.navbar_menu_video).requestFocus()
          } else if (findViewById<AppCompatTextView>(R.id.navbar_menu_following).isSelected) {
            // If away from the menu_following_videos, return focus to menu_following_videos
            findViewById<AppCompatTextView>(R.id.navbar_menu_following).requestFocus()
          } else if (findViewById<AvatarView>(R.id.navbar_menu_avatar).isSelected) {
            // If away from the menu_settings, return focus to menu_settings
            findViewById<AvatarView>(R.id.navbar_menu_avatar).requestFocus()
          }
        }
  }

  /**
   * Queue a menu fragment to be shown or hidden; queued requests are debounced
   */
  fun showFragment(fragment: Fragment,
                   isAdd: Boolean,
                   animate: Boolean = true,
                   requestHomePageFocus: Boolean = false) {
    // Requests are debounced by 200 ms, so only the last one in a burst runs. For example, a hide
    // followed 100 ms later by a show results only in the show.
    showMenuSubject.onNext(ShowFragmentRunnable(this, fragment, isAdd, animate, requestHomePageFocus))
  }

  /**
   * Fragment ViewCache Support, the current fragment that is displayed
   * will stay in the FRAME_LAYOUT
   */
  internal fun replaceFragment(fragment: Fragment,
                              isAdd: Boolean,
                              animate: Boolean,
                              requestHomePageFocus: Boolean) {
    // Show path: add the fragment on first use (the main menu also loads its content then), show
    // it, hide every other added menu, and block focus into the player. Hide path: hide the
    // fragment and make the player active and focusable again.
    val fragmentTransaction = supportFragmentManager.beginTransaction()
    if (animate) {
      fragmentTransaction.setCustomAnimations(
          android.R.anim.fade_in,
          android.R.anim.fade_out,
          android.R.anim.fade_in,
          android.R.anim.fade_out)
    }
    if (isAdd) {
      if (!fragment.isAdded) {
        fragmentTransaction.add(R.id.main_fragment_frame, fragment)
        // Content loads only when the main menu is first added. Later shows reuse what is already
        // loaded.
        if (fragment == mainMenuFragment) {
          mainMenuFragment.loadContent()
        }
      }
      fragmentTransaction.show(fragment)
      fragments.forEach {
        // A menu not yet added has nothing to hide (its views don't exist yet).
        if (it != fragment && it.isAdded) {
          fragmentTransaction.hide(it)
        }
      }
      activeFragment = fragment
      // The player behind the menu takes no focus while a menu shows.
      (videoPlayerFragment.view as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    } else {
      // Hiding a fragment that is not visible does nothing. No commit, navbar change, focus move
      // or screen-view event happens.
      if (!fragment.isVisible) {
        return
      }
      fragmentTransaction.hide(fragment)
      activeFragment = videoPlayerFragment
      (videoPlayerFragment.view as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
    }

    // Navbar, focus and analytics changes are tied to a transaction that actually has operations.
    if (!fragmentTransaction.isEmpty) {
      fragmentTransaction.commit()

      // Show/hide the navbar
      if (isAdd) {
        (findCachedView(R.id.navbar_view) as Navbar).animate()
            .alpha(1f)
            .setInterpolator(DecelerateInterpolator())
            .setDuration(resources.getInteger(android.R.integer.config_longAnimTime).toLong())
            .withStartAction {
              (findCachedView(R.id.navbar_view) as Navbar).alpha = 0f
              (findCachedView(R.id.navbar_view) as Navbar).visibility = View.VISIBLE
            }
            .start()

        // Focus and navbar selection wait until the transaction has run, when the shown fragment's
        // views exist.
        fragmentTransaction.runOnCommit {
          // Handle what gets focus once the fragment is shown
          if (fragment is CuratedVideosFragment) {

            if (requestHomePageFocus) {
              with(fragment) {
                if (adapter.size() > 0) {
                  // A value of -1 in either index means no earlier selection. When a selection
                  // exists, focusing the fragment view restores it. Otherwise the first row after
                  // the header rows is targeted.
                  if (selectedRowIndexHolder != -1 && selectedColumnIndex != -1) {
                    view?.requestFocus()
                  } else {
                    // Assumes the row at headerRowCount is a ListRow. Focus is only moved here
                    // when that row's first presenter is a MyChannelPresenter.
                    val listRow = adapter.get(headerRowCount) as ListRow
                    val item = listRow.adapter.presenterSelector.presenters[0]
                    if (item is MyChannelPresenter) {
                      setSelectedPosition(0, false)
                      item.requestFocus()
                      // The card the presenter made last is off the grid while the rows stand
                      // scrolled down: the grid holds the focus and hands it to row 0 once laid out.
                      view?.requestFocus()
                    }
                  }
                }
              }
            }

            (findCachedView(R.id.navbar_view) as Navbar).updateSelection(R.id.navbar_menu_video)

          } else if (fragment is FollowingMenuFragment) {

            (findCachedView(R.id.navbar_view) as Navbar).updateSelection(R.id.navbar_menu_following)

          } else if (fragment is SettingsMenuFragment) {

            (findCachedView(R.id.navbar_view) as Navbar).updateSelection(R.id.navbar_menu_avatar)
          }
        }
      } else {
        (findCachedView(R.id.navbar_view) as Navbar).animate()
            .alpha(0f)
            .setInterpolator(AccelerateInterpolator())
            .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
            .withEndAction { (findCachedView(R.id.navbar_view) as Navbar).visibility = View.GONE }
            .start()
        // the welcome screen, when it shows, keeps the focus on its buttons
        if (welcomeFragment?.isVisible != true) {
          // Focus goes back to the player only when the welcome screen is not showing.
          videoPlayerFragment.requestPlayerFocus()
        }
      }

      // A screen-view event is sent each time a menu is hidden and the player becomes active
      // again.
      if (activeFragment == videoPlayerFragment) {
        val screenViewEvent = EventTracker.createEvent(
            "video_player",
            Config.EventType.SCREEN_VIEW,
            Config.EventTrigger.SCREEN_VIEW)
        screenViewEvent.addParam("pt", "content")
        screenViewEvent.send()
      }
    }
  }

  /**
   * Return the user to the Welcome screen (and Swipe up)
   * either to let them see new content or sign out
   */
  private fun showWelcome(explicitShowSignIn: Boolean) {
    // Creates a new welcome fragment when none is held. Otherwise the existing one is reused.
    if (welcomeFragment == null) {
      welcomeFragment = WelcomeFragment()
    }

    val fragmentTransaction = supportFragmentManager.beginTransaction()
    fragmentTransaction.runOnCommit {
      welcomeFragment?.let {
        with(it) {
          setCanHideTouchVisibilityTarget(videoPlayerFragment
                                              .isSpotlightVideoTouchVisibilityTarget)
        }
      }
    }

    // The explicit sign-in flag is passed through the fragment's arguments. If the fragment is
    // added and already visible, only the arguments change: nothing is committed and the
    // runOnCommit action never runs.
    welcomeFragment?.run {
      arguments = Bundle()
          .apply {
            putBoolean("KEY_EXPLICIT_SHOW_SIGN_IN", explicitShowSignIn)
          }

      if (!isAdded) {
        fragmentTransaction.add(R.id.main_fragment_frame, this, "WelcomeFragment")
        fragmentTransaction.commit()
      } else if (isHidden) {
        // Shown again, it starts over: the sign-in offer, or the welcome flow.
        fragmentTransaction.show(this).runOnCommit { onDelayedStart() }
        fragmentTransaction.commit()
      }
    }
  }

  /**
   * Stop and clear the current video player and return user
   * to the Welcome screen to check for more content/sign out
   */
  private fun resetToHome() {
    // The menu hide goes through the debounced queue without animation, while the player reset and
    // the welcome screen happen right away.
    hideActiveMenu(false)
    videoPlayerFragment.resetPlayerAndMaybeLoad()
    showWelcome(true)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only a successful result from the more-topics screen sends the user back to the welcome
    // screen.
    if (requestCode == MoreTopicsActivity.MORE_TOPICS_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

      resetToHome()
    }
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    otterVideoPlayer.processDeepLink(intent, false)
  }

  /******************************
   * AutoHide Controls Support
   *******************************/

  fun startMenuAutoHideTimeout() {
    // Each call cancels the previous timer and starts the full timeout again, so the menu hides
    // only after that many seconds with no keys.
    if (!menuAutoHideEnabled) {
      return
    }

    if (activeFragment == videoPlayerFragment) {
      return
    }

    menuAutoHideDisposable?.dispose()
    // Completable.timer completes on a background scheduler. observeOn moves hideActiveMenu onto
    // the main thread, where fragment transactions are allowed.
    menuAutoHideDisposable = Completable.timer(RemoteConfigConstants.DEFAULT_MENU_AUTO_HIDE_TIMEOUT_SEC, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(
            onError = PririTraManager::logHandledException,
            onComplete = {
              hideActiveMenu()
            })
  }

  /**
   * A true request takes effect only when the stored setting allows auto-hide. Otherwise it is
   * handled as false. For example, status=true with the setting off calls setMenuAutoHide(false),
   * which turns auto-hide off and cancels the timer.
   */
  fun setMenuAutoHide(status: Boolean) {

    if (status) {
      if (settings.menuAutoHideEnabled) {
        // This case enables auto-hide after being disabled

      } else {
        return setMenuAutoHide(false)
      }
    } else {
      // This case disables auto-hide
      menuAutoHideEnabled = false
      menuAutoHideDisposable?.dispose()
      return
    }

    menuAutoHideEnabled = true
    startMenuAutoHideTimeout()
  }

  /**
   * After the threshold in seconds, the flag is cleared. If remote config asks for the reminder,
   * the notification sequence is reset to 0 and its first notification is scheduled.
   */
  private fun maybeScheduleNewContentReminderNotification() {
    if (canScheduleReminder) {
      compositeDisposable.add(
          Completable.timer(NewContentReminderScheduleHelper.INITIAL_NOTIFICATION_SCHEDULE_THRESHOLD_SEC, TimeUnit.SECONDS)
              .subscribeOn(Schedulers.io())
              .doOnComplete {
                canScheduleReminder = false
              }
              .subscribeBy(
                  onError = { e ->
                    PririTraManager.logHandledException(Throwable("Error in NewContentReminder timer.", e))
                  },
                  onComplete = {
                    if (remoteConfig.shouldShowNewContentReminder) {
                      settings.setNewContentNotificationSequence(0)
                      NewContentReminderScheduleHelper.scheduleNotificationForSequence(this, remoteConfig, 0)
                    }
                  }))
    }
  }

  /*****************
   * VEModule Interface Override
   ******************/
  override fun onScheduledVideoEnded(scheduledVideo: VEScheduledVideo) {}

  override fun onVideoListUpdated(event: ScheduleEvent) {
    var sections = "PlaylistWithSections:"
    veModule.getPlaylistWithSections().forEach { section ->
      sections += " ${section.displayTitle}(${section.videos.size})"
    }
  }

  /**
   * Each video start resets the revisit-reminder sequence to 0 before the helper decides whether
   * to schedule a notification.
   */
  override fun onVideoStarted(video: VEVideoMetadata) {
    settings.setRevisitReminderNotificationSequence(0)
    RevisitReminderScheduleHelper.maybeScheduleNotification(this, remoteConfig, 0)
  }

  override fun onAlertDismissed(alert: VEAlert) {}

  override fun onAlertReceived(alert: VEAlert) {}

  override fun onScheduledVideoReady(scheduledVideo: VEScheduledVideo) {
    veModule.getDueScheduledVideos()
  }

  override fun onScheduledVideoUpdated(scheduledVideo: VEScheduledVideo) {}

  override fun onPlaybackCompleted() {}

  override fun onSectionSelected(section: VEPlaylistSection) {}

  /**
   * The menu hide is queued and debounced, while playback starts immediately.
   */
  override fun playCuratedVideos(uuids: List<String>, startIndex: Int) {
    showFragment(mainMenuFragment, false)
    videoPlayerFragment.playVideoAt(uuids, startIndex)
    maybeScheduleNewContentReminderNotification()
  }

  /** Nothing in the app plays a channel by id: the VLC and curated lists are what it plays. */
  override fun playChannel(channelId: String) {}

  override fun playVlc(videoId: String?, trigger: String) {
    showFragment(mainMenuFragment, false)
    (findCachedView(R.id.navbar_view) as Navbar).post {
      videoPlayerFragment.playMedia(videoId, trigger)
    }
    maybeScheduleNewContentReminderNotification()
  }

  /**
   * Only INVALID_COOKIE is handled. fetchCookies is retried up to two more times, three attempts
   * in all, and the user cookies then reset the VE session.
   */
  override fun onStateChanged(error: VEError) {
    if (error.errorCode == VEErrorCode.INVALID_COOKIE) {
      compositeDisposable.add(userManager.fetchCookies()
                                .retry(2)
                                .flatMap {
                                  cookieManager.getUserCookies()
                                }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeBy(
                                    onSuccess = { cookies ->
                                      veModule.resetSession(cookies, true)
                                    },
                                    onError = { e ->
                                      if (e is UserManager.CookieRefreshError ||
                                          e is UserManager.AccountInfoError) {
                                        // Cookie-refresh and account-info errors go to the welcome
                                        // screen. A cookie error that asks for re-auth starts
                                        // re-authentication and shows a toast. Any other of these
                                        // shows a generic error with the session id. If no welcome
                                        // fragment is found, only the toast can appear.
                                        if (!dataErrorHandled) {
                                          val welcome =
                                              supportFragmentManager.findFragmentByTag(
                                                  "WelcomeFragment")
                                                  as? WelcomeFragment
                                          if (e is UserManager.OtterCookieError && e.shouldReAuth) {
                                            welcome?.onReauthRequired(true)
                                            Toast.makeText(this, getString(
                                                R.string.error_cookie_refresh_re_auth),
                                                Toast.LENGTH_SHORT)
                                                .show()
                                          } else {
                                            welcome?.showWelcomeError(getString(
                                                R.string.error_generic_title),
                                                getString(R.string.ve_error_description),
                                                "${e.message} / Session ID: ${authManager.sessionId}",
                                                "welcome_error_ve_data")
                                          }
                                        }
                                      } else {
                                        // Every other failure is only logged.
                                        PririTraManager.logHandledException(Throwable(
                                                                "Error in VEModule onDataError > refreshCookies.",
                                                                e))
                                      }
                                    }
                                ))
    }
  }

  fun onDataPlaylistComplete(playlist: List<VEVideoMetadata>) {
    val playlistCompleteEvent = EventTracker.createEvent(
        "vlc_playlist_complete",
        Config.EventType.STANDARD,
        Config.EventTrigger.UNCATEGORIZED)
    // The event records how many videos the finished playlist held.
    playlistCompleteEvent.addParam("cpos", playlist.size)
    playlistCompleteEvent.send()
  }

  /**
   * Due scheduled videos become presenter items. Entries that fromVEVideoMetadata maps to null are
   * dropped, and the list is stored reversed: due videos [a, b, c] become [c, b, a].
   */
  override fun onPlaylistChanged(event: ScheduleEvent) {
    val cvPresenterItems = veModule.getDueScheduledVideos()
        .mapNotNull { scheduledVideo -> CVPresenterItem.fromVEVideoMetadata(scheduledVideo) }

    // Throws if the application component is not yet built, instead of continuing without the
    // repository.
    val component = OtterDroidApplication.component
        ?: throw OtterDroidApplication.ComponentNotInitializedException(
            "Component accessed before it was initialized.")
    component.curatedVideosRepository().setLiveVideos(cvPresenterItems.reversed())
  }

  /**
   * clearUser completes, becomes a Single of true, and CookieStatusMapper turns that into cookies.
   * On success, the player is reset, the menu hidden, the session restarted with those cookies,
   * and the welcome screen shown.
   */
  private fun signOut() {

    compositeDisposable.add(
        userManager.clearUser()
            .toSingleDefault(true)
            .flatMap(CookieStatusMapper(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { e ->
                  PririTraManager.logHandledException(Throwable("Error in sign out.", e))
                  Toast.makeText(this, R.string.sign_out_error_msg, Toast.LENGTH_SHORT).show()
                },
                onSuccess = { cookies ->
                  videoPlayerFragment.resetPlayerAndMaybeLoad()
                  hideActiveMenu(false)
                  veModule.resetSession(cookies, true)
                  showWelcome(true)
                }
            )
    )

  }

  /************************
   * Menu Controls
   ********************/

  fun hideActiveMenu(animate: Boolean = true) {
    // When the player is active, no branch matches and nothing is queued.
    when (activeFragment) {
      mainMenuFragment -> showFragment(mainMenuFragment, false, animate)
      followingMenuFragment -> showFragment(followingMenuFragment, false, animate)
      settingsMenuFragment -> showFragment(settingsMenuFragment, false, animate)
    }
  }

  /**
   * Disposes any earlier subscription first, so restarting never leaves two subscribers running
   * the same request twice.
   */
  private fun createDebouncedShowMenuDisposable() {
    showMenuDisposable?.dispose()
    // An exception thrown by a runnable ends this subscription through onError, which is why that
    // handler subscribes again.
    showMenuDisposable = showMenuSubject
        .debounce(200, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(
            onError = { e ->
              PririTraManager.logHandledException(e)
              // Resubscribe so later menu requests are still handled
              createDebouncedShowMenuDisposable()
            },
            onNext = { action ->
              action.run()
            })
  }

  /**
   * Each id is looked up once and kept. When findViewById returns null, null is stored and the
   * lookup is repeated on the next call.
   */
  private fun findCachedView(id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }

    var cacheView = viewCache!![id]
    if (cacheView == null) {
      cacheView = findViewById<View>(id)
      viewCache!![id] = cacheView
    }
    return cacheView
  }
}
