/*
 * Ordered onboarding pages for body scan, each pairing an image with a title.
 */
package com.mitano.connect.enums

import com.mitano.connect.R

/**
 * topTitleResId defaults to null, so only STEP_4 and STEP_5 carry a top title and callers must
 * handle null for the other steps.
 */
enum class BodyScanOnboarding(val imageResId: Int, val titleTextResId: Int, val topTitleResId: Int? = null) {
    STEP_1(imageResId = R.mipmap.body_scan_onboarding_1, titleTextResId = R.string.ac_body_scan_onboard_title_1),
    STEP_2(imageResId = R.mipmap.body_scan_onboarding_2, titleTextResId = R.string.ac_body_scan_onboard_title_2),
    STEP_3(imageResId = R.mipmap.body_scan_onboarding_3, titleTextResId = R.string.ac_body_scan_onboard_title_3),
    STEP_4(imageResId = R.mipmap.body_scan_onboarding_4, titleTextResId = R.string.ac_body_scan_onboard_title_4, topTitleResId = R.string.ac_body_scan_onboard_title_4_front),
    STEP_5(imageResId = R.mipmap.body_scan_onboarding_5, titleTextResId = R.string.ac_body_scan_onboard_title_5, topTitleResId = R.string.ac_body_scan_onboard_title_5_side)
}
