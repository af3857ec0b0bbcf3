/*
 * Runs every sign-in and sign-up path: email and password, a Facebook token, a Supapass access
 * token, a Smart Protein redirect URL and an RNetwork token read from preferences. Each path sets
 * a loading LiveData and passes a repository call to apiExecutor.krxApiExecute with a success and
 * an error callback. On success a handler registers the push token, stores the profile through
 * saveLocalData, and then uses isNeedShowTrial to choose between the trial screen event and its
 * own success event. Click handlers only log analytics, record isFromTruFusionFlow and emit
 * navigation events, so they must run before the matching auth call if that flag is to be stored.
 */
package com.mitano.connect.viewmodel.auth

import android.util.Log
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.Data
import androidx.work.WorkManager
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.isNotNullAndNotEmpty
import com.mitano.connect.model.request.AuthViaSupapassRequest
import com.mitano.connect.model.request.LoginSocialUserRequest
import com.mitano.connect.model.request.LoginUserRequest
import com.mitano.connect.model.request.SignUpRNetworkRequest
import com.mitano.connect.model.response.ProfileData
import com.mitano.connect.model.user.User
import com.mitano.connect.modules.analytics.AnalyticsEngine
import com.mitano.connect.modules.analytics.AnalyticsEvents
import com.mitano.connect.modules.app2Mee.App2MeeHelper
import com.mitano.connect.modules.notification.token.RegisterPushTokenWorkerRequestProvider
import com.mitano.connect.networking.repository.AuthRepository
import com.mitano.connect.utils.SpannableUtils
import com.mitano.connect.viewmodel.exerciseLibrary.CheckExerciseLibraryViewModel
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Open view model that extends CheckExerciseLibraryViewModel; each UI event is a private
 * MutableLiveData exposed through a read-only LiveData of the same name without the underscore.
 */
open class AuthViewModel : CheckExerciseLibraryViewModel() {
    /*** LiveData ***/
    private val _fullProgressVisibilityLD = MutableLiveData<Boolean>()
    /**
     * Full-screen progress shared by the Supapass, Smart Protein and RNetwork flows and by a
     * successful email sign-up.
     */
    val fullProgressVisibilityLD: LiveData<Boolean> = _fullProgressVisibilityLD
    private val _rnetworkSignUpSuccessLD = MutableLiveData<Boolean>()
    val rnetworkSignUpSuccessLD: LiveData<Boolean> = _rnetworkSignUpSuccessLD
    private val _openTrialScreenLD = MutableLiveData<Boolean>()
    val openTrialScreenLD: LiveData<Boolean> = _openTrialScreenLD
    private val _openWebViewFragment = MutableLiveData<String>()
    val openWebViewFragment: LiveData<String> = _openWebViewFragment

    private val _isShouldShowSignInScreen = MutableLiveData<Boolean>()
    val isShouldShowSignInScreen: LiveData<Boolean> = _isShouldShowSignInScreen

    private val _isShouldShowSignUpScreen = MutableLiveData<Boolean>()
    val isShouldShowSignUpScreen: LiveData<Boolean> = _isShouldShowSignUpScreen

    private val _isShouldShowSignInEmail = MutableLiveData<Boolean>()
    val isShouldShowSignInEmail: LiveData<Boolean> = _isShouldShowSignInEmail

    private val _isShowLoadingSignInEmail = MutableLiveData<Boolean>()
    val isShowLoadingSignInEmail: LiveData<Boolean> = _isShowLoadingSignInEmail

    private val _isSignInEmailError = MutableLiveData<Boolean>()
    val isSignInEmailError: LiveData<Boolean> = _isSignInEmailError

    private val _isShowLoadingFacebook = MutableLiveData<Boolean>()
    val isShowLoadingFacebook: LiveData<Boolean> = _isShowLoadingFacebook

    private val _isSocialSuccess = MutableLiveData<Boolean>()
    val isSocialSuccess: LiveData<Boolean> = _isSocialSuccess

    private val _isSocialError = MutableLiveData<Boolean>()
    val isSocialError: LiveData<Boolean> = _isSocialError

