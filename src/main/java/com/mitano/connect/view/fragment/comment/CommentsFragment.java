/*
 * Shows the comments of one workout in a RecyclerView and sends new comments for it. The workout
 * id travels in the arguments bundle from newInstance, and onCreateView reads it and asks
 * CommentsViewModel to load that workout's comments. Two LiveData observers close the loop: loaded
 * lists replace the adapter's contents, and a non-empty result from sending triggers a fresh load
 * for the same id. Views are bound first, then the view model is fetched, then observers and the
 * list are set up, because each step uses the one before.
 */
package com.mitano.connect.view.fragment.comment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitano.connect.R;
import com.mitano.connect.model.comment.Comment;
import com.mitano.connect.view.adapter.CommentsAdapter;
import com.mitano.connect.view.ui.listener.EndlessPaginatedScrollListener;
import com.mitano.connect.viewmodel.comments.CommentsViewModel;

import java.util.ArrayList;

public class CommentsFragment extends Fragment {

    /**
     * Created with the fragment instance rather than with its view, so setupList attaches this
     * same adapter to every newly inflated list.
     */
    private CommentsAdapter commentsAdapter = new CommentsAdapter();

    @BindView(R.id.commentsList)
    RecyclerView commentsList;

    private CommentsViewModel commentsViewModel;
    Handler handler;
    /**
     * Stays 0 until the arguments are read or setWorkoutId is called.
     */
    private int workoutId;
    private Unbinder unbinder;

    /**
     * The key "workoutId" must match the one read in onCreateView.
     */
    public static CommentsFragment newInstance(int workoutId) {
        Bundle bundle = new Bundle();
        bundle.putInt("workoutId", workoutId);
        CommentsFragment fragment = new CommentsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Scoped to this fragment, not to the activity, so other screens do not share its comment
        // state.
        commentsViewModel = ViewModelProviders.of(this).get(CommentsViewModel.class);
        initObservers();
        setupList();
        // Without arguments no load is started and workoutId keeps its current value.
        if (getArguments() != null) {
            workoutId = getArguments().getInt("workoutId");
            commentsViewModel.loadComments(workoutId);
        }
        return view;
    }

    private void initObservers() {
        // Observing with the view's lifecycle owner stops deliveries after onDestroyView, so
        // handleComments never runs against an unbound list.
        commentsViewModel.getCommentsLiveData().observe(getViewLifecycleOwner(), this::handleComments);
        commentsViewModel.getSendCommentsLiveData().observe(getViewLifecycleOwner(), comment -> {
            // A null or empty result means there is nothing to refresh; otherwise the whole list
            // is reloaded for the current workout.
            if (!TextUtils.isEmpty(comment)) {
                updateData();
            }
        });
    }

    public int getWorkoutId() {
        return workoutId;
    }

    /**
     * Uses commentsViewModel, so it only works once onCreateView has run.
     */
    public void setWorkoutId(int workoutId) {
        this.workoutId = workoutId;
        commentsViewModel.loadComments(workoutId);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling unbinder after unbinding prevents a second unbind, which the binding class
        // rejects with IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void setupList() {
        commentsList.setAdapter(commentsAdapter);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        commentsList.addOnScrollListener(new EndlessPaginatedScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

            }
        });
        commentsList.setLayoutManager(linearLayoutManager);
        commentsList.setAdapter(commentsAdapter);
    }

    /**
     * Each delivery replaces the adapter's list as a whole rather than appending to it.
     */
    private void handleComments(ArrayList<Comment> commentList) {
        commentsAdapter.setCommentList(commentList);
    }

    /**
     * The list refresh after sending comes through the send LiveData observer, not from this
     * method.
     */
    public void sendComment(String text) {
        commentsViewModel.sendComment(text, workoutId);
    }

    public void updateData() {
        commentsViewModel.loadComments(workoutId);
    }
}
