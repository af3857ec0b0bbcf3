/*
 * Gson request body naming one ticket by integer id, under ticket_id.
 */
package com.mitano.connect.model.request

import com.google.gson.annotations.SerializedName

data class ButTicketToVirtualEventRequest(
    @SerializedName("ticket_id")
    var ticketId: Int
)
