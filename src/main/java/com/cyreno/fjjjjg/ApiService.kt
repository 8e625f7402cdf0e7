/*
 * Declares the Retrofit endpoints as suspend functions, so each call runs inside a coroutine and
 * either returns the decoded body or throws. Paths are relative, so each method only works against
 * a base URL that serves it. The interface does not record which host that is; ServiceClient
 * passes its host type on to getService. Calls under ntyyap/agmbrv return an ApiResponse wrapper
 * whose apiData() throws ApiException unless code is 200, while the other calls return their own
 * response types with no such check here. Query, field and header maps take values of type Any,
 * which Retrofit turns into strings.
 */
package com.cyreno.fjjjjg

import com.evnorio.ddsszx.PhoneAddressResponse
import com.evnorio.ddsszx.VideoListResponse
import com.evnorio.ddsszx.RmsSearchResult
import com.appdata.model.ColumnListResponse
import com.evnorio.ddsszx.ByclassListResult
import com.appdata.model.LoginInfo
import com.appdata.model.JieQiResult
import com.appdata.model.ColumnSubResponse
import com.evnorio.ddsszx.StatisticsData as BillChartData
import com.evnorio.ddsszx.AppConfig as UpdateRequest
import com.appdata.model.VideoSubResponse
import com.evnorio.ddsszx.ProtocolInfo as AgreementConfig
import com.evnorio.ddsszx.FeedbackRequest
import com.evnorio.ddsszx.BillRecord as BillItem
import com.evnorio.ddsszx.BillResponse as JieQiDetailResult
import com.appdata.model.UpdateInfo
import com.evnorio.ddsszx.PetResponse as ByclassDetailResult
import com.evnorio.ddsszx.DailyBillList as MonthBillData

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface ApiService {

    /**
     * 栏目列表
     */
    @GET("p/q_colres")
    suspend fun getColumnList(@QueryMap map: Map<String, Any>): ColumnListResponse

    /**
     * 栏目详细
     */
    @GET("p/q_col_sub")
    suspend fun getColumnSub(@QueryMap map: Map<String, Any>): ColumnSubResponse

    /**
     * 按分类列表
     */
    @GET("pet/byclass")
    suspend fun byclassList(
        @Query("appkey") appkey: String,
        @Query("type") type: Int,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int,
    ): ByclassListResult

    /**
     * 按名称查询详细
     */
    @GET("pet/query")
    suspend fun byclassDetail(
        @Query("appkey") appkey: String,
        @Query("name") name: String
    ): ByclassDetailResult

    /**
     * 视频列表
     */
    @GET("p/q_colres_vr")
    suspend fun getVideoList(@QueryMap map: Map<String, Any>): VideoListResponse

    /**
     * 视频详细
     */
    @GET("p/q_col_sub")
    suspend fun getVideoSub(@QueryMap map: Map<String, Any>): VideoSubResponse

    /**
     * 节气
     */
    @GET("jieqi/query")
    suspend fun getJieQi(@Query("appkey") appkey: String): JieQiResult

    /**
     * 节气详情
     */
    @FormUrlEncoded
    @POST("jieqi/detail")
    suspend fun getJieQiDetail(@FieldMap map: Map<String, Any>): JieQiDetailResult

    /**
     * 搜索
     */
    @GET("p/q_skw")
    suspend fun getRmSearchList(@QueryMap map: Map<String, Any>): RmsSearchResult

    /**
     * 搜索列表
     */
    @GET("p/search")
    suspend fun getSearchLbList(@QueryMap map: Map<String, Any>): ColumnListResponse

    /**
     * 游客注册或获取信息
     */
    @POST("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun getToken(
        @Body map: Map<String, Any>,
        @Header("reqimei") reqimei: String
    ): ApiResponse<LoginInfo>

    /**
     * 获取更新列表
     */
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body body: UpdateRequest): ApiResponse<UpdateInfo>

    /**
     * 获取信息提交
     */
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body map: FeedbackRequest): ApiResponse<String>

    /**
     * 获取号码归属
     */
    @GET("phonearea.php")
    suspend fun getPhoneAddreess(@QueryMap map: Map<String, Any>): PhoneAddressResponse

    /**
     * 注册登录
     */
    @POST("ntyyap/agmbrv/user/phoneLoginAccount.json")
    suspend fun login(
        @Query("phoneNumber") phone: String,
        @Query("code") code: String,
        @HeaderMap headers: Map<String, Any>
    ): ApiResponse<LoginInfo>

    /**
     * 获取验证码
     */
    @POST("ntyyap/agmbrv/user/sendAuthSms.json")
    suspend fun getSMS(
        @HeaderMap header: Map<String, Any>,
        @Query("phoneNumber") phone: String,
        @Query("from") from: String
    ): ApiResponse<Any>

    /**
     * 获取协议状态
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): ApiResponse<List<AgreementConfig>>

    /**
     * 保存单条账单数据
     */
    @POST("ntyyap/agmbrv/user/accountBooks.json")
    suspend fun saveSingleBill(@Body body: BillItem): ApiResponse<Any>

    /**
     * 删除一条账单
     */
    @DELETE("ntyyap/agmbrv/user/accountBooks/{id}.json")
    suspend fun deleteBill(@Path("id") id: Long): ApiResponse<Any>

    /**
     * 删除整天的账单
     */
    @DELETE("ntyyap/agmbrv/user/accountBooks/delDailyBill/{dailyBillId}.json")
    suspend fun deleteDayBill(@Path("dailyBillId") dailyBillId: Long): ApiResponse<Any>

    /**
     * 分页查询账单
     */
    @GET("ntyyap/agmbrv/user/accountBooks/page.json")
    suspend fun getBillDetails(@QueryMap map: Map<String, Any>): ApiResponse<List<BillItem>>

    /**
     * 修改数据
     */
    @PUT("ntyyap/agmbrv/user/accountBooks.json")
    suspend fun putBillDetails(@Body body: BillItem): ApiResponse<MonthBillData>

    /**
     * 账单统计
     */

    @GET("ntyyap/agmbrv/user/accountBooks/statistics.json")
    suspend fun getBillChart(@QueryMap map: Map<String, Any>): ApiResponse<BillChartData>

    /**
     * 当月数据
     */

    @GET("ntyyap/agmbrv/user/accountBooks/monthlyList.json")
    suspend fun getMonthBill(@Query("month") month: String): ApiResponse<MonthBillData>
}
