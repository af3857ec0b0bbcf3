/*
 * Fills a TextView with the sign-up agreement sentence, in which "Terms" and "Privacy Policy" are
 * bold, white, non-underlined links. Tapping either link passes its URL to the caller's callback.
 */
package com.mitano.connect.utils

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.mitano.connect.utils.WebViewUrls.PRIVACY_POLICY_URL
import com.mitano.connect.utils.WebViewUrls.TERMS_AND_CONDITIONS_URL

object SpannableUtils {

    fun setupTacAndPrivacyPolicy(termsBtn: TextView, onPartClick: (url: String) -> Unit) {
        val spb = SpannableStringBuilder()
        spb.append("By signing up you agree to our")

        spb.append(" Terms")
        val clickableTerms = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onPartClick(TERMS_AND_CONDITIONS_URL)
            }

            // Overriding after super removes the default link underline and colour.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = Color.WHITE
            }
        }
        // The offsets count back from the current end: after " Terms" (6 characters) is appended,
        // length - 5 starts at "T", so the leading space is not clickable. Changing this text
        // means changing the 5.
        spb.setSpan(clickableTerms, spb.length - 5, spb.length, 0)
        spb.setSpan(StyleSpan(Typeface.BOLD), spb.length - 5, spb.length, 0)
        spb.append(" and ")
        spb.append("Privacy Policy")
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onPartClick(PRIVACY_POLICY_URL)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = Color.WHITE
            }
        }
        // "Privacy Policy" is 14 characters, so this span covers exactly that phrase.
        spb.setSpan(clickableSpan, spb.length - 14, spb.length, 0)
        spb.setSpan(StyleSpan(Typeface.BOLD), spb.length - 14, spb.length, 0)
        // Without LinkMovementMethod the ClickableSpans never receive taps.
        termsBtn.movementMethod = LinkMovementMethod.getInstance()
        termsBtn.setText(spb, TextView.BufferType.SPANNABLE)
    }
}
