/*
 * Shows the body-scan onboarding pages in a pager and leaves every navigation decision to the view
 * model. Button clicks and page selections are forwarded to the view model. It answers through
 * LiveData, which the activity observes to fill the pager, retitle the next button, move or leave
 * the pager, or open the premium or settings screen. Views come from the synthetic layout import,
 * so setContentView must run before observers and listeners touch them.
 */
package com.mitano.connect.view.activity.bodyScan

import android.os.Bundle

import androidx.activity.viewModels

import com.mitano.connect.R
import com.mitano.connect.enums.BodyScanOnboarding
import com.mitano.connect.extensions.openActivityWithFinish
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.onPageSelected
import com.mitano.connect.extensions.setHeight
import com.mitano.connect.extensions.setMargins
import com.mitano.connect.extensions.setWindowTransparency
import com.mitano.connect.utils.InsetsUtils
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.view.activity.billing.bodyScanPremium.BodyScanPremiumActivity
import com.mitano.connect.view.adapter.bodyScan.BodyScanOnboardingAdapter
import com.mitano.connect.viewmodel.bodyScan.BodyScanOnboardViewModel

import kotlinx.android.synthetic.main.activity_body_scan_onboard.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class BodyScanOnboardActivity : BaseActivity() {
    private lateinit var adapter: BodyScanOnboardingAdapter
    private val viewModel: BodyScanOnboardViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_body_scan_onboard)

        initObservers()
        initListeners()

        // Insets are applied after transparency. The close button drops below the top bar and the
        // bottom controls rise above the navigation bar.
        setWindowTransparency()
        // Shift views away from the system bars
        InsetsUtils.removeSystemInsets(window.decorView) { topInset, bottomInset ->
            ivClose.setMargins(top = topInset)
            pageIndicatorView.setMargins(bottom = bottomInset)
            // The frame grows by the inset rather than gaining a margin, so it reaches under the
            // bar. For example, 200px plus a 48px inset gives 248px.
            frameLayout.setHeight(frameLayout.layoutParams.height + bottomInset)
            backLayer.setMargins(bottom = bottomInset)
            nextLayer.setMargins(bottom = bottomInset)
        }
    }

    private fun initObservers() {
        viewModel.pagesLD.obs(this) { pages -> initViewPager(pages) }
        viewModel.navigateToPurchaseScreenLD.obs(this) { isFromProfileScreen ->
            openActivityWithFinish(BodyScanPremiumActivity()) {
                // Both navigation branches pass the view model's flag as an extra under this same
                // key.
                putBoolean("is.from.profile", isFromProfileScreen)
            }
        }
        viewModel.navigateToBodyScanSettingsScreenLD.obs(this) { isFromProfileScreen ->
            openActivityWithFinish(BodyScanSettingsActivity()) {
                putBoolean("is.from.profile", isFromProfileScreen)
            }
        }
        viewModel.nextBtnTitleLD.obs(this) { titleStringRes -> nextTV.setText(titleStringRes) }
        viewModel.navigateToPageLD.obs(this) { pageIndex -> onboardVP.setCurrentItem(pageIndex, true) }
        // Going back through onBackPressed applies the same handling as the system back button.
        viewModel.navigateBackLD.obs(this) { onBackPressed() }
    }

    private fun initListeners() {
        backLayer.onClick { viewModel.onBackBtnClicked() }
        nextLayer.onClick { viewModel.onNextBtnClicked() }
        ivClose.onClick { viewModel.onCloseBtnClicked() }
        onboardVP.onPageSelected { position -> viewModel.onPageChanged(position) }
    }

    private fun initViewPager(pages: Array<BodyScanOnboarding>) {
        // Each pagesLD emission builds a new adapter and replaces the field.
        adapter = BodyScanOnboardingAdapter(this@BodyScanOnboardActivity, pages)
        with(onboardVP) {
            adapter = this@BodyScanOnboardActivity.adapter
            // With a limit of one less than the page count, all pages stay built. For example, 4
            // pages give a limit of 3.
            offscreenPageLimit = pages.size - 1
        }
    }
}
