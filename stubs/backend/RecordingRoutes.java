/*
 * Stand-in backend (see Backend.java): the routes around recording and repeating a workout: the
 * user's recent exercises, a random stock photo for a workout type (served from this server), a
 * live repeat's start and stop, the confirmation of a repeat, and the rewards (achievements) of an uploaded workout.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import static backend.WorkoutRoutes.number;

/**
 * Reads the one workouts store ({@link WorkoutRoutes#workouts}) and the exercise library of
 * data.json. Its own state, in {@code state.values}: "workouts.photos.{workoutId}/{n}" (the bytes
 * of the n-th photo uploaded with the workout, which the upload route keeps and which are served at
 * images/workouts/{workoutId}/{n}.jpg, the address the stored workout names), "workouts.live.{workoutId}" (user id → the
 * last snapshot, an ActivityRequest as JSON, that the user sent while repeating the workout live;
 * stop removes it) and "workouts.repeats.{workoutId}" (the Set of ids of the workouts confirmed as
 * repeats of it; each confirmation counts once into the stored workout's "repeats_count" and tells
 * its owner).
 * <p>
 * The stock photos are images/stock/{workoutType}/{n}.png, n in 0..{@link #STOCK_PHOTOS}-1: one
 * solid colour each. Rewards: the boards of LeaderboardRoutes that an uploaded workout belongs to,
 * with its places there.
 */
final class RecordingRoutes {

    static final String PHOTOS = "workouts.photos.";
    static final String LIVE = "workouts.live.";
    static final String REPEATS = "workouts.repeats.";
    static final String REPEAT_NOTIFICATION = "App\\Notifications\\RepeatNotification";

    static final int STOCK_PHOTOS = 3;
    private static final int RECENT = 20;
    private static final int REST_ID = 276;
    private static final Color[] STOCK_COLOURS = {new Color(0x2E7D32), new Color(0x1565C0), new Color(0xAD1457)};

    private RecordingRoutes() {
    }

    static void register(Backend backend) {
        // The library exercises of the user's workouts, from the newest workout on, each once.
        backend.route("GET", "api/exercises/search/recent", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            Set<Integer> ids = new LinkedHashSet<>();
            for (JsonObject workout : WorkoutRoutes.ofUser(backend, viewer, viewer)) {
                for (JsonElement e : workout.getAsJsonArray("workout_exercises")) {
                    int id = (int) number(e.getAsJsonObject(), "id");
                    if (id != REST_ID && ids.size() < RECENT) ids.add(id);
                }
            }
            JsonArray recent = new JsonArray();
            ids.stream().map(id -> exercise(backend, id)).filter(e -> e != null).forEach(recent::add);
            return Backend.data(recent);
        });

        backend.route("GET", "api/random-image", request -> {
            if (request.userId() == null) return Backend.error(401, "Unauthenticated.");
            Integer type = WorkoutRoutes.intParam(request, "workout-type");
            JsonObject image = new JsonObject();
            image.addProperty("image_url", backend.url() + "images/stock/" + (type == null ? 0 : type) + "/"
                    + ThreadLocalRandom.current().nextInt(STOCK_PHOTOS) + ".png");
            return Backend.data(image);
        });

        backend.route("GET", "images/stock/{type}/{n}.png", request -> {
            int n = Integer.parseInt(request.param("n"));
            if (n < 0 || n >= STOCK_PHOTOS) return Backend.error(404, "Not found");
            BufferedImage photo = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = photo.createGraphics();
            g.setColor(STOCK_COLOURS[n]);
            g.fillRect(0, 0, 320, 240);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(photo, "png", png);
            return Backend.bytes("image/png", png.toByteArray());
        });

        backend.route("GET", "images/workouts/{id}/{n}.jpg", request -> {
            Object photo = backend.state.values.get(PHOTOS + request.param("id") + "/" + request.param("n"));
            return photo == null ? Backend.error(404, "Not found") : Backend.bytes("image/jpeg", (byte[]) photo);
        });

