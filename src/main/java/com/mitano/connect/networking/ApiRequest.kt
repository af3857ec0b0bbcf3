/*
 * Declares the Retrofit service contracts the app uses to reach its backend, grouped into nested
 * interfaces by feature area. Retrofit builds an implementation of each nested interface at
 * runtime, and each method maps to one HTTP call described by its annotations. Each call returns
 * an RxJava Observable that sends the request when subscribed to and emits a retrofit Response
 * wrapper. Because results are wrapped in Response, non-2xx statuses arrive as emitted values with
 * a code and an error body, and only transport or conversion failures reach onError. The
 * interfaces share no state; the base URL and body converters come from the Retrofit instance that
 * creates them.
 */
package com.mitano.connect.networking

import com.mitano.connect.model.bodyScan.BodyScan
import com.mitano.connect.model.classes.GymClass
import com.mitano.connect.model.classes.UserClass
import com.mitano.connect.model.event.coolEvent.CoolEventData
import com.mitano.connect.model.event.virtualEvent.TeamTicketsData
import com.mitano.connect.model.event.virtualEvent.VirtualEventData
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeamsData
import com.mitano.connect.model.exercise.ExerciseList
import com.mitano.connect.model.gym.Gym
import com.mitano.connect.model.leaderboard.LeaderboarDetails
import com.mitano.connect.model.meta.TokenInfo
import com.mitano.connect.model.program.ProgramData
import com.mitano.connect.model.request.ActivityRequest
import com.mitano.connect.model.request.AddAddressToEventRequest
import com.mitano.connect.model.request.AuthViaSupapassRequest
import com.mitano.connect.model.request.BiometricsSettingsRequest
import com.mitano.connect.model.request.BodyScanShareRequest
import com.mitano.connect.model.request.ButTicketToVirtualEventRequest
import com.mitano.connect.model.request.CanSendEmailsRequest
import com.mitano.connect.model.request.ChooseHomeGymRequest
import com.mitano.connect.model.request.ConfirmGmsPurchaseRequest
import com.mitano.connect.model.request.ConfirmHmsPurchaseRequest
import com.mitano.connect.model.request.ConfirmHmsSubPurchaseRequest
import com.mitano.connect.model.request.ConfirmWorkoutRequest
import com.mitano.connect.model.request.FacebookFriendsRequest
import com.mitano.connect.model.request.LinkTruFusionAccountRequest
import com.mitano.connect.model.request.LoginSocialUserRequest
import com.mitano.connect.model.request.LoginUserRequest
import com.mitano.connect.model.request.LogoutRequest
import com.mitano.connect.model.request.PinValidationRequest
import com.mitano.connect.model.request.PushTokenRequest
import com.mitano.connect.model.request.SendCommentRequest
import com.mitano.connect.model.request.SignUpRNetworkRequest
import com.mitano.connect.model.request.UpdateUserAccountRequest
import com.mitano.connect.model.response.BalanceResponse
import com.mitano.connect.model.response.BreakdownResponse
import com.mitano.connect.model.response.CanSendEmailsResponse
import com.mitano.connect.model.response.EventUserPlaceResponse
import com.mitano.connect.model.response.ExerciseLibraryStatusResponse
import com.mitano.connect.model.response.ExploreItemsResponse
import com.mitano.connect.model.response.ExploreSearchResponse
import com.mitano.connect.model.response.GeneralActivityResponse
import com.mitano.connect.model.response.GeneralLeaderboardsResponse
import com.mitano.connect.model.response.GymResponse
import com.mitano.connect.model.response.NotificationResponse
import com.mitano.connect.model.response.NotificationsSettingResponse
import com.mitano.connect.model.response.PreferencesSettingResponse
import com.mitano.connect.model.response.ProfileData
import com.mitano.connect.model.response.RandomWorkoutImageResponse
import com.mitano.connect.model.response.RecentExercisesResponse
import com.mitano.connect.model.response.RemoteConfigResponse
import com.mitano.connect.model.response.RewardsResponse
import com.mitano.connect.model.response.SupapassTokenResponse
import com.mitano.connect.model.response.TruFusionAccountProfileResponse
import com.mitano.connect.model.response.TruFusionAccountResponse
import com.mitano.connect.model.response.WorkoutDetailsResponse
import com.mitano.connect.model.response.base.DataList
import com.mitano.connect.model.response.base.DataListPaginatedResponse
import com.mitano.connect.model.response.base.DataObject
import com.mitano.connect.model.setting.NotificationsSetting
import com.mitano.connect.model.setting.PreferencesSetting

