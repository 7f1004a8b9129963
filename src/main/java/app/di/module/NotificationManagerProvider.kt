/*
 * Dagger factory that looks up the system NotificationManager from the Context given by
 * contextProvider, fetching the context and doing the lookup on every get() call.
 */
package app.di.module

import android.app.NotificationManager
import android.content.Context
import com.google.common.base.Predicates
import dagger.internal.Factory
import javax.inject.Provider

class NotificationManagerProvider(val module: AppModule,
                                  val contextProvider: Provider<Context>) : Factory<NotificationManager> {

    override fun get(): NotificationManager {
        val context = contextProvider.get()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        Predicates.y(manager, "Cannot return null from a non-@Nullable @Provides method")
        return manager
    }
}
