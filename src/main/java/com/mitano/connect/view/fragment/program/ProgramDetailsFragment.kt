/*
 * Shows one program's details and lets the user act on it: following it, sharing it, opening its
 * workouts, opening the workout planner and browsing recommended products. User actions go one
 * way, as calls into a fragment-scoped ProgramViewModel. That model's LiveData outputs come back
 * the other way and drive texts, visibilities, images, dialogs, share links and navigation. An
 * activity-scoped MainActivityViewModel is shared with the host, which uses it to request a
 * refresh and to jump to the profile tab for a body scan. onViewCreated must build the views
 * before attaching observers, because one observer uses the product indicator decoration that view
 * setup creates.
 */
package com.mitano.connect.view.fragment.program

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.extensions.loadWithCache
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivity
import com.mitano.connect.extensions.putExtra
import com.mitano.connect.extensions.setConstraintMarginTop
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.model.product.Product
import com.mitano.connect.model.program.Program
import com.mitano.connect.modules.branchIo.BranchIoLinkGenerator
import com.mitano.connect.utils.DisplayUtils
import com.mitano.connect.utils.alert.AlertDialogManager
import com.mitano.connect.utils.intent.IntentActionUtils
import com.mitano.connect.view.activity.workoutPlanner.WorkoutPlannerActivity
import com.mitano.connect.view.adapter.product.RecommendedProductAdapter
import com.mitano.connect.view.adapter.program.ProgramWorkoutAdapter
import com.mitano.connect.view.decorator.CirclePagerIndicatorDecoration
import com.mitano.connect.view.fragment.webview.ProductWebViewFragment
import com.mitano.connect.view.fragment.webview.WebViewFragment
import com.mitano.connect.view.fragment.workout.WorkoutActionFragment
import com.mitano.connect.view.fragment.workout.WorkoutDetailsFragment
import com.mitano.connect.viewmodel.MainActivityViewModel
import com.mitano.connect.viewmodel.program.ProgramViewModel

import kotlinx.android.synthetic.main.layout_fragment_program_details.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * The listener interfaces let the alert dialog, the share-link generator and the product adapter
 * call back into this fragment; the overrides further down are those callbacks.
 */
