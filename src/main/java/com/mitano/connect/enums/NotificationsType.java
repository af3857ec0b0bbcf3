/*
 * Turns the notification type strings sent with an ActivityNotification into enum constants and
 * builds the text shown for them. getTypeByName resolves a raw type string; getMessage picks a
 * string resource per type and fills it with a user or gym name, a streak count, workout totals or
 * an event title. setMessageToView reuses getMessage and then bolds a leading part of the text.
 * useUserImgUrl, useGymImgUrl and needOpenWorkoutDetails tell callers which image to load and
 * whether to open workout details. An unrecognised type string resolves to WORKOUT_SUMMARY, so it
 * renders as a workout summary.
 */
package com.mitano.connect.enums;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.widget.TextView;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.model.activity.ActivityNotification;
import com.mitano.connect.utils.ColorUtils;
import com.mitano.connect.utils.ConvertUtils;
import com.mitano.connect.utils.TextUtils;
import com.mitano.connect.utils.TimeUtils;

public enum NotificationsType {

    /**
     * Each constant holds the full notification class name that notification.getType() is compared
     * with. The doubled backslashes in these literals are Java escapes, so at runtime the names
     * contain single backslashes, for example App\Notifications\LikeNotification.
     */
    LIKE("App\\Notifications\\LikeNotification"),
    FOLLOW("App\\Notifications\\FollowNotification"),
    COMMENT("App\\Notifications\\CommentNotification"),
    COMMENT_ANSWER("App\\Notifications\\CommentAnswerNotification"),
    REPEAT_WORKOUT("App\\Notifications\\RepeatNotification"),
    USER_BOOK_CLASS("App\\Notifications\\UserBookNotification"),
    GYM_BOOK_CLASS("App\\Notifications\\GymBookNotification"),
    CLASS_BOOK_REMINDER("App\\Notifications\\BookReminderNotification"),
    BOOK_SUMMARY("App\\Notifications\\BookSummaryNotification"),
    RECORD_WORKOUT_REMINDER("App\\Notifications\\SecondWorkoutReminderNotification"),
    SHARE_TONA("App\\Notifications\\ShareAppNotification"),
    STREAK("App\\Notifications\\StreakNotification"),
    WEEK_SUMMARY("App\\Notifications\\WeekSummaryNotifications"),
    WORKOUT_SUMMARY("App\\Notifications\\WorkoutSummaryNotification"),
    WORKOUT_REMINDER("App\\Notifications\\WorkoutReminderNotification"),
    FRIEND_WORKOUT("App\\Notifications\\FriendWorkoutNotification"),
    FRIEND_BOOK("App\\Notifications\\FriendBookNotification"),
    FIND_GYM_WORKOUT("App\\Notifications\\FriendGymWorkoutNotification"),
    PLAN_WORKOUT("App\\Notifications\\PlanWorkoutNotification"),
    GYM_INVITE_MEMBER("App\\Notifications\\InviteMemberNotification"),
    GYM_MEMBER_ACCEPTED_INVITATION("App\\Notifications\\InviteMemberAcceptedNotification"),
    INVITE("App\\Notifications\\InviteNotification"),
    EVENT_STARTS("App\\Notifications\\VirtualEventStartNotification"),
    COOL_EVENT_STARTS("App\\Notifications\\CoolEventStartNotification");

    private String typeName;

    NotificationsType(String typeName) {
        setTypeName(typeName);
    }

    /**
     * Linear scan over all constants using exact, case-sensitive equals. A null or unknown name
     * matches nothing and returns WORKOUT_SUMMARY rather than null. Callers that switch on the
     * result therefore never see null, but they cannot tell an unknown type from a real workout
     * summary.
     */
    public static NotificationsType getTypeByName(String typeName) {
        for (NotificationsType type : NotificationsType.values()) {
            if (type.getTypeName().equals(typeName)) {
                return type;
            }
        }

        return WORKOUT_SUMMARY;
    }

