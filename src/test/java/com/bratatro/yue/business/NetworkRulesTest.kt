/*
 * Calls the server through the app's RetrofitManager.retrofit with a private Probe interface,
 * whose declared return types let each test reach the configured converters directly. The first
 * test checks that a login reply parses into LoginResult, that a failed login throws
 * CodeErrorException, that an SMS reply read as Agreement is rejected, and that an uploaded file's
 * URL returns a bare JSON list. The second shows a cached login's token makes a guarded call
 * succeed, and the third checks which errors NetworkError turns into toasts.
 */
package com.bratatro.yue.business

import com.bratatro.yue.business.api.CommonService
import com.bratatro.yue.business.data.model.Agreement
import com.bratatro.yue.business.data.model.LoginResult
import com.bratatro.yue.business.request.NetworkError
import com.bratatro.yue.business.request.Result
import com.bratatro.yue.business.request.converter.CodeErrorException
import com.bratatro.yue.business.utilitie.RetrofitManager
import com.github.carecluse.superutil.CacheDoubleUtils
import com.github.carecluse.superutil.EncryptUtils
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url
import java.net.ConnectException

/** The FastJson converters, the login token and NetworkError, through the app's own Retrofit. */
@RunWith(RobolectricTestRunner::class)
class NetworkRulesTest {

    /**
     * Each method points a real endpoint at a chosen type: sendSms is declared to return
     * Agreement, list takes a full URL, and balance returns the Result wrapper itself.
     */
    private interface Probe {
        @POST("store/user/login")
        fun login(@Body map: Map<String, String>): Call<LoginResult>

        @POST("common/sendSms")
        fun sendSmsAsAgreement(@Body map: Map<String, String>): Call<Agreement>

        @GET
        fun list(@Url url: String): Call<List<String>>

        @GET("finance/withdraw/balance")
        fun balance(): Call<Result>
    }

    /**
     * TestServer.server is read before RetrofitManager.retrofit, so the server object is
     * initialized before Retrofit is first used.
     */
    private val probe by lazy { TestServer.server; RetrofitManager.retrofit.create(Probe::class.java) }

    @Before
    fun setUp() = CacheDoubleUtils.getInstance().clear()

    @After
    fun tearDown() = resetEventBus()

    private fun login(password: String) =
        probe.login(mapOf("phone" to "13800000000", "passWord" to EncryptUtils.encryptMD5ToString(password)))

    @Test
    fun convertersUnwrapRejectAndParseWhole() {
        // execute() runs synchronously, so no looper idling is needed in these tests.
        val user = login("123456").execute().body()!!
        assertEquals("13800000000", user.user?.phone)
        assertEquals(1, user.store?.storeId)

        // A wrong password comes back from execute as CodeErrorException carrying the server's
        // code 401 and its message.
        val wrong = assertThrows(CodeErrorException::class.java) { login("000000").execute() }
        assertEquals(401, wrong.resultCode)
        assertEquals("密码错误", wrong.resultMessage)

        val empty = assertThrows(CodeErrorException::class.java) {
            probe.sendSmsAsAgreement(mapOf("phone" to "13800000000")).execute()
        }
        // Reading the SMS reply as Agreement must fail with Result.FUTILITY_DATA_ERROR.
        assertEquals(Result.FUTILITY_DATA_ERROR, empty.resultCode)

        // Caches the login before uploading so that the upload call carries its token.
        CacheDoubleUtils.getInstance().put("user_info", user)
        // The uploaded file is a bare JSON array; reading it back through list must give the whole
        // array as List<String>, with no result wrapper around it.
        val json = RequestBody.create(MediaType.parse("application/json"), "[\"a\",\"b\"]")
        val url = RetrofitManager.retrofit.create(CommonService::class.java)
            .uploadFile(listOf(MultipartBody.Part.createFormData("file", "list.json", json))).blockingFirst()[0]
        assertEquals(listOf("a", "b"), probe.list(url).execute().body())
    }

    @Test
    fun loginTokenSentOnEveryCall() {
        // With the cache cleared there is no token, so the call is rejected with USER_TOKEN_ERROR;
        // once a login is cached the same call must succeed.
        val missing = assertThrows(CodeErrorException::class.java) { probe.balance().execute() }
        assertEquals(Result.USER_TOKEN_ERROR, missing.resultCode)

        CacheDoubleUtils.getInstance().put("user_info", login("123456").execute().body()!!)
        assertEquals(Result.REQUEST_SUCCESS, probe.balance().execute().body()!!.resultCode)
    }

    @Test
    fun networkErrorShowsFailures() {
        val context = RuntimeEnvironment.getApplication()
        // A null throwable shows no toast, while a ConnectException shows the connection-failed
        // text.
        NetworkError.error(context, null)
        assertNull(ShadowToast.getTextOfLatestToast())
        NetworkError.error(context, ConnectException())
        assertEquals("网络连接失败，请检查网络后重试", ShadowToast.getTextOfLatestToast())
    }
}
