/*
 * Collects a full name and an optional avatar to finish a user's profile, then saves the refreshed
 * profile locally and signals the next screen. init must run first: it reads the ProfileData extra
 * and copies its email and birth into the single UpdateUserAccountRequest, which fullNameChanged
 * then fills in. On completion the request is sent alone or together with an avatar upload,
 * depending on whether a photo file was picked. Either success path refetches the profile, merges
 * its user into the held ProfileData, writes preferences and emits the navigation event.
 */
package com.mitano.connect.viewmodel.auth

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.getExtraIfExist
import com.mitano.connect.extensions.isNotNullAndNotEmpty
import com.mitano.connect.extensions.isNull
import com.mitano.connect.model.request.UpdateUserAccountRequest
import com.mitano.connect.model.response.ProfileData
import com.mitano.connect.networking.repository.ProfileRepository
import com.mitano.connect.networking.repository.SettingsRepository
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.Unit
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AddAdditionalProfileDataViewModel : AuthViewModel() {

    val completeBtnAvailabilityLD: LiveData<Boolean> get() = _completeBtnAvailabilityLD
    val changeAvatarBtnClickedLD: LiveData<Unit> get() = _changeAvatarBtnClickedLD
    val avatarPhotoLD: LiveData<Uri> get() = _avatarPhotoLD
    val navigateToNextScreenLD: LiveData<Unit> get() = _navigateToNextScreenLD

    private val _completeBtnAvailabilityLD = MutableLiveData<Boolean>()
    private val _changeAvatarBtnClickedLD = MutableLiveData<Unit>()
    private val _avatarPhotoLD = MutableLiveData<Uri>()
    private val _navigateToNextScreenLD = MutableLiveData<Unit>()

    /**
     * Set only from the intent extra in init; stays null if the extra is absent, which later makes
     * the profile merge in handleGetProfileResponse a no-op.
     */
    private var profileData: ProfileData? = null
    /**
     * Non-null only after avatarPhotoUpdated received a path; this decides which upload path
     * onCompletedBtnClicked takes.
     */
    private var avatarPhotoFile: File? = null
    private val updateUserAccountRequest = UpdateUserAccountRequest()


    fun init(intent: Intent) {
        intent.getExtraIfExist<ProfileData>("key.profile.data") {
            this.profileData = it
        }

        updateRequestData()
    }

    fun fullNameChanged(fullName: String) {
        updateUserAccountRequest.fullName = fullName
        // Button availability is recomputed on every text change, so clearing the field disables
        // it again.
        _completeBtnAvailabilityLD.value = fullName.isNotNullAndNotEmpty()
    }

    fun onCompletedBtnClicked() {
        // With no picked photo only the account request is sent; otherwise the account update and
        // the avatar upload go out together and the refresh waits on both.
        if (avatarPhotoFile.isNull()) {
            updateUserInfo()
        } else {
            updateAvatarAndInfo()
        }
    }

    fun onChangeAvatarBtnClicked() {
        // Only signals the view; the chosen photo comes back through avatarPhotoUpdated.
        _changeAvatarBtnClickedLD.execute()
    }

    // Receive avatar
    fun avatarPhotoUpdated(userAvatar: String?) {
        // A null path is ignored and keeps any previously picked photo; the file is not checked
        // for existence.
        userAvatar?.let {
            val photoFile = File(userAvatar)
            avatarPhotoFile = photoFile
            _avatarPhotoLD.value = Uri.fromFile(photoFile)
        }
    }

    // Internal Methods
    private fun updateAvatarAndInfo() {
        apiExecutor.krxZipDoubleExecute(
            SettingsRepository.updateUserAccount(updateUserAccountRequest)
                .subscribeOn(Schedulers.io()),
            SettingsRepository.updateUserAvatar(getAvatarMultipart())
                .subscribeOn(Schedulers.io()),
            onSuccess = {
                refreshUserProfile()
            },
            onError = {
                showMessage(it)
            }
        )
    }

    private fun updateUserInfo() {
        apiExecutor.krxApiExecute(
            SettingsRepository.updateUserAccount(updateUserAccountRequest),
            onSuccess = {
                refreshUserProfile()
            },
            onError = {
                showMessage(it)
            }
        )
    }

    private fun getAvatarMultipart(): MultipartBody.Part? {
        var avatarMultipart: MultipartBody.Part? = null
        avatarPhotoFile?.let {
            val fileName = it.name
            val requestBody = RequestBody.create(MediaType.parse("image/*"), it)
            avatarMultipart =
                MultipartBody.Part.createFormData(
                    "avatar",
                    fileName,
                    requestBody)
        }
        return avatarMultipart
    }

    private fun refreshUserProfile() {
        apiExecutor.krxApiExecute(
            ProfileRepository.getProfile(null),
            onSuccess = {
                handleGetProfileResponse(it)
            },
            onError = {
                showMessage(it)
            }
        )
    }

    private fun saveLocalData() {
        with (CorePreferencesImpl.getPreferences()) {
            setIsUserLoggedIn(true)
            // The token save is skipped when the held data has no token.
            profileData?.userMeta?.token?.let { saveToken(it) }
            saveUser(profileData)
            setIsSupapassAuthFlowEnded(true)
        }
    }

    private fun handleGetProfileResponse(profileData: ProfileData?) {
        // Only the user is replaced; the rest of the held ProfileData, including its token, is
        // kept. If init found no extra, the fetched user is dropped and null is saved.
        this.profileData?.user = profileData?.user
        saveLocalData()
        _navigateToNextScreenLD.execute()
    }

    private fun updateRequestData() {
        // Pre-fills email and birth so the account update sends them with the new name; without
        // profile data both stay unset.
        profileData?.let{ profileData->
            updateUserAccountRequest.apply {
                email = profileData.user?.email
                birth = profileData.user?.birth
            }
        }
    }

}
