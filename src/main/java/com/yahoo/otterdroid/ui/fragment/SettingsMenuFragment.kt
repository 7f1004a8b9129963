/*
 * Builds a settings screen with a side tab bar whose items map by string id to detail child
 * fragments, and swaps the shown detail pane when a tab is picked. onCreateView inflates the
 * layout and wires a D-pad handler, then initData fills the id-to-fragment map and the tab items;
 * onViewCreated selects the first tab. Selection goes through the tab change listener into
 * selectItem, which hides the current child and shows or adds the chosen one in a single
 * transaction. The extras tab is tracked by its child index and toggled from its fragment's
 * enabled callback and on every hide or show. Hiding the menu also pushes a changed section order
 * to veModule and may restart the process.
 */
package com.yahoo.otterdroid.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.get
import androidx.fragment.app.Fragment
import com.quatador.mobile.analytics.Config
import com.jakewharton.processphoenix.ProcessPhoenix
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.yahoo.android.vemodule.VEModule
import com.yahoo.otterdroid.R
import app.analytics.EventTracker
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.config.Settings
import com.yahoo.otterdroid.privacy.OtterPrivacyManager
import com.yahoo.otterdroid.repository.SectionTypeRankingRepository
import com.yahoo.otterdroid.ui.activity.MainActivity
import com.yahoo.otterdroid.ui.fragment.settings.AboutSettingsFragment
import com.yahoo.otterdroid.ui.fragment.settings.BasePrivacyDashboardFragment
import com.yahoo.otterdroid.ui.fragment.settings.BaseSettingsDetailFragment
import com.yahoo.otterdroid.ui.fragment.settings.DoNotSellDashboardSettingsFragment
import com.yahoo.otterdroid.ui.fragment.settings.FeedbackSettingsFragment
import com.yahoo.otterdroid.ui.fragment.settings.LegalSettingsFragment
import com.yahoo.otterdroid.ui.fragment.settings.PrivacyDashboardSettingsFragment
import com.yahoo.otterdroid.ui.fragment.settings.ProfileSettingsFragment
import com.yahoo.otterdroid.ui.fragment.settings.SectionReorderSettingsFragment
import com.yahoo.otterdroid.ui.fragment.settings.SupportSettingsFragment
import com.yahoo.otterdroid.ui.view.OtterTabBar
import com.yahoo.otterdroid.util.UserManager
import dagger.android.support.DaggerFragment
import javax.inject.Inject

/**
 * Settings menu: a tab bar on the side and the detail fragment of the selected tab.
 */
class SettingsMenuFragment : DaggerFragment(), ExtrasMenuFragment.EnabledChangeListener {
    /**
     * Child shown in the detail container. It is set only once a selectItem transaction commits,
     * so it is null until the first commit and again after onDestroy.
     */
    private var currentFragment: Fragment? = null
    private lateinit var tabs: OtterTabBar
    private lateinit var rootView: View

    /**
     * Read only in onHiddenChanged and never set or reset in this class. While true, every hide of
     * the menu re-sends the user's section order to veModule.
     */
    var sectionsOrderChanged = false

    @Inject
    protected lateinit var settings: Settings

    @Inject
    protected lateinit var sectionTypeRankRepo: SectionTypeRankingRepository

    @Inject
    protected lateinit var userManager: UserManager

    @Inject
    protected lateinit var privacyManager: OtterPrivacyManager

    @Inject
    protected lateinit var remoteConfig: RemoteConfig

    @Inject
    protected lateinit var veModule: VEModule

    // treat the extras fragment as a special case with state tracking
    private var extrasItemId = 0

    /**
     * Tab id to detail fragment. It is null until initData runs, so the tab listener and
     * onEnabledChanged do nothing before then. It is cleared in onDestroy.
     */
    private var settingsFragments: MutableMap<String, Fragment>? = null

    private val tabChangeListener = object : OtterTabBar.TabChangeListener {
        override fun onTabChanged(tabId: String) {
            settingsFragments?.let {
                // An id with no entry gets a fresh BaseSettingsDetailFragment labelled "Unknown".
                // It is built on each call and not stored in the map.
                val fragment = it[tabId] ?: BaseSettingsDetailFragment().apply {
                    arguments = bundleOf("arg_display_name" to "Unknown", "arg_tag" to "Unknown")
                }
                selectItem(fragment)
            }
        }
    }

