/*
 * Shows a zoomable planner image whose URL comes from the view model, with a progress bar that the
 * view model switches on and off. onCreate registers the listeners and observers before calling
 * viewModel.init(intent), so values published during init already reach the observers. Each URL is
 * loaded by Glide into a bitmap, handed to the scaling view, and that view's loaded callback tells
 * the view model that loading is done.
 */
package com.mitano.connect.view.activity.workoutPlanner

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.davemorrissey.labs.subscaleview.ImageSource
import com.mitano.connect.R
import com.mitano.connect.extensions.loadToBitmap
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.onImageLoaded
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.viewmodel.workoutPlanner.WorkoutPlannerViewModel
import kotlinx.android.synthetic.main.activity_workout_planner.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class WorkoutPlannerActivity : BaseActivity() {


    /* ************************************************************************************************
     * VALUES
     ************************************************************************************************ */
    private lateinit var viewModel: WorkoutPlannerViewModel

    /* ************************************************************************************************
     * METHODS
     ************************************************************************************************ */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_planner)

        // Scoped to this activity through ViewModelProviders, so the same instance is returned
        // again after a configuration change.
        viewModel = ViewModelProviders.of(this).get(WorkoutPlannerViewModel::class.java)

        initListeners()
        initObservers()

        viewModel.init(intent)
    }

    private fun initListeners() {
        ivClose.onClick {
            onBackPressed()
        }

        // Fires once the scaling view has the bitmap, so loading ends when the image is displayed
        // rather than merely downloaded.
        scalingImageView.onImageLoaded {
            viewModel.loadingFinished()
        }
    }

    private fun initObservers() {
        viewModel.plannerImgUrlLD.obs(this) {
            setScalableImage(it)
        }

        viewModel.progressBarVisibilityLD.obs(this) {
            // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
            progressBar.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    private fun setScalableImage(url: String) {
        // The callback receives the decoded bitmap, not the URL.
        Glide.with(this).loadToBitmap(url) {
            scalingImageView.setImage(ImageSource.bitmap(it))
        }
    }
}
