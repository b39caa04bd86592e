/*
 * Action codes that CarVH puts in its click Bundle under the "action" key.
 */
package com.caltano.constructionwaste.driver.ui.order.adapter

enum class CarAction(val code: Int) {
	SetCleaner(1), FinishClean(2), CleanInfo(3)
}
