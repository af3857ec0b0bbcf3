/*
 * Forwards membership accept and decline calls by notification id, plus the activity notification
 * list, to a shared ApiRequest.Notification instance.
 */
package com.mitano.connect.networking.repository

import com.mitano.connect.networking.ApiRequest
import com.mitano.connect.networking.apiClient.ApiClient

object NotificationRepository {

    private val apiRequests: ApiRequest.Notification =
        ApiClient.baseInstance.create(ApiRequest.Notification::class.java)

    @JvmStatic
    fun acceptMembership(notificationId: Int) =
        apiRequests.acceptMembership(notificationId)

    @JvmStatic
    fun declineMembership(notificationId: Int) =
        apiRequests.declineMembership(notificationId)

    /**
     * offsetId is a String here while offsetDate is an Int. Both may be null, and they are passed
     * through without conversion.
     */
    @JvmStatic
    fun getActivityNotifications(offsetId: String?, offsetDate: Int?)=
        apiRequests.getActivityNotifications(offsetId, offsetDate)
}
