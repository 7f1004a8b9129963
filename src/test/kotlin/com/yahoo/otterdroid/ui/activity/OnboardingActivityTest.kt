package com.yahoo.otterdroid.ui.activity

import android.os.Looper
import android.provider.Settings
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.StartMain
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.ui.fragment.onboarding.OnboardingPopularTopicsFrag
import com.yahoo.otterdroid.ui.fragment.onboarding.OnboardingRecentTopicsFrag
import com.yahoo.otterdroid.ui.fragment.onboarding.OnboardingSectionSortFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication

/** Onboarding's guided steps: welcome, section sort, recent topics from the stand-in, popular topics. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
// the Application starts after the stand-ins, as on the start command
@LazyApplication(LazyApplication.LazyLoad.ON)
class OnboardingActivityTest {

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun OnboardingActivity.step() = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(supportFragmentManager)

    @Test
    fun stepsRunFromWelcomeToPopularTopicsFollowingTheChosenRecentTopics() {
        StartMain.startBackends()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        // a device id, as every device has one (the B cookie sent with the config fetch is made from it)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5d1e2c3b4a596877")
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val welcome = activity.step()
        welcome.onGuidedActionClicked(welcome.actions.single { it.id == -1L })
        waitFor { activity.step() is OnboardingSectionSortFragment }
        val sort = activity.step() as OnboardingSectionSortFragment
        sort.onGuidedActionClicked(sort.buttonActions.single { it.id == -1L })
        waitFor { activity.step() is OnboardingRecentTopicsFrag }

        // the stand-in's recent topics, topped up with popular ones
        val recent = activity.step() as OnboardingRecentTopicsFrag
        waitFor { recent.actions.any { it.title == "Serena Williams" } }
        val titles = recent.actions.map { it.title.toString() }
        assertTrue(titles.toString(), titles.containsAll(listOf("New York Giants", "Serena Williams", "Tesla, Inc.")))

        val chosen = recent.actions.filter { it.id != -1L }.take(3)
        chosen.forEach { it.isChecked = true; recent.onGuidedActionClicked(it) }
        recent.onGuidedActionClicked((recent.buttonActions + recent.actions).first { it.id == -1L })
        waitFor { activity.step() is OnboardingPopularTopicsFrag }

        assertTrue(activity.step() is OnboardingPopularTopicsFrag)
        assertEquals(chosen.map { it.description.toString() }.toSet(),
                Injector.get().followingRepository().getFollowingTopics().keys.toSet())
    }
}
