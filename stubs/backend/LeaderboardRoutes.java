/*
 * Stand-in backend (see Backend.java): the leaderboards, ranked from the uploaded workouts, with the routes that list, show, star and unstar them and list a workout's boards.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The boards are defined in data.json "leaderboards": {id, name, type, color} as the app's
 * Leaderboard model reads them (type: a LeaderboardResultType id, what is measured; color: a
 * LeaderboardColorFilterType id) and the filters that choose their workouts: "when_type" (a
 * LeaderboardFilterUtils.DateFilter id: 0 today, 1 this month, 2 this year, 3 or absent all time)
 * and "workout" (fields a workout must hold, e.g. {"workout_type": 26}).
 * <p>
 * Ranking ({@link #standings}): a workout belongs to a board when it is public, passes the
 * filters and its measure is above 0; a programme's own workouts (reference data, with a
 * "programme_id") are not ranked. Each user holds one entry: for the measures of one workout
 * (heart rate, calories, weight, reps, time, distance) their best workout on the board; for the
 * counts (workouts, repeats, hypes, comments) the sum over their workouts on the board, entered
 * with their latest one. The highest measure comes first (for a race's time, 38, the lowest);
 * ties go to the earlier workout. Places count from 1.
 * <p>
 * State in {@code state.values}: "leaderboards" (board id → the board as the Leaderboard model
 * reads it in a list, with its first three entries as they stand: a live view that ranks the
 * workouts store when it is read, see {@link #boards}) and "leaderboards.starred.{userId}" (the
 * Set of the board ids the user starred).
 * <p>
 * For other areas: {@link #standings} ranks the workouts of any board definition (an event's
 * race: {"type": 32, "workout": {"cool_event_id": 3}}); {@link #board} answers a board as the
 * app reads it, for a viewer; {@link #places} gives the places a workout holds (board id →
 * its owner's place), from which rewards are computed.
 */
final class LeaderboardRoutes {

    static final String LEADERBOARDS = WorkoutRoutes.LEADERBOARDS;
    static final String STARRED = WorkoutRoutes.STARRED;

    static final int PAGE = 10;
    /** A list shows a board's first three entries (and the viewer's, when lower). */
    static final int LIST_TOP = 3;
    private static final int RACE_TIME = 38;

    private LeaderboardRoutes() {
    }

    static void register(Backend backend) {
        backend.route("GET", "api/leaderboards/explore", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            String filter = request.query.getOrDefault("filter", "").trim().toLowerCase(Locale.ROOT);
            Integer after = WorkoutRoutes.intParam(request, "offset_id");
            JsonArray page = new JsonArray();
            for (JsonObject definition : definitions(backend)) {
                int id = definition.get("id").getAsInt();
                boolean named = definition.get("name").getAsString().toLowerCase(Locale.ROOT).contains(filter);
                if (named && (after == null || id > after) && page.size() < PAGE) {
                    page.add(board(backend, definition, viewer, null, LIST_TOP));
                }
            }
            return Backend.data(page);
        });

