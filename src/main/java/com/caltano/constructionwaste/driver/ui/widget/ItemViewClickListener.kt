/*
 * Declares two callbacks an item's host implements: item view tap and refusal.
 */
package com.caltano.constructionwaste.driver.ui.widget

interface ItemViewClickListener {
    fun onItemViewClick()
    fun onRefuseClick()
}
