/*
 * Gathers app-wide helpers for input checks, location and map launching, loading-dialog handling,
 * status and distance text, photo watermarking, and top-level extensions for toasts, shared flows
 * and scroll highlighting. AppUtils also holds mutable process-wide state (car types, location
 * text, watermark times) that other code must fill before getCarTypeStr and addWaterMark read it.
 * Toasts and the clipboard use AppApplication.appContext, not a passed context. showLoading and
 * dismissLoadingDialog share the "loading_dialog" tag, so a later dismiss finds the fragment an
 * earlier show added.
 */
package com.caltano.constructionwaste.driver.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.print.PrintAttributes
import android.print.PrintJob
import android.print.PrintManager
import android.provider.MediaStore
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateInterpolator
import android.webkit.WebView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.amap.api.maps2d.AMapUtils
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.NaviPara
import com.caltano.constructionwaste.driver.AppApplication
import com.caltano.constructionwaste.driver.net.resp.CarTypeRsp
import com.caltano.constructionwaste.driver.ui.splash.SplashActivity
import com.caltano.constructionwaste.driver.ui.widget.CommonDialog
import com.caltano.constructionwaste.driver.ui.widget.LoadingDialog
import com.rennoria.sdk.agent.engine.external.BitmapFactoryInstrumentation
import com.yanzhenjie.permission.AndPermission

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.hypot
import android.animation.ObjectAnimator
import android.widget.RadioButton
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.animation.ArgbEvaluatorCompat
import java.security.MessageDigest
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest

object AppUtils {

    /**
     * A mobile number is exactly 11 digits starting with 1, and matchesMobile strips all
     * whitespace first, so "138 0000 0000" passes.
     */
    val MobilePattern = Pattern.compile("^(1)\\d{10}$")
    /**
     * The two lookaheads reject all-digit and all-letter input, so "ab12" matches while "abcd" and
     * "1234" fail; length must be 2 to 15.
     */
    val LoginNamePattern = Pattern.compile("^(?![0-9]+\$)(?![a-zA-Z]+$)[A-Za-z0-9]{2,15}\$")
    val CHINA_NUMBERPattern = Pattern.compile("^(?![0-9]+\$)(?![\\u4e00-\\u9fa5]+\$)[0-9\\u4e00-\\u9fa5]{2,15}\$")
    fun matchesMobile(txt: String) = MobilePattern.matcher(txt.replace("\\s".toRegex(), "")).matches()
    /**
     * Accepts either a letter-digit mix or a digit-CJK mix; unlike matchesMobile, whitespace is
     * not stripped, so any space makes both patterns fail.
     */
    fun matchLoginName(txt: String) = (LoginNamePattern.matcher(txt).matches() || CHINA_NUMBERPattern.matcher(txt).matches())
    /**
     * Verification codes are 4 to 6 digits once whitespace is removed, so "12 34" passes.
     */
    fun matchesVerifyCode(txt: String) = Pattern.matches("^\\d{4,6}$", txt.replace("\\s".toRegex(), ""))
    fun trimSpace(txt: String): String = txt.replace("\\s".toRegex(), "")

    @SuppressLint("MissingPermission")
    fun checkLocationService(fm: FragmentManager, context: Context, showHint: Boolean): Boolean {
        val locationManager: LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 判断GPS或网络定位是否开启
        val result = (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        if (!result && showHint) {
            val hasPermission = AndPermission.hasPermissions(context, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION))
            if (hasPermission) {
                CommonDialog.newInstance("需要在设置里开启<甬废清司机端>的精准定位服务", onClickButtonListener = object : CommonDialog.OnClickButtonListener {
                    override fun onClickConfirmCallback() {
                    }

                    override fun onClickCancelCallback() {
                    }
                }, cancelable = true).show(fm, "")
            } else {
                CommonDialog.newInstance("当前未打开定位服务开关，请打开定位服务", onClickButtonListener = object : CommonDialog.OnClickButtonListener {
                    override fun onClickConfirmCallback() {
                    }

                    override fun onClickCancelCallback() {
                    }
                }, cancelable = true).show(fm, "")
            }
        }
        return result
    }