import io.reactivex.Observable

import kotlin.Unit

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The outer interface only groups the feature interfaces and declares no methods of its own, so
 * each nested interface has to be created on its own, for example as ApiRequest.Auth::class.java.
 */
interface ApiRequest {

    interface Auth {

        /**
         * Paths without a leading slash are appended to the base URL's path, so a base URL ending
         * in /v1/ sends this call to /v1/api/auth/login.
         */
        @POST("api/auth/login")
        fun login(@Body loginUserRequest: LoginUserRequest): Observable<Response<ProfileData>>

        /**
         * A raw ResponseBody skips the converter; whoever reads it should consume or close it so
         * the connection is released.
         */
        @POST("api/auth/logout")
        fun logout(@Body logoutRequest: LogoutRequest): Observable<Response<ResponseBody>>

        @POST("api/auth/login/social/facebook")
        fun socialLogin(@Body loginSocialUserRequest : LoginSocialUserRequest) : Observable<Response<ProfileData>>

        /**
         * The leading slash makes Retrofit resolve this path against the host root and drop any
         * path in the base URL, so with a base path of /v1/ this goes to
         * /api/auth/login/social/rnetwork, not /v1/api/....
         */
        @POST("/api/auth/login/social/rnetwork")
        fun signUpViaRNetwork(@Body requestModel: SignUpRNetworkRequest) : Observable<Response<ProfileData>>

        @POST
        fun authViaSmartProtein(@Url url: String) : Observable<Response<ProfileData>>

        /**
         * Each named part gets its name from the annotation. The avatar part has no name, so the
         * MultipartBody.Part passed in must carry its own name and filename. A null avatar or
         * invitationCode is skipped, and the form then leaves that field out.
         */
        @Multipart
        @POST("api/auth/register")
        fun register(
                @Part("email") email: RequestBody,
                @Part("password") password: RequestBody,
                @Part("fullname") fullName: RequestBody,
                @Part avatar: MultipartBody.Part?,
                @Part("platform") platform: RequestBody,
                @Part("invitation_code") invitationCode: RequestBody?
        ): Observable<Response<ProfileData>>

        @POST("api/fcm-token")
        fun updateFCMToken(@Body requestModel: PushTokenRequest?) : Observable<Response<ResponseBody>>

        /**
         * Resolved from the host root because of the leading slash, like signUpViaRNetwork.
         */
        @POST("/api/auth/login/social/supapass")
        fun authViaSupapass(@Body requestModel: AuthViaSupapassRequest) : Observable<Response<ProfileData>>
    }

    interface Supapass {
        /**
         * The three fields are URL-encoded into a key=value body with the form content type. All
         * three are non-null, so every request carries them.
         */
        @FormUrlEncoded
        @POST("idp/token")
        fun getSupapassToken(
            @Field("grant_type") grantType: String,
            @Field("redirect_uri") redirectUrl: String,
            @Field("code") code: String
        ): Observable<Response<SupapassTokenResponse>>
    }

    interface Settings {
        /**
         * Each settings area pairs a GET and a POST on the same path: the GET reads the stored
         * values and the POST writes the full object back.
         */
        @GET("api/settings/preferences")
        fun getPreferencesSetting(): Observable<Response<PreferencesSettingResponse>>

        @POST("api/settings/preferences")
        fun setPreferencesSetting(
            @Body preferencesSetting: PreferencesSetting
        ): Observable<Response<ResponseBody>>

        @GET("api/settings/mail")
        fun getCanSendEmails(): Observable<Response<CanSendEmailsResponse>>

        @POST("api/settings/mail")
        fun canSendEmails(@Body requestModel: CanSendEmailsRequest): Observable<Response<ResponseBody>>

