/*
 * Stand-in backend (see Backend.java): a workout's details: its breakdown by exercise and its comments.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The comments of a workout are kept in {@code state.values} "workouts.comments.{workoutId}" (a
 * List of {user_id, content, created_at (seconds)}), oldest first; each one is counted into the
 * stored workout's "comments_count" and tells the workout's owner (a COMMENT_ANSWER notification)
 * and those who commented on it before (a COMMENT). The breakdown is computed from the workout's
 * uploaded exercises, named and pictured from the exercise library in data.json.
 */
final class WorkoutDetailsRoutes {

    static final String COMMENTS = "workouts.comments.";

    /** The exercise fields of an upload that the breakdown passes on, as numbers. */
    private static final String[] FIGURES = {"KG_count", "REPS_count", "calories_count", "distance", "timer_value", "set_number", "is_distance_required"};

    private WorkoutDetailsRoutes() {
    }

    static void register(Backend backend) {
        backend.route("GET", "api/workouts/{id}/breakdown", request -> {
            if (request.userId() == null) return Backend.error(401, "Unauthenticated.");
            JsonObject workout = workout(backend, request);
            if (workout == null) return Backend.error(404, "Workout not found.");
            JsonArray rows = new JsonArray();
            for (JsonElement element : workout.getAsJsonArray("workout_exercises")) {
                JsonObject sent = element.getAsJsonObject();
                JsonObject row = new JsonObject();
                int exerciseId = (int) number(sent, "id");
                row.addProperty("id", rows.size() + 1);
                row.addProperty("workout_id", workout.get("id").getAsInt());
                row.addProperty("exercise_id", exerciseId);
                for (String figure : FIGURES) row.addProperty(figure, number(sent, figure));
                row.addProperty("is_round", "true".equals(text(sent, "is_round")) || number(sent, "is_round") == 1);
                for (JsonElement known : backend.data().getAsJsonArray("exercises")) {
                    JsonObject exercise = known.getAsJsonObject();
                    if (exercise.get("id").getAsInt() != exerciseId) continue;
                    row.add("exercise_name", exercise.get("name"));
                    row.add("white_image_url", exercise.get("icon_white"));
                    row.add("orange_image_url", exercise.get("icon_orange"));
                    row.add("MET_value", exercise.get("MET_value"));
                }
                rows.add(row);
            }
            return Backend.data(rows);
        });

        backend.route("GET", "api/workouts/{id}/comments", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            JsonObject workout = workout(backend, request);
            if (workout == null) return Backend.error(404, "Workout not found.");
            JsonArray list = new JsonArray();
            for (JsonObject comment : comments(backend, workout.get("id").getAsInt())) {
                JsonObject out = comment.deepCopy();
                out.add("user", AccountRoutes.profileData(backend, comment.get("user_id").getAsInt(), viewer, null));
                list.add(out);
            }
            return Backend.data(list);
        });

        backend.route("POST", "api/workouts/{id}/comment", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            JsonObject workout = workout(backend, request);
            if (workout == null) return Backend.error(404, "Workout not found.");
            String content = text(request.json(), "content");
            if (content == null || content.isBlank()) return Backend.error(422, "The content field is required.");
            int workoutId = workout.get("id").getAsInt();
            JsonObject comment = new JsonObject();
            comment.addProperty("user_id", viewer);
            comment.addProperty("content", content.trim());
            comment.addProperty("created_at", System.currentTimeMillis() / 1000);
            synchronized (workout) {
                comments(backend, workoutId).add(comment);
                workout.addProperty("comments_count", comments(backend, workoutId).size());
            }
            // The app words a COMMENT_ANSWER as "… commented on your workout" and a COMMENT as "…
            // replied to your comment": the owner gets the one, the earlier commenters the other.
            Set<Integer> told = new HashSet<>(Set.of(viewer));
            int owner = workout.get("user_id").getAsInt();
            if (told.add(owner)) NotificationRoutes.add(backend, owner, NotificationRoutes.COMMENT_ANSWER, viewer, workoutId, null);
            for (JsonObject earlier : comments(backend, workoutId)) {
                int commenter = earlier.get("user_id").getAsInt();
                if (told.add(commenter)) NotificationRoutes.add(backend, commenter, NotificationRoutes.COMMENT, viewer, workoutId, null);
            }
            return Backend.data(comment);
        });
    }

    /** The workout's comments, oldest first, made on first use. */
    @SuppressWarnings("unchecked")
    static List<JsonObject> comments(Backend backend, int workoutId) {
        return (List<JsonObject>) backend.state.values.computeIfAbsent(COMMENTS + workoutId, k -> new CopyOnWriteArrayList<JsonObject>());
    }

    /** The workout the path names, if the viewer may see it (private ones are their owner's). */
    private static JsonObject workout(Backend backend, Backend.Request request) {
        JsonObject workout;
        try {
            workout = WorkoutRoutes.workouts(backend).get(Integer.parseInt(request.param("id")));
        } catch (NumberFormatException e) {
            return null;
        }
        boolean visible = workout != null && (workout.get("private").getAsInt() == 0 || workout.get("user_id").getAsInt() == request.userId());
        return visible ? workout : null;
    }

    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static double number(JsonObject json, String key) {
        try {
            String value = text(json, key);
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