    private val _onSignUpViaTruFusionClicked = MutableLiveData<Boolean>()
    val onSignUpViaTruFusionClicked: LiveData<Boolean> = _onSignUpViaTruFusionClicked

    private val _isShouldShowSignUpEmail = MutableLiveData<Boolean>()
    val isShouldShowSignUpEmail: LiveData<Boolean> = _isShouldShowSignUpEmail

    private val _onFacebookAuthBtnClicked = MutableLiveData<Boolean>()
    val onFacebookAuthBtnClicked: LiveData<Boolean> = _onFacebookAuthBtnClicked

    private val _onAuthViaTvFitClicked = MutableLiveData<Boolean>()
    val onAuthViaTvFitClicked: LiveData<Boolean> = _onAuthViaTvFitClicked

    private val _onAuthViaSmartProteinClicked = MutableLiveData<Boolean>()
    val onAuthViaSmartProteinClicked: LiveData<Boolean> = _onAuthViaSmartProteinClicked

    private val _isSignInEmailSuccess = MutableLiveData<Boolean>()
    val isSignInEmailSuccess: LiveData<Boolean> = _isSignInEmailSuccess

    private val _isShowLoadingSignUpEmail = MutableLiveData<Boolean>()
    val isShowLoadingSignUpEmail: LiveData<Boolean> = _isShowLoadingSignUpEmail

    private val _isSignUpEmailSuccess = MutableLiveData<Boolean>()
    val isSignUpEmailSuccess: LiveData<Boolean> = _isSignUpEmailSuccess

    /**
     * Carries the Supapass profile when the returned user has no full name, so the screen can
     * collect the missing profile data.
     */
    private val _openAddAdditionalProfileDataScreenLD = MutableLiveData<ProfileData>()
    val openAddAdditionalProfileDataScreenLD: LiveData<ProfileData> =
        _openAddAdditionalProfileDataScreenLD

    /** dependencies */
    private val pref: CorePreferencesImpl = CorePreferencesImpl.getPreferences()

    /** data **/
    private var isFromSignUpFlow = false
    /**
     * Set by each "clicked" handler that takes a TruFusion argument, and written to preferences by
     * saveLocalData when a later auth call succeeds.
     */
    private var isFromTruFusionFlow = false

    /** variables **/
    private var file: File? = null

    /**
     * Its only work is an RNetwork sign-up attempt, which is skipped when no RNetwork token is
     * stored.
     */
    fun init() {
        tryToSignUpViaRNetwork()
    }

    /**
     * The file becomes the "avatar" part in handleSignUpClicked; null sends the sign-up with no
     * avatar.
     */
    fun saveImageFile(file: File?) {
        this.file = file
    }

    fun openWebViewFragment(url: String) {
        _openWebViewFragment.setValue(url)
    }

    fun onSignInClicked() {
        _isShouldShowSignInScreen.setValue(true)
    }

    fun onSignUpClicked() {
        _isShouldShowSignUpScreen.setValue(true)
    }

    fun onSignInEmailClicked() {
        _isShouldShowSignInEmail.setValue(true)
    }

    /**
     * Records the flow and asks the view to start the Facebook login, whose token later arrives in
     * facebookAuthorization.
     */
    fun onFacebookAuthBtnClicked(isFromTruFusionFlow: Boolean) {
        this.isFromTruFusionFlow = isFromTruFusionFlow
        AnalyticsEngine.logEvent(
            AnalyticsEvents.BTN_CONTINUE_WITH_FACEBOOK_CLICKED
        )
        _onFacebookAuthBtnClicked.setValue(true)
    }

    /**
     * The stored invitation code is sent with the token and may be null.
     */
    fun facebookAuthorization(token: String) {
        _isShowLoadingFacebook.setValue(true)
        apiExecutor.krxApiExecute(
            AuthRepository.socialLogin(
                LoginSocialUserRequest(
                    token,
                    pref.invitationCode
                )
            ), { profileData: ProfileData? ->  handleFacebookAuthResponse(profileData) },
            { errorMessage: String ->  handleFacebookError(errorMessage) }
        )
    }

