/*
 * Vertical tab bar that inflates one view per TabItem, tracks which tab is selected and tells a
 * TabChangeListener when the selection changes. Clicks select a tab at once through selectTabById.
 * Focus changes go into a subject that is debounced by 200 ms and then select the focused tab on
 * the main thread. TabViewHolder owns each tab's view, label, icon and alpha, and selectTab is
 * where selection moves between holders. setTabs must run before any selection call, since the
 * select methods index into the list it fills.
 */
package com.yahoo.otterdroid.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class OtterTabBar(context: Context, attrs: AttributeSet?)
    : LinearLayout(context, attrs, 0) {

    /**
     * One tab: id is what listeners receive and what selectTabById matches on, visible false
     * inflates the tab as GONE, and drawableEndResId adds an icon after the text.
     */
    data class TabItem(val id: String, val displayText: String,
                       val visible: Boolean = true,
                       val drawableEndResId: Int? = null)

    /**
     * Null until the first selection; selectTab replaces it only after both holders' visual state
     * is updated.
     */
    var selectedTab: TabViewHolder? = null

    private val disposables = CompositeDisposable()

    /**
     * Carries focused tab ids to the debounced subscription made in onAttachedToWindow; a
     * PublishSubject keeps nothing, so focus changes while detached are dropped.
     */
    private val tabFocusChangeSubject: PublishSubject<String> = PublishSubject.create()

    private val tabViews: MutableList<TabViewHolder> = mutableListOf()

    /**
     * Starts empty; selectTab compares against it to skip re-selecting the same tab.
     */
    var currentTabId: String = ""

    private val clickListener = object: ClickListener {
        override fun onTabClick(tabId: String) {
            selectTabById(tabId)
        }
    }

    private val focusListener = object: FocusChangeListener {
        override fun onTabFocus(tabId: String) {
            tabFocusChangeSubject.onNext(tabId)
        }
    }

    interface TabChangeListener {
        fun onTabChanged(newTabId: String)
    }

    interface ClickListener {
        fun onTabClick(tabId: String)
    }

    interface FocusChangeListener {
        fun onTabFocus(tabId: String)
    }

    var listener: TabChangeListener? = null

    /**
     * Stores the listener and appends one tab view per item in list order. Pointing the first
     * tab's up focus and the last tab's down focus at themselves keeps D-pad focus on the bar at
     * either end. An empty list adds nothing and skips the focus wiring.
     */
    fun setTabs(tabChangeListener: TabChangeListener, tabItems: List<TabItem>) {
        this.listener = tabChangeListener

        tabItems.forEach { data ->
            val inflater = LayoutInflater.from(context)

            val view = inflater.inflate(R.layout.otter_tab_bar_tab_view,
                    this, false).apply {
                id = View.generateViewId()
                visibility = if (data.visible) View.VISIBLE else View.GONE
            }

            tabViews += TabViewHolder(view, clickListener, focusListener, data)

            addView(view)
        }

        if (tabItems.isNotEmpty()) {
            with(tabViews[0].itemView) {
                nextFocusUpId = id
            }

            with(tabViews[tabViews.size - 1].itemView) {
                nextFocusDownId = id
            }
        }
    }

    class TabViewHolder(val itemView: View,
                        private val clickListener: ClickListener,
                        private val focusListener: FocusChangeListener,
                        val tabItem: TabItem) {
        init {
            with(itemView) {
                // The end icon's bounds are set to a square of settings_icon_size pixels, because
                // setCompoundDrawables draws with the bounds the drawable already has.
                findViewById<AppCompatTextView>(R.id.otter_tab_bar_tab_text).let {
                    it.text = tabItem.displayText

                    if (tabItem.drawableEndResId != null) {
                        val drawableEnd = ResourcesCompat.getDrawable(resources, tabItem.drawableEndResId, null)?.apply {
                            val iconSize = resources.getDimensionPixelOffset(R.dimen.settings_icon_size)

                            setBounds(0, 0, iconSize, iconSize)
                        }

                        findViewById<AppCompatTextView>(R.id.otter_tab_bar_tab_text).setCompoundDrawables(null, null, drawableEnd, null)
                    }

                    // Determine if too large or not
                    it.post {
                        // Posted so the check runs after the text is laid out, since lineCount is
                        // 0 before layout. A label that wraps to two or more lines gets the large
                        // height and its matching background.
                        if (findViewById<AppCompatTextView>(R.id.otter_tab_bar_tab_text).lineCount > 1) {
                            // Bigger size
                            layoutParams = layoutParams.apply {
                                height = resources.getDimensionPixelOffset(R.dimen.otter_tab_bar_tab_height_large)
                            }

                            background = ResourcesCompat.getDrawable(resources,
                                    R.drawable.vertical_menu_item_selector_large, null)
                        }
                    }

                    // For non-selected items
                    it.alpha = 0.85f

                    // A click first takes focus, then selects at once through the click listener,
                    // skipping the debounce. The debounced focus event later selects the same id,
                    // which selectTab ignores.
                    tag = tabItem.id
                    setOnClickListener { view ->
                        view.requestFocus()
                        clickListener.onTabClick(tabItem.id)
                    }

                    setOnFocusChangeListener { _, hasFocus ->
                        if (hasFocus) focusListener.onTabFocus(tabItem.id)
                    }
                }
            }
        }

        /**
         * Selected tabs show the label at full opacity and unselected ones at 0.85, the same alpha
         * set in init.
         */
        fun setSelectedState(isSelected: Boolean) {
            itemView.isSelected = isSelected

            // Make sure the tab is "selected"
            itemView.findViewById<AppCompatTextView>(R.id.otter_tab_bar_tab_text).alpha = if (isSelected) {
                1f
            } else 0.85f
        }
    }

    fun selectTabAt(index: Int) {
        selectTab(tabViews[index])
    }

    /**
     * Returns without notifying when the id already equals currentTabId, so repeated clicks or
     * focus events fire onTabChanged once. Otherwise the old holder is cleared before the new one
     * is marked.
     */
    fun selectTab(tabView: TabViewHolder) {
        if (currentTabId == tabView.tabItem.id) return

        currentTabId = tabView.tabItem.id

        selectedTab?.setSelectedState(false)

        tabView.setSelectedState(true)

        selectedTab = tabView

        // Runs after selectedTab is updated, so a listener reading selectedTabIndex sees the
        // new tab.
        listener?.onTabChanged(tabView.tabItem.id)
    }

    /**
     * An id that matches no tab falls back to the first tab, so an unknown id selects index 0.
     */
    fun selectTabById(tabId: String) {
        val matchingIndex = tabViews.indexOfFirst {
            it.tabItem.id == tabId
        }

        selectTab(tabViews[if (matchingIndex >= 0) matchingIndex else 0])
    }

    val currentTabView: View?
        get() = selectedTab?.itemView

    /**
     * -1 while nothing is selected, since indexOf(null) finds no holder.
     */
    val selectedTabIndex: Int
        get() = tabViews.indexOf(selectedTab)

    /**
     * Subscribes on each attach. Within a burst of focus ids less than 200 ms apart only the last
     * one is kept: focus moving quickly over A, B and C selects only C.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        disposables.add(
                tabFocusChangeSubject
                        .debounce(200, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy (
                                onNext = { tabId ->
                                    selectTabById(tabId)
                                },
                                onError = {
                                    PririTraManager.logHandledException(it)
                                }
                        )
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // clear() disposes the subscription but leaves the container usable, so a later attach can
        // subscribe again.
        disposables.clear()
    }

    /**
     * Whenever the bar itself gains or loses focus, it passes focus to the selected tab's view;
     * with no selection this does nothing.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)

        currentTabView?.requestFocus()
    }
}
