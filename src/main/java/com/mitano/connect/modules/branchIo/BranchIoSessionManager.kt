/*
 * Starts a Branch session as soon as it is constructed and turns the referring parameters into a
 * BranchIoSessionResult for the listener. The session callback first parses the params and then
 * always reports the result. So the listener is called even on an error or when the app was not
 * opened from a deep link, and in those cases it receives NOT_BRANCH_IO_FLOW with an empty map.
 */
package com.mitano.connect.modules.branchIo

import android.util.Log
import com.mitano.connect.extensions.isNotNull
import com.mitano.connect.extensions.isNull
import com.mitano.connect.utils.JsonUtils
import io.branch.referral.Branch
import io.branch.referral.BranchError
import org.json.JSONObject

class BranchIoSessionManager(val listener: BranchIoSessionListener) {

    /**
     * Fields are overwritten only when valid params arrive; otherwise the default values stay.
     */
    private val branchIoSessionResult: BranchIoSessionResult = BranchIoSessionResult()

    init {
        val branch = Branch.getInstance()
        branch.initSession({ referringParams, error ->

            handleBranchSession(referringParams, error)
            listener.branchIoSessionResult(branchIoSessionResult)

        })
    }


    private fun handleBranchSession(referringParams: JSONObject?, error: BranchError?) {
        Log.d("BRANCH IO", "Deep links params received")
        // Parsing requires no error, non-null params and a "type" field; otherwise the result
        // keeps its current values.
        if (error.isNull() && referringParams.isNotNull() && JsonUtils.hasField(referringParams, "type")) {
            branchIoSessionResult.apply {
                Log.d("BRANCH IO", "Deep links params received SUCCESSFULLY")
                Log.d("BRANCH IO", "Params JSON -> \n$referringParams")

                flow = getFlowType(referringParams!!)
                paramsMap = getResultData(referringParams, flow)
            }
        }

        if (error != null) {
            Log.e("BRANCH IO", "Session FAILED with error -> ${error.message}")
        }
    }


    private fun getFlowType(referringParams: JSONObject): BranchIoFlow {
        // Compares the string form of the "type" value with each key; for example, "program" gives
        // PROGRAM, and an unknown value falls back to NOT_BRANCH_IO_FLOW.
        val flow = BranchIoFlow.values().find { it.key == JsonUtils.getField(referringParams, "type").toString() }

        return if (flow.isNull()) {
            BranchIoFlow.NOT_BRANCH_IO_FLOW
        } else {
            flow!!
        }

    }

    private fun getResultData(referringParams: JSONObject, flow: BranchIoFlow): Map<String, String> =
            hashMapOf<String, String>().apply {
                // Copies only the single parameter the flow needs; NOT_BRANCH_IO_FLOW yields an
                // empty map.
                when (flow) {
                    BranchIoFlow.WORKOUT -> put("id", JsonUtils.getField(referringParams, "id").toString())
                    BranchIoFlow.PROGRAM -> put("id", JsonUtils.getField(referringParams, "id").toString())
                    BranchIoFlow.R_NETWORK -> put("referral_value", JsonUtils.getField(referringParams, "referral_value").toString())
                    BranchIoFlow.INVITATION -> put("code", JsonUtils.getField(referringParams, "code").toString())
                    BranchIoFlow.MAIN_NAVIGATION_BY_TAB -> put("tab", JsonUtils.getField(referringParams, "tab").toString())
                    else -> {
                    }
                }
            }


    interface BranchIoSessionListener {
        fun branchIoSessionResult(branchIoSessionResult: BranchIoSessionResult)
    }
}
