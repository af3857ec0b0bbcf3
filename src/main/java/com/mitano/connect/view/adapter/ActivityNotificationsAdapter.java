/*
 * Shows a scrolling list of activity notifications and turns taps on them into calls on a
 * NotificationActionsListener. The adapter owns the notification list and a set of answered gym
 * invitations. On a click, a holder reads its notification from that shared list by adapter
 * position, and it writes follow state back into the list before asking the adapter to redraw.
 * Rows are recycled, so each bind resets the icon, text, time, follow box and membership buttons.
 */
package com.mitano.connect.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.enums.NotificationsType;
import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.model.activity.ActivityNotification;
import com.mitano.connect.model.response.ProfileData;
import com.mitano.connect.model.user.User;
import com.mitano.connect.utils.ImageUtils;
import com.mitano.connect.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityNotificationsAdapter extends RecyclerView.Adapter<ActivityNotificationsAdapter.NotificationViewHolder> {
  private List<ActivityNotification> data = new ArrayList<>();
  /**
   * Holds the ids of invitations answered in this adapter. It lives outside the holders so that a
   * recycled or rebound row still hides the buttons.
   */
  private final Set<String> answeredInvitations = new HashSet<>();
  private NotificationActionsListener actionsListener;
  private Context context;

  public ActivityNotificationsAdapter(Context context, NotificationActionsListener actionsListener) {
    this.actionsListener = actionsListener;
    this.context = context;
  }

  @Override
  public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
    return new NotificationViewHolder(view);
  }

  @Override
  public void onBindViewHolder(NotificationViewHolder holder, int position) {
    holder.bindData(data.get(position));
  }

  @Override
  public int getItemCount() {
    return data.size();
  }

  /**
   * With needToClear the list is replaced; otherwise the items are appended with no duplicate
   * check. Either way, every row is redrawn.
   */
  public void updateData(List<ActivityNotification> notificationList, boolean needToClear) {
    if (needToClear) {
      data.clear();
    }
    data.addAll(notificationList);
    notifyDataSetChanged();
  }

  class NotificationViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.btnFollow)
    CheckBox btnFollow;

    @BindView(R.id.tvMessage)
    TextView tvMessage;

    @BindView(R.id.tvTimeAgo)
    TextView tvTimeAgo;

    @BindView(R.id.notificationIcon)
    ImageView notificationIcon;

    public NotificationViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void bindData(ActivityNotification notification) {
      setupNotificationImg(notification);
      NotificationsType.setMessageToView(notification, context, tvMessage);
      setupNotificationTime(notification);
      setupFollowBtn(notification);
      setupMembershipButtons(notification);
    }

    /**
     * A gym's membership invitation is answered from its row, once: the buttons go away after
     * the answer. The notification's id names the invitation.
     */
    private void setupMembershipButtons(ActivityNotification notification) {
      View accept = itemView.findViewById(R.id.btnAcceptMembership);
      View decline = itemView.findViewById(R.id.btnDeclineMembership);
      // The buttons show only for a gym-invite type whose id is not yet answered. For example, an
      // unanswered invite gives VISIBLE, and once a tap adds its id, a later bind gives GONE.
      int visibility = NotificationsType.GYM_INVITE_MEMBER.getTypeName().equals(notification.getType()) && !answeredInvitations.contains(notification.getId()) ? View.VISIBLE : View.GONE;
      accept.setVisibility(visibility);
      decline.setVisibility(visibility);
      // The listeners are set on every bind because the holder may now show another notification,
      // and each lambda keeps this row's notification. The id must parse as an int for the
      // listener call.
      accept.setOnClickListener(v -> {
        answeredInvitations.add(notification.getId());
        accept.setVisibility(View.GONE);
        decline.setVisibility(View.GONE);
        actionsListener.onAcceptGymMembership(Integer.parseInt(notification.getId()));
      });
      decline.setOnClickListener(v -> {
        answeredInvitations.add(notification.getId());
        accept.setVisibility(View.GONE);
        decline.setVisibility(View.GONE);
        actionsListener.onDeclineGymMembership(Integer.parseInt(notification.getId()));
      });
    }

    private void setupNotificationTime(ActivityNotification notification) {
      // The stored creation time is read as seconds and scaled to milliseconds, so 1500 becomes
      // 1500000 before the elapsed-interval text is built.
      long timeStamp = Long.valueOf(notification.getCreatedAt()) * 1000;
      tvTimeAgo.setText(TimeUtils.getActivityElapsedInterval(timeStamp));
    }

    private void setupNotificationImg(ActivityNotification notification) {
      // The network image loads only when image data exists. Otherwise the launcher icon set first stays.
      notificationIcon.setImageResource(R.mipmap.ic_launcher_round);
      // The user check runs first, so the gym picture is used only when the type does not call for
      // the user's.
      if (NotificationsType.useUserImgUrl(notification)) {
          if (notification.getUser().getUser().getImageData() != null) {
              ImageUtils.loadImageByUrlFromNetwork(notification.getUserImgUrl(), notificationIcon);
          }
      }
      else if (NotificationsType.useGymImgUrl(notification)) {
          if ( notification.getGym().getUser().getImageData() != null) {
              ImageUtils.loadImageByUrlFromNetwork(notification.getGymImgUrl(), notificationIcon);
          }
      }
      else {
          notificationIcon.setImageResource(R.mipmap.ic_launcher_round);
      }
    }

    private void setupFollowBtn(ActivityNotification notification) {
        // The box is for the gym on gym notifications and for the user otherwise. It is hidden
        // only when there is no user and the notification is not a gym type.
        final boolean isGymNotification = NotificationsType.useGymImgUrl(notification);
        if (notification.getUser() == null && !isGymNotification) {
            btnFollow.setVisibility(View.GONE);
        }else {
            btnFollow.setVisibility(View.VISIBLE);
            btnFollow.setChecked((isGymNotification ? notification.getGym() : notification.getUser()).getUser().isFollowed());
            handleItemState(btnFollow);
        }

    }

    private void handleItemState(CheckBox checkBox) {
      // The label follows the checked state. CompoundButton toggles itself before calling the
      // click listener, so inside clickOnFollow this already reflects the new state.
      if (checkBox.isChecked()) {
        checkBox.setText("Following");
      } else {
        checkBox.setText("Follow");
      }
    }

    /**
     * Copies this row's new follow state to every row whose followed profile has the same id; for
     * example, two rows about profile 42 both become followed. All rows are then redrawn so their
     * boxes match.
     */
    private void followAllUsersItem() {
      for (ActivityNotification notification : data) {
        if (followed(notification) != null && (followed(notification).getUser().getId() == followed(data.get(getAdapterPosition())).getUser().getId())) {
          followed(notification).getUser().setFollowed(btnFollow.isChecked());
        }
      }
      notifyDataSetChanged();
    }

    /** The profile a row's follow button is for: the gym of a gym notification, else the user. */
    private ProfileData followed(ActivityNotification notification) {
      return NotificationsType.useGymImgUrl(notification) ? notification.getGym() : notification.getUser();
    }

    @OnClick(R.id.btnFollow)
    public void clickOnFollow() {
      // NO_POSITION means the holder has no current row, for example during a pending update.
      // data.get would fail then, so the click is ignored.
      if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
      // The id is read before the state is spread to other rows and is passed to the listener as
      // text.
      String userId = String.valueOf(followed(data.get(getAdapterPosition())).getUser().getId());
      handleItemState(btnFollow);
      followAllUsersItem();
      if (btnFollow.isChecked()) {
        actionsListener.onFollow(userId);
      } else {
        actionsListener.onUnfollow(userId);
      }
    }

    @OnClick(R.id.tvMessage)
    public void onClickMessageTV() {
        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
        ActivityNotification notification = data.get(getAdapterPosition());
      // Only workout-related types react to the tap. A workout summary passes its Activity object,
      // other types pass the workout id, and no image is sent.
      if (NotificationsType.needOpenWorkoutDetails(notification.getType())) {
          if (notification.getType().equals(NotificationsType.WORKOUT_SUMMARY.getTypeName()))
          {
              actionsListener.openWorkoutDetails(notification.getWorkout().getActivity(), null);

          } else {
              actionsListener.openWorkoutDetails(notification.getWorkoutId(), null);
          }
      }
    }

    @OnClick(R.id.notificationIcon)
    public void onClickNotificationIcon() {
        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

        ActivityNotification notification = data.get(getAdapterPosition());
        // Tapping the icon opens a user only when the notification has one; notifications without
        // a user do nothing here.
        if (notification.getUser() != null) {
            actionsListener.onUserClicked(notification.getUser().getUser());
        }
    }
  }

  /**
   * These are the callbacks through which rows report taps; the membership calls receive the
   * notification's id parsed as an int.
   */
  public interface NotificationActionsListener {
    void onFollow(String userId);

    void onUnfollow(String userId);

    void onDeclineGymMembership(int gymId);

    void onAcceptGymMembership(int gymId);

    void openWorkoutDetails(int workoutId, Bitmap userImg);

    void openWorkoutDetails(Activity activity, Bitmap userImg);

    void onUserClicked(User user);
  }
}