class ProgramDetailsFragment : WorkoutActionFragment(), AlertDialogManager.ProgramWorkoutListener,
    BranchIoLinkGenerator.SharingAction, RecommendedProductAdapter.ProductListener {
    /**
     * viewModels scopes this model to the fragment, while activityViewModels returns the same
     * instance to every fragment of the host activity.
     */
    private val programViewModel by viewModels<ProgramViewModel>()
    private val mainViewModel by activityViewModels<MainActivityViewModel>()
    /**
     * Both adapters are created once per fragment instance and outlive any single view, which is
     * why onDestroyView detaches them.
     */
    private val programWorkoutAdapter = ProgramWorkoutAdapter()
    /**
     * Passing this as the ProductListener routes product taps to onProductClick and
     * onScanProductClick.
     */
    private val productAdapter = RecommendedProductAdapter(this)
    /**
     * Assigned only in initProductRV; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var circleDecorator: CirclePagerIndicatorDecoration

    companion object {
        @JvmStatic
        fun newInstance(program: Program) =
            ProgramDetailsFragment().apply {
                putExtra {
                    putParcelable("key.program", program)
                }
            }

        const val TAG_PROGRAM_DETAILS_FRAGMENT = "tag.program.details.fragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_fragment_program_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initObservers()
    }

    /**
     * Nulling the adapters before super stops the long-lived adapters from holding the destroyed
     * RecyclerViews.
     */
    override fun onDestroyView() {
        requireView().workoutRV.adapter = null
        requireView().productsRV.adapter = null
        super.onDestroyView()
    }

    private fun initObservers() {
        programViewModel.run {
            // Every observer is bound to viewLifecycleOwner, so it stops with the view and is
            // registered once more for each new view without piling up duplicates.
            trainerAvatarLD.obs(viewLifecycleOwner) {
                Glide.with(this@ProgramDetailsFragment).loadWithCache(it, requireView().trainerAvatarIV)
            }
            programImageLD.obs(viewLifecycleOwner) {
                Glide.with(this@ProgramDetailsFragment).loadWithCache(it, requireView().programIV)
            }
            shareProgramLD.obs(viewLifecycleOwner) {
                // The generator gets this fragment as its SharingAction callback, so the finished
                // link comes back through an override instead of a return value.
                BranchIoLinkGenerator.generateShareProgramLink(requireContext(), it, this@ProgramDetailsFragment)
            }
            moreBtnClickedLD.obs(viewLifecycleOwner) {
                AlertDialogManager.showProgramWorkoutAlert(requireContext(), this@ProgramDetailsFragment)
            }
            programNameLD.obs(viewLifecycleOwner) {
                requireView().eventNameTV.setText(it)
            }
            completedLD.obs(viewLifecycleOwner) {
                requireView().completeTV.setText(it)
            }
            difficultyLD.obs(viewLifecycleOwner) {
                requireView().categoryTV.setText(it)
            }
            durationLD.obs(viewLifecycleOwner) {
                requireView().durationCountTV.setText(it)
            }
            durationTypeLD.obs(viewLifecycleOwner) {
                requireView().durationTypeTitleTV.setText(it)
            }
            descriptionLD.obs(viewLifecycleOwner) {
                requireView().descriptionTV.setText(it)
            }
            workoutListLD.obs(viewLifecycleOwner) {
                programWorkoutAdapter.updateData(it)
            }
            backBtnClickedLD.obs(viewLifecycleOwner) {
                requireActivity().onBackPressed()
            }

            navigateToWorkoutDetailsLD.obs(viewLifecycleOwner) {
                navigateToWorkoutDetails(it)
            }
            followBtnTextLD.obs(viewLifecycleOwner) {
                requireView().followBtn.text = it
            }

            followBtnAvailabilityLD.obs(viewLifecycleOwner) {
                requireView().followBtn.isEnabled = it
            }

            followBtnVisibilityLD.obs(viewLifecycleOwner) {
                // GONE, unlike INVISIBLE, also frees the button's space in the layout.
                requireView().followBtn.setVisibility(if (it) View.VISIBLE else View.GONE)
            }
            startWorkoutLD.obs(viewLifecycleOwner) {
                onRepeatWorkoutClicked(it)
            }
            shareWorkoutLD.obs(viewLifecycleOwner) {
                // The pair is passed in reverse order: its second element is the first argument.
                shareWorkout(it.second, it.first)

            }

            workoutPlannerBtnVisibilityLD.obs(viewLifecycleOwner) {
                requireView().findViewById<TextView>(R.id.workoutPlannerTV).setVisibility(if (it) View.VISIBLE else View.GONE)
            }

            recommendedProductsTitleVisibilityLD.obs(viewLifecycleOwner) {
                requireView().findViewById<TextView>(R.id.recommendedTV).setVisibility(if (it) View.VISIBLE else View.GONE)
            }

            productListLD.obs(viewLifecycleOwner) {
                productAdapter.updateData(it)
            }

            openWorkoutPlannerLD.obs(viewLifecycleOwner) {
                // The workout-planner payload travels to the new activity under
                // "key.workout.planner".
                openActivity(WorkoutPlannerActivity()) {
                    putParcelable("key.workout.planner", it)
                }
            }

            ownerNameLD.obs(viewLifecycleOwner) {
                requireView().findViewById<TextView>(R.id.ownerNameTV).setText(it)
            }

            openProductUrlAndTitleLD.obs(viewLifecycleOwner) {
                openProductWebViewFragment(containerId = R.id.programContainer, url = it.first, title = it.second)
            }
            navigateToScanIntroScreenLD.obs(viewLifecycleOwner) {
                startScanFlow()
            }
            clearProductIndicatorLD.obs(viewLifecycleOwner) {
                // This relies on initViews having created circleDecorator, so observers must be
                // set up after the views.
                requireView().findViewById<RecyclerView>(R.id.productsRV).removeItemDecoration(circleDecorator)
            }
        }

        // A refresh request from the shared activity model makes this fragment's model reload the
        // program details.
        mainViewModel.refreshProgramDetailsLD.obs(viewLifecycleOwner) {
            programViewModel.refreshProgramDetails()
        }
    }

    private fun initViews() {
        setViewsMargins()
        initWorkoutRV()
        initProductRV()
        initListeners()
    }

    private fun setViewsMargins() {
        // post delays the margin change until the layout pass has run. For example, a 2000 px
        // display gives a margin of 1140 px.
        requireView().findViewById<ConstraintLayout>(R.id.parent).post {
            // Dividers start at 57% of the display height
            val margin = (DisplayUtils.getDisplayHeight(requireActivity()) * .57).toInt()
            requireView().dividerView1.setConstraintMarginTop(margin)
            requireView().divider2.setConstraintMarginTop(margin)
        }
    }

    private fun initListeners() {
        requireView().shareBtn.onClick {
            programViewModel.onShareProgramClicked()
        }

        requireView().ivBack.onClick {
            programViewModel.onBackBtnClicked()
        }

        requireView().followBtn.onClick {
            programViewModel.onFollowBtnClicked()
        }

        requireView().workoutPlannerTV.onClick {
            programViewModel.onWorkoutPlannerBtnClicked()
        }

        // These lambdas run at click time, so requireContext is read then and fails only if the
        // fragment is detached at that moment.
        programWorkoutAdapter.moreBtnClickAction = {
            programViewModel.onMoreBtnClicked(it, requireContext())
        }

        // The adapter passes the tapped item, unlike the no-argument viewWorkoutDetails override
        // further down.
        programWorkoutAdapter.itemClickAction = {
            programViewModel.onWorkoutItemClicked(it)
        }

        programWorkoutAdapter.startImmediatelyAction = {
            programViewModel.onStartWorkoutClicked(it)
        }


    }

    /**
     * The profile tab is selected first and only then is the body scan started from it.
     */
    private fun startScanFlow() {
        mainViewModel.navigateToProfileTab()
        mainViewModel.startBodyScanFromProfile()
    }

    /**
     * Calls the view model with no item, so the model must pick the workout itself.
     */
    override fun startWorkout() {
        programViewModel.onStartWorkoutClicked()
    }

    override fun viewWorkoutDetails() {
        programViewModel.onWorkoutItemClicked()
    }

    override fun shareWorkout() {
        programViewModel.onShareWorkoutClicked()
    }

    override fun onShareWorkoutLinkGenerated(link: String) {
        // Hands the generated link to IntentActionUtils to share as a plain message.
        IntentActionUtils.shareMessage(requireContext(), link)
    }

    private fun initWorkoutRV() {
        requireView().workoutRV.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().workoutRV.adapter = programWorkoutAdapter
    }

    private fun initProductRV() {
        circleDecorator = CirclePagerIndicatorDecoration(requireContext())
        requireView().productsRV.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().productsRV.adapter = productAdapter
        requireView().productsRV.addItemDecoration(circleDecorator)
        // The snap helper settles a fling on the nearest item, which together with the circle
        // indicator makes the horizontal list behave like a pager.
        LinearSnapHelper().attachToRecyclerView(requireView().productsRV)
    }

    private fun navigateToWorkoutDetails(activity: Activity?) {
        // Shows the details screen in programContainer, the same container used for the product
        // web view.
        replaceFragmentAnimated(WorkoutDetailsFragment.newInstance(activity), true, R.id.programContainer)
    }

    private fun openProductWebViewFragment(containerId: Int, url: String?, title: String?) {
        // The fragment is a ProductWebViewFragment, but it is tagged with WebViewFragment's
        // canonical name.
        replaceFragmentInBackStackWithAnimationParent(
            containerId,
            ProductWebViewFragment.newInstance(url, title),
            WebViewFragment::class.java.canonicalName,
            true
        )
    }

    /**
     * Forwards the tapped product to the view model, which answers through
     * openProductUrlAndTitleLD.
     */
    override fun onProductClick(product: Product) {
        programViewModel.onProductClicked(product)
    }

    /**
     * The view model answers through navigateToScanIntroScreenLD, which leads to startScanFlow.
     */
    override fun onScanProductClick() {
        programViewModel.onScanProductClicked()
    }
}
