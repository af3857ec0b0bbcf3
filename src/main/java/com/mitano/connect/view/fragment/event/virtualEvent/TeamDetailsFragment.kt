/*
 * Shows one team of a virtual event with its ticket list and passes ticket purchases and dialog
 * choices to a fragment-scoped view model. newInstance stores the event and team in the arguments.
 * onViewCreated builds the adapter and dialog, subscribes to the view model's streams and wires
 * the back button, and only then hands the arguments to viewModel.init, so any values it emits
 * already have handlers. The view model answers through those streams by filling views, showing
 * the shared dialog or opening the credits or address screens, whose results come back through
 * onActivityResult by request code.
 */
package com.mitano.connect.view.fragment.event.virtualEvent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.extensions.initVertical
import com.mitano.connect.extensions.loadWithCache
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivityAndGetResult
import com.mitano.connect.extensions.putExtra
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.model.event.virtualEvent.TeamTicket
import com.mitano.connect.model.event.virtualEvent.VirtualEvent
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeam
import com.mitano.connect.utils.alert.VirtualEventConfirmationDialog
import com.mitano.connect.view.activity.billing.buyCredits.BuyCreditsActivity
import com.mitano.connect.view.activity.event.AddAddressActivity
import com.mitano.connect.view.adapter.ticket.VirtualEventTicketAdapter
import com.mitano.connect.view.decorator.VerticalItemDecorator
import com.mitano.connect.view.fragment.base.BaseFragment
import com.mitano.connect.viewmodel.event.virtualEvent.TeamDetailsViewModel
import kotlinx.android.synthetic.main.fragment_team_details.view.*

class TeamDetailsFragment : BaseFragment(), VirtualEventTicketAdapter.TicketListener,
    VirtualEventConfirmationDialog.VirtualEventDialogClickListener {

    companion object {

        const val TAG_TEAM_DETAILS_FRAGMENT = "tag.team.details.fragment"

        @JvmStatic
        fun newInstance(eventWithTeam: android.util.Pair<VirtualEvent, VirtualEventTeam>): TeamDetailsFragment {
            return TeamDetailsFragment().apply {
                // These two Parcelables, under "virtual.event.key" and "team.key", are the bundle
                // that onViewCreated later passes unchanged to viewModel.init.
                putExtra {
                    putParcelable("virtual.event.key", eventWithTeam.first)
                    putParcelable("team.key", eventWithTeam.second)
                }
            }
        }
    }

    // One dialog instance serves the not-enough-credits, confirmation and payment-complete
    // streams; each call to setDataAndShow supplies the data for that case.
    private lateinit var confirmDialog: VirtualEventConfirmationDialog
    private lateinit var viewModel: TeamDetailsViewModel
    private lateinit var adapter: VirtualEventTicketAdapter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoping to this fragment keeps the same view model while the fragment's view is rebuilt.
        viewModel = ViewModelProviders.of(this).get(TeamDetailsViewModel::class.java)
        return inflater.inflate(R.layout.fragment_team_details, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initObservers()
        initListeners()
        // Runs last so that values the view model produces while reading the arguments reach
        // handlers that are already registered.
        viewModel.init(arguments)
    }

    private fun initViews() {
        adapter = VirtualEventTicketAdapter(this)
        // Built here, not at field declaration, because requireContext only works once the
        // fragment is attached.
        confirmDialog = VirtualEventConfirmationDialog(requireContext(), this)
        initTicketsRV()
    }

    private fun initObservers() {
        viewModel.apply {
            messageLD.obs(viewLifecycleOwner) { Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show() }
            ticketsLD.obs(viewLifecycleOwner) { adapter.updateData(it) }
            // The view!! calls in these handlers rely on them being tied to viewLifecycleOwner,
            // which keeps them from running after the view is destroyed. The team name is inserted
            // into the R.string.team_name format.
            teamNameLD.obs(viewLifecycleOwner) { view!!.teamNameTV.text = context?.getString(R.string.team_name, it) }
            eventNameLD.obs(viewLifecycleOwner) { view!!.eventNameTV.text = it }
            eventDateLD.obs(viewLifecycleOwner) { view!!.eventDateTV.text = it }
            eventImageLD.obs(viewLifecycleOwner) { Glide.with(this@TeamDetailsFragment).loadWithCache(it, view!!.eventIV) }
            navigateBackLD.obs(viewLifecycleOwner) { requireActivity().onBackPressed() }
            showNotEnoughCreditsLD.obs(viewLifecycleOwner) { confirmDialog.setDataAndShow(it) }
            showBuyCreditsScreenLD.obs(viewLifecycleOwner) { openBuyCreditsScreen() }
            showConfirmationDialogLD.obs(viewLifecycleOwner) { confirmDialog.setDataAndShow(it) }
            openAddAddressToEventFlowLD.obs(viewLifecycleOwner) { openAddAddressScreen(it) }
            showPaymentCompleteDialogLD.obs(viewLifecycleOwner) { confirmDialog.setDataAndShow(it) }
        }
    }

    private fun initListeners() {
        // view!! is non-null here because this only runs from onViewCreated.
        view!!.ivBack.singleClickListener {
            requireActivity().onBackPressed()
        }
    }

    private fun initTicketsRV() {
        view!!.ticketsRV.initVertical(adapter, VerticalItemDecorator(0, 16))
    }

    private fun openBuyCreditsScreen() {
        // 6006: request code of the buy credits screen
        openActivityAndGetResult(BuyCreditsActivity(), 6006)
        // Called right after the launch so the new screen enters with the swipe animation while
        // the current one stays still.
        requireActivity().overridePendingTransition(R.anim.swipe_top_enter, R.anim.no_animate)
    }

    // Unlike newInstance, this takes a Kotlin Pair whose parts may be null, and it puts the event
    // under "event.key" rather than "virtual.event.key".
    private fun openAddAddressScreen(eventWithTeam: Pair<VirtualEvent?, VirtualEventTeam?>) {
        // 4001: request code of the add address screen
        openActivityAndGetResult(AddAddressActivity(), 4001) {
            putParcelable("event.key", eventWithTeam.first)
            putParcelable("team.key", eventWithTeam.second)
        }
    }


    override fun onPurchaseClick(ticket: TeamTicket) {
        viewModel.onPurchaseClick(ticket)
    }

    override fun onConfirmClick(type: VirtualEventConfirmationDialog.ConfirmationDialogType) {
        viewModel.onConfirmClick(type)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The address screen's result is acted on whether it returns OK or CANCELED. Any other
        // result code is ignored.
        if (requestCode == 4001 && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
            viewModel.addAddressToVirtualEventSucceed()
        }
        // Credits are treated as bought only on RESULT_OK. A cancelled purchase screen does not
        // notify the view model.
        if (requestCode == 6006 && resultCode == Activity.RESULT_OK) {
            viewModel.onCreditsWereBought()
        }
    }
}
