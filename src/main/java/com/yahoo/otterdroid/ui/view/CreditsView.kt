package com.yahoo.otterdroid.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import app.ui.ids.ViewIds

import com.yahoo.otterdroid.R

class CreditsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0, 0) {

    init {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val creditsArrayRef: TypedArray = resources.obtainTypedArray(R.array.credits_array)
        val activeCredits: Array<Array<String?>?> = arrayOfNulls(size = creditsArrayRef.length())
        for (i in activeCredits.indices) {
            val resArrayId = creditsArrayRef.getResourceId(i, 0)
            // getResourceId returns the default 0 for entries that are not resources, so those
            // entries are skipped.
            if (resArrayId > 0) {
                activeCredits[i] = resources.getStringArray(resArrayId)
                activeCredits[i]?.let {
                    // Inflated with attachToRoot false so the row gets this layout's params, then
                    // added explicitly; rows keep the typed-array order.
                    val creditItem = LayoutInflater.from(context).inflate(R.layout.single_credit_layout,
                            this, false)
                    val libName = creditItem.findViewById<AppCompatTextView>(ViewIds.library_name)
                    libName.text = it[0]
                    val libCopyRight = creditItem.findViewById<AppCompatTextView>(ViewIds.library_copyright)
                    libCopyRight.text = it[1]
                    val libUrl = creditItem.findViewById<AppCompatTextView>(ViewIds.library_url)
                    libUrl.text = it[2]
                    addView(creditItem)
                }
            }
        }
        // Releases the typed array once every entry is read; it must not be used after this.
        creditsArrayRef.recycle()
    }
}
