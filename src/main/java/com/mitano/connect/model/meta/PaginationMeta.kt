/*
 * Gson-mapped paging counters and links, with a check for the final page.
 */
package com.mitano.connect.model.meta

import com.google.gson.annotations.SerializedName

data class PaginationMeta (
    @SerializedName("total") val total: Int,
    @SerializedName("count") val count: Int,
    @SerializedName("per_page") val perPage: Int,
    @SerializedName("current_page") val currentPage: Int,
    @SerializedName("total_pages") val totalPages: Int,
    @SerializedName("links") val links: Links
) {
    /**
     * Exact equality only: page 3 of 3 counts as last, page 1 of 0 does not.
     */
    fun isLastPage() = currentPage == totalPages
}
