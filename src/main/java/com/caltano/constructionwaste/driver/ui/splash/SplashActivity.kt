/*
 * Runs the launch screen: it starts the view model's loading, shows a privacy dialog unless a
 * stored flag says otherwise, and requests update info after either dialog button. The update
 * result is collected with the lifecycle: a newer version code opens an update dialog when the
 * update is forced or enough hours have passed since the last prompt, and every other outcome
 * calls enter. enter waits two seconds, opens the main or login screen by login state and finishes
 * this one. getPrivacyString builds the dialog text with two underlined, blue, clickable ranges,
 * each opening a web dialog.
 */
package com.caltano.constructionwaste.driver.ui.splash

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.activity.viewModels
import com.amap.api.services.core.ServiceSettings
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.handler.UserHandler
import com.caltano.constructionwaste.driver.ui.login.LoginActivity
import com.caltano.constructionwaste.driver.ui.main.MainActivity
import com.caltano.constructionwaste.driver.ui.widget.ItemViewClickListener
import com.caltano.constructionwaste.driver.ui.widget.PrivacyDialog
import com.caltano.constructionwaste.driver.ui.widget.PrivacyWebDialog
import com.caltano.constructionwaste.driver.ui.widget.UpdateDialog
import com.caltano.constructionwaste.driver.ui.base.AppActivity
import com.caltano.constructionwaste.driver.utils.collectWithLifecycle
import com.caltano.constructionwaste.driver.utils.toast
import com.tencent.bugly.Bugly
import com.tencent.mmkv.MMKV

class SplashActivity : AppActivity() {

    val splashVM by viewModels<SplashVM>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_splash)
        splashVM.loadData()
        // A null MMKV or a missing key falls back to true, so the dialog is skipped only when
        // false was stored explicitly.
        if (MMKV.defaultMMKV()?.getBoolean("needShowPrivacy", true) == false) {
            splashVM.getUpdateInfo()
        } else {
            //弹出隐私弹窗
            PrivacyDialog.show(this, getPrivacyString(), object : ItemViewClickListener {
                // Agreeing and refusing both request update info, so refusing only adds the toast.
                override fun onItemViewClick() {
                    splashVM.getUpdateInfo()
                }
                override fun onRefuseClick() {
                    splashVM.getUpdateInfo()
                    toast("您未同意隐私协议，部分功能可能会受限")
                }
            })
        }
        collectWithLifecycle(splashVM.updateResult, this) {
            val data = it.data
            if (it.success() && data != null) {
                //当前应用的版本号
                val code = getVersionCode(this)
                // The default of 0 means that with no saved prompt time, the interval check below
                // passes.
                val lastUpdateTime = MMKV.defaultMMKV().getLong("lastUpdateTime", 0)
                val currTime = System.currentTimeMillis()
                //提示更新
                if (data.versionCode > code) { //更新
                    // openTimes is in hours; for example, openTimes 24 gives 86,400,000 ms, so a
                    // prompt saved 10 hours ago skips the dialog and enter runs.
                    if (data.isForce ||
                        currTime - lastUpdateTime > (data.openTimes * 60 * 60 * 1000)
                    ) {
                        // The time is saved before the dialog shows, so the next interval counts
                        // from this prompt.
                        MMKV.defaultMMKV().putLong("lastUpdateTime", currTime)
                        UpdateDialog.show(this, object : ItemViewClickListener {
                            override fun onItemViewClick() {
                                enter()
                            }
                            override fun onRefuseClick() {}
                        }, data)
                    } else {
                        enter()
                    }
                } else {
                    enter()
                }
            } else {
                enter()
            }
        }
    }

    fun getVersionCode(context: Context): Int {
        val packageInfo = getPackageInfo(context)
        // -1 when the package info cannot be read, so any non-negative server version code then
        // counts as newer.
        return packageInfo?.versionCode ?: -1
    }

    private fun getPackageInfo(context: Context): PackageInfo? {
        var packInfo: PackageInfo? = null
        try {
            packInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return packInfo
    }

    fun enter() {
        // The delay runs on the window's view, and finish comes after startActivity, so going back
        // does not return to this screen.
        window.decorView.postDelayed({
            if (UserHandler.isLogined()) {
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
            finish()
        }, 2000)
    }

    fun initTools() {
        if (!UserHandler.isLogined()) {
            return
        }
        //bugly
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false)
        //高德地图合规化
        ServiceSettings.updatePrivacyShow(this, true, true)
        ServiceSettings.updatePrivacyAgree(this, true)
    }

    fun getPrivacyString(): SpannableString {
        val string = "为了给您提供更优质的服务，我们将会收集您的个人信息，请您在使用前查看并同意" +
                "《隐私政策》及《用户服务协议》，特别是其中加粗条款。若选择不同意，将无法使用我们的产品与服务。\n" +
                "我们将自行或通过第三方收集您在使用本地服务时的手机设备信息和个人行为信息进行必要的业务营和评估，客户支持，以及为您提供个性化的信息展示服务，您可以全面了解个人信息收集、使用和共享等情况。"
        val ss = SpannableString(string)
        val ul1 = UnderlineSpan()
        // The numbers are character offsets into string; the first range gets an underline, a
        // click handler and a colour.
        ss.setSpan(ul1, 37, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyWebDialog.showDialog(supportFragmentManager, "", "https://privacy-pages.example/static/web/latest.html", "隐私协议")
                // The privacy dialog is hidden once the web dialog is asked to show.
                PrivacyDialog.dialogHide()
            }
        }
        ss.setSpan(clickableSpan1, 37, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(Color.BLUE), 37, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置部分文字颜色

        val ul2 = UnderlineSpan()
        // The second range is set up like the first, with its own click handler.
        ss.setSpan(ul2, 44, 51, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        val clickableSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyWebDialog.showDialog(supportFragmentManager, "", "file:///android_asset/user.html", "用户协议")
                PrivacyDialog.dialogHide()
            }
        }
        ss.setSpan(clickableSpan2, 44, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(Color.BLUE), 44, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置部分文字颜色

        return ss
    }
}
