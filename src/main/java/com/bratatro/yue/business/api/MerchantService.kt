/*
 * Retrofit endpoints for merchant accounts and shop data: registration, login, password update,
 * SMS sending, sub-account management, shop info, labels and the pcas region list, each returning
 * an RxJava Observable. Calls with a Map body leave the field names to the caller. Login returns
 * LoginResult, while the other writes answer with the generic Result.
 */
package com.bratatro.yue.business.api

import com.bratatro.yue.business.data.model.LoginResult
import com.bratatro.yue.business.data.model.MenuType
import com.bratatro.yue.business.data.model.Merchant
import com.bratatro.yue.business.data.model.Province
import com.bratatro.yue.business.data.model.RegisterInfo
import com.bratatro.yue.business.data.model.SubAccount
import com.bratatro.yue.business.request.Result
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Paths mix two prefixes. Sub-accounts are listed, added, updated and deleted under store/user,
 * with POST, PUT and DELETE on one path, yet a single one is read from merchant/subAccount by uid.
 * Likewise, shop info is read from store/info by storeId but saved to merchant/info with a whole
 * Merchant body.
 */
interface MerchantService {

    /**
     * 注册
     * @param registerInfo 注册信息
     */
    @POST("merchant/register")
    fun register(@Body registerInfo: RegisterInfo): Observable<Result>

    /**
     * 登录
     * @param map 登录参数
     */
    @POST("store/user/login")
    fun login(@Body  map: Map<String, String>): Observable<LoginResult>

    /**
     * 更新密码
     */
    @POST("store/user/updatePwd")
    fun updatePwd(@Body params: Map<String, String>): Observable<Result>

    /**
     * 短信发送
     */
    @POST("common/sendSms")
    fun sendSms(@Body map: Map<String, String>): Observable<Result>

    /**
     * 查询店铺下的所有子账号
     */
    @GET("store/user/subAccounts")
    fun querySubAccounts(): Observable<List<SubAccount>>

    /**
     * 添加子账号
     * @param map 子账号信息
     */
    @POST("store/user/subAccount")
    fun addSubAccount(@Body map: Map<String, String>): Observable<Result>


    /**
     * 获取商户子账号信息
     *
     * @param uid 子账号uid
     */
    @GET("merchant/subAccount")
    fun querySubAccount(@Query("uid") uid: Int): Observable<SubAccount>

    /**
     * 修改子账号
     *
     * @param map 子账号信息
     */
    @PUT("store/user/subAccount")
    fun updateSubAccount(@Body map: Map<String, String>): Observable<Result>

    /**
     * 删除子账号
     * @param userId 子账号用户Id
     */
    @DELETE("store/user/subAccount")
    fun deleteSubAccount(@Query("userId") userId: Int): Observable<Result>

    /**
     * 获取店铺信息
     * @param storeId 店铺Id
     */
    @GET("store/info")
    fun getShopInfo(@Query("storeId") storeId: Int): Observable<Merchant>

    /**
     * 编辑商户信息
     * @param merchant 商户信息
     */
    @PUT("merchant/info")
    fun editShopInfo(@Body merchant: Merchant): Observable<Result>

    /**
     * 获取商户标签
     */
    @GET("merchant/label")
    fun getLabels(): Observable<List<MenuType>>


    /**
     * 获取pcas
     */
    @GET("common/pcas")
    fun getPcas(): Observable<List<Province>>
}
