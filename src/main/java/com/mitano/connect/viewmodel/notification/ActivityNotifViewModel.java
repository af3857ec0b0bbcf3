/*
 * Loads one page of activity notifications for a push notification type and handles accepting or
 * declining gym memberships. getNotificationsList raises the loading flag before the request. A
 * success publishes the page's notification list, while a failure raises the error flag and clears
 * loading. setIsNotifsLoading lets the screen set the flag itself. Accept and decline each signal
 * success through their own LiveData and share changeGymMembershipStatusError, which receives
 * false when either request fails.
 */
package com.mitano.connect.viewmodel.notification;

import androidx.lifecycle.MutableLiveData;

import com.mitano.connect.model.activity.ActivityNotification;
import com.mitano.connect.networking.repository.NotificationRepository;
import com.mitano.connect.viewmodel.base.BaseViewModel;

import java.util.List;

public class ActivityNotifViewModel extends BaseViewModel {
    private MutableLiveData<Boolean> isNotifsLoading = new MutableLiveData<>();
    private MutableLiveData<Boolean> isNotifsError = new MutableLiveData<>();
    private MutableLiveData<List<ActivityNotification>> activityNotifications = new MutableLiveData<>();
    private MutableLiveData<Boolean> acceptGymMembershipLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> declineGymMembershipLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> changeGymMembershipStatusError = new MutableLiveData<>();

    public void setIsNotifsLoading(boolean isLoading) {
        isNotifsLoading.setValue(isLoading);
    }

    /**
     * pushNotifType and page are passed to the repository unchanged; page is an Integer, so null
     * is passed through as well.
     */
    public void getNotificationsList(String pushNotifType, Integer page) {
        isNotifsLoading.setValue(true);
        apiExecutor.rxApiExecute(NotificationRepository.getActivityNotifications(pushNotifType, page), response -> {
            // setValue replaces the previous list, so observers hold only the most recent page
            // rather than an accumulated list.
            activityNotifications.setValue(response.getNotificationList());
        }, throwable -> {
            handleActivityNotificationError(throwable);
        });
    }

    private void handleActivityNotificationError(String errorMessage) {
        isNotifsError.setValue(true);
        isNotifsLoading.setValue(false);
    }

    /**
     * The response content is ignored; only the fact of success is published as true.
     */
    public void acceptGymMembership(int membershipId) {
        apiExecutor.rxApiExecute(NotificationRepository.acceptMembership(membershipId), agreeGymMembershipResponse -> acceptGymMembershipLiveData.setValue(true), throwable -> changeGymMembershipStatusError.setValue(false));
    }

    public void declineGymMembership(int membershipId) {
        apiExecutor.rxApiExecute(NotificationRepository.declineMembership(membershipId), responseBody -> declineGymMembershipLiveData.setValue(true), throwable -> {
            changeGymMembershipStatusError.setValue(false);
        });
    }

    public MutableLiveData<Boolean> getIsNotifsLoading() {
        return isNotifsLoading;
    }

    public MutableLiveData<Boolean> getIsNotifsError() {
        return isNotifsError;
    }

    public MutableLiveData<List<ActivityNotification>> getActivityNotifications() {
        return activityNotifications;
    }
}
