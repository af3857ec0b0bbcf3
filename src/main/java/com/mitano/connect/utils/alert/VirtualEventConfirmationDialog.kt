/*
 * Builds and shows a reusable confirmation alert from a VirtualEventAlert, filling one inflated
 * layout and reporting a confirm tap together with the alert's type. The constructor inflates the
 * layout, attaches it as the builder's view and wires the click handlers once. setDataAndShow then
 * stores the type, refreshes every field through setAlertData and its two helpers, and creates the
 * AlertDialog on first use, reusing it on later calls. The confirm handler reads the stored type,
 * which is assigned in setDataAndShow before the dialog is shown.
 */
package com.mitano.connect.utils.alert

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.mitano.connect.R
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.model.alert.VirtualEventAlert
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textResource

/**
 * Extends the builder, so this instance itself holds the content view and produces the dialog.
 */
class VirtualEventConfirmationDialog(
    context: Context,
    private val listener: VirtualEventDialogClickListener
) : AlertDialog.Builder(context, R.style.AppTheme_TransparentBackgroundDialog) {

    enum class ConfirmationDialogType {
        JOIN_TO_TEAM,
        BUY_TICKET,
        PAYMENT_COMPLETE,
        BUY_WITHOUT_ADDRESS,
        NOT_ENOUGH_CREDITS,
    }

    interface VirtualEventDialogClickListener {
        fun onConfirmClick(type: ConfirmationDialogType)
    }

    /**
     * Inflated root kept so each later setAlertData call updates the same views the dialog
     * displays.
     */
    private var view: View? = null
    /**
     * Created lazily on the first setDataAndShow and null before that, so the click handlers'
     * dismiss calls do nothing until then.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Reading this before setDataAndShow throws; it is assigned before the dialog is shown, so the
     * confirm handler always sees a value.
     */
    private lateinit var type: ConfirmationDialogType

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.alert_virtual_event_confirmation, null)
        setView(view)
        // Handlers are attached once here; they read type and alertDialog at click time, so they
        // use whatever the latest setDataAndShow stored.
        initViews(view)
    }

    fun setDataAndShow(alert: VirtualEventAlert) {
        type = alert.type
        setAlertData(alert)

        // create() runs only on the first call, so the single inflated view stays with one dialog
        // that later calls simply show again.
        if (alertDialog == null) {
            alertDialog = create()
            alertDialog?.show()
        } else {
            alertDialog?.show()
        }
        // Applied after every show, so tapping outside never closes the alert.
        alertDialog?.setCanceledOnTouchOutside(false)
    }

    private fun setAlertData(alert: VirtualEventAlert) {
        view?.let {
            it.findViewById<ImageView>(R.id.closeBtn).visibility =
                if (alert.closeBtnVisibility)
                    View.VISIBLE
                else
                    View.GONE
            it.findViewById<ImageView>(R.id.alertIconIV).imageResource = alert.imageRes
            it.findViewById<TextView>(R.id.alertTitleTV).textResource = alert.alertTitleRes
            it.findViewById<TextView>(R.id.alertMessageTV).textResource = alert.alertMessageRes
            // When joiningTitle is null the view is hidden. A non-null value sets the text and
            // makes the view visible.
            if (alert.joiningTitle != null) {
                it.findViewById<TextView>(R.id.joiningTitleTV).text = alert.joiningTitle
                it.findViewById<TextView>(R.id.joiningTitleTV).visibility = View.VISIBLE
            } else {
                it.findViewById<TextView>(R.id.joiningTitleTV).visibility = View.GONE
            }
            it.findViewById<Button>(R.id.confirmBtn).textResource = alert.confirmBtnRes
            setupElseBtn(alert)
            setupAlertQuestion(alert)
        }
    }

    private fun setupElseBtn(alert: VirtualEventAlert) {
        view?.let {
            // A text resource id shows the secondary action; a null id hides it.
            alert.elseBtnTextResId?.let { resId ->
                it.findViewById<TextView>(R.id.elseActionTV).textResource = resId
                it.findViewById<TextView>(R.id.elseActionTV).visibility = View.VISIBLE
            } ?: run {
                it.findViewById<TextView>(R.id.elseActionTV).visibility = View.GONE
            }
        }
    }

    private fun setupAlertQuestion(alert: VirtualEventAlert) {
        view?.let {
            // A resource id takes precedence over raw text: with both set the resource is shown,
            // and with neither set the question is hidden.
            alert.alertQuestionRes?.let { resId ->
                it.findViewById<TextView>(R.id.alertQuestionTV).textResource = resId
                it.findViewById<TextView>(R.id.alertQuestionTV).visibility = View.VISIBLE
            } ?: run {
                alert.alertQuestionText?.let { text ->
                    it.findViewById<TextView>(R.id.alertQuestionTV).text = text
                    it.findViewById<TextView>(R.id.alertQuestionTV).visibility = View.VISIBLE
                } ?: run {
                    it.findViewById<TextView>(R.id.alertQuestionTV).visibility = View.GONE
                }
            }
        }
    }

    private fun initViews(view: View?) {
        // Notifies the listener with the current type before dismissing.
        view?.findViewById<Button>(R.id.confirmBtn)?.singleClickListener {
            listener.onConfirmClick(type)
            alertDialog?.dismiss()
        }
        // Close and the secondary action only dismiss; the listener is not told.
        view?.findViewById<ImageView>(R.id.closeBtn)?.singleClickListener {
            alertDialog?.dismiss()
        }
        view?.findViewById<TextView>(R.id.elseActionTV)?.singleClickListener {
            alertDialog?.dismiss()
        }
    }
}