        @GET("api/settings/notifications")
        fun getNotificationsSetting(): Observable<Response<NotificationsSettingResponse>>

        /**
         * When avatar is null, no part is added and the multipart form has nothing in it, which
         * OkHttp's multipart builder refuses, so pass a part to get a request.
         */
        @Multipart
        @POST("api/settings/avatar")
        fun updateUserAvatar(@Part avatar: MultipartBody.Part?): Observable<Response<ResponseBody>>

        /**
         * Success is read from the status code alone, because the Unit body type carries no data.
         */
        @POST("api/settings/account/update")
        fun updateUserAccount(@Body updateUserAccountRequest: UpdateUserAccountRequest): Observable<Response<Unit>>

        @POST("api/settings/notifications")
        fun setNotificationsSetting(
            @Body notificationsSetting: NotificationsSetting
        ): Observable<Response<ResponseBody>>

        @POST("api/settings/biometric")
        fun updateBiometricInfo(@Body biometricsSettingsRequest: BiometricsSettingsRequest) : Observable<Response<Unit>>
    }

    interface Notification {

        /**
         * Paging values here are a String id and an Int date. When either is null, the query
         * parameter is left out of the URL.
         */
        @GET("api/notifications")
        fun getActivityNotifications(
            @Query("offset_id") offsetId: String?,
            @Query("offset_date") offsetDate: Int?
        ): Observable<Response<NotificationResponse>>

        /**
         * The Int is substituted into the path, so 42 gives
         * api/notifications/42/invitations/accept-membership. Accepting and declining differ only
         * in the last path segment.
         */
        @POST("api/notifications/{notification_id}/invitations/accept-membership")
        fun acceptMembership(@Path("notification_id") notificationId: Int): Observable<Response<ResponseBody>>

        @POST("api/notifications/{notification_id}/invitations/decline-membership")
        fun declineMembership(@Path("notification_id") notificationId: Int): Observable<Response<ResponseBody>>
    }

    interface Exercise {
        /**
         * A null deviceId leaves device_id out of the query.
         */
        @GET("api/exercises")
        fun getAllExerciseData(@Query("device_id") deviceId: String?): Observable<Response<ExerciseList>>

        @GET("api/exercises/search/recent")
        fun getRecentExercises(): Observable<Response<RecentExercisesResponse>>
    }

    interface Profile {
        /**
         * The body type is nullable, so callers must handle a successful Response whose body is
         * null. A null userId sends the request with no id parameter.
         */
        @GET("api/profile")
        fun getProfile(
            @Query("id") userId: Int?
        ): Observable<Response<ProfileData?>>

        /**
         * Both offset values are optional and are left out when null. A later page is asked for by
         * passing values taken from the previous response.
         */
        @GET("api/profile/activity")
        fun getActivity(
            @Query("id") profileId: Int?,
            @Query("offset_id") offsetId: Int?,
            @Query("offset_date") offsetDate: Int?
        ): Observable<Response<GeneralActivityResponse>>

        /**
         * Paged by offset_id alone, without the date cursor that getActivity uses.
         */
        @GET("api/profile/leaderboards")
        fun getLeaderboards(
            @Query("id") profileId: Int?,
            @Query("offset_id") offsetId: Int?
        ): Observable<Response<GeneralLeaderboardsResponse>>
    }

    interface Leaderboard {
        /**
         * Path values are URL-encoded before they are substituted, so an Int id always yields a
         * single path segment.
         */
        @GET("api/leaderboards/{leaderboard_id}")
        fun getLeaderboardDetails(@Path("leaderboard_id") leaderboardId: Int): Observable<Response<LeaderboarDetails>>

        @GET("api/leaderboards/explore")
        fun getExploreLeaderboards(
            @Query("filter") filterString: String?,
            @Query("offset_id") offsetId: Int?
        ): Observable<Response<GeneralLeaderboardsResponse>>

        /**
         * With Void as the body type, Retrofit discards any body, so only the status code reports
         * the outcome.
         */
        @POST("api/leaderboards/{leaderboard_id}/star")
        fun starLeaderboard(@Path("leaderboard_id") leaderboardId: Int): Observable<Response<Void>>

