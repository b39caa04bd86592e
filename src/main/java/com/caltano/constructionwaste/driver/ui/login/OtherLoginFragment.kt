package com.caltano.constructionwaste.driver.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.caltano.constructionwaste.driver.databinding.FragmentOtherLoginBinding
import com.caltano.constructionwaste.driver.ui.base.AppFragment
import com.caltano.constructionwaste.driver.ui.login.vm.LoginVM

/**
 * One-key login page. No carrier authorization SDK is part of the app, so this page stands in for
 * the carrier's: the token it sends for oneKeyLogin is the number given on the SMS page.
 * "Other login" goes back to the SMS page.
 */
class OtherLoginFragment : AppFragment<FragmentOtherLoginBinding>() {

    private val vm by activityViewModels<LoginVM>()

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentOtherLoginBinding = FragmentOtherLoginBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is read once when the view is made. The SMS page sets it before opening this page.
        val phone = (requireActivity() as LoginActivity).phone
        viewBinding?.run {
            // An 11-digit number shows only its first 3 and last 4 digits, so 13800001234 becomes
            // 138****1234. Other lengths are shown unchanged.
            titleOneKeyLogin.text = if (phone.length == 11) phone.replaceRange(3, 7, "****") else phone
            btnOneKeyLogin.setOnClickListener { vm.oneKeyLogin(phone) }
            otherTitle.setOnClickListener { parentFragmentManager.popBackStack() }
        }
    }
}