    /**
     * Compares the raw type string directly instead of calling getTypeByName, so an unknown type
     * returns false here. It does not take the WORKOUT_SUMMARY fallback. The eight types listed
     * here are the ones whose avatar comes from the notification's user.
     */
    public static boolean useUserImgUrl(ActivityNotification notification) {
        return notification.getType().equals(LIKE.getTypeName())
                || notification.getType().equals(FOLLOW.getTypeName())
                || notification.getType().equals(REPEAT_WORKOUT.getTypeName())
                || notification.getType().equals(COMMENT.getTypeName())
                || notification.getType().equals(COMMENT_ANSWER.getTypeName())
                || notification.getType().equals(FRIEND_BOOK.getTypeName())
                || notification.getType().equals(FRIEND_WORKOUT.getTypeName())
                || notification.getType().equals(INVITE.getTypeName());
    }

    /**
     * Works like useUserImgUrl but for the three gym-related types. A type can satisfy at most one
     * of the two checks, because the two lists share no names.
     */
    public static boolean useGymImgUrl(ActivityNotification notification) {
        return notification.getType().equals(FIND_GYM_WORKOUT.getTypeName()) ||
                notification.getType().equals(GYM_INVITE_MEMBER.getTypeName()) ||
                notification.getType().equals(GYM_MEMBER_ACCEPTED_INVITATION.getTypeName());
    }

    /**
     * Resolves the type once and returns the finished, localised message. An unknown type gets the
     * WORKOUT_SUMMARY text through the fallback in getTypeByName.
     */
    public static String getMessage(ActivityNotification notification, Context context) {
        Resources resources = context.getResources();
        NotificationsType typeCurrent = getTypeByName(notification.getType());
        switch (typeCurrent) {
            case LIKE:
                // Formats the sender's full name into the template. setMessageToView later bolds
                // the first userName.length() characters, so these templates are expected to begin
                // with the name.
                return String.format(resources.getString(R.string.notif_message_like), notification.getUser().getUser().getFullname());
            case FOLLOW:
                return String.format(resources.getString(R.string.notif_message_follow), notification.getUser().getUser().getFullname());
            case COMMENT:
                return String.format(resources.getString(R.string.notif_message_reply_comment), notification.getUser().getUser().getFullname());
            case COMMENT_ANSWER:
                return String.format(resources.getString(R.string.notif_message_new_comment), notification.getUser().getUser().getFullname());
            case REPEAT_WORKOUT:
                return String.format(resources.getString(R.string.notif_message_repeat), notification.getUser().getUser().getFullname());
            case USER_BOOK_CLASS:
                return resources.getString(R.string.notif_message_user_book_class);
            case GYM_BOOK_CLASS:
                return String.format(resources.getString(R.string.notif_message_gym_book_class), notification.getUser().getUser().getFullname());
            case CLASS_BOOK_REMINDER:
                // Takes the name from the gym's user, not from the notification's user.
                return String.format(resources.getString(R.string.notif_message_class_book_reminder), notification.getGym().getUser().getFullname());
            case BOOK_SUMMARY:
                // A fixed English literal, not a string resource, so it is not localised.
                return "Booked";
            case RECORD_WORKOUT_REMINDER:
                return resources.getString(R.string.notif_message_record_workout_remainder);
            case SHARE_TONA:
                return resources.getString(R.string.notif_message_share_tone);
            case STREAK:
                return getMessageForStreakDay(notification.getDays(), resources);
            case WEEK_SUMMARY:
                return getSummaryMessage(notification, "Your Weekly summary", R.string.notif_message_weekly_summery,
                        context);
            case WORKOUT_SUMMARY:
                return getSummaryMessage(notification, "Your Workout summary", R.string.notif_message_workout_summery,
                        context);
            case WORKOUT_REMINDER:
                return resources.getString(R.string.notif_message_record_workout_remainder);
            case FRIEND_WORKOUT:
                return String.format(resources.getString(R.string.notif_message_friend_workout), notification.getUser().getUser().getFullname());
            case FRIEND_BOOK:
                // Two format arguments, in this order: the friend's full name, then the gym's full
                // name.
                return String.format(resources.getString(R.string.notif_message_friend_book_class), notification.getUser().getUser().getFullname(),
                        notification.getGym().getUser().getFullname());
            case FIND_GYM_WORKOUT:
                return resources.getString(R.string.notif_message_find_gym);
            case PLAN_WORKOUT:
                return resources.getString(R.string.notif_message_plan_workout);
            case GYM_INVITE_MEMBER:
                return resources.getString(R.string.notif_message_gym_invite_member);
            case GYM_MEMBER_ACCEPTED_INVITATION:
                return String.format(resources.getString(R.string.notif_message_gym_member_accept_invitation), notification.getGym().getUser().getFullname());
            case INVITE:
                return String.format(resources.getString(R.string.notif_message_invitation), notification.getUser().getUser().getFullname());
            case COOL_EVENT_STARTS:
                // EVENT_STARTS has no case here, so it skips the switch and returns the empty
                // string below.
                return String.format(resources.getString(R.string.notif_message_cool_event), notification.getCoolEventData().getCoolEvent().getTitle());
        }

        // The only enum value that reaches this line is EVENT_STARTS, because an unknown name was
        // already mapped to WORKOUT_SUMMARY.
        return "";
    }

