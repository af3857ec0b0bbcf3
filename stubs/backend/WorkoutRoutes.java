/*
 * Stand-in backend (see Backend.java): the one store of workouts, with the routes for uploading, reading, hyping, deleting and sharing them, the feed, a profile's workouts and a profile's leaderboards.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Every user's workouts are kept in {@code state.values} "workouts" (workout id → the workout as
 * the app's Activity model reads it, see {@link #add}); the per-viewer fields ("user" as a
 * ProfileData, "likes_count", "is_liked") are computed by {@link #view}. Other state:
 * "workouts.hypes.{workoutId}" (the Set of user ids who hyped it) and "shares.{userId}" (how
 * often the user shared, an Integer).
 * <p>
 * Lists (the feed, a profile's workouts) are newest first and paged by the app's cursor: the id
 * and created_at (seconds) of the last workout it holds; a page after the last one is empty. A
 * profile's leaderboards are the boards the user starred ("leaderboards.starred.{userId}", a Set of
 * board ids), as LeaderboardRoutes answers them to the viewer, with the profile owner's entry.
 * <p>
 * Other route files may use {@link #add} to store a workout, {@link #workouts},
 * {@link #ofUser} and {@link #view} to read them, and may count comments and repeats into the
 * stored workout's "comments_count" and "repeats_count".
 */
final class WorkoutRoutes {

    static final String WORKOUTS = "workouts";
    static final String HYPES = "workouts.hypes.";
    static final String SHARES = "shares.";
    static final String LEADERBOARDS = "leaderboards";
    static final String STARRED = "leaderboards.starred.";

    static final int PAGE = 10;

    /** The workout fields the app uploads ("workout[key]"), by the type its model reads. */
    private static final String[] INTS = {"workout_type", "class_id", "filter_type", "filter_layout", "total_REPS",
            "total_time", "total_calories", "gym_id", "cool_event_id", "virtual_event_id"};
    private static final String[] DOUBLES = {"total_KG_lifted", "total_distance"};
    private static final String[] TEXTS = {"title", "description", "location", "stock_image"};
    private static final String[] FLAGS = {"private", "planned"};

    /** The newest first, ties by the higher id. */
    private static final Comparator<JsonObject> NEWEST_FIRST = Comparator
            .comparingLong((JsonObject w) -> w.get("created_at").getAsLong())
            .thenComparingInt(w -> w.get("id").getAsInt()).reversed();

    static {
        AccountRoutes.PROFILE_EXTRAS.add((backend, viewerId, userId, user, meta) ->
                meta.addProperty("workouts_count", ofUser(backend, userId, viewerId).size()));
    }

    private WorkoutRoutes() {
    }

    static void register(Backend backend) {
        backend.route("POST", "api/workouts/new", request -> {
            Integer id = request.userId();
            if (id == null) return Backend.error(401, "Unauthenticated.");
            JsonObject fields = new JsonObject();
            for (Map.Entry<String, String> part : request.form.entrySet()) {
                String key = part.getKey();
                if (key.startsWith("workout[") && key.endsWith("]")) {
                    fields.addProperty(key.substring(8, key.length() - 1), part.getValue());
                }
            }
            if (!fields.has("workout_type")) return Backend.error(422, "The workout type field is required.");
            JsonArray exercises = new JsonArray();
            for (int i = 0; request.form.containsKey("workout_exercises[" + i + "][id]"); i++) {
                JsonObject exercise = new JsonObject();
                String prefix = "workout_exercises[" + i + "][";
                request.form.forEach((key, value) -> {
                    if (key.startsWith(prefix)) exercise.addProperty(key.substring(prefix.length(), key.length() - 1), value);
                });
                exercises.add(exercise);
            }
            fields.add("workout_exercises", exercises);
            String repeat = request.form.get("repeat[id]");
            if (repeat != null) fields.addProperty("repeat_id", repeat);
            int images = 0;
            while (request.files.containsKey("images[" + images + "]")) images++;
            int workoutId = add(backend, id, fields, images);
            for (int i = 0; i < images; i++) backend.state.values.put(RecordingRoutes.PHOTOS + workoutId + "/" + i, request.files.get("images[" + i + "]"));
            return Backend.data(view(backend, workouts(backend).get(workoutId), id));
        });

        backend.route("GET", "api/workouts/{id}", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            JsonObject workout = find(backend, request.param("id"));
            if (workout == null || !visible(workout, viewer)) return Backend.error(404, "Workout not found.");
            return Backend.data(view(backend, workout, viewer));
        });

