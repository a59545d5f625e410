/*
 * Declares the Retrofit endpoints that obtain a UserToken by password grant, refresh grant, or a
 * Facebook or Twitter token. Each one posts a form-encoded body to a path relative to the base URL
 * and returns an unexecuted Call.
 */
package ro.cytadex.essentials.oauth

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface IAuthorizeService {

    /**
     * Retrofit leaves out any field whose value is null, so a caller can omit optional parameters
     * by passing null.
     */
    @FormUrlEncoded
    @POST("token")
    fun authorize(@Field("username") userName: String?,
                  @Field("password") password: String?,
                  @Field("grant_type") grantType: String?,
                  @Field("scope") scope: String?,
                  @Field("client_id") client_id: String?,
                  @Field("client_secret") client_secret: String?): Call<UserToken>

    @FormUrlEncoded
    @POST("token")
    fun refresh(@Field("refresh_token") refreshToken: String?,
                @Field("client_id") clientId: String?,
                @Field("client_secret") client_secret: String?,
                @Field("grant_type") grantType: String?): Call<UserToken>

    @FormUrlEncoded
    @POST("facebook")
    fun loginWithFacebook(@Field("token") token: String?): Call<UserToken>

    @FormUrlEncoded
    @POST("twitter")
    fun loginWithTwitter(@Field("token") token: String?,
                         @Field("secret") secret: String?): Call<UserToken>
}
