/*
 * Shows the details of one cool event. It inflates the layout, gets a CoolEventDetailsViewModel,
 * sends tab changes and button clicks to that view model, and renders what the view model's
 * LiveData streams publish. Setup runs in a fixed order: views and dialogs first, then listeners,
 * then observers, and only then does the view model receive the fragment arguments, so anything it
 * publishes during init already has a bound view to reach. Navigation, dialogs, toasts and the
 * leaderboard rows all start from view model events rather than being decided here.
 */
package com.mitano.connect.view.fragment.event.coolEvent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.enums.TabSelectorSection
import com.mitano.connect.extensions.changeVisibilitySlideBottom
import com.mitano.connect.extensions.loadWithCache
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivity
import com.mitano.connect.extensions.putExtra
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.model.event.Event
import com.mitano.connect.model.event.coolEvent.CoolEvent
import com.mitano.connect.model.leaderboard.LeaderboardWrapper
import com.mitano.connect.utils.alert.EventJoiningDialog
import com.mitano.connect.utils.alert.EventRegisterInterestDialog
import com.mitano.connect.view.activity.billing.buyCredits.BuyCreditsActivity
import com.mitano.connect.view.activity.event.AddAddressActivity
import com.mitano.connect.view.activity.event.PreRecordEventActivity
import com.mitano.connect.view.adapter.leaderboard.LeaderboardAdapter
import com.mitano.connect.view.fragment.base.BaseLeaderboardListFragment
import com.mitano.connect.view.ui.leaderboard.LeaderboardView
import com.mitano.connect.viewmodel.event.coolEvent.CoolEventDetailsViewModel
import kotlinx.android.synthetic.main.layout_fragment_cool_event_details.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class CoolEventDetailsFragment : BaseLeaderboardListFragment(),
    LeaderboardView.LeaderboardListener, EventJoiningDialog.EventJoiningDialogClickListener {

    companion object {
        const val TAG_COOL_EVENT_DETAILS_FRAGMENT = "tag.cool.event.details.fragment"
        @JvmStatic
        fun newInstance(coolEvent: CoolEvent) : CoolEventDetailsFragment = CoolEventDetailsFragment().apply {
            putExtra {
                putParcelable("cool.event.key", coolEvent)
            }
        }
    }

    /**
     * Created once per fragment instance with this fragment as its LeaderboardListener. The
     * adapter can therefore outlive a destroyed view, which is why onDestroyView detaches it from
     * the RecyclerView.
     */
    private var leaderboardAdapter: LeaderboardAdapter = LeaderboardAdapter(this)
    private lateinit var detailsViewModel: CoolEventDetailsViewModel
    private lateinit var eventJoiningDialog: EventJoiningDialog
    private lateinit var eventRegisterInterestDialog: EventRegisterInterestDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_fragment_cool_event_details, container, false)
        // The view model is scoped to this fragment, not the activity, so each fragment instance
        // gets its own.
        detailsViewModel = ViewModelProviders.of(this).get(CoolEventDetailsViewModel::class.java)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
        initObservers()
        // Must stay after initObservers. If it ran earlier, values or one-off events published
        // during init could be emitted before any observer is attached.
        detailsViewModel.init(arguments)
    }

    private fun initListeners() {
        tabSelector.onTabSelected = {
            detailsViewModel.onTabSelected(it)
        }

        joinBtn.singleClickListener {
            detailsViewModel.onJoinBtnClick()
        }

        interestBtn.singleClickListener {
            detailsViewModel.onRegisterInterestClick()
        }

        ivBack.onClick {
            requireActivity().onBackPressed()
        }
    }

    override fun onDestroyView() {
        // The adapter field survives view destruction. Detaching it here stops the adapter from
        // keeping a reference to the old RecyclerView.
        boardRV.adapter = null
        super.onDestroyView()
    }

    private fun initViews() {
        eventRegisterInterestDialog = EventRegisterInterestDialog(requireContext())
        // This fragment is the dialog's click listener, so a confirmation in the dialog comes back
        // through joiningConfirmed.
        eventJoiningDialog = EventJoiningDialog(requireContext(), this)
        // Only the ABOUT and BOARDS sections are offered. Which section is actually shown is set
        // by the visibility observers below, not by the selector itself.
        tabSelector.init(arrayListOf(TabSelectorSection.ABOUT, TabSelectorSection.BOARDS))
        // The board list scrolls horizontally.
        boardRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        boardRV.adapter = leaderboardAdapter
        leaderboardAdapter.setShowEmptyStateBtn(false)
    }

    private fun initObservers() {
        detailsViewModel.apply {
            // Each observer is bound to viewLifecycleOwner rather than the fragment. Observers
            // then stop when the view is destroyed and are not duplicated when onViewCreated runs
            // again for a new view.
            aboutVisibilityLD.obs(viewLifecycleOwner) {
                descriptionTV.visibility = if (it) View.VISIBLE else View.GONE
            }
            boardsVisibilityLD.obs(viewLifecycleOwner) {
                boardRV.visibility = if (it) View.VISIBLE else View.GONE
            }
            aboutLD.obs(viewLifecycleOwner) {
                descriptionTV.text = it
            }
            difficultyTitleLD.obs(viewLifecycleOwner) {
                categoryTV.text = it
            }
            joinBtnTitleLD.obs(viewLifecycleOwner) {
                joinBtn.text = it
            }
            eventNameLD.obs(viewLifecycleOwner) {
                eventNameTV.text = it
            }
            eventImageLD.obs(viewLifecycleOwner) {
                Glide.with(this@CoolEventDetailsFragment).loadWithCache(it, eventIV)
            }
            boardLD.obs(viewLifecycleOwner) {
                // The second argument is passed as false for every board update from this screen.
                leaderboardAdapter.updateData(it, false)
            }
            btnJoinAvailabilityLD.obs(viewLifecycleOwner) {
                joinBtn.isEnabled = it
            }
            btnJoinVisibilityLD.obs(viewLifecycleOwner) {
                joinBtn.visibility = if (it) View.VISIBLE else View.GONE
            }
            // The emitted value is ignored; the emission itself is the signal to open the credits
            // screen.
            showBuyCreditsScreenLD.obs(viewLifecycleOwner) {
                openBuyCreditsScreen()
            }
            messageLD.obs(viewLifecycleOwner) {
                Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show()
            }
            navigateToAddressScreenLD.obs(viewLifecycleOwner) {
                openAddAddressScreen(it)
            }
            navigateToPreRecordScreenLD.obs(viewLifecycleOwner) {
                // The emitted event is passed to the new activity under "event.key", the same key
                // used for the address screen.
                openActivity(PreRecordEventActivity()) {
                    putParcelable("event.key", it)
                }
            }
            showConfirmationDialogLD.obs(viewLifecycleOwner) {
                eventJoiningDialog.setDataAndShow(it)
            }
            registerInterestBtnVisibilityLD.obs(viewLifecycleOwner) {
                // The interest button is not simply shown or hidden; it is animated in or out
                // relative to parent.
                interestBtn.changeVisibilitySlideBottom(parent, it)
            }
            interestInTitleVisibilityLD.obs(viewLifecycleOwner) {
                interestedInTV.visibility = if (it) View.VISIBLE else View.GONE
            }
            showRegisterInterestedDialogLD.obs(viewLifecycleOwner) {
                eventRegisterInterestDialog.setDataAndShow(it)
            }
        }
    }

    private fun openBuyCreditsScreen() {
        startActivity(activity, BuyCreditsActivity::class.java)
        // Replaces the default transition with the swipe_top_enter animation for the incoming
        // screen and no animation for the current one.
        requireActivity().overridePendingTransition(R.anim.swipe_top_enter, R.anim.no_animate)
    }

    private fun openAddAddressScreen(event: Event?) {
        // The event may be null here, and it is forwarded to the activity unchanged.
        openActivity(AddAddressActivity()) {
            putParcelable("event.key", event)
        }
    }

    /**
     * Called by EventJoiningDialog after the user confirms, and passed straight to the view model,
     * which decides what happens next.
     */
    override fun joiningConfirmed() {
        detailsViewModel.joiningConfirmed()
    }

    /**
     * The pagination and caching hooks from the base class do nothing in this fragment. Board rows
     * arrive only through boardLD.
     */
    override fun startPaginate() {
    }

    override fun saveLastData(leaderboardList: MutableList<LeaderboardWrapper>) {
    }

    override fun loadContent() {
    }
}