    /**
     * A null profile leaves every LiveData unchanged. In the sign-up flow, success is emitted and
     * isNeedShowTrial is never called, so no trial screen opens. Otherwise, when the trial check
     * returns true, it has already emitted openTrialScreenLD and no success is emitted.
     */
    private fun handleFacebookAuthResponse(profileData: ProfileData?) {
        if (profileData != null) {
            AnalyticsEngine.logEvent(AnalyticsEvents.AUTH_VIA_FACEBOOK_SUCCESS)
            registerFCMToken()
            saveLocalData(profileData, true)
            _isShowLoadingFacebook.setValue(false)
            if (isFromSignUpFlow) {
                _isSocialSuccess.setValue(true)
            } else if (!isNeedShowTrial(profileData.user)) {
                _isSocialSuccess.setValue(true)
            }
        }
    }

    /**
     * Clears the Facebook loader and raises the social error flag, so the view can reset its state
     * before the message is shown.
     */
    private fun handleFacebookError(errorMessage: String) {
        AnalyticsEngine.logEvent(
            AnalyticsEvents.AUTH_VIA_FACEBOOK_FAILED
        )
        _isShowLoadingFacebook.setValue(false)
        _isSocialError.setValue(true)
        showMessage(errorMessage)
    }

    fun onAuthViaTvFitClicked(isFromTruFusionFlow: Boolean) {
        this.isFromTruFusionFlow = isFromTruFusionFlow
        AnalyticsEngine.logEvent(
            AnalyticsEvents.BTN_CONTINUE_WITH_TV_FIT_CLICKED
        )
        _onAuthViaTvFitClicked.setValue(true)
    }

    /**
     * A null accessToken throws at the !! after the full progress is already visible, before any
     * request is built.
     */
    fun authViaSupapass(accessToken: String?) {
        _fullProgressVisibilityLD.setValue(true)
        apiExecutor.krxApiExecute(
            AuthRepository.authViaTvSupapass(
                AuthViaSupapassRequest(
                    accessToken!!
                )
            ), { profileData: ProfileData? ->  handleSupapassAuthResponse(profileData) },
            { error: String ->  handleSupapassAuthError(error) }
        )
    }

    /**
     * Passes false to saveLocalData, so the user is marked logged in only when a full name exists.
     * If the trial screen opens, neither branch runs and the logged-in flag stays unset.
     */
    private fun handleSupapassAuthResponse(profileData: ProfileData?) {
        if (profileData != null) {
            AnalyticsEngine.logEvent(
                AnalyticsEvents.AUTH_VIA_TV_FIT_SUCCESS
            )
            registerFCMToken()
            saveLocalData(profileData, false)
            if (!isNeedShowTrial(profileData.user)) {
                // A null or empty full name marks the Supapass flow unfinished and routes to the
                // extra profile data screen instead of the library check.
                if (profileData.user.fullname != null && profileData.user.fullname.isNotEmpty()) {
                    pref.setIsSupapassAuthFlowEnded(true)
                    pref.setIsUserLoggedIn(true)
                    checkLibraryStatus()
                } else {
                    pref.setIsSupapassAuthFlowEnded(false)
                    _openAddAdditionalProfileDataScreenLD.setValue(profileData)
                }
            }
        }
    }

    private fun handleSupapassAuthError(error: String) {
        _fullProgressVisibilityLD.setValue(false)
        AnalyticsEngine.logEvent(
            AnalyticsEvents.AUTH_VIA_TV_FIT_FAILED
        )
        showMessage(error)
        Log.e("Supapass Auth Error: ", error)
    }

    /**
     * Records the flow and asks the view to open the Smart Protein login, which returns through
     * setOnAuthViaSmartProtein.
     */
    fun onAuthViaSmartProteinClicked(isFromTruFusionFlow: Boolean) {
        this.isFromTruFusionFlow = isFromTruFusionFlow
        AnalyticsEngine.logEvent(
            AnalyticsEvents.BTN_CONTINUE_WITH_SMART_PROTEIN_CLICKED
        )
        _onAuthViaSmartProteinClicked.setValue(true)
    }

