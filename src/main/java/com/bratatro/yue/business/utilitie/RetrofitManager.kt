package com.bratatro.yue.business.utilitie

import com.bratatro.yue.business.data.model.LoginResult
import com.bratatro.yue.business.request.converter.FastJsonConverterFactory
import com.github.carecluse.superutil.CacheDoubleUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The app's one Retrofit, on the base URL of the system property `business.api.url`. Every call
 * carries the cached login token, read at call time.
 */
object RetrofitManager {
    private const val TOKEN_HEADER = "token"

    val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = CacheDoubleUtils.getInstance().getParcelable("user_info", LoginResult.CREATOR)?.jwtToken
                val request = chain.request()
                chain.proceed(if (token == null) request else request.newBuilder().header(TOKEN_HEADER, token).build())
            }
            .build()
        Retrofit.Builder()
            .baseUrl(System.getProperty("business.api.url", "http://localhost:8080/"))
            .client(client)
            .addConverterFactory(FastJsonConverterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
