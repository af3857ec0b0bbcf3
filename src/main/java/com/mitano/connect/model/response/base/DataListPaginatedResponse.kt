/*
 * Gson model for a paged list: the items under "data" and paging details under "meta", which may
 * be null.
 */
package com.mitano.connect.model.response.base

import com.google.gson.annotations.SerializedName
import com.mitano.connect.model.meta.PaginationData

data class DataListPaginatedResponse<E>(@SerializedName("data") val data: List<E> = ArrayList(),
                                        @SerializedName("meta") val meta: PaginationData?)