    /**
     * A null redirectUrl throws at the !! after the full progress has been shown.
     */
    fun setOnAuthViaSmartProtein(redirectUrl: String?) {
        _fullProgressVisibilityLD.setValue(true)
        apiExecutor.krxApiExecute(
            AuthRepository.authViaSmartProtein(redirectUrl!!), { profileData: ProfileData? ->  handleSmartProteinResponse(profileData) },
            { error: String ->  handleSmartProteinError(error) }
        )
    }

    /**
     * In the sign-up flow only isSocialSuccess is emitted. Outside it, checkLibraryStatus runs
     * only when isNeedShowTrial returns false.
     */
    private fun handleSmartProteinResponse(profileData: ProfileData?) {
        if (profileData != null) {
            AnalyticsEngine.logEvent(
                AnalyticsEvents.AUTH_VIA_SMART_PROTEIN_SUCCESS
            )
            registerFCMToken()
            saveLocalData(profileData, true)
            if (isFromSignUpFlow) {
                _isSocialSuccess.setValue(true)
            } else if (!isNeedShowTrial(profileData.user)) {
                checkLibraryStatus()
            }
        }
    }

    /**
     * Only the full progress is hidden here, because this flow never sets the Facebook or email
     * loaders.
     */
    private fun handleSmartProteinError(error: String) {
        _fullProgressVisibilityLD.setValue(false)
        AnalyticsEngine.logEvent(
            AnalyticsEvents.AUTH_VIA_SMART_PROTEIN_FAILED
        )
        showMessage(error)
        Log.e("SmartProtein Auth Error: ", error)
    }


    fun onSignUpViaTruFusionClicked() {
        _onSignUpViaTruFusionClicked.setValue(true)
    }

    /**
     * isNotNullAndNotEmpty guards the !! on the next call; an empty or absent token does nothing.
     */
    private fun tryToSignUpViaRNetwork() {
        val rnetworkToken = pref.rNetworkAuthToken
        if (rnetworkToken.isNotNullAndNotEmpty()) {
            _fullProgressVisibilityLD.setValue(true)
            signUpRNetwork(rnetworkToken!!)
        }
    }

    /**
     * Failures go through the email error handler with isRnetwork true, which logs the RNetwork
     * failure event and clears the stored token.
     */
    private fun signUpRNetwork(token: String) {
        apiExecutor.krxApiExecute(
            AuthRepository.signUpViaRNetwork(SignUpRNetworkRequest(token)),
            { profileData: ProfileData? -> handleRNetworkResponse(profileData) },
            { error: String -> notifyOnSignInEmailError(error, true) }
        )
    }

    /**
     * The invitation code and RNetwork token are cleared before saving, so a later init does not
     * repeat the sign-up. The progress is hidden outside the null check, so it also hides when the
     * profile is null.
     */
    private fun handleRNetworkResponse(profileData: ProfileData?) {
        if (profileData != null) {
            AnalyticsEngine.logEvent(
                AnalyticsEvents.SIGN_IN_VIA_RNETWORK_SUCCESS
            )
            registerFCMToken()
            pref.invitationCode = null
            pref.rNetworkAuthToken = null
            saveLocalData(profileData, true)
            if (!isNeedShowTrial(profileData.user)) {
                _rnetworkSignUpSuccessLD.setValue(true)
            }
        }
        _fullProgressVisibilityLD.setValue(false)
    }

    /**
     * Email and password are passed to LoginUserRequest as given, including null.
     */
    fun handleSignInEmailClick(email: String?, password: String?) {
        AnalyticsEngine.logEvent(
            AnalyticsEvents.BTN_SIGN_IN_VIA_EMAIL_CLICKED
        )
        _isShowLoadingSignInEmail.setValue(true)
        apiExecutor.krxApiExecute(
            AuthRepository.login(
                LoginUserRequest(
                    email,
                    password
                )
            ), { profileData: ProfileData? -> handleSignInResponse(profileData) },
            { error: String -> notifyOnSignInEmailError(error, false) }
        )
    }

