/*
 * Component contract whose inherited inject method fills OtterDroidApplication's injectable
 * members.
 */
package app.di.component

import com.yahoo.otterdroid.OtterDroidApplication
import dagger.android.AndroidInjector

interface ApplicationComponent : AndroidInjector<OtterDroidApplication>
