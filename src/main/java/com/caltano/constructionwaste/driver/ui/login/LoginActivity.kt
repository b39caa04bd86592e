package com.caltano.constructionwaste.driver.ui.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.ActivityLoginBinding
import com.caltano.constructionwaste.driver.handler.UserHandler
import com.caltano.constructionwaste.driver.ui.base.AppActivity
import com.caltano.constructionwaste.driver.ui.login.vm.LoginVM
import com.caltano.constructionwaste.driver.ui.main.MainActivity
import com.caltano.constructionwaste.driver.utils.collectWithLifecycle
import com.caltano.constructionwaste.driver.utils.toast

/**
 * Hosts the login pages (SMS code, one-key) and turns a successful login of either into a session.
 */
class LoginActivity : AppActivity() {

    private val vm by viewModels<LoginVM>()

    /**
     * The number being logged in, set by the page that sends the login.
     */
    var phone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityLoginBinding.inflate(layoutInflater).root)
        // Only on first creation. After recreation the fragment manager restores the pages, and
        // replacing them would drop the one-key page.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.nav_content, LoginFragment()).commit()
        }
        vm.loginResult.collectWithLifecycle(this) {
            val data = it.data
            if (it.success() && data != null) {
                // The login page sets phone before calling login. Otherwise an empty number would
                // be stored with the token.
                UserHandler.putUser(data, phone)
                startActivity(Intent(this, MainActivity::class.java))
                // Finished, so Back from the main screen does not return to login.
                finish()
            } else {
                toast("登录失败，原因为：${it.errMsg()}")
            }
        }
    }
}
