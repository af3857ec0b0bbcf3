/*
 * Describes what a TruFusion dialog shows: its type plus title, class details, button text and
 * target class id, with defaults for anything unset. Companion factories build one instance per
 * dialog type; only the booked-class factory fills class details, and only the cancel factory sets
 * targetClassId.
 */
package com.mitano.connect.model.truFusion

import com.mitano.connect.R
import com.mitano.connect.model.classes.GymClass
import com.mitano.connect.model.gym.Gym
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.utils.alert.TruFusionDialog.TruFusionDialogType

/**
 * No factory overrides titleRes or confirmBtnTextRes, so every dialog starts with the class-booked
 * title and continue button text; the fields stay mutable for callers to change.
 */
data class TruFusionAlertData(

    val type: TruFusionDialogType,

    var titleRes: Int = R.string.alert_trufusion_class_booked,
    var className: String = "",
    var classAddress: String = "",
    var classCoach: String = "",
    var classStartTime: String = "",
    var confirmBtnTextRes: Int = R.string.alert_trufusion_continue_btn,
    var targetClassId: Int? = null
) {
    companion object {

        @JvmStatic
        fun buildForBooked(gymClass: GymClass?, gym: Gym?): TruFusionAlertData {
            return TruFusionAlertData(TruFusionDialogType.CLASS_BOOKED).apply {
                // Either argument may be null; a missing one leaves its fields at the empty-string
                // default instead of failing.
                gymClass?.also { gymClass ->
                    this.className = gymClass.description.name
                    this.classCoach = gymClass.staff

                    TimeUtils
                        .getClassStartDateAndTime(gymClass.startTime, true).let {
                            this.classStartTime = it
                        }
                }

                gym?.also { gym ->
                    this.classAddress = gym.locationAddress
                }
            }
        }

        @JvmStatic
        fun buildForCancel(classId: Int): TruFusionAlertData {
            return TruFusionAlertData(TruFusionDialogType.CANCEL_BOOKING).apply {
                targetClassId = classId
            }
        }

        @JvmStatic
        fun buildForHomeGymRequired(): TruFusionAlertData {
            return TruFusionAlertData(TruFusionDialogType.HOME_GYM_REQUIRED)
        }

        @JvmStatic
        fun buildForTruFusionAccountRequired(): TruFusionAlertData {
            return TruFusionAlertData(TruFusionDialogType.TRU_FUSION_LINK_REQUIRED)
        }
    }
}
