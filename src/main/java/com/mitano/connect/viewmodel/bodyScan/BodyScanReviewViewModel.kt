/*
 * Sends a share request for one body scan whose id is read from saved state when the view model is
 * built. A successful response fires the next-flow navigation event, and an error is passed to
 * showMessage.
 */
package com.mitano.connect.viewmodel.bodyScan

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.mitano.connect.extensions.getValueIfExist
import com.mitano.connect.extensions.postExecute
import com.mitano.connect.model.request.BodyScanShareRequest
import com.mitano.connect.networking.repository.JalvoZoRepository
import com.mitano.connect.viewmodel.base.BaseViewModel

class BodyScanReviewViewModel(
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    private val _navigateToNextFlowLD = MutableLiveData<Unit>()
    val navigateToNextFlowLD: LiveData<Unit> get() = _navigateToNextFlowLD

    /**
     * Keeps -1 when no Int is found under "key.body.params", and that value then goes into the
     * request.
     */
    private var scanId = -1

    init {
        savedStateHandle.getValueIfExist<Int>("key.body.params") {
            scanId = it
        }
    }

    fun onSaveShareClicked() {
        shareBodyScan()
    }

    private fun shareBodyScan() {
        // Navigation happens only in onSuccess, so on error the user stays here and can tap again.
        apiExecutor.krxApiExecute(
            request = JalvoZoRepository.shareBodyScan(
                scan = BodyScanShareRequest(scanId)
            ),
            onSuccess = {
                _navigateToNextFlowLD.postExecute()
            },
            onError = {
                showMessage(it)
            }
        )
    }
}
