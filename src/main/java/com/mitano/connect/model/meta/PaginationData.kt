/*
 * Wraps the paging details Gson reads from a response's pagination key.
 */
package com.mitano.connect.model.meta

import com.google.gson.annotations.SerializedName

data class PaginationData(
    @SerializedName("pagination") val paginationData: PaginationMeta,
)
