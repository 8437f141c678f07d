package com.bratatro.yue.business.api

import com.bratatro.yue.business.data.model.CouponGoods
import com.bratatro.yue.business.data.model.Goods
import com.bratatro.yue.business.data.model.Menu
import com.bratatro.yue.business.request.Result
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * getGoodsDetail and goodsDetail both GET goods/detail with a goodsId query. They differ in id
 * type, Int vs Long, and in the response model, CouponGoods vs Goods. A null menuId or status is
 * left out of the query. changeGoodsStatus posts a string map whose keys are set only by callers.
 */
interface GoodsService {

    /**
     * 获取商品菜单
     * @param storeId 店铺Id
     */
    @GET("goods/menus")
    fun getGoodsMenu(@Query("storeId") storeId: Int): Observable<List<Menu>>

    /**
     * 获取商品列表
     * @param menuId 商品分类id
     * @param pageNo 分页页码
     * @param pageSize 分页大小
     */
    @GET("goods")
    fun getGoods(@Query("menuId") menuId: Int?, @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): Observable<List<Goods>>

    /**
     * 新增商品
     * @param goods 商品信息
     */
    @POST("goods/add")
    fun addNewGoods(@Body goods: CouponGoods): Observable<Result>

    /**
     * 编辑商品
     * @param detail 商品详情
     */
    @PUT("goods/detail")
    fun editGoods(@Body detail: CouponGoods): Observable<Result>

    /**
     * 商品详情
     *
     */
    @GET("goods/detail")
    fun getGoodsDetail(@Query("goodsId") goodsId: Int): Observable<CouponGoods>

    /**
     * 商品上下架
     *
     */
    @POST("goods/status")
    fun changeGoodsStatus(@Body params: Map<String, String>): Observable<Result>

    /**
     * 首页商品列表
     * @param merchantId 商户ID
     * @param pageNo 页号
     * @param pageSize 分页大小
     * @param status 商品状态
     */
    @GET("goods/list")
    fun getHomeGoodsList(
            @Query("merchantId") merchantId: Int,
            @Query("pageNo") pageNo: Int,
            @Query("pageSize") pageSize: Int,
            @Query("status") status: Int?
    ): Observable<List<CouponGoods>>

    /**
     * 商品详情
     * @param goodsId 商品ID
     */
    @GET("goods/detail")
    fun goodsDetail(@Query("goodsId") goodsId: Long): Observable<Goods>


}
