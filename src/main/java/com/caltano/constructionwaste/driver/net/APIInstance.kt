package com.caltano.constructionwaste.driver.net

import com.caltano.constructionwaste.driver.AppApplication
import com.caltano.constructionwaste.driver.R
import com.rennoria.sdk.agent.engine.network.okhttp3.external.OkHttp3Interceptor
import com.rennoria.sdk.agent.engine.network.okhttp3.external.OkHttp3NetworkInterceptor
import com.rennoria.sdk.agent.engine.network.okhttp3.external.Okhttp3Dns
import okhttp3.Dns
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object APIInstance {

    /**
     * The API server's address, ending in "/". Null until the first request, which fills it from
     * the string resource api_base_url; set it before then to point the app at another server.
     */
    @JvmField
    var baseUrl: String? = null

    val instance: APIService by lazy {
        // This is read once. Changing baseUrl after the first request does not move this client.
        val url = baseUrl ?: AppApplication.appContext.getString(R.string.api_base_url)
        baseUrl = url
        // The same Dns instance goes to the client and to the interceptor.
        val dns = Okhttp3Dns(Dns.SYSTEM, null)
        Retrofit.Builder()
            .baseUrl(url)
            .client(OkHttpClient.Builder().addInterceptor(UserAuthInterceptor()).dns(dns).addInterceptor(OkHttp3Interceptor(dns))
                .addNetworkInterceptor(OkHttp3NetworkInterceptor()).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(APIService::class.java)
    }
}
