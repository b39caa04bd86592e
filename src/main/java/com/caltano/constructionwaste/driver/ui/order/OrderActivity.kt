/*
 * Hosts an OrderDetailFragment in an otherwise empty layout. It builds the fragment from the
 * intent extras on creation and again whenever a new intent arrives.
 */
package com.caltano.constructionwaste.driver.ui.order

import android.content.Intent
import android.os.Bundle

import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.ui.base.AppActivity

class OrderActivity : AppActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_empty)
		setFragment(intent?.extras)
	}

	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
		setFragment(intent?.extras)
	}

	/**
	 * Replace swaps out whatever fragment sits in app_content. A null bundle leaves the fragment
	 * without arguments.
	 */
	fun setFragment(args: Bundle?) {
		val fragment = OrderDetailFragment().apply {
			arguments = args
		}
		supportFragmentManager.beginTransaction()
			.replace(R.id.app_content, fragment, null).commit()
	}
}
