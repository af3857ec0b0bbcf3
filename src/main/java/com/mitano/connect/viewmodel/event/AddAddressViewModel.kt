/*
 * Collects a postal address one field at a time into a single request object, then sends it either
 * for a bought cool event or for a virtual event team. The screen passes each edit to a setter.
 * The setter updates the shared requestData and republishes whether the next button may be
 * enabled. init must run first, because the event and team it reads from the intent decide which
 * endpoint onNextBtnClick calls and how onBackBtnClick reacts. Without an event, both buttons do
 * nothing. Outcomes reach the screen only through the LiveData fields for success, a close signal
 * and a leave-without-address alert, while failures go to showMessage.
 */
package com.mitano.connect.viewmodel.event

import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.getExtraIfExist
import com.mitano.connect.model.alert.VirtualEventAlert
import com.mitano.connect.model.event.Event
import com.mitano.connect.model.event.coolEvent.CoolEvent
import com.mitano.connect.model.event.virtualEvent.VirtualEvent
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeam
import com.mitano.connect.model.request.AddAddressToEventRequest
import com.mitano.connect.networking.repository.CoolEventRepository
import com.mitano.connect.networking.repository.VirtualEventRepository
import com.mitano.connect.utils.ValidationUtils
import com.mitano.connect.utils.generators.VirtualEventAlertGenerator
import com.mitano.connect.viewmodel.base.BaseViewModel
import com.mitano.connect.viewmodel.base.SingleLiveEvent

class AddAddressViewModel : BaseViewModel() {

    /**
     * Set only in init. Its runtime type, CoolEvent or VirtualEvent, picks the branch in both
     * button handlers.
     */
    private var event: Event? = null
    /**
     * Only the virtual-event path reads it, and it sends the team id rather than an event id. A
     * virtual event opened without a team extra therefore sends nothing when next is pressed.
     */
    private var team: VirtualEventTeam? = null

    private val _nextBtnAvailabilityLD = MutableLiveData<Boolean>()
    val nextBtnAvailabilityLD: LiveData<Boolean>
        get() = _nextBtnAvailabilityLD

    /**
     * The value posted here is the stored event, not data parsed from the response.
     */
    private val _addAddressToCoolEventSucceedLD = SingleLiveEvent<CoolEvent>()
    val addAddressToCoolEventSucceedLD: LiveData<CoolEvent>
        get() = _addAddressToCoolEventSucceedLD

    private val _addAddressToVirtualEventSucceedLD = SingleLiveEvent<Unit>()
    val addAddressToVirtualEventSucceedLD: LiveData<Unit>
        get() = _addAddressToVirtualEventSucceedLD

    private val _showBuyTicketWithoutAddressDialogLD = MutableLiveData<VirtualEventAlert>()
    val showBuyTicketWithoutAddressDialogLD: LiveData<VirtualEventAlert>
        get() = _showBuyTicketWithoutAddressDialogLD

    private val _closeAddAddressFlowLD = MutableLiveData<Unit>()
    val closeAddAddressFlowLD: LiveData<Unit>
        get() = _closeAddAddressFlowLD

    /**
     * One mutable request shared by all setters and both send paths. Fields never edited keep
     * whatever default the request class gives them.
     */
    private val requestData = AddAddressToEventRequest()

    /**
     * Each extra is assigned only when the intent carries it, so a missing key leaves the matching
     * field null.
     */
    fun init(intent: Intent) {
        intent.getExtraIfExist<Event>("event.key") {
            event = it
        }
        intent.getExtraIfExist<VirtualEventTeam>("team.key") {
            team = it
        }
    }

    /**
     * Each setter stores one field and then re-runs validation, so the button state follows every
     * edit.
     */
    fun nameChanged(name: String) {
        requestData.recipientName = name
        checkAllFiledValidity()
    }

    fun countryChanged(country: String) {
        requestData.country = country
        checkAllFiledValidity()
    }

    fun streetChanged(street: String) {
        requestData.street = street
        checkAllFiledValidity()
    }

    fun flatChanged(flat: String) {
        // The flat input is stored in the request's building field.
        requestData.building = flat
        checkAllFiledValidity()
    }

    fun cityChanged(city: String) {
        requestData.city = city
        checkAllFiledValidity()
    }

    fun stateChanged(state: String) {
        requestData.state = state
        checkAllFiledValidity()
    }

    fun postcodeChanged(postcode: String) {
        requestData.postcode = postcode
        checkAllFiledValidity()
    }

    fun sharingChanged(isChecked: Boolean) {
        requestData.sharing = isChecked
        checkAllFiledValidity()
    }

    /**
     * An Event subtype other than these two falls through the when with no action.
     */
    fun onNextBtnClick() {
        event?.let {
            when (it) {
                is CoolEvent -> sendAddressDataToCoolEvent()
                is VirtualEvent -> sendAddressDataToVirtualEvent()
            }
        }
    }

    /**
     * For a cool event the flow simply closes. For a virtual event it stays open and publishes the
     * alert from VirtualEventAlertGenerator instead.
     */
    fun onBackBtnClick() {
        event?.let {
            when (it) {
                is CoolEvent -> _closeAddAddressFlowLD.execute()
                is VirtualEvent -> _showBuyTicketWithoutAddressDialogLD.value =
                    VirtualEventAlertGenerator.getBuyTicketWithoutAddressAlert()
            }
        }
    }

    private fun checkAllFiledValidity() {
        // Validity is judged on the whole request each time, not only on the field that just
        // changed.
        _nextBtnAvailabilityLD.value = ValidationUtils.isAddAddressDataValid(requestData)
    }

    /** ===================== [CoolEvent] Functions ===================== **/

    /** sends all address details of user to api call **/
    private fun sendAddressDataToCoolEvent() {
        // The cast holds because this is reached only from the CoolEvent branch of onNextBtnClick.
        event?.let { currentEvent ->
            apiExecutor.krxApiExecute(
                CoolEventRepository.addAddressToBoughtCoolEvent(
                    (currentEvent as CoolEvent).id,
                    requestData
                ),
                {
                    handleAddAddressToCoolEventResponse()
                }, {
                    showMessage(it)
                }
            )
        }
    }

    /** This is called once we get response of api call for [CoolEvent] **/
    private fun handleAddAddressToCoolEventResponse() {
        event?.let {
            // Republishes the event kept from init, so observers receive the event as it was
            // passed in.
            _addAddressToCoolEventSucceedLD.value = it as CoolEvent
        }
    }

    /** ===================== [CoolEvent] Functions ===================== **/

    /** ===================== [VirtualEvent] Functions ===================== **/

    /** sends all address details of user to api call **/
    private fun sendAddressDataToVirtualEvent() {
        team?.let { activeTeam ->
            apiExecutor.krxApiExecute(
                VirtualEventRepository.addAddressToBoughtVirtualEvent(
                    activeTeam.id,
                    requestData
                ),
                {
                    // Success here carries no payload, only a Unit signal.
                    _addAddressToVirtualEventSucceedLD.execute()
                }, {
                    showMessage(it)
                }
            )
        }
    }

    /** ===================== [VirtualEvent] Functions ===================== **/
}
