/*
 * Builds short Branch share links for workouts and programs and passes the result to a
 * SharingAction callback. Each link carries a "sharing" feature plus "type" (a BranchIoFlow key)
 * and "id" control parameters, which the session manager later reads to choose the flow. Link
 * creation is asynchronous. The callback fires only when no error is reported, so a failed link
 * produces no call at all.
 */
package com.mitano.connect.modules.branchIo

import android.content.Context
import com.mitano.connect.R
import com.mitano.connect.extensions.isNull
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.util.LinkProperties

object BranchIoLinkGenerator {

    fun generateSharedWorkoutLink(context: Context, workoutId: Int?, listener: SharingAction) {
        // A null workoutId skips link creation, so the listener is never called.
        workoutId?.let { id ->
            BranchUniversalObject().generateShortUrl(
                    context,
                    LinkProperties()
                            .setFeature("sharing")
                            .addControlParameter("type", BranchIoFlow.WORKOUT.key)
                            .addControlParameter("id", id.toString()),
                    Branch.BranchLinkCreateListener { url, error ->
                        if (error.isNull()) {
                            val body: String = context.getString(R.string.share_text, url)
                            listener.onShareWorkoutLinkGenerated(body)
                        }
                    }
            )
        }
    }

    fun generateShareProgramLink(context: Context, programId: Int, listener: SharingAction) {
        BranchUniversalObject().generateShortUrl(
                context,
                getLinkProperties(BranchIoFlow.PROGRAM, programId),
                Branch.BranchLinkCreateListener { url, error ->
                    if (error.isNull()) {
                        // Unlike the workout link, the raw URL is passed on without the share_text
                        // wrapper.
                        listener.onShareWorkoutLinkGenerated(url)
                    }
                }
        )
    }


    private fun getLinkProperties(flow: BranchIoFlow, paramId: Int): LinkProperties {
        return LinkProperties()
                .setFeature("sharing")
                .addControlParameter("type", flow.key)
                .addControlParameter("id", paramId.toString())
    }


    interface SharingAction {
        fun onShareWorkoutLinkGenerated(link: String)
    }
}
