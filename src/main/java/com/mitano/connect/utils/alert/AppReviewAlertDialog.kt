/*
 * Builds a review prompt dialog from a custom layout whose description text depends on the stored
 * mobile service. Review, Cancel and a cancel of the dialog each turn off the stored show flag
 * that matches the dialog's AppReviewType. Only Review also notifies the listener. showDialog()
 * creates and shows the dialog from the builder.
 */
package com.mitano.connect.utils.alert

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.AppReviewType
import com.mitano.connect.enums.MobileService

class AppReviewAlertDialog(val type: AppReviewType, context: Context, val listener: AppReviewDialogClickListener)
    : AlertDialog.Builder(context, R.style.AppTheme_BlackDialog) {

    init {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.alert_app_review, null)
        val availableMobileService = CorePreferencesImpl.getPreferences().availableMobileService

        // HMS selects alert_review_app_hms, and every other service value falls back to
        // alert_review_app.
        view.findViewById<TextView>(R.id.reviewDescrTV)
            .setText(if (availableMobileService == MobileService.HMS)
                        R.string.alert_review_app_hms else R.string.alert_review_app)

        setView(view)
        // Buttons and the cancel listener are set on the builder before create(), so every dialog
        // that showDialog() builds carries them.
        initListeners()

    }

    fun showDialog() {
        // Each call creates a fresh AlertDialog from this builder.
        create().show()
    }

    private fun initListeners() {

        setPositiveButton("Review") { dialogInterface, _ ->
            saveThatTypeOfDialogViewed()
            listener.onLeaveReviewClick()
            dialogInterface.dismiss()
        }

        setNegativeButton("Cancel") { dialogInterface, _ ->
            saveThatTypeOfDialogViewed()
            dialogInterface.dismiss()
        }

        // Covers a back press or outside tap. dismiss() from the buttons does not fire the cancel
        // listener, so the flag is written once per exit.
        setOnCancelListener {
            saveThatTypeOfDialogViewed()
        }
    }

    private fun saveThatTypeOfDialogViewed() {
        val preferences = CorePreferencesImpl.getPreferences()
        // Each AppReviewType has its own preference flag. A new enum value needs a branch here, or
        // its flag is never cleared.
        when(type) {
            AppReviewType.APP_FIRST_TIME_OPEN_MIN_DELAY -> {
                preferences.setIsNeedToShowReviewDialogFirstTime(false)
            }
            AppReviewType.FIRST_WORKOUT_UPLOADED -> {
                preferences.setIsNeedToShowReviewDialogFirstWorkout(false)
            }
            AppReviewType.FIFTH_WORKOUT_UPLOADED -> {
                preferences.setIsNeedToShowReviewDialogFifthWorkout(false)
            }
            AppReviewType.EIGHTH_WORKOUT_UPLOADED ->{
                preferences.setIsNeedToShowReviewDialogEighthWorkout(false)
            }
            AppReviewType.TWELFTH_WORKOUT_UPLOADED -> {
                preferences.setIsNeedToShowReviewDialogTwelfthWorkout(false)
            }
        }
    }

    interface AppReviewDialogClickListener {
        fun onLeaveReviewClick()
    }
}
