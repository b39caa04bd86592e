package com.caltano.constructionwaste.driver.ui.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's activities.
 */
abstract class AppActivity : AppCompatActivity()
