/*
 * Builds and shows a themed alert that tells the user about a TruFusion requirement, a booked
 * class or a booking cancellation. createAndShow runs the whole path: setAlertData picks a fill
 * method by the alert's type, initViews wires the two buttons to the given alert data, and the
 * dialog is created once and shown. One inflated view, its resources and the created dialog are
 * held as fields and reused on every later call.
 */
package com.mitano.connect.utils.alert

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.mitano.connect.R
import com.mitano.connect.model.truFusion.TruFusionAlertData

import kotlinx.android.synthetic.main.alert_trufusion.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * The click listener is optional; without one, confirm only dismisses the dialog.
 */
class TruFusionDialog(cont: Context, private val listener: TruFusionDialogClickListener? = null) :
    AlertDialog.Builder(cont, R.style.BlackDialogAnim) {

    enum class TruFusionDialogType {
        HOME_GYM_REQUIRED, TRU_FUSION_LINK_REQUIRED, CLASS_BOOKED, CANCEL_BOOKING
    }
    /**
     * Created on the first createAndShow and kept, so later calls refill the same view and show
     * the same dialog again.
     */
    private var dialog: AlertDialog? = null
    private var view: View? = null
    private var resources: Resources? = null
    private var dismissListener: TruFusionDialogDismissListener? = null
    /**
     * The layout has to be passed to setView here, before create() runs, so the built dialog
     * contains it; resources come from that inflated view.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.alert_trufusion, null)
        setView(view)
        resources = view?.resources
    }

    /**
     * Text is filled before showing, and button handlers are set again on each call, so confirm
     * always reports the most recent alertData.
     */
    fun createAndShow(alertData: TruFusionAlertData) {
        setAlertData(alertData)
        initViews(alertData)
        if (dialog == null) {
            dialog = create()
        }
        dialog?.show()
    }

    fun setDismissListener(listener: TruFusionDialogDismissListener) {
        dismissListener = listener
    }
    /**
     * Only the close button notifies the dismiss listener; confirm hands the data to the click
     * listener and then dismisses without notifying it.
     */
    private fun initViews(alertData: TruFusionAlertData) {
        view?.apply {
            closeBtn.onClick {
                dialog?.dismiss()
                dismissListener?.dialogDismissed()
            }

            confirmBtn.onClick {
                listener?.truFusionAlertButtonClick(alertData)
                dialog?.dismiss()
            }
        }
    }

    /**
     * Every branch sets the header, description, confirm label and visibility of the three class
     * lines, so nothing from an earlier type stays on the reused view.
     */
    private fun setAlertData(alertData: TruFusionAlertData) {
        when(alertData.type) {
            TruFusionDialogType.HOME_GYM_REQUIRED -> initHomeGymRequiredView()
            TruFusionDialogType.TRU_FUSION_LINK_REQUIRED -> initTruFusionAccountRequired()
            TruFusionDialogType.CLASS_BOOKED -> initClassBookedView(alertData)
            TruFusionDialogType.CANCEL_BOOKING -> initCancelBookingView()
        }
    }

    /**
     * Text comes from string resources; the three class lines are hidden because this type has no
     * class details.
     */
    private fun initHomeGymRequiredView() {
        view?.apply {
            headerTitleTV.text = this@TruFusionDialog.resources?.getString(R.string.alert_trufusion_home_gym_required)
            descriptionTV.text = this@TruFusionDialog.resources?.getString(R.string.alert_trufusion_home_gym_required_desc)
            confirmBtn.text = this@TruFusionDialog.resources?.getString(R.string.alert_trufusion_home_gym_required_select_btn)
            classNameTV.visibility = View.GONE
            classAddressTV.visibility = View.GONE
            classCoachTV.visibility = View.GONE
        }
    }

    /**
     * The only type that reads its text from the alert data: title and button label are resource
     * IDs, and the start time goes in the description slot.
     */
    private fun initClassBookedView(alertData: TruFusionAlertData) {
        view?.apply {
            headerTitleTV.setText(alertData.titleRes)
            classNameTV.visibility = View.VISIBLE
            classNameTV.text = alertData.className
            classAddressTV.visibility = View.VISIBLE
            classAddressTV.text = alertData.classAddress
            classCoachTV.visibility = View.VISIBLE
            classCoachTV.text = alertData.classCoach
            descriptionTV.text = alertData.classStartTime
            confirmBtn.setText(alertData.confirmBtnTextRes)
        }
    }

    private fun initCancelBookingView() {
        view?.apply {
            headerTitleTV.text = this@TruFusionDialog.resources?.getString(R.string.alert_trufusion_cancel_booking)
            descriptionTV.text = this@TruFusionDialog.resources?.getString(R.string.alert_trufusion_sure_to_cancel)
            confirmBtn.text = this@TruFusionDialog.resources?.getString(R.string.alert_trufusion_cancel_btn)
            classNameTV.visibility = View.GONE
            classAddressTV.visibility = View.GONE
            classCoachTV.visibility = View.GONE
        }
    }

    private fun initTruFusionAccountRequired() {
        view?.apply {
            headerTitleTV.text = this@TruFusionDialog.resources?.getString(R.string.alert_trufusion_account_required)
            descriptionTV.text = this@TruFusionDialog.resources?.getString(R.string.alert_trufusion_account_required_desc)
            confirmBtn.text = this@TruFusionDialog.resources?.getString(R.string.alert_trufusion_continue_btn)
            classNameTV.visibility = View.GONE
            classAddressTV.visibility = View.GONE
            classCoachTV.visibility = View.GONE
        }
    }

    interface TruFusionDialogClickListener {
        fun truFusionAlertButtonClick(data: TruFusionAlertData)
    }

    /**
     * Called only from the close button handler.
     */
    interface TruFusionDialogDismissListener {
        fun dialogDismissed()
    }
}
