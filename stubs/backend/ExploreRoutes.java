/*
 * Stand-in backend (see Backend.java): the Explore tab: its items (programmes, quick workouts, events), the search, the programmes and the partner shop's multipass token.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reference data in data.json: "trainers" ({email, fullname, type}), "programmes" ({id, title,
 * description, duration, duration_type, difficulty, trainer (a trainer's email), image, planner
 * (image URLs), products (as the Product model reads them, with "image" a URL), workouts ({title,
 * description, workout_type, total_time, premium, video as the Video model reads it})) and
 * "explore_items" ({id, title, description, type (an ExploreItemType code), and "programmes"
 * (ids) or "quick_workouts" (as the QuickWorkout model reads them, with "image" a URL)}).
 * <p>
 * A trainer is an account (made on first use, like the app team), so that people can follow
 * them; a programme's workouts are that trainer's workouts in the workouts store, made on first
 * use and kept in {@code state.values} "programmes.workouts" (programme id → the List of their
 * workout ids); the stored workout names its programme in "programme_id". For the viewer, a
 * programme's "progress" is the share of its workouts they repeated (uploaded a workout whose
 * repeat_id is one of them) and "repeated_count" counts all such repeats. The event items (codes
 * 3, 4) list the events of EventRoutes (the event as CoolEvent / VirtualEvent read it) and are
 * left out while there are none. Items come {@link #ITEMS_PAGE} a page; the search (programmes by
 * title, then public workouts by title or place, newest first) {@link #SEARCH_PAGE} a page. A
 * multipass token (GET api/multipass) signs the user in on the partner's shop: "multipass" (token
 * → {user_id, redirect_url}).
 */
final class ExploreRoutes {

    static final String PROGRAMME_WORKOUTS = "programmes.workouts";
    static final String MULTIPASS = "multipass";

    static final int ITEMS_PAGE = 4;
    static final int SEARCH_PAGE = 10;

    private static final String PROGRAMME = "App\\Models\\Programme";
    private static final String WORKOUT = "App\\Models\\Workout";

    private ExploreRoutes() {
    }