        /**
         * Unstarring uses DELETE on a separate unstar path, not DELETE on the star path.
         */
        @DELETE("api/leaderboards/{leaderboard_id}/unstar")
        fun unstarLeaderboard(@Path("leaderboard_id") leaderboardId: Int): Observable<Response<Void>>

        /**
         * Grouped with leaderboards but addressed by workout id under the workouts path. Workout
         * and global rewards differ only in the last segment.
         */
        @GET("api/workouts/{workout_id}/achievements/workout")
        fun getRewardsLeaderboardsWorkout(@Path("workout_id") workoutId: Int): Observable<Response<RewardsResponse>>

        @GET("api/workouts/{workout_id}/achievements/global")
        fun getRewardsLeaderboardsGlobal(@Path("workout_id") workoutId: Int): Observable<Response<RewardsResponse>>
    }

    interface Following {
        @POST("api/follow/{profile_id}")
        fun followProfile(@Path("profile_id") profileId: Int): Observable<Response<ResponseBody>>

        /**
         * Follow is a POST and unfollow a DELETE, each on its own path prefix.
         */
        @DELETE("api/unfollow/{profile_id}")
        fun unfollowProfile(@Path("profile_id") profileId: Int): Observable<Response<ResponseBody>>

        /**
         * Takes no parameters and sends no body; the target is fixed by the path alone.
         */
        @POST("api/follow-all")
        fun followTruTeam(): Observable<Response<ResponseBody>>
    }

    interface Other {
        /**
         * Uses the same offset_id and offset_date paging as the profile activity call, and returns
         * the same response type.
         */
        @GET("api/feed")
        fun getFeed(
            @Query("offset_id") offsetId: Int?,
            @Query("offset_date") offsetDate: Int?
        ): Observable<Response<GeneralActivityResponse>>

        /**
         * The query name contains a hyphen, workout-type, and is left out when workoutTypeId is
         * null.
         */
        @GET("api/random-image")
        fun getDefaultWorkoutImage(
            @Query("workout-type") workoutTypeId: Int?
        ): Observable<Response<RandomWorkoutImageResponse>>

        @GET("api/config")
        fun getRemoteConfig(): Observable<Response<RemoteConfigResponse>>

        /**
         * Returns the raw body, so parsing is up to the caller. Null page or filter values are
         * left out of the query.
         */
        @GET("api/users")
        fun getUsers(
            @Query("page") page: Int?,
            @Query("filter") filter: String?
        ): Observable<Response<ResponseBody>>

        /**
         * Shares the device_id query convention with getAllExerciseData.
         */
        @GET("api/device/settings")
        fun checkExerciseLibraryStatus(@Query("device_id") deviceId: String?): Observable<Response<ExerciseLibraryStatusResponse>>

        @POST("api/share")
        fun share(): Observable<Response<ResponseBody>>

        @POST("api/find-by-fb")
        fun findByFb(@Body facebookFriendsRequest: FacebookFriendsRequest): Observable<Response<ResponseBody>>

        /**
         * Same rule as updateFCMToken: the nullable body must still be non-null when the call is
         * made.
         */
        @POST("api/huawei-token")
        fun sendHMSPushToken(@Body requestModel: PushTokenRequest?): Observable<Response<ResponseBody>>
    }

    interface CoolEvent {
        @GET("api/cool-events/{event_id}")
        fun getCoolEventDetails(@Path("event_id") eventId: Int): Observable<Response<CoolEventData>>

        @GET("api/cool-events/{event_id}/leaderboards")
        fun getCoolEventLeaderboards(@Path("event_id") eventId: Int): Observable<Response<GeneralLeaderboardsResponse>>

        /**
         * The event id is nullable, but Retrofit throws when a path parameter is null, so callers
         * must supply one. The leading slash resolves the path from the host root.
         */
        @POST("/api/cool-events/{event_id}/interest")
        fun registerInterest(@Path("event_id") eventId: Int?): Observable<Response<Unit>>