    /**
     * The email loader is cleared only when no trial screen opens; if the trial screen is shown,
     * the loader remains true.
     */
    private fun handleSignInResponse(profileData: ProfileData?) {
        if (profileData != null) {
            AnalyticsEngine.logEvent(
                AnalyticsEvents.SIGN_IN_VIA_EMAIL_SUCCESS
            )
            registerFCMToken()
            saveLocalData(profileData, true)
            if (!isNeedShowTrial(profileData.user)) {
                _isShowLoadingSignInEmail.setValue(false)
                _isSignInEmailSuccess.setValue(true)
            }
        }
    }

    /**
     * Shared by email sign-in and RNetwork sign-up failures. For both, it clears the RNetwork
     * token and hides both the email loader and the full progress.
     */
    private fun notifyOnSignInEmailError(error: String, isRnetwork: Boolean) {
        AnalyticsEngine.logEvent(
            if (isRnetwork) AnalyticsEvents.SIGN_IN_VIA_RNETWORK_FAILED else AnalyticsEvents.SIGN_IN_VIA_EMAIL_FAILED
        )
        pref.rNetworkAuthToken = null
        _isShowLoadingSignInEmail.setValue(false)
        _fullProgressVisibilityLD.setValue(false)
        _isSignInEmailError.setValue(true)
        showMessage(error)
    }

    /**
     * Emits the flag value itself, not true, so observers receive false when the sign-up is not
     * from the TruFusion flow.
     */
    fun onSignUpEmailClicked(isFromTruFusionFlow: Boolean) {
        this.isFromTruFusionFlow = isFromTruFusionFlow
        AnalyticsEngine.logEvent(
            AnalyticsEvents.BTN_OR_SIGN_UP_WITH_EMAIL_CLICKED
        )
        _isShouldShowSignUpEmail.setValue(isFromTruFusionFlow)
    }

    /**
     * Each text field becomes a multipart form body, and the device field is fixed to "android".
     * The invitation part is added only when a code is stored, and the avatar only when
     * saveImageFile has supplied a file; otherwise both are passed as null.
     */
    fun handleSignUpClicked(email: String, password: String, fullName: String) {
        AnalyticsEngine.logEvent(
            AnalyticsEvents.BTN_SIGN_UP_AND_AGREE_TO_TERMS_CLICKED
        )
        val emailRB = RequestBody.create(MultipartBody.FORM, email)
        val nameRB = RequestBody.create(MultipartBody.FORM, fullName)
        val passwordRB = RequestBody.create(MultipartBody.FORM, password)
        val deviceRB = RequestBody.create(MultipartBody.FORM, "android")
        var inviteCodeRB: RequestBody? = null
        if (pref.invitationCode != null) {
            inviteCodeRB = RequestBody.create(MultipartBody.FORM, pref.invitationCode)
        }
        var filePart: MultipartBody.Part? = null
        file?.let {
            val requestBody: RequestBody = RequestBody.create(MediaType.parse("image/*"), file!!)
            filePart = MultipartBody.Part.createFormData("avatar", file!!.name, requestBody)
        }
        _isShowLoadingSignUpEmail.setValue(true)
        apiExecutor.krxApiExecute(
            AuthRepository.register(
                emailRB,
                passwordRB,
                nameRB,
                filePart,
                deviceRB,
                inviteCodeRB
            ), { profileData: ProfileData? -> handleRegisterResponse(profileData) },
            { error: String -> notifyOnSignUpEmailError(error) }
        )
    }

    /**
     * Unlike sign-in, registration never calls isNeedShowTrial and always emits success for a
     * non-null profile. It also clears the invitation code and RNetwork token so neither is
     * reused.
     */
    private fun handleRegisterResponse(profileData: ProfileData?) {
        if (profileData != null) {
            AnalyticsEngine.logEvent(
                AnalyticsEvents.SIGN_UP_VIA_EMAIL_SUCCESS
            )
            registerFCMToken()
            pref.invitationCode = null
            pref.rNetworkAuthToken = null
            saveLocalData(profileData, true)
            _isShowLoadingSignUpEmail.setValue(false)
            _isSignUpEmailSuccess.setValue(true)
            _fullProgressVisibilityLD.setValue(false)
        }
    }

