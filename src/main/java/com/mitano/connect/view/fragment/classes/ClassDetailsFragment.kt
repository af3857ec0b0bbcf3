/*
 * Shows one gym class's details and lets the user book or cancel it. newInstance packs the gym and
 * class into the fragment's arguments. When the view is created, the fragment subscribes to the
 * fragment-scoped view model's LiveData and wires the back and book buttons. Each LiveData value
 * is written into one view or triggers one action (toast, alert dialog, back navigation, spinner).
 * Alert button clicks and dismissals go back to the view model. A refresh signal is passed on to
 * the activity-scoped host view model, so the class list it holds can reload.
 */
package com.mitano.connect.view.fragment.classes

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.mitano.connect.R
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.putExtra
import com.mitano.connect.extensions.setHtmlText
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.model.classes.GymClass
import com.mitano.connect.model.gym.Gym
import com.mitano.connect.model.truFusion.TruFusionAlertData
import com.mitano.connect.utils.TextUtils
import com.mitano.connect.utils.alert.TruFusionDialog
import com.mitano.connect.utils.alert.TruFusionDialog.TruFusionDialogClickListener
import com.mitano.connect.utils.alert.TruFusionDialog.TruFusionDialogDismissListener
import com.mitano.connect.view.fragment.base.BaseFragment
import com.mitano.connect.viewmodel.classes.ClassDetailsViewModel
import com.mitano.connect.viewmodel.gym.GymHostViewModel
import kotlinx.android.synthetic.main.layout_fragment_class_details.view.*
import kotlin.jvm.JvmStatic

class ClassDetailsFragment : BaseFragment(), TruFusionDialogClickListener,
    TruFusionDialogDismissListener {

    /**
     * Scoped to this fragment, so it lives only as long as this screen.
     */
    private val viewModel: ClassDetailsViewModel by viewModels()

    /**
     * Shared with the host activity, so its state outlives this fragment.
     */
    private val hostViewModel: GymHostViewModel by activityViewModels()

    companion object {

        @JvmStatic
        fun newInstance(gym: Gym, gymClass: GymClass): ClassDetailsFragment = ClassDetailsFragment().apply {
            // Whatever reads these arguments must use exactly the keys "key.gym" and "class.key".
            putExtra {
                putParcelable("key.gym", gym)
                putParcelable("class.key", gymClass)
            }
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_fragment_class_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to viewLifecycleOwner, so they fire only while the view exists and
        // view!! inside them holds.
        initObservers()
        initListeners()
    }

    /**
     * run makes the view model the receiver, so each LiveData is named without a prefix.
     */
    private fun initObservers() = viewModel.run {
        gymNameLD.obs(viewLifecycleOwner) {
            view!!.gymNameTV.text = getString(R.string.fr_class_details_gym_presents, it)
        }
        messageLD.obs(viewLifecycleOwner) {
            Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show()
        }
        classNameLD.obs(viewLifecycleOwner) {
            view!!.classNameTV.text = it
        }
        gymAddressLD.obs(viewLifecycleOwner) {
            view!!.gymStudioTV.text = it
        }
        coachNameLD.obs(viewLifecycleOwner) {
            view!!.coachTV.text = it
        }
        scheduleTimeLD.obs(viewLifecycleOwner) {
            view!!.scheduleTV.text = it
        }
        durationLD.obs(viewLifecycleOwner) {
            view!!.timeTV.text = it
        }
        categoryLD.obs(viewLifecycleOwner) {
            view!!.categoryTV.text = it
        }
        programLD.obs(viewLifecycleOwner) {
            view!!.programTV.text = it
        }
        descriptionLD.obs(viewLifecycleOwner) {
            view!!.descriptionTV.setHtmlText(it)
        }
        bookBtnTextLD.obs(viewLifecycleOwner) {
            // first is the date text and second is whether the class is already booked.
            setBookBtnText(it.first, it.second)
        }
        showAlertLD.obs(viewLifecycleOwner) { truFusionAlertData ->
            showBookedDialog(truFusionAlertData)
        }
        navigateBackLD.obs(viewLifecycleOwner) {
            requireActivity().onBackPressed()
        }
        loadingLD.obs(viewLifecycleOwner) {
            // GONE rather than INVISIBLE, so the spinner takes no layout space when hidden.
            view!!.fullScreenProgressBar.visibility = if (it) View.VISIBLE else View.GONE
        }
        refreshClassesLD.obs(viewLifecycleOwner) {
            hostViewModel.refreshClasses()
        }
    }

    private fun initListeners() {
        view!!.backBtn.singleClickListener { requireActivity().onBackPressed() }
        view!!.bookBtn.singleClickListener { viewModel.onClassBookingActionClicked() }
    }

    private fun setBookBtnText(date: String, isBooked: Boolean) {
        // For date "Mon 9:00" and not booked, the text is "BOOK CLASS: Mon 9:00"; characters 0–11
        // are bold and 11 to the end, including the space, are regular.
        val prefix = if (isBooked) "CANCEL" else "BOOK CLASS:"
        val bookText = "$prefix $date"
        val string = SpannableString(bookText)
        TextUtils.setBoldPart(context, string, 0, prefix.length)
        TextUtils.setRegularPart(context, string, prefix.length, string.length)

        view!!.bookBtn.text = string
    }

    private fun showBookedDialog(truFusionAlertData: TruFusionAlertData) {
        // This fragment is passed as the click listener, so button taps reach
        // truFusionAlertButtonClick below.
        val dialog = TruFusionDialog(requireContext(), this)
        dialog.setDismissListener(this)
        dialog.createAndShow(truFusionAlertData)
    }

    /**
     * Hands the clicked alert's data back so the view model can act on that alert.
     */
    override fun truFusionAlertButtonClick(data: TruFusionAlertData) {
        viewModel.onAlertActionClicked(data)
    }

    /**
     * Tells the view model the alert was closed without an action button.
     */
    override fun dialogDismissed() {
        viewModel.onAlertDismissed()
    }


}