        /**
         * Returns the updated balance, so the caller can refresh it from the response without
         * asking again.
         */
        @POST("api/cool-events/{event_id}/buy")
        fun joinToCoolEvent(@Path("event_id") eventId: Int): Observable<Response<BalanceResponse>>

        /**
         * A null eventId fails the same way as in registerInterest. The speed parameter is
         * non-null and is always sent.
         */
        @GET("api/cool-events/{event_id}/place")
        fun getCurrentPlaceInEvent(@Path("event_id") eventId: Int?,
                                   @Query("speed") speed: Int
        ): Observable<Response<EventUserPlaceResponse>>

        /**
         * The event id is substituted into the path and the address travels as the JSON body. A
         * null eventId is rejected by Retrofit.
         */
        @POST("api/cool-events/{event_id}/address")
        fun addAddressToBoughtCoolEvent(
            @Path("event_id") eventId: Int?,
            @Body requestModel: AddAddressToEventRequest
        ): Observable<Response<Unit>>
    }

    interface VirtualEvent {
        /**
         * Details, teams and both leaderboard calls all take a non-null event id under
         * api/virtual-events.
         */
        @GET("api/virtual-events/{event_id}")
        fun getVirtualEventById(@Path("event_id") eventId: Int): Observable<Response<VirtualEventData>>

        @GET("api/virtual-events/{event_id}/teams")
        fun getVirtualEventTeams(@Path("event_id") eventId: Int): Observable<Response<VirtualEventTeamsData>>

        @GET("api/virtual-events/{event_id}/leaderboards")
        fun getEventLeaderboards(@Path("event_id") eventId: Int): Observable<Response<GeneralLeaderboardsResponse>>

        @GET("api/virtual-events/{event_id}/team-rating")
        fun getEventTeamRatingLeaderboard(@Path("event_id") eventId: Int): Observable<Response<LeaderboarDetails>>

        /**
         * Has the same name and shape as the method in CoolEvent but targets the virtual-events
         * path. The two are told apart only by the interface they are called on.
         */
        @GET("api/virtual-events/{event_id}/place")
        fun getCurrentPlaceInEvent(@Path("event_id") eventId: Int?,
                                   @Query("speed") speed: Int
        ): Observable<Response<EventUserPlaceResponse>>

        /**
         * Addresses are attached per team, not per event, unlike the cool-event variant. A null
         * teamId is rejected by Retrofit.
         */
        @POST("api/teams/{team_id}/address")
        fun addAddressToBoughtVirtualEvent(
            @Path("team_id") teamId: Int?,
            @Body requestModel: AddAddressToEventRequest
        ): Observable<Response<Unit>>

        /**
         * The leading slash resolves the path from the host root. Returns the updated balance,
         * like joinToCoolEvent.
         */
        @POST("/api/teams/{team_id}/buy-ticket")
        fun buyTicketToVirtualEvent(
            @Path("team_id") teamId: Int,
            @Body butTicketToVirtualEventRequest: ButTicketToVirtualEventRequest
        ): Observable<Response<BalanceResponse>>

        @GET("/api/teams/{team_id}/tickets")
        fun getTeamTickets(@Path("team_id") teamId: Int): Observable<Response<TeamTicketsData>>
    }

    interface Workout {
        @Multipart
        @POST("api/workouts/new")
        fun uploadWorkout(@Part vararg part: MultipartBody.Part): Observable<Response<WorkoutDetailsResponse>>

        @GET("api/workouts/{workout_id}/leaderboards")
        fun getWorkoutLeaderboards(
            @Path("workout_id") workoutId: Int,
            @Query("offset_id") offsetId: Int?
        ): Observable<Response<GeneralLeaderboardsResponse>>

        @GET("api/workouts/{id}/comments")
        fun getComments(@Path("id") workoutId: Int): Observable<Response<ResponseBody>>

        @POST("api/workouts/{workout_id}/like")
        fun likeWorkout(@Path("workout_id") workoutId: Int): Observable<Response<ResponseBody>>

        /**
         * Unliking is a DELETE on the dislike path, paired with the POST on the like path.
         */
        @DELETE("api/workouts/{workout_id}/dislike")
        fun dislikeWorkout(@Path("workout_id") workoutId: Int): Observable<Response<ResponseBody>>

