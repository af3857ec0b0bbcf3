/*
 * Gson model for a paged search reply: the ExploreSearchItem list comes from the data key and the
 * PaginationData from meta.
 */
package com.mitano.connect.model.response

import com.google.gson.annotations.SerializedName
import com.mitano.connect.model.explore.ExploreSearchItem
import com.mitano.connect.model.meta.PaginationData

data class ExploreSearchResponse(
    @SerializedName("data")
    val data: List<ExploreSearchItem> = emptyList(),
    @SerializedName("meta")
    val meta: PaginationData
)
