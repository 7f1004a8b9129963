package app.di

import android.widget.Toast
import com.yahoo.otterdroid.following.MoreTopicsFragment

internal class ExtrasMenuRunnable constructor(private val view: MoreTopicsFragment) : Runnable {

    override fun run() {
        // The context is null once the fragment is detached, so nothing is done then.
        val context = view.context ?: return
        Toast.makeText(context.applicationContext, "Extras menu enabled!", Toast.LENGTH_SHORT).show()
        MoreTopicsFragment.hideKeyboard(view, view.context, view.view)
    }
}
