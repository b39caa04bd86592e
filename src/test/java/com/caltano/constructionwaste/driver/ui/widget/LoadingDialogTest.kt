package com.caltano.constructionwaste.driver.ui.widget

import androidx.appcompat.app.AppCompatActivity
import com.caltano.constructionwaste.driver.Rig
import com.caltano.constructionwaste.driver.utils.AppUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The loading indicator: shown and dismissed by tag, and not cancellable for its first 4 s.
 */
@RunWith(RobolectricTestRunner::class)
class LoadingDialogTest {
    @Test
    fun loadingHoldsForFourSecondsThenCanBeCancelledAndIsDismissedByTag() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        AppUtils.showLoading(fm, activity)
        val loading = fm.findFragmentByTag("loading_dialog") as LoadingDialog
        assertTrue(loading.requireDialog().isShowing)
        assertFalse(loading.isCancelable)
        // 3800 ms is still inside the 4 s hold. The next 300 ms brings the total to 4100 ms, past
        // it.
        Rig.idle(3800)
        assertFalse(loading.isCancelable)
        Rig.idle(300)
        assertTrue(loading.isCancelable)
        // The removal is checked only after another 100 ms of idling, so the fragment transaction
        // has run before the tag lookup.
        AppUtils.dismissLoadingDialog(fm, activity)
        Rig.idle(100)
        assertNull(fm.findFragmentByTag("loading_dialog"))
    }
}