    /**
     * Days 1 to 10 each have their own resource. Anything above 10 uses one shared template with
     * the count formatted in, so 12 produces the more-than-10 text containing "12".
     */
    private static String getMessageForStreakDay(int streakDay, Resources resources) {
        if (streakDay > 10)
            return String.format(resources.getString(R.string.notif_message_streak_more_than_10), String.valueOf(streakDay));
        else
            switch (streakDay) {
                case 1:
                    return resources.getString(R.string.notif_message_streak_1);
                case 2:
                    return resources.getString(R.string.notif_message_streak_2);
                case 3:
                    return resources.getString(R.string.notif_message_streak_3);
                case 4:
                    return resources.getString(R.string.notif_message_streak_4);
                case 5:
                    return resources.getString(R.string.notif_message_streak_5);
                case 6:
                    return resources.getString(R.string.notif_message_streak_6);
                case 7:
                    return resources.getString(R.string.notif_message_streak_7);
                case 8:
                    return resources.getString(R.string.notif_message_streak_8);
                case 9:
                    return resources.getString(R.string.notif_message_streak_9);
                case 10:
                    return resources.getString(R.string.notif_message_streak_10);
            }

        // Reached for 0 or negative streak days, which have no message.
        return "";
    }

    /**
     * Styles the message from getMessage and sets it on the TextView: bold text uses grey1 and
     * regular text uses grey6, with both colours passed to TextUtils as hex strings. The type is
     * resolved a second time here, separately from the lookup inside getMessage.
     */
    public static void setMessageToView(ActivityNotification notification, Context context, TextView textView) {
        SpannableString spannableString = new SpannableString(getMessage(notification, context));
        String boldColor = ColorUtils.getHexColorFromResource(context, R.color.grey1);
        String regularColor = ColorUtils.getHexColorFromResource(context, R.color.grey6);

        NotificationsType typeCurrent = getTypeByName(notification.getType());
        switch (typeCurrent) {
            case FOLLOW:
            case LIKE:
            case COMMENT:
            case COMMENT_ANSWER:
            case REPEAT_WORKOUT:
            case FRIEND_BOOK:
            case FRIEND_WORKOUT:
            case GYM_BOOK_CLASS:
            case INVITE: {
                // Relies on the formatted message starting with the user's full name, so that the
                // range 0 to userName.length() covers exactly the name.
                String userName = notification.getUser().getUser().getFullname();

                TextUtils.setBoldPart(context, spannableString, 0, userName.length(), boldColor);
                TextUtils.setRegularPart(context, spannableString, userName.length(), spannableString.length(), regularColor);
                break;
            }
            case USER_BOOK_CLASS:
            case CLASS_BOOK_REMINDER:
            case BOOK_SUMMARY:
            case RECORD_WORKOUT_REMINDER:
            case SHARE_TONA:
            case STREAK:
            case WEEK_SUMMARY:
            case WORKOUT_SUMMARY:
            case WORKOUT_REMINDER:
            case PLAN_WORKOUT:
            // These types always bold a fixed 0 to 10 range, whatever the message is. A shorter
            // message is bolded in full.
            case COOL_EVENT_STARTS: {

                TextUtils.setBoldPart(context, spannableString, 0, Math.min(10, spannableString.length()), boldColor);
                TextUtils.setRegularPart(context, spannableString, Math.min(10, spannableString.length()), spannableString.length(), regularColor);
                break;
            }
            // Nothing is bolded for this type; the whole message is regular.
            case FIND_GYM_WORKOUT: {
                TextUtils.setRegularPart(context, spannableString, 0, spannableString.length(), regularColor);
                break;
            }
            // Bolds the gym user's name, matching the name-first template used in getMessage.
            case GYM_MEMBER_ACCEPTED_INVITATION: {
                String boldPart = notification.getGym().getUser().getFullname();
                TextUtils.setBoldPart(context, spannableString, 0, boldPart.length(), boldColor);
                TextUtils.setRegularPart(context, spannableString, boldPart.length(), spannableString.length(), regularColor);
                break;
            }
        }

        // GYM_INVITE_MEMBER and EVENT_STARTS have no case above, so their text is set without any
        // spans.
        textView.setText(spannableString);
    }