    fun openMap(context: Context, lat: String, lon: String, name: String?) {

        var intent: Intent
        //geo:纬度,经度?q=纬度,经度(标签)   定位api 官方定义的
        intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lon"))
        // NEW_TASK lets startActivity run from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            try {
                //高德地图
                val para = NaviPara()
                para.targetPoint = LatLng(lat.toDouble(), lon.toDouble())
                // 调起高德地图导航
                AMapUtils.openAMapNavi(para, context)
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    //百度地图
                    intent.data = Uri.parse("baidumap://map/marker?location=$lat,$lon&title=$name&traffic=on&src=${context.packageName}")
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Only a trailing "*" is coloured red: for "Name*" the span covers index 4 to 5, and text
     * without a trailing star is set unchanged.
     */
    fun setRequiredSpanText(tv: TextView, text: CharSequence) {
        if (text.endsWith("*")) {
            val string = SpannableString(text)
            string.setSpan(ForegroundColorSpan(Color.RED), text.length - 1, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tv.text = string
        } else {
            tv.text = text
        }
    }

    /**
     * Values above 1000 are shown in kilometres with two decimals, so 1500 gives "1.50公里". Exactly
     * 1000 stays "1000米", and 999.7 is truncated to "999米".
     */
    fun formatDistance(distance: Number): String {
        return if (distance.toLong() > 1000) {
            String.format("%.2f公里", distance.toFloat() / 1000)
        } else {
            distance.toLong().toString() + "米"
        }
    }

    /**
     * Runs only when the owner is RESUMED and fm is not destroyed, so earlier calls are silently
     * dropped. An already-added dialog with the tag is removed before a new one is added.
     * commitNow makes the fragment findable at once by dismissLoadingDialog.
     */
    fun showLoading(fm: FragmentManager, life: LifecycleOwner) {
        if (life.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && !fm.isDestroyed) {
            val ft = fm.beginTransaction()
            val prev = fm.findFragmentByTag("loading_dialog")
            if (prev != null && prev.isAdded) {
                ft.remove(prev)
            }
            ft.add(LoadingDialog(), "loading_dialog").commitNow()
        }
    }

    fun dismissLoadingDialog(fm: FragmentManager, life: LifecycleOwner) {
        // Needs only STARTED, lower than showLoading's RESUMED, so a paused but started owner can
        // still dismiss. A fragment under the tag that is not a LoadingDialog is left alone.
        if (life.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && !fm.isDestroyed) {
            val prev = fm.findFragmentByTag("loading_dialog")
            if (prev is LoadingDialog) {
                prev.dismiss()
            }
        }
    }

    fun showRipple(view: View) {
        // The circle grows from the view centre to a radius of the full diagonal, e.g. a 300x400
        // view gives hypot = 500.
        ViewAnimationUtils.createCircularReveal(view, (view.width / 2), (view.height / 2), 0f, hypot(view.width.toDouble(), view.height.toDouble()).toFloat()).apply {
            duration = 1500L
            interpolator = AccelerateInterpolator()
            start()
        }
    }

    fun doPrintHtml(ctx: Context, webView: WebView): PrintJob? {
        val service = ctx.getSystemService(Context.PRINT_SERVICE)
        if (service is PrintManager) {
            // The current millisecond time is used both as the document name and as the print job
            // name. A null return means the service was not a PrintManager.
            val name = System.currentTimeMillis().toString()
            val printAdapter = webView.createPrintDocumentAdapter(name)
            return service.print(name, printAdapter, PrintAttributes.Builder().build())
        }
        return null
    }

    /**
     * Failure always toasts with errMsg appended. Success toasts "<title>成功" unless onlyError is
     * set.
     */
    fun rspToast(isSuccess: Boolean, errMsg: String, onlyError: Boolean = false, title: String? = "操作") {
        if (isSuccess) {
            if (!onlyError)
                toast("${title}成功")
        } else {
            toast("${title}失败，原因为：${errMsg}")
        }
    }

    fun restartApp() {
        val ctx = AppApplication.appContext
        try {
            val intent = Intent(ctx, SplashActivity::class.java)
            // CLEAR_TASK with NEW_TASK drops the existing task and starts SplashActivity as the
            // root of a fresh one from the application context.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getStatusColor(status: Int): Int {
        // Statuses 3, 4 and 5 share one grey, and any other value falls to the else colour.
        val colorStr = when (status) {
            0 -> "#DF5F18"
            1 -> "#4891FE"
            2 -> "#28BA51"
            3, 4, 5 -> "#999999"
            else -> "#0365FF"
        }
        return Color.parseColor(colorStr)
    }

    fun makeCall(ctx: Context, phone: String) {
        try {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$phone");
            ctx.startActivity(intent);
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A failure such as no handler for the URL is printed and ignored.
     */
    fun openBrowser(ctx: Context, url: String) {
        try {
            ctx.startActivity(Intent().also {
                it.action = Intent.ACTION_VIEW
                it.data = Uri.parse(url)
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Set elsewhere. When it is null or holds no matching id, getCarTypeStr returns "". Otherwise
     * the first entry with that id wins.
     */
    var carTypeList: List<CarTypeRsp>? = null

    fun getCarTypeStr(type: Int): String {
        carTypeList?.forEach {
            if (it.id == type)
                return it.name
        }
        return ""
    }

    fun copyToClipboard(data: CharSequence) {
        val ctx = AppApplication.appContext
        val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        clipboard?.run {
            // The clip label is empty. The toast appears only when a clipboard service was
            // obtained.
            val clip = ClipData.newPlainText("", data)
            setPrimaryClip(clip)
            toast("已复制到粘贴板")
        }
    }

    fun timeStrDeleteSecond(time: String): String {
        // Drops everything from the last colon, so "08:30:15" becomes "08:30". Text without a
        // colon is returned unchanged.
        val lastIndexOf = time.lastIndexOf(":")
        return if (lastIndexOf >= 0)
            time.substring(0, lastIndexOf)
        else
            time
    }

    /**
     * picUrl: 添加水印的原图地址
     * setString 是否设置到全局的watermarkTimeString
     * @return 添加水印后的图片地址，失败时返回原图地址
     */
    fun addWaterMark(context: Context, picUrl: String, index: Int, setString: Boolean = false): String {

        // Draws two text bands on the decoded photo: the location (size 24, offset 80) over the
        // drawBackground result, then time and weekday (size 28, offset 170). A null locationStr
        // shows the fixed placeholder. The photo time comes from the file's lastModified.
        val location = locationStr ?: "未开启定位"
        var dateTaken: Long = System.currentTimeMillis()
        try {
            val file = File(picUrl)
            dateTaken = file.lastModified()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            var srcBitmap = BitmapFactoryInstrumentation.decodeFile(picUrl)
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // The weekday uses Simplified Chinese short names, while the date-time format uses the
            // default locale.
            val weekdayFormat = SimpleDateFormat("EEE", Locale.SIMPLIFIED_CHINESE)
            if (srcBitmap != null) {
                srcBitmap = ImageUtil.drawTextToTop(
                        context,
                        ImageUtil.drawBackground(srcBitmap, 200),
                        location,
                        24,
                        Color.parseColor("#FFFFFF"),
                        80
                )

                // Each call with setString appends to watermarkTimeString, and nothing here clears
                // it, so the list grows across calls.
                if (setString) {
                    val date = simpleDateFormat.format(dateTaken)
                    watermarkTimeString.add(date)
                }
                srcBitmap = ImageUtil.drawTextToTop(
                        context,
                        srcBitmap,
                        "${simpleDateFormat.format(dateTaken)} ${weekdayFormat.format(dateTaken)}",
                        28,
                        Color.parseColor("#FFFFFF"),
                        170
                )



                // index is passed through to the save call. A null decode or a null save result
                // falls through to returning the original picUrl.
                val outPath = BitmapUtils.saveImageToGallery(context,
                        srcBitmap, index)
                if (outPath != null) return outPath

            }

        } catch (e: IOException) {
            e.printStackTrace()
        }
        return picUrl
    }

    var location: LatLng? = null
    /**
     * Read by addWaterMark as the location line of the watermark.
     */
    var locationStr: String? = null
    var watermarkTimeString: MutableList<String> = mutableListOf()
    var isTestTenantId = false
    fun getStringByUri(context: Context, uri: Uri): String {
        // A file URI returns its path directly. A null path, or any scheme other than file or
        // content, ends in "".
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            uri.path?.let {
                return it
            }
        } else if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val cursor =
                    context.contentResolver.query(uri, null, null, null, null)
            // Returns "" when the query gives no row. A missing DATA column throws from
            // getColumnIndexOrThrow. The cursor is closed either way.
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                }
            } finally {
                cursor?.close()
            }
        }
        return ""
    }

    fun getUriByString(path: String) = path.let{
        Uri.fromFile(File(it))
    }

    /**
     * Maps statuses 0 to 3 to their labels, and any other value to "".
     */
    fun getStatusString(status: Int) =
            when (status) {
                0 -> "待清运单位收运"
                1 -> "企业待确认收运"
                2 -> "待进场过磅"
                3 -> "完成进场过磅"
                else -> ""
            }



}

/**
 * Uses the application context so it works without an Activity. Like any Toast, it needs a thread
 * with a Looper, normally the main thread.
 */
fun CharSequence.toast() =
    Toast.makeText(AppApplication.appContext, this, Toast.LENGTH_SHORT).show()

/**
 * Both this and the extension would compile to a static toast(CharSequence) in one class, so the
 * JVM name is changed to avoid the clash.
 */
@JvmName("toastText")
fun toast(text: CharSequence) = text.toast()

/**
 * extraBufferCapacity 1 with DROP_OLDEST means emitting never suspends. A slow collector sees the
 * newest pending value, and with replay 0 and no subscribers, values are lost.
 */
fun <T> SingleSharedFlow(replay: Int = 0) = MutableSharedFlow<T>(
    replay = replay,
    extraBufferCapacity = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
)

fun <T> Flow<T>.collectWithLifecycle(lifecycle: LifecycleOwner, action: suspend (value: T) -> Unit) {
    // launchWhenCreated collects only while the owner is at least CREATED and cancels on destroy.
    // collectLatest cancels a running action when a newer value arrives.
    lifecycle.lifecycleScope.launchWhenCreated {
        collectLatest(action)
    }
}

/**
 * Renamed on the JVM for the same signature clash as toast, giving Java callers a plain static
 * function.
 */
@JvmName("collectFlowWithLifecycle")
fun <T> collectWithLifecycle(flow: Flow<T>, lifecycle: LifecycleOwner, action: suspend (value: T) -> Unit) =
    flow.collectWithLifecycle(lifecycle, action)

fun RadioButton.toggleCheck() {
    isChecked = !isChecked
}

/**
 * Sums the view's top and each ancestor's top until reaching the view whose id equals this scroll
 * view's, checking at most 7 ancestors. The offset plus byY, floored at 0, is smooth-scrolled to.
 * The view's background then fades from translucent red to transparent over one second.
 */
fun NestedScrollView.scrollToChildView(view: View, byY: Int) {
    val parentViewId = this.id
    var scrollY = view.top
    var parent = view.parent
    var level = 0
    while (level++ <= 6) {
        if ((parent as View).id == parentViewId) {
            break
        } else {
            scrollY += parent.top
            parent = parent.parent
        }
    }
    smoothScrollTo(0, if (scrollY + byY < 0) 0 else scrollY + byY)
    val anim = ObjectAnimator.ofInt(
        view,
        "backgroundColor",
        Color.parseColor("#FFFF8080"),
        Color.parseColor("#00000000")
    )
    anim.duration = 1000L
    // ArgbEvaluator makes the colour interpolate per channel; a plain int evaluator would step
    // through unrelated colours.
    anim.setEvaluator(ArgbEvaluatorCompat.getInstance())
    anim.start()
}

/**
 * Hashes the string's UTF-8 bytes, since toByteArray defaults to UTF-8, into a 16-byte digest.
 */
fun md5(text: String): ByteArray = MessageDigest
    .getInstance("MD5")
    .digest(text.toByteArray())

fun ByteArray.toHex(): String =
    joinToString("") { byte -> "%02x".format(byte) }
