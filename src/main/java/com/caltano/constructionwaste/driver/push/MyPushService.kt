/*
 * Extends the push SDK's JCommonService with no added behavior.
 */
package com.caltano.constructionwaste.driver.push

import cn.jpush.android.service.JCommonService

class MyPushService : JCommonService()
