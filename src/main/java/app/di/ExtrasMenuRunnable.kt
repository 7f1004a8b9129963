package app.di

import android.widget.Toast
import com.yahoo.otterdroid.following.MoreTopicsFragment

internal class ExtrasMenuRunnable constructor(private val view: MoreTopicsFragment) : Runnable {

    override fun run() {
        // The context is null once the fragment is detached, so the toast call sees null.
        val context = view.context
        Toast.makeText(context?.applicationContext, "Extras menu enabled!", Toast.LENGTH_SHORT).show()
        MoreTopicsFragment.hideKeyboard(view, view.context, view.view)
    }
}
