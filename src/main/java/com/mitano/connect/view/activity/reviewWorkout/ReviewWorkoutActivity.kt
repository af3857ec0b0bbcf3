/*
 * Runs the screen where a finished workout is reviewed before it is saved: the view model gets the
 * launching Intent and drives the view through LiveData, and the screen's clicks and title edits
 * go back to it as calls. A second, activity-scoped view model carries state between this screen
 * and the filter fragment: the layout type picked there goes back to the review view model, and
 * its "show review" signal pops the fragment and reloads the images. Saving posts the upload
 * request on the default EventBus, then clears the stack to MainActivity; discarding does the same
 * after a confirm dialog, with no request posted.
 */
package com.mitano.connect.view.activity.reviewWorkout

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.enums.PreviewType
import com.mitano.connect.extensions.load
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivityAndClearStackTo
import com.mitano.connect.extensions.toStringWithTrim
import com.mitano.connect.model.workout.WorkoutUploadWrapper
import com.mitano.connect.utils.alert.AlertDialogManager
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.fragment.workout.WorkoutFilterFragment
import com.mitano.connect.viewmodel.FilterCommunicatorViewModel
import com.mitano.connect.viewmodel.reviewWorkout.ReviewWorkoutViewModel
import kotlinx.android.synthetic.main.activity_review_workout.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class ReviewWorkoutActivity : BaseActivity() {

	private lateinit var viewModel: ReviewWorkoutViewModel

	private lateinit var communicatorViewModel: FilterCommunicatorViewModel

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_review_workout)

		viewModel = ViewModelProviders.of(this).get(ReviewWorkoutViewModel::class.java)
		// Scoped to this activity, so any fragment that asks with the activity as owner gets this
		// same instance.
		communicatorViewModel = ViewModelProviders.of(this).get(FilterCommunicatorViewModel::class.java)

		initView()
		initObservers()

		intent.apply {
			// The view model reads its starting data from the Intent that opened this screen.
			viewModel.init(this)
		}
	}

	private fun initView() {
		initListeners()
	}

	private fun initObservers() {
		viewModel.workoutImageLD.obs(this) {
			Glide.with(this).load(it, ivWorkoutImage)
		}

		viewModel.userAvatarLD.obs(this) {
			Glide.with(this).load(it, ivUserAvatar)
		}

		viewModel.titleEditTextLD.obs(this) {
			etTitle.setText(it)
		}

		viewModel.closeGymFragmentLD.obs(this) {
			popCurrentFragment()
		}

		viewModel.discardBtnClickedLD.obs(this) {
			showDiscardAlert()
		}

		viewModel.workoutUploadPrepareLD.obs(this) {
			closeScreenAndPreformUploading(it)
		}

		viewModel.workoutImageFileLD.obs(this) { Glide.with(this).load(it, ivWorkoutImage) }
		// Hands the review's filter data to the shared view model.
		viewModel.dataForForceFilterSetup.obs(this) { communicatorViewModel.forceSetup(it) }
		viewModel.openFilterScreenLD.obs(this) { openFilterScreen() }
		viewModel.saveBtnTextLD.obs(this) { btnSaveWorkout.setText(it) }

		communicatorViewModel.selectedLayoutTypeLD.obs(this) {
			viewModel.workoutLayoutTypeChanged(it)
		}
		communicatorViewModel.filterContentDataMutableLiveData.obs(this) {
			filterContentView.buildContent(it)
		}

		// Pops the filter fragment first, then reloads the images so the review shows the filtered
		// result.
		communicatorViewModel.isShowReviewScreen.obs(this) {
			supportFragmentManager.popBackStackImmediate()
			viewModel.refreshImagesData()
		}

	}

	private fun initListeners() {
		ivClose.onClick { onBackPressed() }

		// Both the toolbar text and the button start the same save flow.
		tvNext.onClick {
			viewModel.saveWorkoutClicked()
		}

		btnSaveWorkout.onClick {
			viewModel.saveWorkoutClicked()
		}

		tvDiscard.onClick {
			viewModel.onDiscardBtnClicked()
		}

		etTitle.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				// Sends the trimmed text on every edit, so the view model always holds the current
				// title.
				viewModel.titleTextChanged(s.toStringWithTrim())
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
		})

		ivWorkoutImage.onClick {
			viewModel.onEditImageClicked()
		}
	}

	private fun openFilterScreen() {
		// Added to the back stack, so Back closes the filter and returns to the review.
		replaceFragmentInBackStackWithAnimation(R.id.container, WorkoutFilterFragment.newInstance(PreviewType.COOL_EVENT),
			WorkoutFilterFragment::class.java.canonicalName, true)
	}

	private fun showDiscardAlert() {
		AlertDialogManager().showDiscardWorkoutAlert(this,
			object : AlertDialogManager.PositiveClickListener {
				override fun onPositiveClick() {
					// Clears the task down to MainActivity, and finish removes this screen so Back
					// cannot return to it.
					openActivityAndClearStackTo(MainActivity())
					finish()
				}
			})
	}

	private fun closeScreenAndPreformUploading(request : WorkoutUploadWrapper) {
		Log.e(" UPLOADING"," closeScreenAndPreformUploading in ReviewWorkoutActivity")
		//go to main
		EventBus.getDefault().post(request)
		openActivityAndClearStackTo(MainActivity())
		finish()
	}
}
