/*
 * Builds a settings screen made of a tab bar and a detail container, where each tab id is also the
 * key of a child fragment created in onCreateView. Picking a tab runs tabListener, which looks up
 * the child by id and hands it to showFragment; showFragment swaps it into the container with a
 * child-fragment transaction and records it as currentFragment once that transaction completes.
 * The extras tab's visibility follows settings.isExtrasMenuEnabled and onEnabledChanged, using
 * extrasTabIndex and tabsInitialized, which onCreateView sets and onHiddenChanged reads. When the
 * screen is hidden, a pending section order is pushed to veModule and the extras child's
 * needsRestart flag is checked.
 */
package app.curated.rx

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.ids.ViewIds
import app.analytics.EventTracker.EventBuilder
import app.config.AppSettings
import app.privacy2.PrivacyManager
import app.repository.SectionRankingRepo
import app.ui.settings.detail.AboutSettingsFragment
import app.ui.settings.detail.BasePrivacyDashboardFragment
import app.ui.settings.detail.DoNotSellSettingsFragment
import app.ui.settings.detail.FeedbackSettingsFragment
import app.ui.settings.detail.PrivacyDashboardSettingsFragment
import app.ui.settings.detail.SectionReorderSettingsFragment
import app.ui.settings.detail.SupportSettingsFragment
import com.jakewharton.processphoenix.ProcessPhoenix
import com.quatador.mobile.analytics.Config
import com.yahoo.android.vemodule.VEModule
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.ui.activity.MainActivity
import com.yahoo.otterdroid.ui.fragment.ExtrasMenuFragment
import com.yahoo.otterdroid.ui.fragment.settings.BaseSettingsDetailFragment
import com.yahoo.otterdroid.ui.fragment.settings.LegalSettingsFragment
import com.yahoo.otterdroid.ui.fragment.settings.ProfileSettingsFragment
import com.yahoo.otterdroid.ui.view.OtterTabBar
import app.analytics2.f
import app.analytics2.h_2
import app.analytics2.k_2
import app.privacy2.b0
import app.privacy2.t_2
import javax.inject.Inject
import k.b.k.n_2

/**
 * Implements EnabledChangeListener so the extras child can report its toggle; onAttachFragment
 * makes that link.
 */
class SettingsMenuFragment : l.b.e.b(), ExtrasMenuFragment.EnabledChangeListener {

    /**
     * Read in onCreateView and onHiddenChanged for the extras flag and the stored do-not-sell
     * flag, so it must be injected before the view is created.
     */
    @Inject
    lateinit var settings: AppSettings

    /**
     * Read only in onCreateView, for the privacy dashboard tab (default true) and as the fallback
     * for the do-not-sell tab (default false).
     */
    @Inject
    lateinit var remoteConfig: RemoteConfig

    /**
     * Its session is created only when the remote do-not-sell flag is on and the stored flag is
     * off.
     */
    @Inject
    lateinit var privacyManager: PrivacyManager

    /**
     * Receives the new section order when the screen is hidden while sectionOrderEnabled is set.
     */
    @Inject
    lateinit var veModule: VEModule

    private lateinit var rootView: View
    /**
     * Every use goes through a safe call, so a layout without this id leaves all tab-bar work a
     * no-op.
     */
    private var tabBar: OtterTabBar? = null
    /**
     * Maps tab id to child fragment; null before onCreateView and emptied in onDestroy.
     */
    private var fragments: MutableMap<String, Fragment>? = null
    /**
     * Set only from the transaction's completion callback, so it can lag a transaction still in
     * flight; null means nothing has been shown yet.
     */
    private var currentFragment: Fragment? = null

    /**
     * Relies on the extras tab being the last one added to the tab list.
     */
    private var extrasTabIndex: Int = 0
    /**
     * Lets onHiddenChanged skip tab-bar work if it runs before onCreateView has configured the
     * tabs.
     */
    private var tabsInitialized: Boolean = false
    /**
     * Set from outside this class; when true, hiding the screen applies the repository's section
     * order.
     */
    var sectionOrderEnabled: Boolean = false

