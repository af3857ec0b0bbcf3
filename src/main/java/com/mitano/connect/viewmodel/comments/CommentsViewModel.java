/*
 * Loads a workout's comments and sends new ones, with results published through two LiveData
 * fields. loadComments hands the raw response body to handleCommentResponse, which passes the
 * parsed JSON to parseComments and publishes the list it builds. sendComment publishes either the
 * sent text or null.
 */
package com.mitano.connect.viewmodel.comments;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.mitano.connect.model.comment.Comment;
import com.mitano.connect.model.request.SendCommentRequest;
import com.mitano.connect.model.user.User;
import com.mitano.connect.networking.repository.WorkoutRepository;
import com.mitano.connect.utils.consts.ApplicationConstants;
import com.mitano.connect.viewmodel.base.BaseViewModel;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsViewModel extends BaseViewModel {

    /**
     * Holds the last successfully parsed comment list; it stays unchanged when a load fails or
     * parsing throws.
     */
    private MutableLiveData<ArrayList<Comment>> commentsLiveData = new MutableLiveData<>();
    /**
     * Carries the text of a comment the server accepted, or null after a failed send, so an
     * observer tells the two outcomes apart by null.
     */
    private MutableLiveData<String> sendCommentsLiveData = new MutableLiveData<>();

    public void loadComments(int workoutId) {
        // The error callback is empty, so a failed request publishes nothing to commentsLiveData.
        apiExecutor.rxApiExecute(WorkoutRepository.getComments(workoutId),
                this::handleCommentResponse, (s) -> {
                });
    }

    private void handleCommentResponse(ResponseBody response) {
        // Any failure while reading the body or parsing, such as a missing field, is caught below
        // and only printed.
        try {
            String jsonData = response.string();
            JSONObject jsonObject = new JSONObject(jsonData);
            ArrayList<Comment> comments = parseComments(jsonObject);
            commentsLiveData.setValue(comments);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    public void sendComment(String message, int id) {
        apiExecutor.rxApiExecute(WorkoutRepository.sendComment(id, new SendCommentRequest(message)),
                (s) -> {
                    sendCommentsLiveData.setValue(message);
                }, (String error) -> {
                    sendCommentsLiveData.setValue(null);
                });
    }

    private ArrayList<Comment> parseComments(JSONObject jsonObject) throws JSONException {
        ArrayList<Comment> comments = new ArrayList<>();


        // Comments must sit under a top-level "data" array, and each element also needs a
        // created_at number and a user object that wraps its fields in its own "data" object; one
        // bad element throws JSONException and drops the whole list.
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            Comment comment = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), Comment.class);
            // created_at is in seconds. The long constant widens it before multiplying, so
            // 1600000000 becomes 1600000000000 ms without int overflow.
            comment.setDate(new Date(jsonArray.getJSONObject(i).getInt("created_at") * ApplicationConstants.MILLIS_IN_SECONDS));
            comment.setUser(new Gson().fromJson(jsonArray.getJSONObject(i).getJSONObject("user").
                    getJSONObject("data").toString(), User.class));
            comments.add(comment);
        }
        return comments;
    }

    public MutableLiveData<String> getSendCommentsLiveData() {
        return sendCommentsLiveData;
    }

    public MutableLiveData<ArrayList<Comment>> getCommentsLiveData() {
        return commentsLiveData;
    }
}
