/*
 * Sends login, verification-code and notice requests on the IO dispatcher and emits each response
 * to a shared flow that the UI collects. Code login and token login both emit into loginResult, so
 * one collector serves both. Requesting a code first runs a captcha, and the network call happens
 * only in its validate callback.
 */
package com.caltano.constructionwaste.driver.ui.login.vm

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.caltano.constructionwaste.driver.net.APIInstance
import com.caltano.constructionwaste.driver.net.resp.LoginRsp
import com.caltano.constructionwaste.driver.net.resp.NoticeRsp
import com.caltano.constructionwaste.driver.net.resp.OneKeyLoginRsp
import com.caltano.constructionwaste.driver.net.resq.BaseResponse
import com.caltano.constructionwaste.driver.net.resq.GetCodeReq
import com.caltano.constructionwaste.driver.net.resq.LoginReq
import com.caltano.constructionwaste.driver.utils.SingleSharedFlow
import com.caltano.constructionwaste.driver.utils.toast
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class LoginVM(app: Application) : AndroidViewModel(app) {

    /**
     * Both login and oneKeyLogin emit here; emission uses tryEmit, so delivery depends on how
     * SingleSharedFlow buffers.
     */
    val loginResult: MutableSharedFlow<BaseResponse<LoginRsp>> by lazy { SingleSharedFlow() }

    val getCodeResult: MutableSharedFlow<BaseResponse<String>> by lazy { SingleSharedFlow() }

    val noticeResult: MutableSharedFlow<BaseResponse<NoticeRsp>> by lazy { SingleSharedFlow() }


    fun login(phone: String, code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The whole BaseResponse is emitted unchecked, so the collector must inspect success
            // itself.
            loginResult.tryEmit(APIInstance.instance.login(LoginReq(phone, code)))
        }
    }

    fun getCode(activity: Context, phone: String) {
        // A new configuration is built on every call, and the listener captures phone so the later
        // request uses this number.
        val configuration = CaptchaConfiguration.Builder()
            .captchaId("YOUR_CAPTCHA_ID")
            .listener(object : CaptchaListener {
                override fun onCaptchaShow() {
                }

                override fun onValidate(result: String, validate: String, msg: String) {
                    viewModelScope.launch(Dispatchers.IO) {
                        // Only validate is forwarded with the phone; result and msg are ignored.
                        getCodeResult.tryEmit(APIInstance.instance.getCode(GetCodeReq(phone, validate)))
                    }
                }

                override fun onError(code: Int, msg: String) {
                    // A failure only shows a toast and emits nothing, so getCodeResult collectors
                    // see no result for it.
                    toast("验证失败，原因为" + msg)
                }

                override fun onClose(closeType: Captcha.CloseType) {
                }
            })
            .build(activity)
        // This starts the captcha check; the code request waits for onValidate.
        Captcha.getInstance().init(configuration).validate()
    }

    fun oneKeyLogin(token: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The token goes in OneKeyLoginRsp as the argument, and the response reaches the same
            // collector as code login.
            loginResult.tryEmit(APIInstance.instance.oneKeyLogin(OneKeyLoginRsp(token)))
        }
    }

    fun getNotice(type: String) {
        viewModelScope.launch(Dispatchers.IO) {
            noticeResult.tryEmit(APIInstance.instance.getNotice(type))
        }
    }
}
