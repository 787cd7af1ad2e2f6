/*
 * Exercises the two HTTP clients, the coupon client built through ServiceCreator and
 * RetrofitClient, against StubServer on loopback, reading back each request's body and headers.
 * The class setup starts the server once and points both clients at it, each with a token supplier
 * that reads the shared token field, so a test sets token before a call to choose what is sent.
 * Login hashes the password as lowercase SHA-256 hex. The tests check token injection, headers,
 * parsing of success and failure, list totals and the @CloseToken opt-out.
 */
package com.dortatec.sdk

import com.dortatec.httplibrary.CloseToken
import com.dortatec.httplibrary.ILoader
import com.dortatec.httplibrary.Params
import com.dortatec.httplibrary.RetrofitClient
import com.dortatec.httplibrary.response.ApiResponse
import com.dortatec.httplibrary.response.DataResponse
import com.dortatec.sdk.coupon.CouponClient
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.user.UserApi
import com.dortatec.sdk.coupon.user.login.Role
import com.dortatec.sdk.coupon.user.params.InfoEditParams
import com.dortatec.sdk.coupon.user.params.LoginParams
import com.alibaba.fastjson.JSON
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import retrofit2.http.Body
import retrofit2.http.POST
import stubserver.StubServer
import java.security.MessageDigest

/** The rules of both HTTP clients, against the server stand-in on loopback. */
class HttpClientsTest {

    interface IndexConfig {
        @POST("v6/getIndexConfig")
        fun get(@Body params: Params): Observable<DataResponse<Any>>

        @CloseToken
        @POST("v6/getIndexConfig")
        fun withoutToken(@Body params: Params): Observable<ApiResponse>

        @POST("v6/getIndexConfig")
        fun withMap(@Body params: Map<String, String>): Observable<ApiResponse>
    }

    companion object {
        /**
         * Both clients' suppliers read this field at call time, so a value set after init is still
         * the one sent.
         */
        var token = ""

        @BeforeClass
        @JvmStatic
        fun start() {
            val base = StubServer.start()
            StubServer.reset()
            // The coupon client's base ends in ecp/v5/ and RetrofitClient's ends in ecp/. Both are
            // given version 6.0.0, which the server sees as the Accept-Version header V6.0.0.
            CouponClient.setBaseUrl("$base/ecp/v5/")
            CouponClient.init({ token }, false, "6.0.0")
            RetrofitClient.init("$base/ecp/", "6.0.0", object : ILoader<String> {
                override fun load() = token
            })
        }

        /**
         * Formats each byte of the digest as two lowercase hex digits, so the 32 bytes of SHA-256
         * give a 64-character string.
         */
        fun sha256(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
                .joinToString("") { "%02x".format(it) }

        /**
         * Blocks until the single response arrives; mall 2001 and user merchant are fixed, and
         * only the password varies.
         */
        fun login(password: String) = ServiceCreator.create(UserApi::class.java)
                .login(LoginParams().mallId("2001").username("merchant").password(sha256(password)))
                .toBlocking().single()
    }

    /**
     * Parses the body of the server's most recent request, so it must be called after the request
     * under test.
     */
    private fun lastJson() = JSON.parseObject(StubServer.lastBody())

    @Test
    fun loginSendsTokenAndHeadersAndParsesData() {
        token = "before-login"
        val response = login("Merchant123")
        assertTrue(response.isSuccess())
        assertEquals(Role.MERCHANT, response.data.role)
        assertFalse(response.data.token.isEmpty())
        // Before login, the body carries whatever the supplier returns, here the value set above.
        assertEquals("before-login", lastJson().getString("token"))
        assertEquals("merchant", lastJson().getString("username"))
        assertEquals("AcmeAPIClientAndroid", StubServer.lastRequest().getHeader("User-Agent"))
        assertEquals("V6.0.0", StubServer.lastRequest().getHeader("Accept-Version"))
    }

    @Test
    fun failureCarriesCodeAndMessageButNoData() {
        val response = login("wrong")
        assertFalse(response.isSuccess())
        assertTrue(response.code != 0)
        // A wrong password gives success false, a nonzero code, an error message and no data.
        assertFalse(response.error.isEmpty())
        assertFalse(response.hasData())
    }

    @Test
    fun emptyBodyGetsTheTokenAndListsParseRecordsAndTotal() {
        // A token from a real login, then a call with no params of its own: the client still adds
        // the token to the body.
        token = login("Merchant123").data.token
        val banners = ServiceCreator.create(UserApi::class.java).advertisement().toBlocking().single()
        assertEquals(token, lastJson().getString("token"))
        assertTrue(banners.isSuccess())
        // total matches the number of parsed records.
        assertEquals(banners.total, banners.list.size)
        assertTrue(banners.list.isNotEmpty())
    }

    @Test
    fun sessionErrorCodeForABadToken() {
        token = "no-such-token"
        val response = ServiceCreator.create(UserApi::class.java).info().toBlocking().single()
        // An unknown token comes back as one of the two session error codes in a parsed response.
        assertTrue(response.code in listOf(31001, 31002))
    }

    @Test
    fun methodMarkerBodyIsSentAsGiven() {
        token = "supplier-token"
        val params = InfoEditParams().oldPassword(sha256("wrong")).newPassword(sha256("New12345!"))
        // A token already in the params is sent instead of the supplier's, and the body holds
        // exactly these three keys.
        params["token"] = "given-token"
        ServiceCreator.create(UserApi::class.java).passwordEditVerified(params).toBlocking().single()
        assertEquals("given-token", lastJson().getString("token"))
        assertEquals(setOf("old_password", "new_password", "token"), lastJson().keys)
    }

    @Test
    fun secondClientAddsTokenAndHeadersUnlessCloseToken() {
        token = login("Merchant123").data.token
        val api = RetrofitClient.getInstance(IndexConfig::class.java)
        val response = api.get(Params()).blockingFirst()
        assertEquals(0, response.code)
        assertTrue(response.data != null)
        assertEquals(token, lastJson().getString("token"))
        // This client sends a different User-Agent from the coupon client but the same
        // Accept-Version.
        assertEquals("ExampleAPIClientAndroid", StubServer.lastRequest().getHeader("User-Agent"))
        assertEquals("V6.0.0", StubServer.lastRequest().getHeader("Accept-Version"))

        // @CloseToken leaves the token out of the body, so the server answers with a session code
        // and a message.
        val refused = api.withoutToken(Params()).blockingFirst()
        assertFalse(lastJson().containsKey("token"))
        assertTrue(refused.code in listOf(31001, 31002))
        assertFalse(refused.message.isNullOrEmpty())

        // A body that is no Params goes to Gson as it is.
        api.withMap(mapOf("token" to token)).blockingFirst()
        assertEquals(token, lastJson().getString("token"))
    }
}
