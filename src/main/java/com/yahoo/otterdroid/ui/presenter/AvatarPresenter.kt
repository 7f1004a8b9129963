/*
 * Keeps an AvatarView in step with the current user. Each emission of the user subject reloads the
 * picture on the main thread. With an account, Glide loads its image into AvatarImageTarget, which
 * paints it through a shader; with no account, or when the load fails or is cleared, the guest
 * placeholder shows.
 */
package com.yahoo.otterdroid.ui.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Matrix
import android.graphics.Shader
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ui.view.AvatarView
import com.yahoo.otterdroid.util.UserManager

import app.ui.components.TextBadgeDrawable

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

import kotlin.math.min

class AvatarPresenter(
        private val context: Context,
        val avatarView: AvatarView) {

    private val disposables = CompositeDisposable()
    private val userManager: UserManager = Injector.get().userManager()


    init {
        // The emitted value is not used; each emission only triggers a fresh read of hasAccount
        // and getAccount. hide() exposes the subject as a plain Observable.
        disposables.add(userManager.currentUserSubject
                .hide()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { PririTraManager.logHandledException(it) },
                        onNext = {
                            val otterAvatarResId = R.drawable.ic_otter_guest_avatar

                            if (userManager.hasAccount()) {
                                // If getAccount returns null even though hasAccount was true,
                                // nothing is loaded and the previous image stays.
                                userManager.getAccount()?.let {
                                    Glide.with(context)
                                            .asBitmap()
                                            .load(it.imageUri)
                                            .into(AvatarImageTarget(avatarView, otterAvatarResId))
                                }
                            } else {
                                avatarView.setImageResource(otterAvatarResId)
                            }
                        }))
    }

    /**
     * clear() disposes the user subscription but leaves the container usable. Since init
     * subscribes only once, this presenter stops updating after this call.
     */
    fun detachView() = disposables.clear()

    inner class AvatarImageTarget(private val avatarView: AvatarView, private val placeholderResId: Int) : CustomTarget<Bitmap>() {

        override fun onLoadCleared(placeholder: Drawable?) {
            avatarView.setImageResource(placeholderResId)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            avatarView.setImageResource(placeholderResId)
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            val drawable = TextBadgeDrawable()
            val bitmapShader = BitmapShader(resource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

            // Scales the shader so the shorter side spans 100 px. A 200x300 bitmap gives 100/200 =
            // 0.5 and maps to 100x150. CLAMP repeats the edge pixels beyond the bitmap.
            val scale = 100f / min(resource.width.toFloat(), resource.height.toFloat())
            val matrix = Matrix()
            matrix.setScale(scale, scale)


            bitmapShader.setLocalMatrix(matrix)

            drawable.paint.shader = bitmapShader
            drawable.text = ""
            drawable.invalidateSelf()
            avatarView.setImageDrawable(drawable)
        }
    }
}