        backend.route("POST", "api/workouts/{id}/start", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            JsonObject workout = visible(backend, request.param("id"), viewer);
            if (workout == null) return Backend.error(404, "Workout not found.");
            live(backend, workout.get("id").getAsInt()).put(viewer, request.json());
            return Backend.empty();
        });

        backend.route("POST", "api/workouts/{id}/stop", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            JsonObject workout = visible(backend, request.param("id"), viewer);
            if (workout == null) return Backend.error(404, "Workout not found.");
            live(backend, workout.get("id").getAsInt()).remove(viewer);
            return Backend.empty();
        });

        // The path names the repeated workout; the body the user's new workout that repeats it.
        backend.route("POST", "api/workouts/{id}/repeat", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            JsonObject original = visible(backend, request.param("id"), viewer);
            if (original == null) return Backend.error(404, "Workout not found.");
            int originalId = original.get("id").getAsInt();
            JsonObject repeat = WorkoutRoutes.workouts(backend).get((int) number(request.json(), "workout_id"));
            if (repeat == null || repeat.get("user_id").getAsInt() != viewer || repeat.get("repeat_id").getAsInt() != originalId) {
                return Backend.error(422, "The workout id is not a repeat of this workout.");
            }
            @SuppressWarnings("unchecked")
            Set<Integer> repeats = (Set<Integer>) backend.state.values.computeIfAbsent(REPEATS + originalId, k -> ConcurrentHashMap.newKeySet());
            if (repeats.add(repeat.get("id").getAsInt())) {
                synchronized (original) {
                    original.addProperty("repeats_count", original.get("repeats_count").getAsInt() + 1);
                }
                int owner = original.get("user_id").getAsInt();
                if (owner != viewer) NotificationRoutes.add(backend, owner, REPEAT_NOTIFICATION, viewer, originalId, null);
            }
            return Backend.empty();
        });

        backend.route("GET", "api/workouts/{id}/achievements/global", request -> achievements(backend, request));
        backend.route("GET", "api/workouts/{id}/achievements/workout", request -> achievements(backend, request));
    }

    /**
     * The boards the workout is on, as LeaderboardRoutes answers them: "workout_owner" is its
     * owner's entry, and "user" the entry of the one asking, when they are on the board.
     */
    private static Backend.Reply achievements(Backend backend, Backend.Request request) {
        Integer viewer = request.userId();
        if (viewer == null) return Backend.error(401, "Unauthenticated.");
        JsonObject workout = visible(backend, request.param("id"), viewer);
        if (workout == null) return Backend.error(404, "Workout not found.");
        JsonArray boards = new JsonArray();
        for (JsonObject definition : LeaderboardRoutes.definitions(backend)) {
            if (!LeaderboardRoutes.belongs(backend, definition, workout)) continue;
            boards.add(LeaderboardRoutes.board(backend, definition, viewer, workout.get("user_id").getAsInt(), LeaderboardRoutes.LIST_TOP));
        }
        return Backend.data(boards);
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, JsonObject> live(Backend backend, int workoutId) {
        return (Map<Integer, JsonObject>) backend.state.values.computeIfAbsent(LIVE + workoutId, k -> new ConcurrentHashMap<Integer, JsonObject>());
    }

    /** The stored workout, when the viewer may see it (private ones are their owner's only). */
    private static JsonObject visible(Backend backend, String id, int viewer) {
        JsonObject workout;
        try {
            workout = WorkoutRoutes.workouts(backend).get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
        return workout == null || (workout.get("private").getAsInt() != 0 && workout.get("user_id").getAsInt() != viewer) ? null : workout;
    }

    /** The library exercise with the id, from data.json, or null. */
    private static JsonObject exercise(Backend backend, int id) {
        for (JsonElement e : backend.data().getAsJsonArray("exercises")) {
            if ((int) e.getAsJsonObject().get("id").getAsDouble() == id) return e.getAsJsonObject();
        }
        return null;
    }
}
