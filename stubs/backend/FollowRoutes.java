/*
 * Stand-in backend (see Backend.java): the one store of follows, with the routes for following and unfollowing people and the app team, the people search and the Facebook friends who use the app.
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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Who follows whom is kept in {@code state.values} "follows" (follower id → the Set of ids they
 * follow). Every profile gets "following_count" and "followers_count" (in the meta, and
 * "followers_count" in the user too) and, for the viewer, the user's "is_followed". A gym is
 * followed by its StudioID, the id its invitations give it (see GymRoutes); no account gets such an id.
 * <p>
 * The app team is the accounts named in data.json "app_team" ({email, fullname} each); POST
 * api/follow-all makes those that don't exist yet, follows them all and sets the user's
 * "follows_app_team". POST api/find-by-fb lists the users whose "facebook_id" (set by the Facebook
 * log-in) is among the "friends" (a JsonArray of Facebook ids) of the person the access token
 * belongs to in SocialRoutes' "social.facebook". GET api/users pages through the other users,
 * those followed most first, filtered by a part of the name: {"data": [...], "meta": {"page"}}.
 */
final class FollowRoutes {

    static final String FOLLOWS = "follows";
    static final int USERS_PAGE = 20;

    static {
        AccountRoutes.PROFILE_EXTRAS.add((backend, viewerId, userId, user, meta) -> {
            int followers = followers(backend, userId);
            meta.addProperty("followers_count", followers);
            meta.addProperty("following_count", following(backend, userId).size());
            user.addProperty("followers_count", followers);
            user.addProperty("is_followed", viewerId != null && following(backend, viewerId).contains(userId));
        });
    }

    private FollowRoutes() {
    }

    static void register(Backend backend) {
        backend.route("POST", "api/follow/{id}", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            Integer id = userParam(backend, request);
            if (id == null) return Backend.error(404, "User not found.");
            if (id.equals(viewer)) return Backend.error(422, "You can't follow yourself.");
            follow(backend, viewer, id);
            return Backend.empty();
        });

        backend.route("DELETE", "api/unfollow/{id}", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            Integer id = userParam(backend, request);
            if (id == null) return Backend.error(404, "User not found.");
            following(backend, viewer).remove(id);
            return Backend.empty();
        });

        backend.route("POST", "api/follow-all", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            synchronized (backend.state) {
                for (JsonElement member : backend.data().getAsJsonArray("app_team")) {
                    String email = member.getAsJsonObject().get("email").getAsString();
                    Integer id = AccountRoutes.findByEmail(backend, email);
                    if (id == null) id = AccountRoutes.newUser(backend, email, member.getAsJsonObject().get("fullname").getAsString());
                    if (!id.equals(viewer)) follow(backend, viewer, id);
                }
                backend.state.users.get(viewer).addProperty("follows_app_team", true);
            }
            return Backend.empty();
        });

        backend.route("GET", "api/users", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            Integer page = WorkoutRoutes.intParam(request, "page");
            int number = page == null || page < 1 ? 1 : page;
            String filter = request.query.getOrDefault("filter", "").trim().toLowerCase(Locale.ROOT);
            List<Integer> found = new ArrayList<>();
            for (Map.Entry<Integer, JsonObject> entry : backend.state.users.entrySet()) {
                JsonElement name = entry.getValue().get("fullname");
                String text = name == null || name.isJsonNull() ? "" : name.getAsString().toLowerCase(Locale.ROOT);
                if (!entry.getKey().equals(viewer) && text.contains(filter)) found.add(entry.getKey());
            }
            found.sort(Comparator.comparingInt((Integer id) -> -followers(backend, id)).thenComparingInt(id -> id));
            JsonArray users = new JsonArray();
            found.stream().skip((long) (number - 1) * USERS_PAGE).limit(USERS_PAGE).forEach(id -> users.add(user(backend, id, viewer)));
            JsonObject meta = new JsonObject();
            meta.addProperty("page", number);
            JsonObject body = new JsonObject();
            body.add("data", users);
            body.add("meta", meta);
            return Backend.ok(body);
        });

        backend.route("POST", "api/find-by-fb", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            JsonElement token = request.json().get("access_token");
            JsonObject person = token == null || token.isJsonNull() ? null
                    : SocialRoutes.map(backend, SocialRoutes.FACEBOOK).get(token.getAsString());
            if (person == null) return Backend.error(401, "The Facebook access token is invalid or has expired.");
            Set<String> friends = ConcurrentHashMap.newKeySet();
            if (person.has("friends")) person.getAsJsonArray("friends").forEach(f -> friends.add(f.getAsString()));
            JsonArray users = new JsonArray();
            backend.state.users.forEach((id, user) -> {
                JsonElement facebookId = user.get("facebook_id");
                if (!id.equals(viewer) && facebookId != null && !facebookId.isJsonNull() && friends.contains(facebookId.getAsString())) {
                    users.add(user(backend, id, viewer));
                }
            });
            return Backend.data(users);
        });
    }

    /** The ids the user follows, made on first use. */
    @SuppressWarnings("unchecked")
    static Set<Integer> following(Backend backend, int userId) {
        Map<Integer, Set<Integer>> follows = (Map<Integer, Set<Integer>>) backend.state.values
                .computeIfAbsent(FOLLOWS, k -> new ConcurrentHashMap<Integer, Set<Integer>>());
        return follows.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
    }

    static int followers(Backend backend, int userId) {
        @SuppressWarnings("unchecked")
        Map<Integer, Set<Integer>> follows = (Map<Integer, Set<Integer>>) backend.state.values.getOrDefault(FOLLOWS, Map.of());
        return (int) follows.values().stream().filter(set -> set.contains(userId)).count();
    }

    /** The follower follows the user (or gym); a new follow tells the user. */
    static void follow(Backend backend, int followerId, int userId) {
        if (following(backend, followerId).add(userId) && backend.state.users.containsKey(userId)) {
            NotificationRoutes.add(backend, userId, NotificationRoutes.FOLLOW, followerId, null, null);
        }
    }

    /** A user as lists show them (User model: with is_followed and followers_count). */
    static JsonObject user(Backend backend, int userId, Integer viewerId) {
        return AccountRoutes.profileData(backend, userId, viewerId, null).getAsJsonObject("data");
    }

    private static Integer userParam(Backend backend, Backend.Request request) {
        try {
            int id = Integer.parseInt(request.param("id"));
            return backend.state.users.containsKey(id) || GymRoutes.gym(backend, String.valueOf(id)) != null ? id : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
