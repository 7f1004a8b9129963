/*
 * Fades the holder's itemView to 0.6 alpha when focus leaves and back to 1 when focus returns,
 * while v animates to 1.2x scale, or back to 1x, over 200 ms.
 */
package app.section

import android.view.View

class FocusScaleListener(val holder : SectionViewHolder) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if(hasFocus){
            holder.itemView.alpha = 1f
        }
        else{
            holder.itemView.alpha = 0.6f
        }
        v.animate()
                .scaleX(if(hasFocus) 1.2f else 1.0f)
                .scaleY(if(hasFocus) 1.2f else 1.0f)
                .setDuration(200L)
                .start()
    }
}
