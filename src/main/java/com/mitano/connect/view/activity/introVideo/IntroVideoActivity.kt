/*
 * Shows a full-screen intro that loops a bundled video and offers sign-up and sign-in entry
 * points. Taps go to the view model, which signals back through LiveData. The observers then open
 * AuthActivity with an "open.sign.up" flag that tells it which mode to use. On pause the playback
 * position is stored in the view model, and on resume the view model replays it so playback
 * continues where it stopped.
 */
package com.mitano.connect.view.activity.introVideo

import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.mitano.connect.R
import com.mitano.connect.extensions.obs
import com.mitano.connect.extensions.openActivity
import com.mitano.connect.extensions.orZero
import com.mitano.connect.view.activity.auth.AuthActivity
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.viewmodel.introVideo.IntroVideoViewModel
import kotlinx.android.synthetic.main.activity_intro_video.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class IntroVideoActivity : BaseActivity() {
    
    private lateinit var viewModel: IntroVideoViewModel
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_video)
        enableFullScreenActivity()
        
        // Must be assigned before initView and initObservers, because both read the lateinit
        // field.
        viewModel = ViewModelProviders.of(this).get(IntroVideoViewModel::class.java)
        initView()
        initObservers()
    }
    
    override fun onPause() {
        super.onPause()
        // Stores the position in milliseconds while the video is still loaded, before it stops.
        viewModel.saveLastVideoState(videoView.currentPosition)
    }
    
    override fun onResume() {
        super.onResume()
        // Does not seek directly; the view model emits the saved position, and the observer below
        // calls resumeVideoFrom.
        viewModel.resumeVideoFromLastState()
    }
    
    private fun initView() {
        initListeners()
        initVideoView()
        initBottomClickableText()
    }
    
    private fun initListeners() {
        btnSignUp.onClick {
            viewModel.onSignUpBtnClicked()
        }
    }
    
    private fun initObservers() {
        viewModel.signInBtnClickedLD.obs(this) {
            // The sign-in link opens AuthActivity with the flag false; the sign-up button below
            // passes true.
            openActivity(AuthActivity()) { putBoolean("open.sign.up", false) }
        }
        viewModel.signUpBtnClickedLD.obs(this) {
            openActivity(AuthActivity()) { putBoolean("open.sign.up", true) }
        }
        viewModel.resumeVideoLastPositionLD.obs(this) {
            resumeVideoFrom(it)
        }
    }
    
    
    private fun initVideoView() {
        // Builds an android.resource URI from the package name and the raw resource id, so the
        // video plays from the APK.
        val uri = Uri.parse("android.resource://" + packageName + "/" + R.raw.tru_spectacle)
        val videoView = this.videoView
        videoView.setVideoURI(uri)
        // Loop the intro video
        videoView.setOnCompletionListener {
            videoView.start()
        }
        videoView.start()
    }
    
    private fun resumeVideoFrom(state: Int) {
        this.videoView.seekTo(state.orZero())
        this.videoView.resume()
        this.videoView.start()
    }
    
    private fun initBottomClickableText() {
        // Bold white "Sign in" text with no underline acts as the sign-in button.
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.onSignInBtnClicked()
            }
            
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = Color.WHITE
            }
        }
        val str = "Already have an account? Sign in"
        // With this text, start is 25 and end is 32, which is the string's length, so the span
        // covers the last two words.
        val start = str.indexOf("Sign in")
        val end = start + "Sign in".length
        val spannableString = SpannableString(str)
        
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, 0)
        alreadyHaveAccountTV.text = spannableString
        // Keeps the tapped span from showing a tinted highlight box.
        alreadyHaveAccountTV.highlightColor = Color.TRANSPARENT
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        alreadyHaveAccountTV.movementMethod = LinkMovementMethod.getInstance()
    }
    
}
