/*
 * Shared header names, media types and limits for the networking layer.
 */
package com.mitano.connect.networking.consts

object NetworkingGeneralConst {
    /**
     * The OkHttp builder reads both timeouts as milliseconds: 30 s for read and write, 20 s for
     * connect.
     */
    const val READ_WRITE_TIMEOUT: Long = 30_000
    const val CONNECTION_TIMEOUT: Long = 20_000
    const val ACCEPT_HEADER = "application/json"
    const val CONTENT_TYPE_HEADER = "application/json"
    const val CONTENT_TYPE_X_WWW__FORM_URLENCODED = "application/x-www-form-urlencoded"
    const val ACCEPT_HEADER_NAME = "Accept"
    const val CONTENT_TYPE_HEADER_NAME = "Content-Type"
    const val MAX_CONTENT_LENGTH = 250_000L
    const val AUTHORIZATION_HEADER = "Authorization"
    const val APP_VERSION = "AppVersion"
    /**
     * The trailing space lets a token be appended directly after the prefix.
     */
    const val AUTH_PREFIX = "Bearer "
    const val APP_PLATFORM_HEADER = "App-Platform"
    const val APP_PLATFORM_ANDROID = "Android"
    const val APP_PLATFORM_HUAWEI = "Huawei"
}