        backend.route("GET", "api/leaderboards/{id}", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            JsonObject definition = definition(backend, request.param("id"));
            JsonObject event = definition == null ? EventRoutes.board(backend, number(request.param("id")), viewer) : null;
            if (definition == null) return event == null ? Backend.error(404, "Leaderboard not found.") : Backend.data(event);
            return Backend.data(board(backend, definition, viewer, null, Integer.MAX_VALUE));
        });

        backend.route("POST", "api/leaderboards/{id}/star", request -> star(backend, request, true));
        backend.route("DELETE", "api/leaderboards/{id}/unstar", request -> star(backend, request, false));

        // The boards the workout belongs to, by id after the cursor, with its owner's entry.
        backend.route("GET", "api/workouts/{id}/leaderboards", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            JsonObject workout = WorkoutRoutes.workouts(backend).get(number(request.param("id")));
            if (workout == null) return Backend.error(404, "Workout not found.");
            Integer after = WorkoutRoutes.intParam(request, "offset_id");
            JsonArray page = new JsonArray();
            for (JsonObject definition : definitions(backend)) {
                int id = definition.get("id").getAsInt();
                if (belongs(backend, definition, workout) && (after == null || id > after) && page.size() < PAGE) {
                    page.add(board(backend, definition, viewer, workout.get("user_id").getAsInt(), LIST_TOP));
                }
            }
            return Backend.data(page);
        });
    }

    /** The board definitions of data.json, by id. */
    static List<JsonObject> definitions(Backend backend) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement definition : backend.data().getAsJsonArray("leaderboards")) list.add(definition.getAsJsonObject());
        list.sort(Comparator.comparingInt(d -> d.get("id").getAsInt()));
        return list;
    }

    /**
     * The "leaderboards" store: board id → the board with its first entries, for no viewer. A live
     * view, put in the state on first use: each read ranks the workouts as they are then.
     */
    @SuppressWarnings("unchecked")
    static Map<Integer, JsonObject> boards(Backend backend) {
        return (Map<Integer, JsonObject>) backend.state.values.computeIfAbsent(LEADERBOARDS, k -> new AbstractMap<Integer, JsonObject>() {
            @Override
            public Set<Entry<Integer, JsonObject>> entrySet() {
                Set<Entry<Integer, JsonObject>> entries = new LinkedHashSet<>();
                for (JsonObject definition : definitions(backend)) {
                    entries.add(new SimpleImmutableEntry<>(definition.get("id").getAsInt(),
                            board(backend, definition, null, null, LIST_TOP)));
                }
                return entries;
            }
        });
    }

    /** The board ids the user starred, made on first use. */
    @SuppressWarnings("unchecked")
    static Set<Integer> starred(Backend backend, int userId) {
        return (Set<Integer>) backend.state.values.computeIfAbsent(STARRED + userId, k -> ConcurrentHashMap.newKeySet());
    }

    /**
     * The standings of a board definition: one entry per user, best first, each {id (the workout's
     * id as text), place, metric, workout_created_at, user_id}.
     */
    static List<JsonObject> standings(Backend backend, JsonObject definition) {
        int type = definition.get("type").getAsInt();
        Map<Integer, JsonObject> byUser = new LinkedHashMap<>();
        List<JsonObject> workouts = new ArrayList<>(WorkoutRoutes.workouts(backend).values());
        workouts.sort(Comparator.comparingLong((JsonObject w) -> w.get("created_at").getAsLong()).thenComparingInt(w -> w.get("id").getAsInt()));
        for (JsonObject workout : workouts) {
            if (!belongs(backend, definition, workout)) continue;
            double metric = measure(backend, type, workout);
            int user = workout.get("user_id").getAsInt();
            JsonObject entry = byUser.get(user);
            if (entry != null && counts(type)) {
                metric += entry.get("metric").getAsDouble();
            } else if (entry != null && !better(type, metric, entry.get("metric").getAsDouble())) {
                continue;
            }
            JsonObject next = new JsonObject();
            next.addProperty("id", workout.get("id").getAsString());
            next.addProperty("metric", metric);
            next.addProperty("workout_created_at", workout.get("created_at").getAsLong());
            next.addProperty("user_id", user);
            byUser.put(user, next);
        }
        List<JsonObject> entries = new ArrayList<>(byUser.values());
        Comparator<JsonObject> order = Comparator.comparingDouble(e -> e.get("metric").getAsDouble());
        if (type != RACE_TIME) order = order.reversed();
        entries.sort(order.thenComparingLong(e -> e.get("workout_created_at").getAsLong())
                .thenComparingInt(e -> e.get("id").getAsInt()));
        for (int i = 0; i < entries.size(); i++) entries.get(i).addProperty("place", i + 1);
        return entries;
    }

    /**
     * A board as the Leaderboard model reads it, for the viewer (or null): its definition, "count",
     * "is_starred", "top" (the first topSize entries, and the viewer's own when lower), the
     * viewer's "user" entry and "neighbors" (the entries just above and below it), and, given an
     * owner, the "workout_owner" entry; each entry with its "user" as a ProfileData.
     */
    static JsonObject board(Backend backend, JsonObject definition, Integer viewerId, Integer ownerId, int topSize) {
        List<JsonObject> entries = standings(backend, definition);
        JsonObject board = definition.deepCopy();
        board.remove("workout");
        if (board.has("when_type")) board.addProperty("when", System.currentTimeMillis());
        board.addProperty("count", entries.size());
        board.addProperty("is_starred", viewerId != null && starred(backend, viewerId).contains(definition.get("id").getAsInt()));
        JsonObject mine = entryOf(entries, viewerId);
        JsonArray top = new JsonArray();
        for (JsonObject entry : entries) {
            if (top.size() < topSize || entry == mine) top.add(view(backend, entry, viewerId));
        }
        board.add("top", wrap(top));
        if (mine != null) {
            int place = mine.get("place").getAsInt();
            JsonArray neighbors = new JsonArray();
            entries.subList(Math.max(0, place - 2), Math.min(entries.size(), place + 1)).forEach(e -> neighbors.add(view(backend, e, viewerId)));
            board.add("neighbors", wrap(neighbors));
            board.add("user", wrap(view(backend, mine, viewerId)));
        }
        JsonObject owner = entryOf(entries, ownerId);
        if (owner != null) board.add("workout_owner", wrap(view(backend, owner, viewerId)));
        return board;
    }

    /** The places the workout holds: board id → its owner's place, on each board it belongs to. */
    static Map<Integer, Integer> places(Backend backend, int workoutId) {
        Map<Integer, Integer> places = new LinkedHashMap<>();
        JsonObject workout = WorkoutRoutes.workouts(backend).get(workoutId);
        if (workout == null) return places;
        for (JsonObject definition : definitions(backend)) {
            if (!belongs(backend, definition, workout)) continue;
            JsonObject entry = entryOf(standings(backend, definition), workout.get("user_id").getAsInt());
            if (entry != null) places.put(definition.get("id").getAsInt(), entry.get("place").getAsInt());
        }
        return places;
    }

    /** Public and no programme's, within the board's period, holding the board's workout fields, with a measure above 0. */
    static boolean belongs(Backend backend, JsonObject definition, JsonObject workout) {
        if (workout.get("private").getAsInt() != 0 || workout.has("programme_id")) return false;
        JsonElement match = definition.get("workout");
        if (match != null) {
            for (Map.Entry<String, JsonElement> field : match.getAsJsonObject().entrySet()) {
                JsonElement value = workout.get(field.getKey());
                if (value == null || value.isJsonNull() || value.getAsDouble() != field.getValue().getAsDouble()) return false;
            }
        }
        JsonElement when = definition.get("when_type");
        if (when != null && when.getAsInt() < 3) {
            LocalDate day = LocalDate.ofEpochDay(workout.get("created_at").getAsLong() / 86_400);
            LocalDate today = LocalDate.now(ZoneId.of("UTC"));
            boolean sameYear = day.getYear() == today.getYear();
            boolean sameMonth = sameYear && day.getMonth() == today.getMonth();
            if (!(when.getAsInt() == 0 ? day.equals(today) : when.getAsInt() == 1 ? sameMonth : sameYear)) return false;
        }
        return measure(backend, definition.get("type").getAsInt(), workout) > 0;
    }

    /** What the board type measures on one workout. */
    private static double measure(Backend backend, int type, JsonObject workout) {
        switch (type) {
            case 1: case 28: return number(workout.get("total_BPM").getAsString());
            case 2: case 29: return workout.get("total_calories").getAsDouble();
            case 3: return workout.get("total_KG_lifted").getAsDouble();
            case 4: return workout.get("total_REPS").getAsDouble();
            case 5: case RACE_TIME: return workout.get("total_time").getAsDouble();
            case 6: case 32: return workout.get("total_distance").getAsDouble();
            case 7: return 1;
            case 9: return workout.get("repeats_count").getAsDouble();
            case 10: return WorkoutRoutes.hypers(backend, workout.get("id").getAsInt()).size();
            case 11: return workout.get("comments_count").getAsDouble();
            default: return 0;
        }
    }

    /** Workouts, repeats, hypes and comments add up; the other measures keep the best workout. */
    private static boolean counts(int type) {
        return type == 7 || type == 9 || type == 10 || type == 11;
    }

    private static boolean better(int type, double metric, double than) {
        return type == RACE_TIME ? metric < than : metric > than;
    }

    private static JsonObject entryOf(List<JsonObject> entries, Integer userId) {
        if (userId == null) return null;
        return entries.stream().filter(e -> e.get("user_id").getAsInt() == userId).findFirst().orElse(null);
    }

    /** An entry as LeaderboardUser reads it: with its user's ProfileData. */
    private static JsonObject view(Backend backend, JsonObject entry, Integer viewerId) {
        JsonObject out = entry.deepCopy();
        out.add("user", AccountRoutes.profileData(backend, entry.get("user_id").getAsInt(), viewerId, null));
        return out;
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static Backend.Reply star(Backend backend, Backend.Request request, boolean on) {
        Integer viewer = request.userId();
        if (viewer == null) return Backend.error(401, "Unauthenticated.");
        JsonObject definition = definition(backend, request.param("id"));
        if (definition == null) return Backend.error(404, "Leaderboard not found.");
        boards(backend);
        int id = definition.get("id").getAsInt();
        if (on) starred(backend, viewer).add(id);
        else starred(backend, viewer).remove(id);
        return Backend.empty();
    }

    private static JsonObject definition(Backend backend, String id) {
        int wanted = number(id);
        return definitions(backend).stream().filter(d -> d.get("id").getAsInt() == wanted).findFirst().orElse(null);
    }

    private static int number(String text) {
        try {
            return (int) Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }
}
