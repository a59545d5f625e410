/*
 * Tests AuthorizeService against a local MockWebServer, checking each endpoint's path, form body,
 * Authorization header and parsed token. Robolectric's ShadowLog captures Android log calls, so
 * the failure test can count them.
 */
package ro.cytadex.essentials.oauth

import java.io.IOException

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

import retrofit2.Call

@RunWith(RobolectricTestRunner::class)
class AuthorizeServiceTest {

    private val server = MockWebServer()
    private val service = AuthorizeService()

    /**
     * Queues one canned token, points the service at the server root so that paths resolve to
     * /token and similar, runs the call, then inspects the recorded request.
     */
    private fun check(path: String, body: String, call: (AuthorizeService) -> Call<UserToken>) {
        server.enqueue(MockResponse().setBody("""{"access_token":"a","token_type":"bearer","expires_in":3600,"refresh_token":"r"}"""))
        service.createService("id", "secret", server.url("/").toString())
        assertEquals(UserToken("a", "bearer", 3600, "r"), call(service).execute().body())
        val request = server.takeRequest()
        assertEquals(path, request.path)
        assertEquals(body, request.body.readUtf8())
        // The form fields differ between calls, but the expected header is always the same Basic
        // value derived from the id and secret passed to createService.
        assertEquals("Basic aWQ6c2VjcmV0", request.getHeader("Authorization"))
    }

    @Test
    fun authorize() = check("/token", "username=u&password=p&grant_type=password&scope=s&client_id=c&client_secret=x") {
        it.authorize("u", "p", "password", "s", "c", "x")
    }

    @Test
    fun refresh() = check("/token", "refresh_token=r&client_id=c&client_secret=x&grant_type=refresh_token") {
        it.refresh("r", "c", "x", "refresh_token")
    }

    @Test
    fun loginWithFacebook() = check("/facebook", "token=t") { it.loginWithFacebook("t") }

    @Test
    fun loginWithTwitter() = check("/twitter", "token=t&secret=s") { it.loginWithTwitter("t", "s") }

    @Test
    fun failedAttemptsAreLoggedThenThrown() {
        // Queues one disconnect for each expected attempt, so that every attempt ends without a
        // response.
        repeat(4) { server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)) }
        service.createService("id", "secret", server.url("/").toString())
        try {
            service.loginWithFacebook("t").execute()
            // AssertionError is not an IOException, so it escapes the catch and fails the test.
            throw AssertionError("no IOException")
        } catch (e: IOException) {
            // Expects one log entry for each failed attempt to be recorded before the IOException
            // reaches the caller.
            assertEquals(4, ShadowLog.getLogsForTag("AuthorizeService").size)
        }
    }
}
