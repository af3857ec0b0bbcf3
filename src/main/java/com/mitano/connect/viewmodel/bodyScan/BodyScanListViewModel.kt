/*
 * Backs a paginated list of body scans. Init reads the is.from.profile flag, starts authorization
 * and requests page 1. Each page reply is appended to bodyScanList, which begins with a header
 * entry, and the list is republished through scansListLD. loadMoreBodyScans asks for the next page
 * using the last PaginationMeta, while refreshBodyScans resets the list and bumps
 * requestGeneration so replies to earlier requests are ignored. A scan is deleted on the server
 * first and removed locally only when that succeeds.
 */
package com.mitano.connect.viewmodel.bodyScan

import android.content.Intent
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.mitano.connect.enums.BodyScanItemType
import com.mitano.connect.extensions.clearAndAdd
import com.mitano.connect.extensions.getExtraIfExist
import com.mitano.connect.extensions.getValueIfExist
import com.mitano.connect.extensions.removeFirstItemIf
import com.mitano.connect.model.bodyScan.BodyParameters
import com.mitano.connect.model.bodyScan.BodyScan
import com.mitano.connect.model.meta.PaginationMeta
import com.mitano.connect.model.response.base.DataListPaginatedResponse
import com.mitano.connect.modules.jalvoZo.BodyScanDeleteManager
import com.mitano.connect.modules.jalvoZo.JalvoZoAuthorizer
import com.mitano.connect.networking.repository.JalvoZoRepository
import com.mitano.connect.viewmodel.base.BaseViewModel
import com.mitano.connect.viewmodel.base.SingleLiveEvent

class BodyScanListViewModel(val savedStateHandle: SavedStateHandle): BaseViewModel() {

    /**
     * Sent with both navigation events so the next screen knows where the flow started; it stays
     * false unless the saved state holds the key.
     */
    private var isFromProfile = false
    /**
     * Stops loadMoreBodyScans from starting a second page request while one is in flight; it is
     * set in getBodyScans and cleared when a current reply arrives.
     */
    private var isLoadingNewData = false
    /**
     * Null until the first page reply arrives, so loadMoreBodyScans does nothing before then.
     */
    private var paginationMeta: PaginationMeta? = null
    private var requestGeneration = 0

    private val _scansListLD = MutableLiveData<MutableList<BodyScan>>()
    val scansListLD: LiveData<MutableList<BodyScan>>
        get() = _scansListLD

    private val _navigateToIntoScreenLD = SingleLiveEvent<Boolean>()
    val navigateToIntoScreenLD: SingleLiveEvent<Boolean>
        get() = _navigateToIntoScreenLD

    private val _navigateToDetailsScreenLD = SingleLiveEvent<Pair<BodyScan, Boolean>>()
    val navigateToDetailsScreenLD: SingleLiveEvent<Pair<BodyScan, Boolean>>
        get() = _navigateToDetailsScreenLD

    private val _emptyStateVisibilityLD = SingleLiveEvent<Boolean>()
    val emptyStateVisibilityLD: SingleLiveEvent<Boolean>
        get() = _emptyStateVisibilityLD


    // The first list item is always the header
    private var bodyScanList: MutableList<BodyScan> = mutableListOf(
        BodyScan(-1, BodyParameters(type = BodyScanItemType.HEADER))
    )
    private val jalvoZoAuthorizer = JalvoZoAuthorizer()

    init {
        savedStateHandle.getValueIfExist("is.from.profile") { b: Boolean ->
            isFromProfile = b
        }

        initJalvoZoAuthorizer()
        getBodyScans(1)
    }

    fun onAddScanBtnClicked() {
        _navigateToIntoScreenLD.postValue(isFromProfile)
    }

    fun onResultItemClicked(bodyScan: BodyScan) {
        _navigateToDetailsScreenLD.value = Pair(bodyScan, isFromProfile)
    }

    fun onDeleteItemClicked(bodyScan: BodyScan) {
        loading(true)
        apiExecutor.krxApiExecute(
            request = JalvoZoRepository.deleteBodyScan(bodyScan.id.toString()),
            onSuccess = { handleDeleteScanResponse(bodyScan) },
            onError = { this@BodyScanListViewModel.showMessage(it) }
        )
    }

    fun loadMoreBodyScans() {
        paginationMeta?.let {
            // Example: currentPage 2 of totalPages 3 requests page 3, while at 3 of 3 no request
            // is made.
            if (!isLoadingNewData && it.currentPage < it.totalPages) {
                getBodyScans(it.currentPage + 1)
            }
        }
    }

    fun onNewIntentDetected(intent: Intent?) {
        intent?.let {
            it.getExtraIfExist("need.refresh.data.key") { _: Boolean ->
                refreshBodyScans()
            }
        }
    }

    fun refreshBodyScans() {
        Log.d("refreshBodyScans", "refreshBodyScans")
        bodyScanList.clearAndAdd(BodyScan(-1, BodyParameters(type = BodyScanItemType.HEADER)))
        requestGeneration++
        getBodyScans(1)
    }

    private fun getBodyScans(page: Int) {
        isLoadingNewData = true
        Log.d("BodyScanList", "Loading scans. Page $page")
        loading(true)
        // Captured before the request is sent; if refreshBodyScans increments requestGeneration in
        // the meantime, this reply no longer matches and is discarded.
        val generation = requestGeneration

        apiExecutor.krxApiExecute(
            request = JalvoZoRepository.getBodyScans(page),
            onSuccess = { response ->
                if (generation == requestGeneration) handleBodyScansResponse(response)
            },
            onError = {
                if (generation == requestGeneration) {
                    this@BodyScanListViewModel.showMessage(it)
                    isLoadingNewData = false
                }
            }
        )
    }

    private fun handleBodyScansResponse(response: DataListPaginatedResponse<BodyScan>?) {
        response?.let {
            paginationMeta = it.meta?.paginationData
            bodyScanList.addAll(it.data)
            checkEmptyState()
            // The same list instance is posted each time, so observers get the whole accumulated
            // list, header included.
            _scansListLD.value = bodyScanList
            loading(false)
            isLoadingNewData = false
        }
    }

    private fun handleDeleteScanResponse(bodyScan: BodyScan) {
        deleteBodyScanAtSDKSide(bodyScan.bodyParameters.attemptId)
        // Local removal happens only after the server delete succeeded; on error the item stays
        // and a message is shown.
        bodyScanList.removeFirstItemIf { it.id == bodyScan.id }
        checkEmptyState()
        _scansListLD.value = bodyScanList
        loading(false)
    }

    private fun checkEmptyState() {
        // A size of 1 means only the header is left (header plus zero scans), so the empty state
        // is shown.
        _emptyStateVisibilityLD.value = bodyScanList.size <= 1
    }

    private fun deleteBodyScanAtSDKSide(attemptId: String?) {
        // Scans without an attemptId are still removed from the list but skip the SDK-side delete.
        attemptId?.let { BodyScanDeleteManager().deleteScan(it) }
    }

    private fun initJalvoZoAuthorizer() {
        jalvoZoAuthorizer.authorizationSuccess = { Log.d("JalvoZo", "AuthorizationSuccess") }
        jalvoZoAuthorizer.authorizationError = { this.showMessage(it) }
        jalvoZoAuthorizer.auth()
    }
}
