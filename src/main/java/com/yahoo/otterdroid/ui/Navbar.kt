/*
 * A navigation bar with video, following and avatar items. Each item reports its id to the
 * listener both when clicked and when it gains focus, so moving across it with the D-pad selects
 * sections. The host calls updateSelection to mark which item is current; updateSelection does not
 * call the listener, so calling it from the listener does not loop. The AvatarPresenter built in
 * the constructor is detached when the view leaves the window.
 */
package com.yahoo.otterdroid.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ui.presenter.AvatarPresenter

import androidx.appcompat.widget.AppCompatTextView
import com.yahoo.otterdroid.ui.view.AvatarView

class Navbar : ConstraintLayout {

    interface MenuSelectionListener {
        fun onMenuItemSelected(@IdRes id: Int)
    }

    /**
     * While null, selection events are dropped.
     */
    var listener: MenuSelectionListener? = null

    private var avatarPresenter: AvatarPresenter? = null

    private val navbar_menu_video: AppCompatTextView
    private val navbar_menu_following: AppCompatTextView
    private val navbar_menu_avatar: AvatarView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        LayoutInflater.from(context).inflate(R.layout.layout_navbar, this, true)
        navbar_menu_video = findViewById(R.id.navbar_menu_video)
        navbar_menu_following = findViewById(R.id.navbar_menu_following)
        navbar_menu_avatar = findViewById(R.id.navbar_menu_avatar)

        // The video item starts out selected.
        navbar_menu_video.isSelected = true

        // These ids are looked up when focus moves down, so down from these items leads to views
        // outside this navbar.
        navbar_menu_following.nextFocusDownId = R.id.following_grid
        navbar_menu_avatar.nextFocusDownId = R.id.settings_tab_bar

        navbar_menu_video.setOnClickListener { notifyListener(R.id.navbar_menu_video) }
        // A focused item that is then clicked reports the same id twice, so listeners should
        // accept repeated ids.
        navbar_menu_video.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) notifyListener(R.id.navbar_menu_video) }
        navbar_menu_following.setOnClickListener { notifyListener(R.id.navbar_menu_following) }
        navbar_menu_following.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) notifyListener(R.id.navbar_menu_following) }
        avatarPresenter = AvatarPresenter(context, navbar_menu_avatar)
        navbar_menu_avatar.setOnClickListener { notifyListener(R.id.navbar_menu_avatar) }
        navbar_menu_avatar.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) notifyListener(R.id.navbar_menu_avatar) }
    }

    /**
     * Clears all three items and then selects the matching one, so one item at most is ever
     * selected. Unknown ids return early and leave the current selection as it is.
     */
    fun updateSelection(id: Int) {
        when (id) {
            R.id.navbar_menu_video, R.id.navbar_menu_following, R.id.navbar_menu_avatar -> {
                navbar_menu_video.isSelected = false
                navbar_menu_following.isSelected = false
                navbar_menu_avatar.isSelected = false
                when (id) {
                    R.id.navbar_menu_video -> navbar_menu_video.isSelected = true
                    R.id.navbar_menu_following -> navbar_menu_following.isSelected = true
                    R.id.navbar_menu_avatar -> navbar_menu_avatar.isSelected = true
                }
            }
            else -> return
        }
    }

    private fun notifyListener(@IdRes id: Int) {
        listener?.onMenuItemSelected(id)
    }

    /**
     * The presenter is detached before the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        avatarPresenter?.detachView()
        super.onDetachedFromWindow()
    }
}
