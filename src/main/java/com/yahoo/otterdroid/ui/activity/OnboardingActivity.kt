/*
 * Hosts the onboarding guided-step flow from the welcome fragment and requires two back presses to
 * leave from the welcome screen, counting presses for the activity's lifetime.
 */
package com.yahoo.otterdroid.ui.activity

import android.os.Bundle
import android.widget.Toast
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ui.fragment.onboarding.OnboardingWelcomeFragment
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.GuidedStepSupportFragment

class OnboardingActivity : FragmentActivity() {
  private var backPressCount: Int = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    if (savedInstanceState == null) {
      GuidedStepSupportFragment.addAsRoot(this, OnboardingWelcomeFragment(), android.R.id.content)
    }
  }

  override fun onBackPressed() {
    // The most recently added fragment is treated as the screen on display.
    val onboardingFragment = supportFragmentManager.fragments.lastOrNull()
    // On the welcome screen the first back press only shows a hint
    if (onboardingFragment is OnboardingWelcomeFragment) {
      // The counter is never reset, so after one hint, any later back press on the welcome screen
      // exits at once.
      if (backPressCount == 1) {
        super.onBackPressed()
      } else {
        backPressCount++
        Toast.makeText(this, R.string.onboarding_exit_message, Toast.LENGTH_LONG).show()
      }
    } else {
      super.onBackPressed()
    }
  }
}
