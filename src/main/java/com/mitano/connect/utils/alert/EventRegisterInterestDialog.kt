/*
 * Builds a themed dialog that shows an event's title and formatted start date. It also has a
 * confirm button and a close icon, and both dismiss the dialog. The constructor inflates the
 * layout and wires both buttons once. setDataAndShow fills the text views on each call and creates
 * the AlertDialog the first time, then reuses it. The click handlers dismiss through the
 * alertDialog field, so they do nothing until setDataAndShow has created it.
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
import com.mitano.connect.model.event.coolEvent.CoolEvent
import com.mitano.connect.utils.TimeUtils
import org.jetbrains.anko.sdk27.coroutines.onClick

class EventRegisterInterestDialog(context: Context) :
        AlertDialog.Builder(context, R.style.BlackDialogAnim) {

    private var view: View? = null
    /**
     * Stays null until the first setDataAndShow call; the click handlers read it only at click
     * time, so they can be wired before it exists.
     */
    internal var alertDialog: AlertDialog? = null

    init {
        var inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.alert_event_register_interest, null)
        setView(view)

        initViews(view)
    }

    fun setDataAndShow(coolEvent: CoolEvent) {
        with(coolEvent) {
            setEventData(this)
        }

        // create() runs only once, and later calls show the same dialog instance with the
        // refreshed title and date.
        if (alertDialog.isNull()) {
            alertDialog = create()
        }
        alertDialog?.show()
    }

    private fun setEventData(event: CoolEvent) {
        view?.let {
            val titleTV: TextView = it.findViewById(R.id.eventNameTV)
            titleTV.text = event.title

            val dateTV: TextView = it.findViewById(R.id.dateTV)
            dateTV.text = TimeUtils.getDayMonthYearWithSuffix(event.start)
        }
    }

    private fun initViews(view: View?) {
        view?.let {
            val button: Button = it.findViewById(R.id.confirmBtn)
            button.onClick {
                alertDialog?.dismiss()
            }

            val closeBtn = it.findViewById<ImageView>(R.id.closeBtn)
            closeBtn.onClick {
                alertDialog?.dismiss()
            }
        }
    }
}