    @Inject
    lateinit var sectionTypeRankRepo: SectionRankingRepo

    /**
     * An id with no entry gets a fresh BaseSettingsDetailFragment labelled Unknown, so a tab
     * change always shows something. That placeholder is never stored, so each such selection
     * builds a new one. If fragments is null, nothing happens.
     */
    private val tabListener = object : OtterTabBar.TabChangeListener {
        override fun onTabChanged(id: String) {
            fragments?.let {
                val fragment = it[id] ?: BaseSettingsDetailFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_DISPLAY_NAME, "Unknown")
                        putString(ARG_TAG, "Unknown")
                    }
                }
                showFragment(fragment)
            }
        }
    }

    /**
     * Privacy dashboard fragments switch off menu auto-hide and every other fragment switches it
     * on. Nothing changes if the host activity is not a MainActivity.
     */
    private fun showFragment(fragment: Fragment) {
        if (fragment is BasePrivacyDashboardFragment) {
            (activity as? MainActivity)?.setMenuAutoHide(false)
        } else {
            (activity as? MainActivity)?.setMenuAutoHide(true)
        }
        // The previous fragment goes to j first, and the new one is passed to b with the container
        // id only if not yet added. A revisited tab therefore reuses its existing instance instead
        // of being added twice; o then takes the new fragment and e commits.
        val transaction = k.n.d.a(childFragmentManager)
        currentFragment?.let(transaction::j)
        if (!fragment.isAdded) transaction.b(R.id.settings_detail_item_container, fragment)
        transaction.o(fragment)
        // Recording the shown fragment in the callback ties currentFragment to the transaction
        // actually completing.
        transaction.m { currentFragment = fragment }
        transaction.e()
    }

    /**
     * Called by ExtrasMenuFragment through enabledListener; it shows or hides the tab at
     * extrasTabIndex.
     */
    override fun onEnabledChanged(enabled: Boolean) {
        tabBar?.run {
            // Toggle visibility of extras tab
            n_2.f.E(this, extrasTabIndex).visibility = if (enabled) View.VISIBLE else View.GONE
        }

        // Only the detail container changes here; the tab bar's selection is not moved, and
        // enabling the extras leaves the shown fragment as it is.
        if (!enabled) {
            // If extras options is turned off, default back to legal tab.
            fragments?.let{
                it[SETTINGS_LEGAL_FRAGMENT_TAG]?.run(::showFragment)
            }
        }
    }

    /**
     * Wiring runs on every attach, so a re-attached child gets fresh listeners.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        if (childFragment is ExtrasMenuFragment) {
            childFragment.enabledListener = this@SettingsMenuFragment
        } else if (childFragment is BasePrivacyDashboardFragment) {
            childFragment.actionListener = object : BasePrivacyDashboardFragment.OnDashboardActionListener {
                // Lets a privacy dashboard child send focus back to the currently selected tab.
                override fun requestTabFocus() {
                    tabBar?.run {
                        // request focus to current selected tab
                        currentTabView?.requestFocus()
                    }
                }
            }
        }
    }

    /**
     * Builds both the fragment map and the tab list. Map order does not matter because lookups are
     * by key, but tab order sets display order: do-not-sell comes before legal, and extras comes
     * last.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.settings_menu_layout, container, false)
        tabBar = rootView.findViewById(ViewIds.settings_tab_bar)

        // Inflater context, used for the t_2 labels and the b0 call.
        val context = inflater.context
        // Each entry's ARG_TAG equals its map key and its tab id, so a tab, its fragment and the
        // fragment's arguments all carry the same string.
        fragments = mutableMapOf(
            SETTINGS_PROFILE_FRAGMENT_TAG to ProfileSettingsFragment().apply {
                arguments = Bundle()
                    .apply {
                        putString(ARG_DISPLAY_NAME, this@SettingsMenuFragment.getString(R.string.settings_profile_label))
                        putString(ARG_TAG, SETTINGS_PROFILE_FRAGMENT_TAG)
                    }
            },

            SETTINGS_ABOUT_FRAGMENT_TAG to AboutSettingsFragment().apply{
                arguments = Bundle()
                    .apply {
                        putString(ARG_DISPLAY_NAME, this@SettingsMenuFragment.getString(R.string.settings_about_label))
                        putString(ARG_TAG, SETTINGS_ABOUT_FRAGMENT_TAG)
                    }
            },

            SETTINGS_REORDER_SECTIONS_FRAGMENT_TAG to SectionReorderSettingsFragment().apply{
                arguments = Bundle()
                    .apply {
                        putString(ARG_DISPLAY_NAME, this@SettingsMenuFragment.getString(R.string.settings_section_order_label))
                        putString(ARG_TAG, SETTINGS_REORDER_SECTIONS_FRAGMENT_TAG)
                    }
            },

            SETTINGS_SUPPORT_FRAGMENT_TAG to SupportSettingsFragment().apply{
                arguments = Bundle()
                    .apply {
                        putString(ARG_DISPLAY_NAME, this@SettingsMenuFragment.getString(R.string.settings_support_label))
                        putString(ARG_TAG, SETTINGS_SUPPORT_FRAGMENT_TAG)
                    }
            },

            SETTINGS_FEEDBACK_FRAGMENT_TAG to FeedbackSettingsFragment().apply {
                arguments = Bundle()
                    .apply {
                        putString(ARG_DISPLAY_NAME, this@SettingsMenuFragment.getString(R.string.settings_feedback_label))
                        putString(ARG_TAG, SETTINGS_FEEDBACK_FRAGMENT_TAG)
                    }
            },

            SETTINGS_PRIVACY_FRAGMENT_TAG to PrivacyDashboardSettingsFragment().apply {
                arguments = Bundle()
                    .apply {
                        // Same t_2.g(context) call as the privacy tab's label, so the fragment and
                        // the tab get matching text.
                        putString(ARG_DISPLAY_NAME, t_2.g(context))
                        putString(ARG_TAG, SETTINGS_PRIVACY_FRAGMENT_TAG)
                    }
            },

            SETTINGS_LEGAL_FRAGMENT_TAG to LegalSettingsFragment().apply{
                arguments = Bundle()
                    .apply {
                        putString(ARG_DISPLAY_NAME, this@SettingsMenuFragment.getString(R.string.settings_legal_label))
                        putString(ARG_TAG, SETTINGS_LEGAL_FRAGMENT_TAG)
                    }

            },

            SETTINGS_EXTRAS_FRAGMENT_TAG to ExtrasMenuFragment().apply{
                arguments = Bundle()
                    .apply {
                        putString(ARG_DISPLAY_NAME, this@SettingsMenuFragment.getString(R.string.settings_extras_label))
                        putString(ARG_TAG, SETTINGS_EXTRAS_FRAGMENT_TAG)
                    }

            },

            SETTINGS_DO_NOT_SELL_FRAGMENT_TAG to DoNotSellSettingsFragment().apply{
                arguments = Bundle()
                    .apply {
                        // Same t_2.e(context) call as the do-not-sell tab's label.
                        putString(ARG_DISPLAY_NAME, t_2.e(context))
                        putString(ARG_TAG, SETTINGS_DO_NOT_SELL_FRAGMENT_TAG)
                    }

            }
        )

        val tabs = ArrayList<OtterTabBar.TabItem>()
        tabs.apply {
            add(OtterTabBar.TabItem(SETTINGS_PROFILE_FRAGMENT_TAG, getString(R.string.settings_profile_label)))
            add(OtterTabBar.TabItem(SETTINGS_ABOUT_FRAGMENT_TAG, getString(R.string.settings_about_label)))
            add(OtterTabBar.TabItem(SETTINGS_REORDER_SECTIONS_FRAGMENT_TAG, getString(R.string.settings_section_order_label)))
            add(OtterTabBar.TabItem(SETTINGS_SUPPORT_FRAGMENT_TAG, getString(R.string.settings_support_label)))
            add(OtterTabBar.TabItem(SETTINGS_FEEDBACK_FRAGMENT_TAG, getString(R.string.settings_feedback_label)))
            // The third argument is the tab's visibility, taken from remote config with a default
            // of true.
            add(
                OtterTabBar.TabItem(
                    SETTINGS_PRIVACY_FRAGMENT_TAG, t_2.g(context),
                    remoteConfig.config.getBoolean("oath_privacy_dashboard_enable", true)
                )
            )
            // use setting value first, then remote config
            val isDoNotSellItemVisible = settings.valueStore
                .getBoolean(R.string.key_show_do_not_sell_link, false).let { settingsDoNotSellEnable ->
                    if (settingsDoNotSellEnable) true
                    else {
                        // For example, a stored true shows the tab without consulting remote
                        // config. Stored false with remote false hides it. Stored false with
                        // remote true uses whatever b0.h(context).o returns for a new privacy
                        // session.
                        remoteConfig.config.getBoolean("oath_privacy_do_not_sell_link_enable", false).let { remoteConfigDoNotSellEnable ->
                            if (remoteConfigDoNotSellEnable)
                                b0.h(context).o(privacyManager.createSession())
                            else false
                        }
                    }
                }
            // The only tab given an icon.
            add(
                OtterTabBar.TabItem(
                    SETTINGS_DO_NOT_SELL_FRAGMENT_TAG, t_2.e(context),
                    isDoNotSellItemVisible,
                    R.drawable.privacy_rights_icon
                )
            )

            add(OtterTabBar.TabItem(SETTINGS_LEGAL_FRAGMENT_TAG, getString(R.string.settings_legal_label)))
            // Must stay the last add, or extrasTabIndex would point at the wrong tab.
            add(OtterTabBar.TabItem(SETTINGS_EXTRAS_FRAGMENT_TAG, getString(R.string.settings_extras_label), settings.isExtrasMenuEnabled))
        }

        // Nine tabs are added, so the extras index is 8.
        extrasTabIndex = tabs.size - 1

        tabBar?.run {
            setTabs(tabListener, tabs)
            if (tabs.isNotEmpty()) {
                // From the first tab, moving focus up goes to the navbar avatar.
                n_2.f.E(this, 0).nextFocusUpId = R.id.navbar_menu_avatar
            }

            // Toggle visibility of extras tab
            n_2.f.E(this, extrasTabIndex).visibility = if (settings.isExtrasMenuEnabled) View.VISIBLE else View.GONE
        }

        // Set only after the tab bar is configured, so onHiddenChanged's visibility refresh never
        // runs against unset tabs.
        tabsInitialized = true
        return rootView
    }

    /**
     * Clears rather than nulls the map, so a later tab change finds no entry and shows the Unknown
     * placeholder.
     */
    override fun onDestroy() {
        super.onDestroy()
        fragments?.clear()
        currentFragment = null
    }

    /**
     * Becoming visible logs a screen view. Every change refreshes the extras tab, and becoming
     * hidden applies the section order and the restart check.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            val type = Config.EventType.SCREEN_VIEW
            val trigger = Config.EventTrigger.SCREEN_VIEW
            val eventParams = HashMap<String, Any>()
            // This check sits outside the try, so a failure would throw instead of being logged;
            // with the constant "settings" it always passes.
            require(!ANALYTICS_EVENT_SETTINGS.isBlank()) { "Event name passed in was blank." }
            // Because this entry is always added, the isNotEmpty branch below is always taken.
            eventParams["pt"] = "utility"
            // Any analytics exception is logged as handled, so the visibility and hide logic below
            // still runs.
            try {
                val params = h_2.c()
                params.b(true)
                if (eventParams.isNotEmpty()) {
                    params.b.a.put(f.f.a, eventParams)
                }
                k_2.e(ANALYTICS_EVENT_SETTINGS, type, trigger, params)
            } catch (e: Exception) {
                PririTraManager.logHandledException(Error("Error while logging settings, error: $e"))
            }
        }

        if (!tabsInitialized) {
            return
        }
        // Refreshed on every show and hide, because the extras setting may have changed while the
        // user was elsewhere.
        tabBar?.run {
            // Toggle visibility of extras tab
            n_2.f.E(this, extrasTabIndex).visibility = if (settings.isExtrasMenuEnabled) View.VISIBLE else View.GONE
        }
        // Runs only on hide. The order is written to veModule.q's f_3, passed to n.b when n is
        // non-null, and then T is called.
        if (sectionOrderEnabled && hidden) {
            // apply the new section order to the video module
            val sectionOrder = sectionTypeRankRepo.getVlcSectionTypes()
            val sectionState = veModule.q
            sectionState.f_3 = sectionOrder
            sectionState.n?.b(sectionOrder)
            veModule.T()
        }

        // Checked only on hide with extras enabled. It reads needsRestart from the stored
        // ExtrasMenuFragment instance, so a cleared map skips it.
        if (settings.isExtrasMenuEnabled && hidden) {
            // If settings were updated, restart the process
            (fragments ?. get(SETTINGS_EXTRAS_FRAGMENT_TAG) as? ExtrasMenuFragment)?.run {
                if (needsRestart) ProcessPhoenix.b(context)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sent once per view creation, unlike the screen-view event, which is sent on each
        // un-hide.
        EventBuilder(
            ANALYTICS_EVENT_SETTINGS_MENU_CREATED,
            Config.EventType.STANDARD,
            Config.EventTrigger.LIFECYCLE).send()

        // Index 0 is the profile tab, since it was added first.
        tabBar?.selectTabAt(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The tag strings serve as map keys, tab ids and ARG_TAG values at once, so renaming one must
     * keep all three in step.
     */
    companion object {
        /**
         * Bundle keys under which each child receives its display label and its tag.
         */
        private const val ARG_DISPLAY_NAME = "arg_display_name"
        private const val ARG_TAG = "arg_tag"
        private const val SETTINGS_PROFILE_FRAGMENT_TAG = "SETTINGS_PROFILE_FRAGMENT_TAG"
        private const val SETTINGS_ABOUT_FRAGMENT_TAG = "SETTINGS_ABOUT_FRAGMENT_TAG"
        private const val SETTINGS_REORDER_SECTIONS_FRAGMENT_TAG = "SETTINGS_REORDER_SECTIONS_FRAGMENT_TAG"
        private const val SETTINGS_SUPPORT_FRAGMENT_TAG = "SETTINGS_SUPPORT_FRAGMENT_TAG"
        private const val SETTINGS_FEEDBACK_FRAGMENT_TAG = "SETTINGS_FEEDBACK_FRAGMENT_TAG"
        private const val SETTINGS_PRIVACY_FRAGMENT_TAG = "SETTINGS_PRIVACY_FRAGMENT_TAG"
        private const val SETTINGS_LEGAL_FRAGMENT_TAG = "SETTINGS_LEGAL_FRAGMENT_TAG"
        private const val SETTINGS_EXTRAS_FRAGMENT_TAG = "SETTINGS_EXTRAS_FRAGMENT_TAG"
        private const val SETTINGS_DO_NOT_SELL_FRAGMENT_TAG = "SETTINGS_DO_NOT_SELL_FRAGMENT_TAG"
        /**
         * Must not be blank, or the require in onHiddenChanged throws.
         */
        private const val ANALYTICS_EVENT_SETTINGS = "settings"
        private const val ANALYTICS_EVENT_SETTINGS_MENU_CREATED = "settings_menu_created"
    }
}
