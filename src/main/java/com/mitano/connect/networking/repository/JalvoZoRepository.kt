/*
 * Forwards body scan storage, paging, deletion and sharing to a shared ApiRequest.JalvoZo instance
 * and returns each interface result unchanged.
 */
package com.mitano.connect.networking.repository

import com.mitano.connect.model.request.BodyScanShareRequest
import com.mitano.connect.networking.ApiRequest
import com.mitano.connect.networking.apiClient.ApiClient

import okhttp3.MultipartBody

object JalvoZoRepository {

    private val apiRequests: ApiRequest.JalvoZo =
        ApiClient.baseInstance.create(ApiRequest.JalvoZo::class.java)

    /**
     * The spread operator passes the parts on as separate varargs rather than as one array, and a
     * call with no parts forwards none.
     */
    @JvmStatic
    fun storeBodyScan(vararg part: MultipartBody.Part) =
        apiRequests.storeBodyScan(*part)

    @JvmStatic
    fun getBodyScans(page: Int) =
        apiRequests.getBodyScans(page)

    @JvmStatic
    fun deleteBodyScan(scanId: String) =
        apiRequests.deleteBodyScan(scanId)

    @JvmStatic
    fun shareBodyScan(scan: BodyScanShareRequest) =
        apiRequests.shareBodyScan(scan)

}
