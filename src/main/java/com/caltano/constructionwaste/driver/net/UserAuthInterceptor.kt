/*
 * Sets the X-TenantId header on each request it intercepts, choosing the value by
 * AppUtils.isTestTenantId. It adds the stored user token as Authorization only when the request
 * has no such header or an empty one, so an explicit token passed to an APIService call takes
 * priority.
 */
package com.caltano.constructionwaste.driver.net

import com.caltano.constructionwaste.driver.handler.UserHandler
import com.caltano.constructionwaste.driver.utils.AppUtils

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 描述：统一请求头，拦截器拦截并添加，不统一设置Header方式
 */
class UserAuthInterceptor :  Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        //得到请求
        val request = chain.request()

        val builder = request.headers.newBuilder()
        if (AppUtils.isTestTenantId) {
            builder["X-TenantId"] = "YOUR_TEST_TENANT_ID"//测试租户id
        } else {
            builder["X-TenantId"] = "YOUR_TENANT_ID"//正式租户id
        }
        // An empty header counts as missing, so APIService's default token of "" falls back to the
        // stored token here.
        if (request.header("Authorization").isNullOrEmpty()) {
            val userToken :String? = UserHandler.getUserToken()
            if (!userToken.isNullOrEmpty()) {
                builder["Authorization"] = userToken
            }
        }

        //添加请求头信息，服务器进行token有效性验证
        return chain.proceed(request.newBuilder().headers(builder.build()).build())
    }

}
