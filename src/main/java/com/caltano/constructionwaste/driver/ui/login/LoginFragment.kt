package com.caltano.constructionwaste.driver.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.FragmentLoginBinding
import com.caltano.constructionwaste.driver.ui.base.AppFragment
import com.caltano.constructionwaste.driver.ui.login.vm.LoginVM
import com.caltano.constructionwaste.driver.ui.widget.PrivacyWebDialog
import com.caltano.constructionwaste.driver.utils.AppUtils
import com.caltano.constructionwaste.driver.utils.collectWithLifecycle
import com.caltano.constructionwaste.driver.utils.toast
import com.tencent.mmkv.MMKV

/**
 * Login by phone and SMS code; the one-key button opens OtherLoginFragment for the same number.
 */
class LoginFragment : AppFragment<FragmentLoginBinding>() {

    private val vm by activityViewModels<LoginVM>()

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentLoginBinding = FragmentLoginBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.run {
            btnCode.setOnClickListener {
                // Sending a code needs only a valid number, not the agreement or the
                // deregistration check.
                checkedPhone(false)?.let { vm.getCode(requireActivity(), it) }
            }
            btnLogin.setOnClickListener {
                val phone = checkedPhone(true) ?: return@setOnClickListener
                val code = AppUtils.trimSpace(code.text.toString())
                if (!AppUtils.matchesVerifyCode(code)) {
                    toast("请输入正确的验证码")
                    return@setOnClickListener
                }
                (requireActivity() as LoginActivity).phone = phone
                vm.login(phone, code)
            }
            btnOneKeyLogin.setOnClickListener {
                (requireActivity() as LoginActivity).phone = checkedPhone(true) ?: return@setOnClickListener
                // OtherLoginFragment reads the number when its view is made, so it has to be set
                // before this transaction.
                parentFragmentManager.beginTransaction().replace(R.id.nav_content, OtherLoginFragment())
                    .addToBackStack(null).commit()
            }
            privacy.setOnClickListener { vm.getNotice("隐私协议") }
        }
        // Collected on viewLifecycleOwner, so results stop being shown once this view is gone.
        vm.getCodeResult.collectWithLifecycle(viewLifecycleOwner) {
            toast(if (it.success()) "验证码已发送" else "获取验证码失败，原因为：${it.errMsg()}")
        }
        vm.noticeResult.collectWithLifecycle(viewLifecycleOwner) {
            val notice = it.data
            if (it.success() && notice != null) {
                PrivacyWebDialog.showDialog(childFragmentManager, notice.content, notice.name)
            }
        }
    }

    /**
     * The typed number, or null after telling what is wrong. Logging in also needs the agreement
     * ticked, and is refused for a number deregistered on this device.
     */
    private fun checkedPhone(forLogin: Boolean): String? {
        val vb = viewBinding ?: return null
        val phone = AppUtils.trimSpace(vb.phone.text.toString())
        // The else branch returns the phone from the function. Only the error branches fall
        // through to the toast.
        val error = when {
            !AppUtils.matchesMobile(phone) -> "请输入正确的手机号"
            forLogin && !vb.checkBox.isChecked -> "请阅读并勾选同意隐私协议"
            // The "unlogin" flag is kept per number in this device's store.
            forLogin && MMKV.defaultMMKV().getBoolean("unlogin$phone", false) -> "该账户已注销"
            else -> return phone
        }
        toast(error)
        return null
    }
}
