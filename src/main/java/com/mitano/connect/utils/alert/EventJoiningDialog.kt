/*
 * Shows a confirmation dialog for joining an event, built from one inflated layout that is kept
 * for reuse. setDataAndShow() writes the event title and price into that view, then shows a dialog
 * that is created on the first call and reused afterwards. Confirm notifies the listener and
 * dismisses. Cancel and close only dismiss.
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
import com.mitano.connect.extensions.isNull
import com.mitano.connect.extensions.toStringOrEmpty
import com.mitano.connect.model.event.coolEvent.CoolEvent
import org.jetbrains.anko.sdk27.coroutines.onClick

class EventJoiningDialog(context: Context, val listener: EventJoiningDialogClickListener)
    : AlertDialog.Builder(context, R.style.BlackDialogAnim) {

    private var view: View? = null
    /**
     * Stays null until the first setDataAndShow(). The click handlers read it when clicked, not
     * when they are wired.
     */
    private var alertDialog: AlertDialog? = null

    init {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.alert_event_joining, null)
        setView(view)
        initViews(view)
    }

    fun setDataAndShow(coolEvent: CoolEvent) {
        setEventData(coolEvent)
        // Later calls reuse the same dialog. The shared view was already updated in place by
        // setEventData().
        if (alertDialog.isNull()) alertDialog = create()
        alertDialog?.show()
    }

    private fun setEventData(event: CoolEvent) {
        view?.let {
            it.findViewById<TextView>(R.id.eventNameTV).text = event.title
            // Shows the price text followed by " credits".
            it.findViewById<TextView>(R.id.creditsPriceTV).text = "${event.price.toStringOrEmpty()} credits"
        }
    }

    private fun initViews(view: View?) {
        view?.let { mainView ->
            mainView.findViewById<Button>(R.id.confirmBtn).onClick {
                // The listener is notified before the dismiss, so it runs while the dialog is
                // still showing.
                listener.joiningConfirmed()
                alertDialog?.dismiss()
            }

            mainView.findViewById<TextView>(R.id.cancelBtn).onClick {
                alertDialog?.dismiss()
            }

            mainView.findViewById<ImageView>(R.id.closeBtn).onClick {
                alertDialog?.dismiss()
            }

        }

    }

    interface EventJoiningDialogClickListener {
        fun joiningConfirmed()
    }
}
