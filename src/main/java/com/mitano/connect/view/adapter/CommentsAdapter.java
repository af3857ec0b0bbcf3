/*
 * Displays a list of comments, each row showing an avatar, one styled line of name and text, and
 * an elapsed-time label. The list can be replaced as a whole, which redraws every row, or
 * extended, which announces only the inserted range.
 */
package com.mitano.connect.view.adapter;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mitano.connect.R;
import com.mitano.connect.model.comment.Comment;
import com.mitano.connect.utils.ColorUtils;
import com.mitano.connect.utils.TextUtils;
import com.mitano.connect.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentsViewHolder> {
  private List<Comment> commentList;

  public CommentsAdapter() {
    commentList = new ArrayList<>();
  }

  @Override
  public CommentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new CommentsViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.comment_item, parent, false));
  }

  @Override
  public void onBindViewHolder(CommentsViewHolder holder, int position) {
    holder.bindData(commentList.get(position));
  }

  @Override
  public int getItemCount() {
    return commentList.size();
  }

  /**
   * Stores the given list as it is rather than copying it, then redraws every row.
   */
  public void setCommentList(List<Comment> commentList) {
    this.commentList = commentList;
    notifyDataSetChanged();
  }

  /**
   * The list is copied before adding because setCommentList keeps the caller's list, which may be
   * shared or unmodifiable. With 5 rows and 3 new comments, positions 5 to 7 are reported as
   * inserted.
   */
  public void addCommentList(List<Comment> commentList) {
    int positionStart = this.commentList.size();
    int itemCount = commentList.size();
    this.commentList = new ArrayList<>(this.commentList);
    this.commentList.addAll(commentList);
    notifyItemRangeInserted(positionStart, itemCount);
  }

  class CommentsViewHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
      @BindView(R.id.tvName)
    TextView tvName;
      @BindView(R.id.tvDate)
    TextView tvDate;

    public CommentsViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void bindData(Comment comment) {
      // Every link of this chain must be non-null; the small image size is used for the avatar.
      Glide.with(ivAvatar).load(comment.getUser().getImageData().getImage().getSmallUrl()).into(ivAvatar);
      String commentUserName = comment.getUser().getFullname();
      String commentText = comment.getContent();
      SpannableString nameAndComment = new SpannableString(commentUserName + " " + commentText);
      String boldSpanColor = ColorUtils.getHexColorFromResource(itemView.getContext(), R.color.grey5);
      String regularSpanColor = ColorUtils.getHexColorFromResource(itemView.getContext(), R.color.grey3_op_45);
      // The name is bold from 0 to its length, and the rest, including the separating space, is
      // regular. A 3-letter name with a 2-letter comment gives length 6, bold over [0,3) and
      // regular over [3,6).
      TextUtils.setBoldPart(itemView.getContext(), nameAndComment, 0, commentUserName.length(), boldSpanColor);
      TextUtils.setRegularPart(itemView.getContext(), nameAndComment, commentUserName.length(), nameAndComment.length(), regularSpanColor);
      tvName.setText(nameAndComment);
      tvDate.setText(TimeUtils.getActivityElapsedInterval(comment.getDate().getTime()));
    }
  }
}