        backend.route("POST", "api/workouts/{id}/like", request -> hype(backend, request, true));
        backend.route("DELETE", "api/workouts/{id}/dislike", request -> hype(backend, request, false));

        backend.route("DELETE", "api/workouts/{id}", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            JsonObject workout = find(backend, request.param("id"));
            if (workout == null) return Backend.error(404, "Workout not found.");
            int workoutId = workout.get("id").getAsInt();
            if (workout.get("user_id").getAsInt() != viewer) return Backend.error(403, "Only the owner can delete a workout.");
            workouts(backend).remove(workoutId);
            backend.state.values.remove(HYPES + workoutId);
            return Backend.empty();
        });

        backend.route("POST", "api/share", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            int shares = (Integer) backend.state.values.merge(SHARES + viewer, 1, (a, b) -> (Integer) a + (Integer) b);
            JsonObject body = new JsonObject();
            body.addProperty("shares_count", shares);
            return Backend.data(body);
        });

        // The workouts of the people the user follows and the user's own.
        backend.route("GET", "api/feed", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            Set<Integer> people = FollowRoutes.following(backend, viewer);
            return page(backend, request, viewer, w -> {
                int owner = w.get("user_id").getAsInt();
                return owner == viewer || people.contains(owner);
            });
        });

        backend.route("GET", "api/profile/activity", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            Integer id = intParam(request, "id");
            int owner = id == null ? viewer : id;
            if (!backend.state.users.containsKey(owner)) return Backend.error(404, "User not found.");
            return page(backend, request, viewer, w -> w.get("user_id").getAsInt() == owner);
        });

        backend.route("GET", "api/profile/leaderboards", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            Integer id = intParam(request, "id");
            int owner = id == null ? viewer : id;
            if (!backend.state.users.containsKey(owner)) return Backend.error(404, "User not found.");
            Integer after = intParam(request, "offset_id");
            JsonArray boards = new JsonArray();
            Set<Integer> starred = LeaderboardRoutes.starred(backend, owner);
            LeaderboardRoutes.definitions(backend).stream().filter(d -> starred.contains(d.get("id").getAsInt()))
                    .filter(d -> after == null || d.get("id").getAsInt() > after).limit(PAGE)
                    .forEach(d -> boards.add(LeaderboardRoutes.board(backend, d, viewer, owner, LeaderboardRoutes.LIST_TOP)));
            return Backend.data(boards);
        });
    }

    /** All stored workouts by id, made on first use. */
    @SuppressWarnings("unchecked")
    static Map<Integer, JsonObject> workouts(Backend backend) {
        return (Map<Integer, JsonObject>) backend.state.values.computeIfAbsent(WORKOUTS, k -> new ConcurrentHashMap<Integer, JsonObject>());
    }

    /**
     * Stores a workout of the user, created now, from its fields as the app uploads them (text,
     * numbers as "3.0", flags as "1"/"0"; "workout_exercises" as a JsonArray) and the number of
     * photos sent; returns its id.
     */
    static int add(Backend backend, int userId, JsonObject fields, int images) {
        int id = backend.state.nextId();
        JsonObject workout = new JsonObject();
        workout.addProperty("id", id);
        workout.addProperty("user_id", userId);
        workout.addProperty("created_at", System.currentTimeMillis() / 1000);
        for (String key : INTS) workout.addProperty(key, (long) number(fields, key));
        for (String key : DOUBLES) workout.addProperty(key, number(fields, key));
        for (String key : TEXTS) workout.add(key, fields.get(key));
        for (String key : FLAGS) workout.addProperty(key, number(fields, key) == 0 ? 0 : 1);
        workout.addProperty("total_BPM", String.valueOf((long) number(fields, "total_BPM")));
        workout.add("workout_exercises", fields.has("workout_exercises") ? fields.get("workout_exercises") : new JsonArray());
        workout.addProperty("repeat_id", (long) number(fields, "repeat_id"));
        workout.addProperty("comments_count", 0);
        workout.addProperty("repeats_count", 0);
        JsonArray photos = new JsonArray();
        for (int i = 0; i < images; i++) {
            photos.add(AccountRoutes.image(backend.url() + "images/workouts/" + id + "/" + i + ".jpg").get("data"));
        }
        JsonObject imagesData = new JsonObject();
        imagesData.add("data", photos);
        workout.add("images", imagesData);
        workouts(backend).put(id, workout);
        return id;
    }

    /** The user's workouts that the viewer may see, newest first. */
    static List<JsonObject> ofUser(Backend backend, int userId, Integer viewerId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : workouts(backend).values()) {
            if (w.get("user_id").getAsInt() == userId && visible(w, viewerId)) list.add(w);
        }
        list.sort(NEWEST_FIRST);
        return list;
    }

    /** The workout as the viewer sees it: with its owner's profile and the hypes. */
    static JsonObject view(Backend backend, JsonObject workout, Integer viewerId) {
        JsonObject out = workout.deepCopy();
        Set<Integer> hypers = hypers(backend, workout.get("id").getAsInt());
        out.addProperty("likes_count", hypers.size());
        out.addProperty("is_liked", viewerId != null && hypers.contains(viewerId));
        int owner = workout.get("user_id").getAsInt();
        if (backend.state.users.containsKey(owner)) out.add("user", AccountRoutes.profileData(backend, owner, viewerId, null));
        return out;
    }

    /** Who hyped the workout. */
    @SuppressWarnings("unchecked")
    static Set<Integer> hypers(Backend backend, int workoutId) {
        return (Set<Integer>) backend.state.values.computeIfAbsent(HYPES + workoutId, k -> ConcurrentHashMap.newKeySet());
    }

    /** A hype adds the user once and tells the owner; taking it back removes it. */
    private static Backend.Reply hype(Backend backend, Backend.Request request, boolean on) {
        Integer viewer = request.userId();
        if (viewer == null) return Backend.error(401, "Unauthenticated.");
        JsonObject workout = find(backend, request.param("id"));
        if (workout == null || !visible(workout, viewer)) return Backend.error(404, "Workout not found.");
        int workoutId = workout.get("id").getAsInt();
        int owner = workout.get("user_id").getAsInt();
        if (on && hypers(backend, workoutId).add(viewer) && owner != viewer) {
            NotificationRoutes.add(backend, owner, NotificationRoutes.LIKE, viewer, workoutId, null);
        } else if (!on) {
            hypers(backend, workoutId).remove(viewer);
        }
        return Backend.data(view(backend, workout, viewer));
    }

    /** One page of the workouts that pass the filter, after the request's cursor. */
    private static Backend.Reply page(Backend backend, Backend.Request request, int viewer, Predicate<JsonObject> filter) {
        Integer offsetId = intParam(request, "offset_id");
        Integer offsetDate = intParam(request, "offset_date");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : workouts(backend).values()) {
            if (visible(w, viewer) && filter.test(w)) list.add(w);
        }
        list.sort(NEWEST_FIRST);
        JsonArray page = new JsonArray();
        for (JsonObject w : list) {
            long date = w.get("created_at").getAsLong();
            boolean after = offsetDate == null || date < offsetDate
                    || (date == offsetDate && offsetId != null && w.get("id").getAsInt() < offsetId);
            if (after && page.size() < PAGE) page.add(view(backend, w, viewer));
        }
        return Backend.data(page);
    }

    /** Private workouts are their owner's only. */
    private static boolean visible(JsonObject workout, Integer viewerId) {
        return workout.get("private").getAsInt() == 0 || Integer.valueOf(workout.get("user_id").getAsInt()).equals(viewerId);
    }

    private static JsonObject find(Backend backend, String id) {
        try {
            return workouts(backend).get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** An optional integer query parameter; absent or empty gives null. */
    static Integer intParam(Backend.Request request, String name) {
        String value = request.query.get(name);
        return value == null || value.isEmpty() ? null : (int) Double.parseDouble(value);
    }

    /** The field as a number: 0 when it is missing, empty or not a number. */
    static double number(JsonObject fields, String key) {
        JsonElement value = fields.get(key);
        if (value == null || value.isJsonNull() || value.getAsString().isEmpty()) return 0;
        try {
            return Double.parseDouble(value.getAsString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