        @POST("api/workouts/{id}/comment")
        fun sendComment(
            @Path("id") workoutId: Int,
            @Body sendCommentRequest: SendCommentRequest
        ): Observable<Response<ResponseBody>>

        @GET("api/workouts/{workout_id}")
        fun getWorkout(@Path("workout_id") workoutId: Int): Observable<Response<WorkoutDetailsResponse>>

        /**
         * Confirm, start and stop all address the repeat workout id. Start sends an activity body,
         * while stop sends no body.
         */
        @POST("api/workouts/{repeat_workout_id}/repeat")
        fun confirmWorkoutRepeat(
            @Path("repeat_workout_id") repeatWorkoutId: Int,
            @Body workoutRequest: ConfirmWorkoutRequest
        ): Observable<Response<ResponseBody>>

        @POST("api/workouts/{repeat_workout_id}/start")
        fun startLiveRepeatWorkout(
            @Path("repeat_workout_id") repeatWorkoutId: Int,
            @Body activity: ActivityRequest
        ): Observable<Response<ResponseBody>>

        @POST("api/workouts/{repeat_workout_id}/stop")
        fun stopLiveRepeatWorkout(
            @Path("repeat_workout_id") repeatWorkoutId: Int
        ): Observable<Response<ResponseBody>>

        /**
         * Both query values are optional and left out when null.
         */
        @GET("api/explore-search")
        fun exploreSearch(
            @Query("filter") query: String?,
            @Query("page") page: Int?
        ): Observable<Response<ExploreSearchResponse>>

        /**
         * The page is a non-Int? Int here, so it is always sent.
         */
        @GET("api/explore-items")
        fun getWorkoutExploreItems(@Query("page") page: Int): Observable<Response<ExploreItemsResponse>>

        @GET("api/workouts/{workout_id}/breakdown")
        fun getWorkoutBreakdown(@Path("workout_id") workoutId: Int): Observable<Response<BreakdownResponse>>

        /**
         * A DELETE on the bare workout path. Any body comes back raw.
         */
        @DELETE("api/workouts/{id}")
        fun deleteWorkout(@Path("id") workoutId: Int): Observable<Response<ResponseBody>>
    }

    interface Programmes {
        /**
         * Programmes live under the workouts path with their own id placeholder.
         */
        @GET("api/workouts/programmes/{program_id}")
        fun getProgram(@Path("program_id") programId: Int): Observable<Response<ProgramData>>
    }

    /**
     * Credit purchases return the updated balance. Subscription confirmations return a raw body,
     * and JalvoZo purchases return no body. Google and Huawei each have their own endpoint.
     */
    interface Billing {
        @POST("api/purchases/huawei/credits")
        fun confirmHmsInAppCreditsPurchase(@Body confirmHmsPurchaseRequest: ConfirmHmsPurchaseRequest): Observable<Response<BalanceResponse>>

        @POST("api/purchases/android/credits")
        fun confirmGmsInAppCreditsPurchase(@Body confirmGmsPurchaseRequest: ConfirmGmsPurchaseRequest): Observable<Response<BalanceResponse>>

        /**
         * Google subscriptions reuse the same request type as Google credit purchases, while
         * Huawei subscriptions use a separate request type.
         */
        @POST("api/subscriptions/android")
        fun confirmGmsSubscription(@Body confirmGmsPurchaseRequest: ConfirmGmsPurchaseRequest): Observable<Response<ResponseBody>>

        @POST("api/subscriptions/huawei")
        fun confirmHmsSubscription(@Body confirmHmsSubPurchaseRequest: ConfirmHmsSubPurchaseRequest): Observable<Response<ResponseBody>>

        @POST("api/purchases/android/jalvozo")
        fun confirmGmsInAppJalvoZoPurchase(@Body confirmGmsPurchaseRequest: ConfirmGmsPurchaseRequest): Observable<Response<Unit>>

        @POST("api/purchases/huawei/jalvozo")
        fun confirmHmsInAppJalvoZoPurchase(@Body confirmHmsPurchaseRequest: ConfirmHmsPurchaseRequest): Observable<Response<Unit>>
    }