    /**
     * Called when the special extras tab is enabled or disabled. When it is disabled
     * the legal settings tab gets selected.
     */
    override fun onEnabledChanged(enabled: Boolean) {
        // The androidx get extension returns the tab bar child at extrasItemId and throws
        // IndexOutOfBoundsException if there is no such child.
        tabs[extrasItemId].visibility = if (enabled) View.VISIBLE else View.GONE
        if (!enabled) {
            // Legal is selected so the disabled extras pane does not stay on screen. This does
            // nothing before initData has built the map.
            settingsFragments?.get(SETTINGS_LEGAL_FRAGMENT_TAG)?.let {
                selectItem(it)
            }
        }
    }

    /**
     * Runs when this fragment's manager shows or hides it. On show it logs a screen view. On both
     * it re-syncs the extras tab. On hide it pushes the section order and may restart the app.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            EventTracker.createEvent("settings", Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW)
                .addParam("pt", "utility")
                .send()
        }

        // Keeps the extras tab in step with settings.extrasMenuEnabled on every visibility change,
        // whichever way the change goes.
        tabs[extrasItemId].visibility =
            if (settings.extrasMenuEnabled) View.VISIBLE else View.GONE
        if (sectionsOrderChanged && hidden) {
            // The user ranking is converted and handed to veModule first, and only then is
            // refetchSchedule called.
            val orderByUser = sectionTypeRankRepo.convertUserRankingToSectionTypeOrder()
            veModule.setSectionTypeOrder(orderByUser)
            veModule.refetchSchedule()
        }

        // When the menu gets hidden with extras enabled, let the extras fragment restart the app if needed
        if (settings.extrasMenuEnabled && hidden) {
            (settingsFragments?.get(SETTINGS_EXTRAS_FRAGMENT_TAG) as? ExtrasMenuFragment)?.run {
                // triggerRebirth restarts the app process. requireContext throws if this fragment
                // is no longer attached.
                if (needsRestart) ProcessPhoenix.triggerRebirth(requireContext())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.settings_menu_layout, container, false)
        tabs = rootView.findViewById(R.id.settings_tab_bar)
        // The panes' roots name the tab bar as their left: from any view of a pane with nothing
        // further left in it, left returns to the selected tab, not to the tab level with the view.
        val detail = rootView.findViewById<ViewGroup>(R.id.settings_detail_item_container)
        // The key is consumed only when every condition holds, in order. It must be a key down on
        // D-pad left, focus must sit inside the detail pane, and nothing inside the pane may lie
        // further left. Only then is requestFocus tried, and the key is consumed only if the
        // selected tab accepts focus. For example, focus on a pane's leftmost button with Legal
        // selected moves focus to the Legal tab.
        ViewCompat.addOnUnhandledKeyEventListener(detail) { _, event ->
            event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && detail.hasFocus() &&
                FocusFinder.getInstance().findNextFocus(detail, detail.findFocus(), View.FOCUS_LEFT) == null &&
                tabs.currentTabView?.requestFocus() == true
        }
        val context: Context = inflater.context
        // tabs must already be assigned, because initData reads and fills it.
        initData(context)
        return rootView
    }

    private fun initData(context: Context) {
        // Rebuilt on each view creation, so every tab gets a new child instance. Each child
        // receives its label and tag under the keys "arg_display_name" and "arg_tag".
        settingsFragments = hashMapOf<String, Fragment>(
            SETTINGS_PROFILE_FRAGMENT_TAG to ProfileSettingsFragment().apply {
                // The outer receiver is needed: inside apply, a bare getString would resolve to
                // the new child fragment, which is not attached yet.
                arguments = bundleOf("arg_display_name" to this@SettingsMenuFragment.getString(R.string.settings_profile_label), "arg_tag" to SETTINGS_PROFILE_FRAGMENT_TAG)
            },
            SETTINGS_ABOUT_FRAGMENT_TAG to AboutSettingsFragment.newInstance(
                getString(R.string.settings_about_label),
                SETTINGS_ABOUT_FRAGMENT_TAG
            ),
            SETTINGS_REORDER_SECTIONS_FRAGMENT_TAG to SectionReorderSettingsFragment.newInstance(
                getString(R.string.settings_section_order_label),
                SETTINGS_REORDER_SECTIONS_FRAGMENT_TAG
            ),
            SETTINGS_SUPPORT_FRAGMENT_TAG to SupportSettingsFragment.newInstance(
                getString(R.string.settings_support_label),
                SETTINGS_SUPPORT_FRAGMENT_TAG
            ),
            SETTINGS_FEEDBACK_FRAGMENT_TAG to FeedbackSettingsFragment.newInstance(
                getString(R.string.settings_feedback_label),
                SETTINGS_FEEDBACK_FRAGMENT_TAG
            ),
            SETTINGS_PRIVACY_FRAGMENT_TAG to PrivacyDashboardSettingsFragment.newInstance(
                getString(R.string.settings_privacy_label),
                SETTINGS_PRIVACY_FRAGMENT_TAG
            ),
            SETTINGS_LEGAL_FRAGMENT_TAG to LegalSettingsFragment().apply {
                arguments = bundleOf("arg_display_name" to this@SettingsMenuFragment.getString(R.string.settings_legal_label), "arg_tag" to SETTINGS_LEGAL_FRAGMENT_TAG)
            },
            SETTINGS_EXTRAS_FRAGMENT_TAG to ExtrasMenuFragment().apply {
                arguments = bundleOf("arg_display_name" to this@SettingsMenuFragment.getString(R.string.settings_extras_label), "arg_tag" to SETTINGS_EXTRAS_FRAGMENT_TAG)
            },
            SETTINGS_DO_NOT_SELL_FRAGMENT_TAG to DoNotSellDashboardSettingsFragment.newInstance(
                getString(R.string.do_not_sell_my_personal_info_link),
                SETTINGS_DO_NOT_SELL_FRAGMENT_TAG
            )
        )
        // This list order is the display order in the tab bar. Each id matches a map key, so the
        // tab listener finds that tab's fragment.
        val options = mutableListOf<OtterTabBar.TabItem>().apply {
            add(
                OtterTabBar.TabItem(
                    id = SETTINGS_PROFILE_FRAGMENT_TAG,
                    displayText = getString(R.string.settings_profile_label)
                )
            )
            add(
                OtterTabBar.TabItem(
                    id = SETTINGS_ABOUT_FRAGMENT_TAG,
                    displayText = getString(R.string.settings_about_label)
                )
            )
            add(
                OtterTabBar.TabItem(
                    id = SETTINGS_REORDER_SECTIONS_FRAGMENT_TAG,
                    displayText = getString(R.string.settings_section_order_label)
                )
            )
            add(
                OtterTabBar.TabItem(
                    id = SETTINGS_SUPPORT_FRAGMENT_TAG,
                    displayText = getString(R.string.settings_support_label)
                )
            )
            add(
                OtterTabBar.TabItem(
                    id = SETTINGS_FEEDBACK_FRAGMENT_TAG,
                    displayText = getString(R.string.settings_feedback_label)
                )
            )
            // The remote flag defaults to true, so the privacy dashboard tab shows unless remote
            // config turns it off.
            val showPrivacyDashboard = remoteConfig.config.getBoolean("oath_privacy_dashboard_enable", true)
            add(
                OtterTabBar.TabItem(
                    id = SETTINGS_PRIVACY_FRAGMENT_TAG,
                    displayText = getString(R.string.privacy_dashboard),
                    visible = showPrivacyDashboard
                )
            )
            // Visibility is worked out once, at build time. Later changes in the account or config
            // do not update it until the view is created again.
            add(
                OtterTabBar.TabItem(
                    id = SETTINGS_DO_NOT_SELL_FRAGMENT_TAG,
                    displayText = getString(R.string.do_not_sell_my_personal_info_link),
                    visible = shouldShowDoNotSellLink(context),
                    drawableEndResId = R.drawable.privacy_rights_icon
                )
            )
            add(
                OtterTabBar.TabItem(
                    id = SETTINGS_LEGAL_FRAGMENT_TAG,
                    displayText = getString(R.string.settings_legal_label)
                )
            )
            add(
                OtterTabBar.TabItem(
                    id = SETTINGS_EXTRAS_FRAGMENT_TAG,
                    displayText = getString(R.string.settings_extras_label),
                    visible = settings.extrasMenuEnabled
                )
            )
        }

        // The extras tab must stay the last item added to options: its child index in the tab bar
        // is taken as options.size - 1, and onEnabledChanged and onHiddenChanged toggle that child
        // by the same index.
        extrasItemId = options.size - 1

        // Hands both the items and tabChangeListener to the tab bar, which reports selections by
        // tab id.
        tabs.setTabs(tabChangeListener, options)

        if (options.isNotEmpty()) {
            val firstTab = tabs[0]
            // D-pad up from the first tab moves to the view with id settings_profile_label.
            firstTab.nextFocusUpId = R.id.settings_profile_label
        }

        // Visibility is forced here as well as through TabItem.visible, so the extras tab matches
        // settings.extrasMenuEnabled from the first layout on.
        val extrasTab = tabs[extrasItemId]
        extrasTab.visibility =
            if (!settings.extrasMenuEnabled) View.GONE else View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventTracker
            .createEvent("settings_menu_created", Config.EventType.STANDARD, Config.EventTrigger.LIFECYCLE)
            .send()
        // The first tab is Profile, the first item added to options.
        tabs.selectTabAt(0)
    }

    /**
     * Hooks listeners into child fragments as they get attached.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Listeners are attached when each child is attached, so children that selectItem adds
        // later are also wired.
        if (childFragment is ExtrasMenuFragment) {
            childFragment.enabledListener = this
        } else if (childFragment is BasePrivacyDashboardFragment) {
            childFragment.setListener(object : BasePrivacyDashboardFragment.DashboardFragmentEventListener {
                override fun onGenerateTokenClicked() {
                    // After the dashboard reports a generate-token click, focus goes back to the
                    // selected tab.
                    val currentTabView = tabs.currentTabView
                    currentTabView?.requestFocus()
                }
            })
        }
    }

    fun requestFocus() {
        // view!! throws if this is called before onCreateView or after the view is destroyed.
        view!!.findViewById<OtterTabBar>(R.id.settings_tab_bar).requestFocus()
    }

    fun selectItem(frag: Fragment) {
        // Menu auto-hide is turned off for privacy dashboards and on for every other pane. Nothing
        // happens if the host activity is not a MainActivity.
        if (frag is BasePrivacyDashboardFragment) {
            (activity as? MainActivity)?.setMenuAutoHide(false)
        } else {
            (activity as? MainActivity)?.setMenuAutoHide(true)
        }

        val ft = childFragmentManager.beginTransaction()
        // The method reference passes the previous child to ft.hide, and it is skipped when there
        // is none.
        currentFragment?.apply(ft::hide)
        // A child is added only the first time it is chosen. Later selections reuse the same
        // instance, which is merely hidden, so its state carries over.
        if (!frag.isAdded) {
            ft.add(R.id.settings_detail_item_container, frag)
        }

        // commit runs the transaction later, so currentFragment changes only when it actually
        // executes. Choosing the current fragment again hides and shows it in the same
        // transaction.
        ft.show(frag)
            .runOnCommit { currentFragment = frag }
            .commit()
    }

    /**
     * Returns true when the testing setting is on. Otherwise it returns true only if the remote
     * flag, default false, is on and PrivacyTrapsManager approves the privacy account. With the
     * flag off, the result is false without asking PrivacyTrapsManager.
     */
    private fun shouldShowDoNotSellLink(context: Context): Boolean {
        if (settings.showDoNotSellLinkForTesting) {
            return true
        }
        if (remoteConfig.config.getBoolean("oath_privacy_do_not_sell_link_enable", false)) {
            val privacyInstrumentation = PrivacyTrapsManager.with(context)
            if (privacyInstrumentation.shouldShowDoNotSellLink(privacyManager.getPrivacyAccount())) {
                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the map's references to the child fragments and resets currentFragment. The next
        // onCreateView builds a new map.
        settingsFragments?.clear()
        currentFragment = null
    }

    companion object {
        private const val TAG = "SettingsMenuFragment"

        /**
         * Each tag is used three ways: as a map key, as a tab id, and as the "arg_tag" argument of
         * its child fragment.
         */
        const val SETTINGS_PROFILE_FRAGMENT_TAG = "SETTINGS_PROFILE_FRAGMENT_TAG"

        const val SETTINGS_ABOUT_FRAGMENT_TAG = "SETTINGS_ABOUT_FRAGMENT_TAG"

        const val SETTINGS_REORDER_SECTIONS_FRAGMENT_TAG =
            "SETTINGS_REORDER_SECTIONS_FRAGMENT_TAG"

        const val SETTINGS_SUPPORT_FRAGMENT_TAG = "SETTINGS_SUPPORT_FRAGMENT_TAG"

        const val SETTINGS_FEEDBACK_FRAGMENT_TAG = "SETTINGS_FEEDBACK_FRAGMENT_TAG"

        const val SETTINGS_LEGAL_FRAGMENT_TAG = "SETTINGS_LEGAL_FRAGMENT_TAG"

        const val SETTINGS_PRIVACY_FRAGMENT_TAG = "SETTINGS_PRIVACY_FRAGMENT_TAG"

        const val SETTINGS_DO_NOT_SELL_FRAGMENT_TAG = "SETTINGS_DO_NOT_SELL_FRAGMENT_TAG"

        const val SETTINGS_EXTRAS_FRAGMENT_TAG = "SETTINGS_EXTRAS_FRAGMENT_TAG"
    }
}