    static void register(Backend backend) {
        backend.route("GET", "api/explore-items", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            Integer page = WorkoutRoutes.intParam(request, "page");
            int number = page == null || page < 1 ? 1 : page;
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement element : backend.data().getAsJsonArray("explore_items")) {
                JsonObject item = item(backend, element.getAsJsonObject(), viewer);
                if (item != null) items.add(item);
            }
            JsonArray list = new JsonArray();
            items.stream().skip((long) (number - 1) * ITEMS_PAGE).limit(ITEMS_PAGE).forEach(list::add);
            return Backend.data(list);
        });

        backend.route("GET", "api/explore-search", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            String filter = request.query.getOrDefault("filter", "").trim().toLowerCase(Locale.ROOT);
            Integer page = WorkoutRoutes.intParam(request, "page");
            int number = page == null || page < 1 ? 1 : page;
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement programme : backend.data().getAsJsonArray("programmes")) {
                if (contains(programme.getAsJsonObject(), "title", filter)) {
                    found.add(result(PROGRAMME, "programme", programme(backend, programme.getAsJsonObject(), viewer)));
                }
            }
            seed(backend);
            List<JsonObject> workouts = new ArrayList<>(WorkoutRoutes.workouts(backend).values());
            workouts.sort(Comparator.comparingLong((JsonObject w) -> w.get("created_at").getAsLong()).thenComparingInt(w -> w.get("id").getAsInt()).reversed());
            for (JsonObject workout : workouts) {
                if (workout.get("private").getAsInt() == 0 && (contains(workout, "title", filter) || contains(workout, "location", filter))) {
                    found.add(result(WORKOUT, "workout", WorkoutRoutes.view(backend, workout, viewer)));
                }
            }
            JsonArray data = new JsonArray();
            found.stream().skip((long) (number - 1) * SEARCH_PAGE).limit(SEARCH_PAGE).forEach(data::add);
            int pages = Math.max(1, (found.size() + SEARCH_PAGE - 1) / SEARCH_PAGE);
            JsonObject pagination = new JsonObject();
            pagination.addProperty("total", found.size());
            pagination.addProperty("count", data.size());
            pagination.addProperty("per_page", SEARCH_PAGE);
            pagination.addProperty("current_page", number);
            pagination.addProperty("total_pages", pages);
            JsonObject links = new JsonObject();
            links.addProperty("next", number < pages ? "api/explore-search?page=" + (number + 1) : null);
            links.addProperty("previous", number > 1 ? "api/explore-search?page=" + (number - 1) : null);
            pagination.add("links", links);
            JsonObject meta = new JsonObject();
            meta.add("pagination", pagination);
            JsonObject body = new JsonObject();
            body.add("data", data);
            body.add("meta", meta);
            return Backend.ok(body);
        });

        backend.route("GET", "api/workouts/programmes/{id}", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            for (JsonElement programme : backend.data().getAsJsonArray("programmes")) {
                if (programme.getAsJsonObject().get("id").getAsString().equals(request.param("id"))) {
                    return Backend.data(programme(backend, programme.getAsJsonObject(), viewer));
                }
            }
            return Backend.error(404, "Programme not found.");
        });

        backend.route("GET", "api/multipass", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            String token = UUID.randomUUID().toString().replace("-", "");
            JsonObject grant = new JsonObject();
            grant.addProperty("user_id", viewer);
            grant.addProperty("redirect_url", request.query.get("redirect_url"));
            multipass(backend).put(token, grant);
            JsonObject body = new JsonObject();
            body.addProperty("token", token);
            return Backend.data(body);
        });
    }

    /** The multipass tokens issued: token → {user_id, redirect_url}. */
    @SuppressWarnings("unchecked")
    static Map<String, JsonObject> multipass(Backend backend) {
        return (Map<String, JsonObject>) backend.state.values.computeIfAbsent(MULTIPASS, k -> new ConcurrentHashMap<String, JsonObject>());
    }

    /**
     * Makes the trainers' accounts and the programmes' workouts on first use; returns programme id
     * → its workout ids.
     */
    @SuppressWarnings("unchecked")
    static Map<Integer, List<Integer>> seed(Backend backend) {
        synchronized (backend.state) {
            Object seeded = backend.state.values.get(PROGRAMME_WORKOUTS);
            if (seeded != null) return (Map<Integer, List<Integer>>) seeded;
            Map<Integer, List<Integer>> programmes = new ConcurrentHashMap<>();
            for (JsonElement element : backend.data().getAsJsonArray("programmes")) {
                JsonObject programme = element.getAsJsonObject();
                int trainer = trainer(backend, programme.get("trainer").getAsString());
                List<Integer> ids = new ArrayList<>();
                for (JsonElement w : programme.getAsJsonArray("workouts")) {
                    JsonObject given = w.getAsJsonObject();
                    JsonObject fields = new JsonObject();
                    for (String key : new String[]{"title", "description", "workout_type", "total_time"}) fields.add(key, given.get(key));
                    fields.add("location", given.get("title"));
                    int id = WorkoutRoutes.add(backend, trainer, fields, 0);
                    JsonObject stored = WorkoutRoutes.workouts(backend).get(id);
                    stored.add("premium", given.get("premium"));
                    stored.add("video", wrap(given.get("video")));
                    stored.add("programme_id", programme.get("id"));
                    ids.add(id);
                }
                programmes.put(programme.get("id").getAsInt(), ids);
            }
            backend.state.values.put(PROGRAMME_WORKOUTS, programmes);
            return programmes;
        }
    }

    /** The trainer's account id, made on first use from data.json "trainers". */
    private static int trainer(Backend backend, String email) {
        Integer id = AccountRoutes.findByEmail(backend, email);
        if (id != null) return id;
        for (JsonElement element : backend.data().getAsJsonArray("trainers")) {
            JsonObject trainer = element.getAsJsonObject();
            if (trainer.get("email").getAsString().equals(email)) {
                id = AccountRoutes.newUser(backend, email, trainer.get("fullname").getAsString());
                backend.state.users.get(id).add("type", trainer.get("type"));
                return id;
            }
        }
        throw new IllegalStateException("No trainer " + email + " in data.json");
    }

    /** A programme as the Program model reads it, for the viewer. */
    static JsonObject programme(Backend backend, JsonObject given, int viewer) {
        List<Integer> ids = seed(backend).get(given.get("id").getAsInt());
        Map<Integer, JsonObject> store = WorkoutRoutes.workouts(backend);
        JsonObject programme = new JsonObject();
        for (String key : new String[]{"id", "title", "description", "duration", "duration_type", "difficulty"}) programme.add(key, given.get(key));
        JsonArray workouts = new JsonArray();
        int repeats = 0;
        int done = 0;
        for (int id : ids) {
            JsonObject workout = store.get(id);
            if (workout == null) continue;
            boolean mine = false;
            for (JsonObject other : store.values()) {
                if (other.get("repeat_id").getAsInt() != id) continue;
                repeats++;
                mine |= other.get("user_id").getAsInt() == viewer;
            }
            if (mine) done++;
            JsonObject view = WorkoutRoutes.view(backend, workout, viewer);
            view.addProperty("is_repeated", mine);
            workouts.add(view);
        }
        programme.addProperty("workouts_count", workouts.size());
        programme.addProperty("repeated_count", repeats);
        programme.addProperty("progress", workouts.size() == 0 ? 0 : Math.round(100f * done / workouts.size()));
        programme.add("workouts", wrap(workouts));
        programme.add("image", AccountRoutes.image(given.get("image").getAsString()));
        programme.add("thumbnail", AccountRoutes.image(given.get("image").getAsString()));
        programme.add("planner", AccountRoutes.image(given.get("planner").getAsString()));
        int trainerId = trainer(backend, given.get("trainer").getAsString());
        JsonObject user = FollowRoutes.user(backend, trainerId, viewer);
        JsonObject trainer = new JsonObject();
        for (String key : new String[]{"id", "fullname", "type", "is_followed", "image"}) trainer.add(key, user.get(key));
        programme.add("trainer", wrap(trainer));
        JsonArray products = new JsonArray();
        for (JsonElement element : given.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject().deepCopy();
            product.add("image", AccountRoutes.image(product.get("image").getAsString()));
            products.add(product);
        }
        programme.add("products", wrap(products));
        return programme;
    }

    /** An explore item as the ExploreItem model reads it, or null for an event row without events. */
    private static JsonObject item(Backend backend, JsonObject given, int viewer) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "title", "description", "type"}) item.add(key, given.get(key));
        int progress = 0;
        switch (given.get("type").getAsString()) {
            case "0":
            case "1":
                JsonArray programmes = new JsonArray();
                int workouts = 0;
                float done = 0;
                for (JsonElement id : given.getAsJsonArray("programmes")) {
                    for (JsonElement programme : backend.data().getAsJsonArray("programmes")) {
                        if (!programme.getAsJsonObject().get("id").equals(id)) continue;
                        JsonObject view = programme(backend, programme.getAsJsonObject(), viewer);
                        programmes.add(view);
                        workouts += view.get("workouts_count").getAsInt();
                        done += view.get("progress").getAsInt() * view.get("workouts_count").getAsInt() / 100f;
                    }
                }
                progress = workouts == 0 ? 0 : Math.round(100 * done / workouts);
                item.add("programmes", wrap(programmes));
                break;
            case "2":
                JsonArray quick = new JsonArray();
                for (JsonElement element : given.getAsJsonArray("quick_workouts")) {
                    JsonObject workout = element.getAsJsonObject().deepCopy();
                    workout.add("image", AccountRoutes.image(workout.get("image").getAsString()));
                    quick.add(workout);
                }
                item.add("quick_workouts", wrap(quick));
                break;
            default:
                boolean cool = "3".equals(given.get("type").getAsString());
                Map<Integer, JsonObject> events = cool ? EventRoutes.coolEvents(backend) : EventRoutes.virtualEvents(backend);
                if (events.isEmpty()) return null;
                JsonArray list = new JsonArray();
                events.keySet().stream().sorted().forEach(id -> list.add(events.get(id)));
                item.add(cool ? "cool_events" : "virtual_events", wrap(list));
        }
        item.addProperty("progress", progress);
        return item;
    }

    private static JsonObject result(String type, String key, JsonObject value) {
        JsonObject result = new JsonObject();
        result.addProperty("type", type);
        result.add(key, wrap(value));
        return result;
    }

    private static boolean contains(JsonObject json, String key, String filter) {
        JsonElement value = json.get(key);
        return value != null && !value.isJsonNull() && value.getAsString().toLowerCase(Locale.ROOT).contains(filter);
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }
}
