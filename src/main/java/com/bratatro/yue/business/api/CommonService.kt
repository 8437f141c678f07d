/*
 * Retrofit declarations for shared endpoints, each returning an RxJava Observable: multi-file
 * upload, agreement by numeric type, and two generic string calls. The generic calls substitute a
 * caller-given path with encoded = true, so slashes in url stay unescaped and one method can reach
 * any relative endpoint. GET sends params as query pairs, while POST sends them as the body.
 */
package com.bratatro.yue.business.api

import com.bratatro.yue.business.data.model.Agreement
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface CommonService {

    /**
     * 上传文件
     */
    @Multipart
    @POST("common/multiFileUpload")
    fun uploadFile(@Part files: List<MultipartBody.Part>): Observable<List<String>>

    /**
     * 获取协议
     * @param type 协议类型
     */
    @GET("common/agreement/{type}")
    fun getAgreement(@Path("type") type: Int): Observable<Agreement>

    /**
     * 通用GET Rest Api
     */
    @GET("{url}")
    fun stringRequest(@Path(value = "url", encoded = true) url: String,
                      @QueryMap params: Map<String, String>): Observable<String>

    /**
     * 通用POST Rest Api
     */
    @POST("{url}")
    fun stringRequestPost(@Path(value = "url", encoded = true) url: String,
                          @Body params: Map<String, String>): Observable<String>
}