    /**
     * Fills one template with six arguments in a fixed order: title, total calories, lifted weight
     * with unit, duration, BPM and reps. Each template resource must list its placeholders in that
     * order. When the notification has no workout, a fixed fallback title is returned instead.
     */
    private static String getSummaryMessage(ActivityNotification notification, String title, int messageResId,
                                            Context context) {
        if (null != notification.getWorkout()) {
            Activity activity = notification.getWorkout().getActivity();
            return String.format(context.getResources().getString(messageResId), title, activity.getTotalCalories(),
                    getTotalKgLifted(activity), getTotalLength(activity), getTotalBPM(activity), activity.getTotalREPS());
        }

        return "TRUCONNECT Workout summary";
    }

    /**
     * A null BPM is shown as "0" instead of being passed to String.format, where it would print as
     * "null".
     */
    private static String getTotalBPM(Activity activity) {
        return activity.getTotalBPM() == null ? "0" : activity.getTotalBPM();
    }

    /**
     * The stored total is treated as pounds. It is converted to kilograms only when the user
     * preference is metric; otherwise the raw value gets an " Lb" suffix.
     */
    private static String getTotalKgLifted(Activity activity) {
        return CorePreferencesImpl.getPreferences().getIsMeasurementMetric() ? ConvertUtils.convertToDisplayDecim(ConvertUtils.convertLbToKg(activity.getTotalKgLifted())) + " Kg" :
                ConvertUtils.convertToDisplayDecim(activity.getTotalKgLifted()) + " Lb";
    }

    /**
     * A total time of zero or less is shown as "00:00:00". A positive value is cast to int and
     * formatted by TimeUtils.
     */
    private static String getTotalLength(Activity activity) {
        return activity.getTotalTime() > 0 ? TimeUtils.getTimeInFullFormat((int) activity.getTotalTime()) : "00:00:00";
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Enum constants are single shared instances, so changing the name here changes what every
     * later getTypeByName call and image check compares against.
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Uses getTypeByName, so an unknown type string maps to WORKOUT_SUMMARY and returns true.
     */
    public static boolean needOpenWorkoutDetails(String type) {
        NotificationsType typeCurrent = getTypeByName(type);
        return typeCurrent == FRIEND_WORKOUT ||
                typeCurrent == WORKOUT_SUMMARY ||
                typeCurrent == LIKE ||
                typeCurrent == COMMENT ||
                typeCurrent == COMMENT_ANSWER ||
                typeCurrent == REPEAT_WORKOUT ||
                typeCurrent == FIND_GYM_WORKOUT;
    }
}
