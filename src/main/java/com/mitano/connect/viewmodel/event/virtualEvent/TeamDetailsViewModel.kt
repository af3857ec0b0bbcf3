/*
 * Drives a screen that shows one team of a virtual event and lets the user buy one of its tickets
 * with credits. init reads the event and team from the arguments Bundle, fills the display
 * LiveData, then loads the team's tickets through the repository. A purchase is a chain of alerts:
 * onPurchaseClick stores selectedTicket, the locally stored balance picks a confirmation or a
 * not-enough-credits alert, and the view reports the pressed dialog back through onConfirmClick. A
 * successful buy saves the new balance to preferences and either shows payment complete or, for
 * goodie-bag tickets, opens the address flow, whose success comes back via
 * addAddressToVirtualEventSucceed.
 */
package com.mitano.connect.viewmodel.event.virtualEvent

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.execute
import com.mitano.connect.model.alert.VirtualEventAlert
import com.mitano.connect.model.balance.Balance
import com.mitano.connect.model.event.virtualEvent.TeamTicket
import com.mitano.connect.model.event.virtualEvent.TicketType
import com.mitano.connect.model.event.virtualEvent.VirtualEvent
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeam
import com.mitano.connect.model.request.ButTicketToVirtualEventRequest
import com.mitano.connect.networking.repository.VirtualEventRepository
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.utils.alert.VirtualEventConfirmationDialog
import com.mitano.connect.utils.generators.VirtualEventAlertGenerator
import com.mitano.connect.viewmodel.base.BaseViewModel
import com.mitano.connect.viewmodel.base.SingleLiveEvent

class TeamDetailsViewModel : BaseViewModel() {

    /**
     * Set only from the arguments Bundle; when event or team is null, the handlers that need them
     * do nothing.
     */
    private var virtualEvent: VirtualEvent? = null
    private var team: VirtualEventTeam? = null
    /**
     * The ticket of the purchase in progress; the credits-bought, buy-success and address-added
     * callbacks all read it, so onPurchaseClick must have set it first.
     */
    private var selectedTicket: TeamTicket? = null

    private val _eventNameLD = MutableLiveData<String>()
    val eventNameLD: LiveData<String>
        get() = _eventNameLD

    private val _eventImageLD = MutableLiveData<String>()
    val eventImageLD: LiveData<String>
        get() = _eventImageLD

    private val _eventDateLD = MutableLiveData<String>()
    val eventDateLD: LiveData<String>
        get() = _eventDateLD

    private val _teamNameLD = MutableLiveData<String>()
    val teamNameLD: LiveData<String>
        get() = _teamNameLD

    private val _ticketsLD = MutableLiveData<List<TeamTicket>>()
    val ticketsLD: LiveData<List<TeamTicket>>
        get() = _ticketsLD

    private val _showConfirmationDialogLD = SingleLiveEvent<VirtualEventAlert>()
    val showConfirmationDialogLD: LiveData<VirtualEventAlert>
        get() = _showConfirmationDialogLD

    private val _showBuyCreditsScreenLD = SingleLiveEvent<Unit>()
    val showBuyCreditsScreenLD: SingleLiveEvent<Unit>
        get() = _showBuyCreditsScreenLD

    private val _showNotEnoughCreditsLD = SingleLiveEvent<VirtualEventAlert>()
    val showNotEnoughCreditsLD: LiveData<VirtualEventAlert>
        get() = _showNotEnoughCreditsLD

    private val _showPaymentCompleteDialogLD = SingleLiveEvent<VirtualEventAlert>()
    val showPaymentCompleteDialogLD: LiveData<VirtualEventAlert>
        get() = _showPaymentCompleteDialogLD

    private val _openAddAddressToEventFlowLD = SingleLiveEvent<Pair<VirtualEvent?, VirtualEventTeam?>>()
    val openAddAddressToEventFlowLD: LiveData<Pair<VirtualEvent?, VirtualEventTeam?>>
        get() = _openAddAddressToEventFlowLD

    private val _navigateBackLD = MutableLiveData<Unit>()
    val navigateBackLD: LiveData<Unit>
        get() = _navigateBackLD

    /**
     * The order matters: the Bundle fields must be set before initViewsData and getTickets read
     * them.
     */
    fun init(arguments: Bundle?) {
        getDataFromBundle(arguments)
        initViewsData()
        getTickets()
    }

    /**
     * A ticket for an event whose end date has passed is rejected with a message and is not
     * stored; with no event loaded, the click is ignored.
     */
    fun onPurchaseClick(ticket: TeamTicket) {
        virtualEvent?.let {
            if (TimeUtils.isTodayAfterDate(it.end)) {
                showMessage("Event has been ended. Select another day")
            } else {
                selectedTicket = ticket
                navigateToNextFlowBasedOnBalance()
            }
        }
    }

    /**
     * Checks the stored balance again after the credit purchase: with price 200 and balance 150,
     * the not-enough-credits alert shows again with both numbers, while a balance of 250 leads to
     * the buy confirmation.
     */
    fun onCreditsWereBought() {
        selectedTicket?.let {
            if (CorePreferencesImpl.getPreferences().userInfo!!.user!!.balance!! >= it.price) {
                navigateToNextFlowBasedOnBalance()
            } else {
                _showNotEnoughCreditsLD.value =
                    VirtualEventAlertGenerator.getNotEnoughCreditsAlert(it.price, CorePreferencesImpl.getPreferences().userInfo!!.user!!.balance!!)
            }
        }
    }

