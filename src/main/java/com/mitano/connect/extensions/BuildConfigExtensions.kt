/*
 * Build-type checks against BuildConfig.BUILD_TYPE; the receiver instance is never read, only the
 * static constant.
 */
package com.mitano.connect.extensions

import com.mitano.connect.BuildConfig

fun BuildConfig.isStaging(): Boolean = BuildConfig.BUILD_TYPE == "staging"
fun BuildConfig.isDebugRelease(): Boolean = BuildConfig.BUILD_TYPE == "debugRelease"
fun BuildConfig.isForTesting(): Boolean = BuildConfig().isStaging() || BuildConfig().isDebugRelease()
