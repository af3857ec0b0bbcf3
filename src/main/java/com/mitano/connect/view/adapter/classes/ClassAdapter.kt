/*
 * A RecyclerView adapter that shows a mixed list of gym classes, the user's booked classes and an
 * empty-state placeholder. getItemViewType maps each item's runtime class to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the item back for
 * its holder. updateData and removeItem each put a ClassEmptyState in when the list would
 * otherwise be empty, so the placeholder row appears instead of a blank list. Book and cancel taps
 * go either straight to ClassListener or through a TruFusionDialog whose callbacks land in
 * ClassViewHolder, which forwards confirmed actions and hides the row's progress bar. The location
 * text is read from gym at bind time, so setGym must be called before rows bind for it to show.
 */
package com.mitano.connect.view.adapter.classes

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.TruFusionAccountStatus
import com.mitano.connect.extensions.calculateDiffAndDispatchUpdatesWithClear
import com.mitano.connect.extensions.clearAndAdd
import com.mitano.connect.extensions.getViewHolderView
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.model.classes.Class
import com.mitano.connect.model.classes.ClassEmptyState
import com.mitano.connect.model.classes.GymClass
import com.mitano.connect.model.classes.UserClass
import com.mitano.connect.model.gym.Gym
import com.mitano.connect.model.truFusion.TruFusionAlertData
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.utils.alert.TruFusionDialog
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_gym_class.view.*
import kotlinx.android.synthetic.main.item_user_class.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * showDate only governs the date header of the first row; every later user-class row decides by
 * comparing its day with the row above.
 */
