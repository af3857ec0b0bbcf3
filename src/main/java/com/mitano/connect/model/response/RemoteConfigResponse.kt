/*
 * Gson model that unwraps the RemoteConfig sent under a response's data key.
 */
package com.mitano.connect.model.response

import com.google.gson.annotations.SerializedName
import com.mitano.connect.model.remoteConfig.RemoteConfig

data class RemoteConfigResponse(
    @SerializedName("data")
    var remoteConfig: RemoteConfig,
)
