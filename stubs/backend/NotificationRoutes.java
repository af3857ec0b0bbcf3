/*
 * Stand-in backend (see Backend.java): the one store of the users' activity notifications, with the routes that list them and answer a gym's membership invitation.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each user's notifications are kept in {@code state.values} "notifications.{userId}" (a List of
 * {id (a number as text), type, created_at (seconds), from (the user id who acted, or null),
 * workout_id (0 for none)} plus the extra fields the caller gave, e.g. "gym" as a ProfileData or
 * "days"). Other areas add them with {@link #add}; the types are the app's NotificationsType
 * names. GET api/notifications lists them newest first, paged by the cursor the app holds (the
 * last id and created_at), with "user" the profile of who acted and, for a workout, "workout" and
 * "workout_owner"; a "gym" gets the viewer's "is_followed". The app counts unread ones from the
 * pushes on the device, not from here.
 * <p>
 * Answering a GYM_INVITE_MEMBER invitation (accept-membership, decline-membership) stores the
 * decision in "gym.memberships.{userId}" (gym id as text → "accepted" or "declined"; the gym id is
 * the invitation's gym.data.id) and takes the invitation off the list. The class and
 * {@link #add} are public, so that a test can play the gym that invites a member.
 */
public final class NotificationRoutes {

    static final String NOTIFICATIONS = "notifications.";
    static final String MEMBERSHIPS = "gym.memberships.";

    public static final String LIKE = "App\\Notifications\\LikeNotification";
    public static final String FOLLOW = "App\\Notifications\\FollowNotification";
    public static final String COMMENT = "App\\Notifications\\CommentNotification";
    public static final String COMMENT_ANSWER = "App\\Notifications\\CommentAnswerNotification";
    public static final String GYM_INVITE_MEMBER = "App\\Notifications\\InviteMemberNotification";

    static final int PAGE = 20;

    private NotificationRoutes() {
    }

    static void register(Backend backend) {
        backend.route("GET", "api/notifications", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            String offsetText = request.query.get("offset_id");
            Integer offsetId = offsetText == null || offsetText.isEmpty() ? null : Integer.parseInt(offsetText);
            Integer offsetDate = WorkoutRoutes.intParam(request, "offset_date");
            List<JsonObject> list = new ArrayList<>(of(backend, viewer));
            list.sort(Comparator.comparingLong((JsonObject n) -> n.get("created_at").getAsLong())
                    .thenComparingInt(n -> n.get("id").getAsInt()).reversed());
            JsonArray page = new JsonArray();
            for (JsonObject n : list) {
                long date = n.get("created_at").getAsLong();
                boolean after = offsetDate == null || date < offsetDate
                        || (date == offsetDate && offsetId != null && n.get("id").getAsInt() < offsetId);
                if (after && page.size() < PAGE) page.add(view(backend, n, viewer));
            }
            return Backend.data(page);
        });

        backend.route("POST", "api/notifications/{id}/invitations/accept-membership", request -> answer(backend, request, "accepted"));
        backend.route("POST", "api/notifications/{id}/invitations/decline-membership", request -> answer(backend, request, "declined"));
    }

    /**
     * Adds a notification for the user, made now: of the type, by the user who acted (or null),
     * about the workout (or null), with the extra fields (or null); returns its id.
     */
    public static String add(Backend backend, int userId, String type, Integer fromUserId, Integer workoutId, JsonObject extra) {
        JsonObject n = extra == null ? new JsonObject() : extra.deepCopy();
        String id = String.valueOf(backend.state.nextId());
        n.addProperty("id", id);
        n.addProperty("type", type);
        n.addProperty("created_at", System.currentTimeMillis() / 1000);
        n.addProperty("from", fromUserId);
        n.addProperty("workout_id", workoutId == null ? 0 : workoutId);
        of(backend, userId).add(n);
        return id;
    }

    /** The user's notifications, made on first use. */
    @SuppressWarnings("unchecked")
    static List<JsonObject> of(Backend backend, int userId) {
        return (List<JsonObject>) backend.state.values.computeIfAbsent(NOTIFICATIONS + userId, k -> new CopyOnWriteArrayList<JsonObject>());
    }

    /** The membership decisions of the user: gym id → "accepted" or "declined". */
    @SuppressWarnings("unchecked")
    static Map<String, String> memberships(Backend backend, int userId) {
        return (Map<String, String>) backend.state.values.computeIfAbsent(MEMBERSHIPS + userId, k -> new ConcurrentHashMap<String, String>());
    }

    /** A notification as the app's ActivityNotification reads it. */
    private static JsonObject view(Backend backend, JsonObject n, int viewer) {
        JsonObject out = n.deepCopy();
        out.remove("from");
        if (out.has("gym")) {
            JsonObject gym = out.getAsJsonObject("gym").getAsJsonObject("data");
            gym.addProperty("is_followed", FollowRoutes.following(backend, viewer).contains(gym.get("id").getAsInt()));
        }
        JsonElement from = n.get("from");
        if (from != null && !from.isJsonNull() && backend.state.users.containsKey(from.getAsInt())) {
            out.add("user", AccountRoutes.profileData(backend, from.getAsInt(), viewer, null));
        }
        JsonObject workout = WorkoutRoutes.workouts(backend).get(n.get("workout_id").getAsInt());
        if (workout != null) {
            JsonObject data = new JsonObject();
            data.add("data", WorkoutRoutes.view(backend, workout, viewer));
            out.add("workout", data);
            out.add("workout_owner", data.getAsJsonObject("data").get("user"));
        }
        return out;
    }

    private static Backend.Reply answer(Backend backend, Backend.Request request, String decision) {
        Integer viewer = request.userId();
        if (viewer == null) return Backend.error(401, "Unauthenticated.");
        JsonObject invitation = null;
        for (JsonObject n : of(backend, viewer)) {
            if (n.get("id").getAsString().equals(request.param("id"))) invitation = n;
        }
        if (invitation == null) return Backend.error(404, "Notification not found.");
        if (!GYM_INVITE_MEMBER.equals(invitation.get("type").getAsString())) {
            return Backend.error(422, "This notification is not a membership invitation.");
        }
        String gymId = invitation.getAsJsonObject("gym").getAsJsonObject("data").get("id").getAsString();
        memberships(backend, viewer).put(gymId, decision);
        of(backend, viewer).remove(invitation);
        JsonObject body = new JsonObject();
        body.addProperty("gym_id", gymId);
        body.addProperty("status", decision);
        return Backend.data(body);
    }
}