    /**
     * Only the sign-up loader is cleared; no error LiveData is emitted, so the view learns of the
     * failure through showMessage.
     */
    private fun notifyOnSignUpEmailError(error: String) {
        AnalyticsEngine.logEvent(
            AnalyticsEvents.SIGN_UP_VIA_EMAIL_FAILED
        )
        _isShowLoadingSignUpEmail.setValue(false)
        showMessage(error)
    }

    /**
     * Read by the Facebook and Smart Protein response handlers, so it must be set before their
     * requests finish.
     */
    fun setIsFromSignUpFlow(isFromSignUpFlow: Boolean) {
        this.isFromSignUpFlow = isFromSignUpFlow
    }

    /**
     * Links that SpannableUtils sets on the text view open through openWebViewFragment, which
     * emits the URL for the view.
     */
    fun setupTacAndPrivacyPolicy(textView: TextView) {
        SpannableUtils.setupTacAndPrivacyPolicy(textView) { url: String -> this.openWebViewFragment(url) }
    }

    /**
     * Emits openTrialScreenLD itself before returning true, so callers only skip their own success
     * event. Example: with the paywall flag on, createdAt 200, a threshold of 100, no subscription
     * and trial unused, the screen opens and true is returned; a subscribed user gets false.
     */
    private fun isNeedShowTrial(user: User): Boolean {
        // users created after the configured date get the trial screen
        // if they have no subscription
        // AND haven't used the trial yet
        if (pref.isPostAuthPayWallRequired) {
            // The comparison is strict, so a user created exactly at the threshold does not get
            // the trial screen.
            val isMoreThanSpecificTime = user.createdAt > pref.trialRequiredForNewUsersSince
            val isSubscribed = user.hasSubscription()
            val isTrialUsed = user.isTrialUsed
            if (isMoreThanSpecificTime && !isSubscribed && !isTrialUsed) {
                _openTrialScreenLD.setValue(true)
                return true
            }
        }
        return false
    }

    /**
     * Marks App2Mee notifications as available, then fetches the Firebase instance id
     * asynchronously; registration finishes later in the completion listener.
     */
    private fun registerFCMToken() {
        App2MeeHelper.notificationServiceAvailability(true)
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task: Task<InstanceIdResult> ->
            handleOnRefreshTokenCompletedListener(
                task
            )
        }
    }

    /**
     * Task.getResult throws when the task failed, and the surrounding catch discards that and any
     * other exception. A null token stops before any registration. Otherwise the token goes to
     * App2Mee and into a WorkManager job under the "PUSH_TOKEN" input key.
     */
    private fun handleOnRefreshTokenCompletedListener(task: Task<InstanceIdResult>?) {
        try {
            val newToken = task?.result?.token
            if (newToken == null) return
            Log.d("FCM TOKEN", " ->$newToken")
            App2MeeHelper.registerDeviceToken(newToken)
            val data = Data.Builder()
            data.putString("PUSH_TOKEN", newToken)
            data.build()
            val request = RegisterPushTokenWorkerRequestProvider.getPushTokenRegisterWorker()
                .setInputData(data.build()).build()
            WorkManager.getInstance().enqueue(request)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Saves the auth token, the TruFusion flag and the profile to preferences, and sets logged-in
     * only when asked; Supapass passes false and sets it later. Ends by registering the user id
     * with App2Mee.
     */
    private fun saveLocalData(profileData: ProfileData, saveIsUserLogged: Boolean) {
        pref.saveToken(profileData.userMeta.token)
        pref.setLoggedWithTruFusion(isFromTruFusionFlow)
        if (saveIsUserLogged) {
            pref.setIsUserLoggedIn(true)
        }
        pref.saveUser(profileData)
        pref.setIsAppTeamFollowed(profileData.user.isAppTeamFollowed)
        App2MeeHelper.registerUserId(profileData.user.getId().toString())
    }
}
