package com.caltano.constructionwaste.driver.utils

import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.View
import android.widget.RadioButton
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.caltano.constructionwaste.driver.AppApplication
import com.google.android.material.animation.ArgbEvaluatorCompat
import java.security.MessageDigest
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest

fun CharSequence.toast() =
    Toast.makeText(AppApplication.appContext, this, Toast.LENGTH_SHORT).show()

/**
 * The single extra slot with DROP_OLDEST lets emit never suspend, and the newest value wins. With
 * replay 0, values emitted with no subscriber are lost.
 */
fun <T> SingleSharedFlow(replay: Int = 0) = MutableSharedFlow<T>(
    replay = replay,
    extraBufferCapacity = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
)

fun <T> Flow<T>.collectWithLifecycle(lifecycle: LifecycleOwner, action: suspend (value: T) -> Unit) {
    lifecycle.lifecycleScope.launchWhenCreated {
        // A new value cancels the still-running action for the previous one.
        collectLatest(action)
    }
}

fun RadioButton.toggleCheck() {
    isChecked = !isChecked
}

fun NestedScrollView.scrollToChildView(view: View, byY: Int) {
    val parentViewId = this.id
    var scrollY = view.top
    var parent = view.parent
    var level = 0
    // Sums the tops of up to 7 ancestors to get the offset relative to this scroll view. The loop
    // stops early once the scroll view itself is reached.
    while (level++ <= 6) {
        if ((parent as View).id == parentViewId) {
            break
        } else {
            scrollY += parent.top
            parent = parent.parent
        }
    }
    // Clamped so a negative byY near the top never scrolls past 0.
    smoothScrollTo(0, if (scrollY + byY < 0) 0 else scrollY + byY)
    // Flashes the view from translucent red to transparent over one second. The ARGB evaluator
    // blends each channel instead of interpolating the raw int.
    val anim = ObjectAnimator.ofInt(
        view,
        "backgroundColor",
        Color.parseColor("#FFFF8080"),
        Color.parseColor("#00000000")
    )
    anim.duration = 1000L
    anim.setEvaluator(ArgbEvaluatorCompat.getInstance())
    anim.start()
}

fun md5(str: String): ByteArray = MessageDigest
    .getInstance("MD5")
    .digest(str.toByteArray())

/**
 * Negative bytes format unsigned, so -1 gives "ff" and 15 gives "0f".
 */
fun ByteArray.toHex(): String =
    joinToString("") { byte -> "%02x".format(byte) }
