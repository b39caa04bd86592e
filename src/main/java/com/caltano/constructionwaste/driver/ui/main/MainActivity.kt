package com.caltano.constructionwaste.driver.ui.main

import android.os.Bundle
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.ActivityMainBinding
import com.caltano.constructionwaste.driver.ui.base.AppActivity

/**
 * The main shell: the bottom-tab pages of HomeTabViewFragment.
 */
class MainActivity : AppActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityMainBinding.inflate(layoutInflater).root)
        // Skipped on recreation, where the restored fragment is kept instead.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.app_content, HomeTabViewFragment()).commit()
        }
    }
}
