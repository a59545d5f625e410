/*
 * Wraps a Retrofit-generated IAuthorizeService whose OkHttp client adds JSON and HTTP Basic
 * headers to every request and tries each call up to four times. createService builds that client
 * and proxy and stores the proxy in a private field. Each overridden method only forwards its
 * arguments to the proxy, so createService must run first.
 */
package ro.cytadex.essentials.oauth

import android.util.Base64

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ro.cytadex.essentials.Logs

class AuthorizeService : IAuthorizeService {

    /**
     * Stays null until createService runs, so each delegate's !! throws NullPointerException
     * before then; a second createService call replaces the proxy.
     */
    private var authorizeService: IAuthorizeService? = null

    fun createService(clientId: String, clientSecret: String, url: String) {
        val authentification = "$clientId:$clientSecret"
        // For clientId "a" and clientSecret "b" the header is "Basic " plus Base64 of "a:b";
        // NO_WRAP keeps the encoding free of line breaks, which a header value cannot contain.
        val basic = "Basic " + Base64.encodeToString(authentification.toByteArray(), Base64.NO_WRAP)

        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.interceptors().add(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                // Keeps the most recent failure so the final IOException can report it.
                var e: Exception? = null
                // Up to four attempts before giving up
                for (i in 0..3)
                    try {
                        // Each attempt rebuilds the request from the chain, so the method and body
                        // are kept and the headers are replaced, not added twice.
                        return chain.proceed(
                                chain.request().newBuilder()
                                        .header("Accept", "application/json")
                                        .header("Authorization", basic)
                                        .header("Content-Length", chain.request().body()!!.contentLength().toString())
                                        .method(chain.request().method(), chain.request().body())
                                        .build()
                        )
                    } catch (ex: Exception) {
                        Logs.e(this@AuthorizeService, "Failed request!", ex)
                        e = ex
                    }

                // Reached only after all four attempts threw.
                throw IOException("Failed all requests caused by $e")
            }
        })

        // Retrofit rejects a base URL whose path does not end in "/".
        val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(clientBuilder.build())
                .baseUrl(url)
                .build()
        authorizeService = retrofit.create(IAuthorizeService::class.java)
    }

    override fun authorize(userName: String?,
                           password: String?,
                           grantType: String?,
                           scope: String?,
                           client_id: String?,
                           client_secret: String?): Call<UserToken> {
        // Returns an unexecuted Call, so no request is sent until the caller executes or enqueues
        // it.
        return authorizeService!!.authorize(userName, password, grantType, scope, client_id, client_secret)
    }

    override fun refresh(refreshToken: String?,
                         clientId: String?,
                         client_secret: String?,
                         grantType: String?): Call<UserToken> {
        return authorizeService!!.refresh(refreshToken, clientId, client_secret, grantType)
    }


    override fun loginWithFacebook(token: String?): Call<UserToken> {
        return authorizeService!!.loginWithFacebook(token)
    }

    override fun loginWithTwitter(token: String?,
                                  secret: String?): Call<UserToken> {
        return authorizeService!!.loginWithTwitter(token, secret)
    }
}