    interface SmartProtein {
        /**
         * The token comes back wrapped in the generic DataObject container. A null url leaves
         * redirect_url out of the query.
         */
        @GET("api/multipass")
        fun getMultipassAccessKey(
                @Query("redirect_url") url: String?
        ): Observable<Response<DataObject<TokenInfo>>>
    }

    interface JalvoZo {
        /**
         * This path has a leading slash and storeBodyScan's does not. The two reach the same
         * endpoint only when the base URL has no path of its own.
         */
        @GET("/api/jalvozo/scans")
        fun getBodyScans(@Query("page") page: Int?): Observable<Response<DataListPaginatedResponse<BodyScan>>>

        /**
         * The scan id is a String and is URL-encoded before substitution, so a slash inside it
         * becomes %2F rather than a new path segment.
         */
        @DELETE("/api/jalvozo/scans/{scan_id}")
        fun deleteBodyScan(@Path("scan_id") scanId: String): Observable<Response<Unit>>

        @POST("api/shared-scans")
        fun shareBodyScan(@Body scan: BodyScanShareRequest): Observable<Response<Unit>>

        /**
         * The parts are sent in argument order. The stored scan comes back in the DataObject
         * wrapper.
         */
        @Multipart
        @POST("api/jalvozo/scans")
        fun storeBodyScan(@Part vararg part: MultipartBody.Part): Observable<Response<DataObject<BodyScan>>>
    }

    /**
     * Every path here starts with a slash, so all of them resolve from the host root whatever path
     * the base URL has.
     */
    interface TruFusion {
        @GET("/api/tru-fusion/account")
        fun getTruFusionAccount(): Observable<Response<TruFusionAccountResponse>>

        @GET("/api/tru-fusion/account/profile")
        fun getTruFusionAccountProfile(): Observable<Response<TruFusionAccountProfileResponse>>

        @GET("/api/tru-fusion/gyms/{gym_id}")
        fun getGymDetails(@Path("gym_id") gymId: String): Observable<Response<DataObject<Gym>>>

        /**
         * The date string is placed into the query as given; no format is checked here.
         */
        @GET("/api/tru-fusion/gyms/{gym_id}/classes")
        fun getGymClasses(@Path("gym_id") gymId: String, @Query("date") date: String)
                : Observable<Response<DataList<GymClass>>>

        /**
         * History and upcoming classes share the DataList of UserClass type and differ only in the
         * last path segment.
         */
        @GET("/api/tru-fusion/gyms/{gym_id}/classes/history")
        fun getGymHistoryClasses(@Path("gym_id") gymId: String): Observable<Response<DataList<UserClass>>>

        @GET("/api/tru-fusion/gyms/{gym_id}/classes/upcoming")
        fun getGymUpcomingClasses(@Path("gym_id") gymId: String): Observable<Response<DataList<UserClass>>>

        @POST("/api/tru-fusion/account/link")
        fun linkTruFusionAccount(@Body body: LinkTruFusionAccountRequest): Observable<Response<Unit>>

        @GET("/api/tru-fusion/gyms")
        fun getTruFusionGyms(): Observable<Response<GymResponse>>

        /**
         * The selected gym travels in the JSON body and not in the path.
         */
        @POST("/api/tru-fusion/gyms/select")
        fun chooseHomeGym(@Body body: ChooseHomeGymRequest): Observable<Response<Unit>>

        /**
         * Booking and cancelling take an Int class id, while gym ids elsewhere in this interface
         * are Strings.
         */
        @POST("/api/tru-fusion/classes/{class_id}/book")
        fun bookClass(@Path("class_id") classId: Int): Observable<Response<Unit>>

        @POST("/api/tru-fusion/classes/{class_id}/cancel")
        fun cancelClass(@Path("class_id") classId: Int): Observable<Response<Unit>>

        /**
         * POSTs to the same path that getTruFusionAccount reads with GET, so only the HTTP method
         * separates the two calls.
         */
        @POST("/api/tru-fusion/account")
        fun validateTruFusionPin(@Body body: PinValidationRequest): Observable<Response<Unit>>
    }
}
