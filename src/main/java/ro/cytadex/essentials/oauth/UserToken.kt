/*
 * Holds the token response, mapping its snake_case JSON keys to properties; every property is
 * nullable, so a missing key gives null.
 */
package ro.cytadex.essentials.oauth

import com.google.gson.annotations.SerializedName

data class UserToken(@SerializedName("access_token") val accessToken: String?,
                     @SerializedName("token_type") val tokenType: String?,
                     @SerializedName("expires_in") val expiresIn: Long?,
                     @SerializedName("refresh_token") val refreshToken: String?)