class ClassAdapter(
    private val listener: ClassListener,
    private var showDate: Boolean = false
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val pref = CorePreferencesImpl.getPreferences()

    /**
     * The adapter owns this list, and every position it reports or notifies refers to it, so it is
     * changed only through the methods below.
     */
    private val data = mutableListOf<Class>()

    /**
     * Until setGym is called this stays null, and the location TextViews are given null text,
     * which shows as blank.
     */
    private var gym: Gym? = null

    companion object {
        const val TYPE_GYM_CLASS = 1
        const val TYPE_USER_CLASS = 2
        const val TYPE_EMPTY_STATE = 3
    }

    /**
     * Any view type other than the three constants also gets the empty-state layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_GYM_CLASS -> GymClassViewHolder(getViewHolderView(R.layout.item_gym_class, parent))
            TYPE_USER_CLASS -> UserClassViewHolder(getViewHolderView(R.layout.item_user_class, parent))
            TYPE_EMPTY_STATE -> GymClassEmptyViewHolder(getViewHolderView(R.layout.item_no_classes, parent))
            else -> GymClassEmptyViewHolder(getViewHolderView(R.layout.item_no_classes, parent))
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The casts are valid only because getItemViewType picked the holder from the same item's
     * class; a mismatch would throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GymClassViewHolder -> holder.bind(data[position] as GymClass)
            is UserClassViewHolder -> holder.bind(data[position] as UserClass)
            is GymClassEmptyViewHolder -> holder.bind()
        }
    }

    /**
     * Anything that is neither a GymClass nor a UserClass, such as ClassEmptyState, renders as the
     * empty state.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            is GymClass -> TYPE_GYM_CLASS
            is UserClass -> TYPE_USER_CLASS
            else -> TYPE_EMPTY_STATE
        }
    }

    fun setGym(gym: Gym) {
        this.gym = gym
    }

    /**
     * No notify is sent here, so the new value applies only when the first row is next bound.
     */
    fun changeShowDateHeader(showHeader: Boolean) {
        this.showDate = showHeader
    }

    /**
     * An empty incoming list is itself changed to hold a single ClassEmptyState before a copy of
     * it is diffed against data, so the caller's list is modified too.
     */
    fun updateData(newData: MutableList<Class>) {
        if (newData.isEmpty()) {
            newData.clearAndAdd(ClassEmptyState())
        }
        // Contents are never treated as equal, so matching items are always rebound
        calculateDiffAndDispatchUpdatesWithClear(data, newData.toMutableList(),
            { oldItem, newItem -> data[oldItem].id == newData[newItem].id },
            { _, _ -> false })
    }

    /**
     * Unlike updateData and removeItem, this leaves the list truly empty with no placeholder row.
     */
    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }

    fun removeItem(clazz: Class) {
        // clazz must be present in data under equals, since indexOf returns -1 for a missing item.
        val removeIndex = data.indexOf(clazz)
        data.removeAt(removeIndex)
        // Removing the last real class gives one placeholder row; the count stays at one, so a
        // full refresh is sent instead of a single removal.
        if (data.isEmpty()) {
            data.add(ClassEmptyState())
            notifyDataSetChanged()
        } else {
            notifyItemRemoved(removeIndex)
        }

    }

    private inner class GymClassEmptyViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bind() {

        }
    }

    inner class GymClassViewHolder(override val containerView: View) :
        ClassViewHolder(containerView) {

        /**
         * Listeners and the progress bar are set again on every bind because recycled holders
         * still carry state from the row they showed before.
         */
        fun bind(gymClass: GymClass) {
            containerView.actionBtn.onClick {
                // The account-status check comes first, so a user linked without a gym always gets
                // the home-gym dialog, whether the class is booked or not.
                when {
                    pref.truFusionAccountStatus == TruFusionAccountStatus.LINKED_WITHOUT_GYM -> {
                        showHomeGymRequiredDialog()
                    }
                    gymClass.isBooked -> {
                        showCancelDialog(gymClass.id)
                    }
                    !gymClass.isBooked -> {
                        listener.bookBtnClick(gymClass.id)
                    }
                }
                // The spinner is shown after whichever branch ran; dialog callbacks hide it again
                // through hideProgress.
                containerView.gymProgressBar.visibility = View.VISIBLE
            }
            containerView.gymProgressBar.visibility = View.INVISIBLE
            containerView.gymRootLayer.singleClickListener {
                listener.onClassClick(gymClass)
            }
            containerView.classNameTV.text = gymClass.description.name
            containerView.gymStudioTV.text = gym?.locationName
            containerView.trainerTV.text = gymClass.staff
            containerView.actionBtn.text = if (gymClass.isBooked) "Cancel" else "Book"
            containerView.timeTV.text = getClassTime(gymClass)
            setClassAvailability(gymClass)
        }

        private fun setClassAvailability(gymClass: GymClass) {
            // A full class disables the button, so its click handler cannot start a booking.
            containerView.actionBtn.isEnabled = gymClass.isAvailable
            containerView.availabilityTV.text =
                if (gymClass.isAvailable) "Space available" else "Class full"
        }

        private fun getClassTime(gymClass: GymClass): String {
            return TimeUtils.convertTruFusionServerDateToHhMmFormat(gymClass.startTime) + " - " +
                    TimeUtils.convertTruFusionServerDateToHhMmFormat(gymClass.endTime)
        }

        override fun hideProgress() {
            containerView.gymProgressBar.visibility = View.INVISIBLE
        }

    }

    inner class UserClassViewHolder(override val containerView: View) : ClassViewHolder(containerView) {

        fun bind(userClass: UserClass) {

            containerView.cancelClassBtn.singleClickListener {
                showCancelDialog(userClass.id)
                containerView.userProgressBar.visibility = View.VISIBLE
            }
            containerView.userProgressBar.visibility = View.INVISIBLE
            containerView.classLayer.singleClickListener {
                listener.onClassClick(userClass)
            }
            initClassDateHeader(userClass)
            containerView.classAddressTV.text = gym?.locationName
            containerView.userStudioTV.text = userClass.className
            containerView.classTimeTV.text = getClassTime(userClass)
            // The start time is compared with the device clock, so a class that has already
            // started counts as past.
            val isPastAppointment =
                TimeUtils.convertTruFusionServerDateWithTToTimestamp(userClass.startDate) <
                        System.currentTimeMillis()

            // Cancelling is offered only for upcoming appointments whose status is not "NoShow".
            containerView.cancelClassBtn.isGone =
                isPastAppointment || userClass.appointmentStatus == "NoShow"
        }

        // The date header is shown only when the previous class falls on another day
        private fun initClassDateHeader(currentClass: UserClass) {
            // At position 0 this is -1, and a holder without a position gives -2; both fall to the
            // showDate branch.
            val isPrevPositionInRange = adapterPosition - 1 >= 0

            containerView.classDateTV.text = TimeUtils.convertServerClassDateToDisplay(
                currentClass.startDate
            )

            if (isPrevPositionInRange) {
                // A safe cast is used because the row above may not be a UserClass, in which case
                // its start date is passed on as null.
                val prevClass = data[adapterPosition - 1] as? UserClass
                val showHeader = !TimeUtils.isSameDay(
                    TimeUtils.convertTruFusionServerDateWithTToTimestamp(prevClass?.startDate),
                    TimeUtils.convertTruFusionServerDateWithTToTimestamp(currentClass.startDate)
                )
                // For example, when the previous class starts on the same day the header is
                // hidden, so one header covers each run of same-day classes.
                containerView.classDateTV.isGone = showHeader.not()
            } else {
                containerView.classDateTV.isGone = showDate.not()
            }
        }

        /**
         * User class dates contain a 'T' separator that is replaced by a space before formatting,
         * while gym class times are passed to the formatter unchanged.
         */
        private fun getClassTime(userClass: UserClass): String {
            val startTime = userClass.startDate.replace("T", " ")
            val endTime = userClass.endDate.replace("T", " ")

            return TimeUtils.convertTruFusionServerDateToHhMmFormat(startTime) + " - " +
                    TimeUtils.convertTruFusionServerDateToHhMmFormat(endTime)
        }

        override fun hideProgress() {
            containerView.userProgressBar.visibility = View.INVISIBLE
        }

    }

    /**
     * Each holder is both the click and the dismiss listener of the dialogs it opens, so the
     * callbacks can reach its own progress bar.
     */
    abstract inner class ClassViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer, TruFusionDialog.TruFusionDialogClickListener, TruFusionDialog.TruFusionDialogDismissListener {

        abstract fun hideProgress()

        fun showCancelDialog(classId: Int) {
            val dialog = TruFusionDialog(containerView.context, this)
            dialog.setDismissListener(this)
            dialog.createAndShow(TruFusionAlertData.buildForCancel(classId))
        }

        fun showHomeGymRequiredDialog() {
            val dialog = TruFusionDialog(containerView.context, this)
            dialog.setDismissListener(this)
            dialog.createAndShow(TruFusionAlertData.buildForHomeGymRequired())
        }

        /**
         * A home-gym notice only clears the spinner, while booking and cancel confirmations
         * forward the class id to the listener, and nothing is forwarded when the id is null.
         */
        override fun truFusionAlertButtonClick(data: TruFusionAlertData) {
            when (data.type) {
                TruFusionDialog.TruFusionDialogType.HOME_GYM_REQUIRED -> {
                    hideProgress()
                }
                TruFusionDialog.TruFusionDialogType.CLASS_BOOKED -> {
                    data.targetClassId?.let { listener.bookBtnClick(it) }
                }
                TruFusionDialog.TruFusionDialogType.CANCEL_BOOKING -> {
                    data.targetClassId?.let { listener.cancelBtnClick(it) }
                }
                else -> Unit
            }
        }

        /**
         * Dismissing a dialog, even without pressing its button, clears the spinner that was shown
         * on the tap.
         */
        override fun dialogDismissed() {
            hideProgress()
        }
    }

    /**
     * Implemented by the screen hosting the list, which performs the actual book, cancel and
     * detail navigation.
     */
    interface ClassListener {
        fun bookBtnClick(classId: Int)
        fun cancelBtnClick(classId: Int)
        fun onClassClick(clazz: Class)
    }
}