    /**
     * The not-enough-credits dialog opens the credit purchase screen, buy-ticket calls the API,
     * and payment-complete leaves the screen; other types are ignored.
     */
    fun onConfirmClick(type: VirtualEventConfirmationDialog.ConfirmationDialogType) {
        when (type) {
            VirtualEventConfirmationDialog.ConfirmationDialogType.NOT_ENOUGH_CREDITS -> {
                _showBuyCreditsScreenLD.execute()
            }
            VirtualEventConfirmationDialog.ConfirmationDialogType.BUY_TICKET -> {
                buyTicket()
            }
            VirtualEventConfirmationDialog.ConfirmationDialogType.PAYMENT_COMPLETE -> {
                _navigateBackLD.execute()
            }
            else -> Unit
        }
    }

    /**
     * Last step of the goodie-bag path: once the address is added, it shows the same
     * payment-complete alert that a simple ticket gets right after buying.
     */
    fun addAddressToVirtualEventSucceed() {
        selectedTicket?.let {
            _showPaymentCompleteDialogLD.value = VirtualEventAlertGenerator.getPaymentCompleteAlert(it.title)
        }
    }

    /**
     * Needs both team and ticket; it sends the ticket id under the team id, ignores a null
     * response and shows errors as a message.
     */
    private fun buyTicket() {
        team?.let { team ->
            selectedTicket?.let { ticket ->
                apiExecutor.krxApiExecute(VirtualEventRepository.buyTicketToVirtualEvent(team.id, ButTicketToVirtualEventRequest(ticket.id)),
                    { it?.let { response -> onBuyTicketSucceed(response.balanceData) } }, { showMessage(it) })
            }
        }
    }

    /**
     * The balance from the server is saved first, so later balance checks see it.
     */
    private fun onBuyTicketSucceed(balance: Balance) {
        updateLocalProfileData(balance.balance)
        selectedTicket?.let {
            if (it.type == TicketType.SIMPLE) {
                _showPaymentCompleteDialogLD.value = VirtualEventAlertGenerator.getPaymentCompleteAlert(it.title)
            } else if (it.type == TicketType.GOODIE_BAG) {
                _openAddAddressToEventFlowLD.value = Pair(virtualEvent, team)
            }
        }
    }

    /**
     * Changes only the balance of the stored user and saves the whole user back; the !! throws if
     * no user is stored.
     */
    private fun updateLocalProfileData(balance: Int) {
        val user = CorePreferencesImpl.getPreferences().userInfo
        user!!.user!!.balance = balance
        CorePreferencesImpl.getPreferences().saveUser(user)
    }

    /**
     * The check includes equality: a price of 200 with a balance of exactly 200 leads to the
     * confirmation, not the shortfall alert.
     */
    private fun navigateToNextFlowBasedOnBalance() {
        selectedTicket?.let {
            if (CorePreferencesImpl.getPreferences().userInfo!!.user!!.balance!! >= it.price) {
                _showConfirmationDialogLD.value = VirtualEventAlertGenerator.getBuyTicketConfirmationAlert(it.price)
            } else {
                _showNotEnoughCreditsLD.value =
                    VirtualEventAlertGenerator.getNotEnoughCreditsAlert(it.price, CorePreferencesImpl.getPreferences().userInfo!!.user!!.balance!!)
            }
        }
    }

    /**
     * A missing key leaves its field null, which turns off the handlers that need it.
     */
    private fun getDataFromBundle(arguments: Bundle?) {
        arguments?.apply {
            virtualEvent = getParcelable("virtual.event.key")
            team = getParcelable("team.key")
        }
    }

    private fun initViewsData() {
        virtualEvent?.let {
            _eventNameLD.value = it.title
            // Falls back to an empty string when there is no medium image URL.
            _eventImageLD.value = it.image?.image?.mediumUrl ?: ""
            _eventDateLD.value = TimeUtils.getDateRange(it.start, it.end)
        }
        team?.let {
            _teamNameLD.value = it.name
        }
    }

    /**
     * The tickets are published only after their local prices are attached; failures are shown as
     * a message.
     */
    private fun getTickets() {
        team?.let { team ->
            apiExecutor.krxApiExecute(VirtualEventRepository.getTeamTickets(team.id),
                { it?.let { data -> _ticketsLD.value = getTicketsWithLocalCurrencySymbol(data.tickets)} }, { showMessage(it) })
        }
    }

    /**
     * Changes the given tickets in place and returns the same list; a ticket keeps its earlier
     * priceWithLocalCurrencySymbol when the stored products are null or none of them matches.
     */
    private fun getTicketsWithLocalCurrencySymbol(tickets: List<TeamTicket>): List<TeamTicket> {
        // Each ticket type is priced like a fixed in-app credits product
        val inAppProducts = CorePreferencesImpl.getPreferences().inAppProducts
        tickets.forEach { ticket ->
            val skuDetailId = when (ticket.type) {
                TicketType.SIMPLE -> "com.truconnect.credits.200"
                TicketType.GOODIE_BAG -> "com.truconnect.credits.2000"
            }
            inAppProducts?.find { it.productId == skuDetailId }?.let {
                ticket.priceWithLocalCurrencySymbol = it.priceWithCurrencySymbol
            }
        }
        return tickets
    }
}
