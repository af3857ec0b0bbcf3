/*
 * Stand-in backend (see Backend.java): the TruFusion gym area: linking an account with the code sent to its e-mail, the gyms and the home gym, classes per date, bookings, and the account's profile with its memberships.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * The gyms, the daily timetable of their classes and the membership product are fixed, in data.json
 * "trufusion" ("gyms" as the app's Gym reads them; "timetable": {time, minutes, capacity} and the
 * class's own fields; "membership": {ProductId, Name}). A class is one timetable entry at one gym on
 * one date; its id is made from those three (days since 1970 × 100 + gym index × 10 + entry index),
 * so any date has its classes.
 * <p>
 * A user's TruFusion account is SettingsRoutes' "trufusion.account.{userId}" (a JsonObject):
 * POST …/account/link writes {email, pin (the 5-digit code the e-mail would carry), pending: true,
 * gym_id: null}; POST …/account with that pin drops "pin" and "pending", and the account is linked.
 * POST …/gyms/select sets "gym_id" (the gym's StudioID) and, the first time the user chooses a gym,
 * the gym invites the user as a member (a GYM_INVITE_MEMBER notification, see NotificationRoutes)
 * and the account keeps the date in "invited" (StudioID → date). The memberships reported are those
 * of the invitations the user accepted ("gym.memberships.{userId}"). A gym's "followers_count" is
 * the number of accounts whose home gym it is.
 * <p>
 * The bookings of a user are in "trufusion.bookings.{userId}" (a Set of class ids). A booking whose
 * class has started is the user's history ("Completed"), the others are upcoming ("Booked").
 */
final class GymRoutes {

    static final String BOOKINGS = "trufusion.bookings.";

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter WITH_T = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Random RANDOM = new Random();

    private GymRoutes() {
    }

    static void register(Backend backend) {
        backend.route("POST", "/api/tru-fusion/account/link", request -> {
            Integer id = request.userId();
            if (id == null) return Backend.error(401, "Unauthenticated.");
            JsonElement email = request.json().get("email");
            if (email == null || email.isJsonNull() || !EMAIL.matcher(email.getAsString()).matches()) {
                return Backend.error(422, "The email must be a valid email address.");
            }
            JsonObject account = account(backend, id);
            if (account != null && !account.has("pending")) {
                return Backend.error(422, "A TruFusion account is already linked.");
            }
            JsonObject pending = new JsonObject();
            pending.addProperty("email", email.getAsString());
            pending.addProperty("pin", String.format("%05d", RANDOM.nextInt(100_000)));
            pending.addProperty("pending", true);
            pending.add("gym_id", null);
            backend.state.values.put(SettingsRoutes.TRUFUSION_ACCOUNT + id, pending);
            return Backend.empty();
        });

        backend.route("POST", "/api/tru-fusion/account", request -> {
            Integer id = request.userId();
            if (id == null) return Backend.error(401, "Unauthenticated.");
            JsonObject account = account(backend, id);
            if (account == null || !account.has("pending")) {
                return Backend.error(422, "Ask for a code for your TruFusion e-mail first.");
            }
            JsonElement pin = request.json().get("pin");
            if (pin == null || pin.isJsonNull() || !pin.getAsString().equals(account.get("pin").getAsString())) {
                return Backend.error(422, "The code is not valid.");
            }
            account.remove("pin");
            account.remove("pending");
            return Backend.empty();
        });

        backend.route("GET", "/api/tru-fusion/account/profile", request -> linked(backend, request, (id, account) -> {
            JsonObject user = backend.state.users.get(id);
            String[] names = user.get("fullname").getAsString().split(" ", 2);
            JsonObject profile = new JsonObject();
            profile.addProperty("CompanyClientID", "1-" + id);
            profile.addProperty("CompanyID", "1");
            profile.add("StudioID", account.get("gym_id"));
            profile.addProperty("clientID", String.valueOf(id));
            profile.addProperty("clientFirstName", names[0]);
            profile.addProperty("clientLastName", names.length > 1 ? names[1] : "");
            profile.add("clientEmail", account.get("email"));
            profile.addProperty("clientStatus", "Active");
            JsonArray profiles = new JsonArray();
            profiles.add(profile);
            JsonObject body = new JsonObject();
            body.add("profiles", profiles);
            body.add("memberships", memberships(backend, id, account));
            return Backend.data(body);
        }));

        backend.route("GET", "/api/tru-fusion/gyms", request -> linked(backend, request, (id, account) -> {
            JsonArray gyms = new JsonArray();
            for (JsonElement gym : gyms(backend)) gyms.add(view(backend, gym.getAsJsonObject()));
            return Backend.data(gyms);
        }));

        backend.route("GET", "/api/tru-fusion/gyms/{gym_id}", request -> linked(backend, request, (id, account) -> {
            JsonObject gym = gym(backend, request.param("gym_id"));
            return gym == null ? Backend.error(404, "Gym not found.") : Backend.data(view(backend, gym));
        }));

        backend.route("POST", "/api/tru-fusion/gyms/select", request -> linked(backend, request, (id, account) -> {
            JsonElement gymId = request.json().get("gym_id");
            JsonObject gym = gymId == null || gymId.isJsonNull() ? null : gym(backend, gymId.getAsString());
            if (gym == null) return Backend.error(422, "The selected gym is invalid.");
            String studio = gym.get("StudioID").getAsString();
            account.addProperty("gym_id", studio);
            if (!account.has("invited")) account.add("invited", new JsonObject());
            JsonObject invited = account.getAsJsonObject("invited");
            if (!invited.has(studio)) {
                invited.addProperty(studio, LocalDateTime.now().withNano(0).format(WITH_T));
                JsonObject from = new JsonObject();
                from.addProperty("id", Integer.parseInt(studio));
                from.add("fullname", gym.get("LocationName"));
                JsonObject data = new JsonObject();
                data.add("data", from);
                JsonObject extra = new JsonObject();
                extra.add("gym", data);
                NotificationRoutes.add(backend, id, NotificationRoutes.GYM_INVITE_MEMBER, null, null, extra);
            }
            return Backend.empty();
        }));

        backend.route("GET", "/api/tru-fusion/gyms/{gym_id}/classes", request -> linked(backend, request, (id, account) -> {
            int gym = gymIndex(backend, request.param("gym_id"));
            if (gym < 0) return Backend.error(404, "Gym not found.");
            LocalDate date;
            try {
                date = LocalDate.parse(String.valueOf(request.query.get("date")));
            } catch (DateTimeParseException e) {
                return Backend.error(422, "The date is not a valid date.");
            }
            JsonArray classes = new JsonArray();
            for (int entry = 0; entry < timetable(backend).size(); entry++) {
                classes.add(gymClass(backend, (int) date.toEpochDay() * 100 + gym * 10 + entry, id));
            }
            return Backend.data(classes);
        }));

        backend.route("GET", "/api/tru-fusion/gyms/{gym_id}/classes/upcoming", request -> userClasses(backend, request, true));
        backend.route("GET", "/api/tru-fusion/gyms/{gym_id}/classes/history", request -> userClasses(backend, request, false));

        backend.route("POST", "/api/tru-fusion/classes/{class_id}/book", request -> linked(backend, request, (id, account) -> {
            if (account.get("gym_id").isJsonNull()) return Backend.error(422, "Choose a home gym first.");
            Integer classId = classId(backend, request.param("class_id"));
            if (classId == null) return Backend.error(404, "Class not found.");
            if (!start(backend, classId).isAfter(LocalDateTime.now())) {
                return Backend.error(422, "This class has already started.");
            }
            if (bookings(backend, id).contains(classId)) return Backend.error(422, "You have already booked this class.");
            if (booked(backend, classId) >= entry(backend, classId).get("capacity").getAsInt()) {
                return Backend.error(422, "This class is full.");
            }
            bookings(backend, id).add(classId);
            return Backend.empty();
        }));

        backend.route("POST", "/api/tru-fusion/classes/{class_id}/cancel", request -> linked(backend, request, (id, account) -> {
            Integer classId = classId(backend, request.param("class_id"));
            if (classId == null || !bookings(backend, id).contains(classId)) {
                return Backend.error(422, "You have not booked this class.");
            }
            if (!start(backend, classId).isAfter(LocalDateTime.now())) {
                return Backend.error(422, "This class has already started.");
            }
            bookings(backend, id).remove(classId);
            return Backend.empty();
        }));
    }

    private interface AccountHandler {
        Backend.Reply handle(int userId, JsonObject account) throws Exception;
    }

    /** Runs the handler for a signed-in user with a linked account: else a 401, or a 403. */
    private static Backend.Reply linked(Backend backend, Backend.Request request, AccountHandler handler) throws Exception {
        Integer id = request.userId();
        if (id == null) return Backend.error(401, "Unauthenticated.");
        JsonObject account = account(backend, id);
        if (account == null || account.has("pending")) {
            return Backend.error(403, "No TruFusion account is linked to this user.");
        }
        return handler.handle(id, account);
    }

    private static JsonObject account(Backend backend, int userId) {
        return (JsonObject) backend.state.values.get(SettingsRoutes.TRUFUSION_ACCOUNT + userId);
    }

    @SuppressWarnings("unchecked")
    static Set<Integer> bookings(Backend backend, int userId) {
        return (Set<Integer>) backend.state.values.computeIfAbsent(BOOKINGS + userId, k -> ConcurrentHashMap.<Integer>newKeySet());
    }

    /** How many users booked the class. */
    @SuppressWarnings("unchecked")
    private static int booked(Backend backend, int classId) {
        int count = 0;
        for (Map.Entry<String, Object> e : backend.state.values.entrySet()) {
            if (e.getKey().startsWith(BOOKINGS) && ((Set<Integer>) e.getValue()).contains(classId)) count++;
        }
        return count;
    }

    private static JsonObject trufusion(Backend backend) {
        return backend.data().getAsJsonObject("trufusion");
    }

    private static JsonArray gyms(Backend backend) {
        return trufusion(backend).getAsJsonArray("gyms");
    }

    private static JsonArray timetable(Backend backend) {
        return trufusion(backend).getAsJsonArray("timetable");
    }

    private static int gymIndex(Backend backend, String studioId) {
        JsonArray gyms = gyms(backend);
        for (int i = 0; i < gyms.size(); i++) {
            if (gyms.get(i).getAsJsonObject().get("StudioID").getAsString().equals(studioId)) return i;
        }
        return -1;
    }

    static JsonObject gym(Backend backend, String studioId) {
        int index = gymIndex(backend, studioId);
        return index < 0 ? null : gyms(backend).get(index).getAsJsonObject();
    }

    /** A gym as the app reads it, with the number of accounts whose home gym it is. */
    private static JsonObject view(Backend backend, JsonObject gym) {
        JsonObject out = gym.deepCopy();
        int followers = 0;
        for (Map.Entry<String, Object> e : backend.state.values.entrySet()) {
            if (e.getKey().startsWith(SettingsRoutes.TRUFUSION_ACCOUNT)
                    && gym.get("StudioID").equals(((JsonObject) e.getValue()).get("gym_id"))) followers++;
        }
        out.addProperty("followers_count", followers);
        return out;
    }

    /** The class id as a number, if it names a timetable entry of a gym. */
    private static Integer classId(Backend backend, String text) {
        try {
            int id = Integer.parseInt(text);
            return id >= 0 && id % 100 / 10 < gyms(backend).size() && id % 10 < timetable(backend).size() ? id : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject entry(Backend backend, int classId) {
        return timetable(backend).get(classId % 10).getAsJsonObject();
    }

    private static LocalDateTime start(Backend backend, int classId) {
        return LocalDate.ofEpochDay(classId / 100).atTime(LocalTime.parse(entry(backend, classId).get("time").getAsString()));
    }

    private static LocalDateTime end(Backend backend, int classId) {
        return start(backend, classId).plusMinutes(entry(backend, classId).get("minutes").getAsInt());
    }

    /** A class as the app's GymClass reads it, for the viewer. */
    private static JsonObject gymClass(Backend backend, int classId, int viewer) {
        JsonObject entry = entry(backend, classId);
        JsonObject description = new JsonObject();
        for (String key : new String[]{"Name", "Description", "Program", "SessionType", "Category"}) {
            description.add(key, entry.get(key));
        }
        description.addProperty("ImageURL", "");
        JsonObject out = new JsonObject();
        out.addProperty("ClassId", classId);
        out.addProperty("IsBooked", bookings(backend, viewer).contains(classId));
        out.addProperty("StartDateTimeLocal", start(backend, classId).format(LOCAL));
        out.addProperty("EndDateTimeLocal", end(backend, classId).format(LOCAL));
        out.add("Description", description);
        out.add("Staff", entry.get("Staff"));
        out.add("Resource", entry.get("Resource"));
        out.addProperty("IsCanceled", false);
        out.addProperty("Active", true);
        out.addProperty("IsAvailable", booked(backend, classId) < entry.get("capacity").getAsInt());
        return out;
    }

    /** The user's booked classes at the gym: the upcoming ones, soonest first, or the past ones, latest first. */
    private static Backend.Reply userClasses(Backend backend, Backend.Request request, boolean upcoming) throws Exception {
        return linked(backend, request, (id, account) -> {
            int gym = gymIndex(backend, request.param("gym_id"));
            if (gym < 0) return Backend.error(404, "Gym not found.");
            LocalDateTime now = LocalDateTime.now();
            List<Integer> ids = new ArrayList<>();
            for (int classId : bookings(backend, id)) {
                if (classId % 100 / 10 == gym && start(backend, classId).isAfter(now) == upcoming) ids.add(classId);
            }
            ids.sort(upcoming ? Comparator.naturalOrder() : Comparator.reverseOrder());
            JsonArray classes = new JsonArray();
            for (int classId : ids) {
                JsonObject out = new JsonObject();
                out.addProperty("ClassId", classId);
                out.addProperty("IsBooked", true);
                out.addProperty("AppointmentStatus", upcoming ? "Booked" : "Completed");
                out.addProperty("StartDateTime", start(backend, classId).format(WITH_T));
                out.addProperty("EndDateTime", end(backend, classId).format(WITH_T));
                out.addProperty("SiteId", Integer.parseInt(request.param("gym_id")));
                out.add("Name", entry(backend, classId).get("Name"));
                classes.add(out);
            }
            return Backend.data(classes);
        });
    }

    /** The memberships of the gyms whose invitation the user accepted, renewed monthly. */
    private static JsonArray memberships(Backend backend, int userId, JsonObject account) {
        JsonArray out = new JsonArray();
        JsonObject invited = account.has("invited") ? account.getAsJsonObject("invited") : new JsonObject();
        JsonObject product = trufusion(backend).getAsJsonObject("membership");
        for (Map.Entry<String, String> decision : NotificationRoutes.memberships(backend, userId).entrySet()) {
            if (!"accepted".equals(decision.getValue()) || !invited.has(decision.getKey())) continue;
            LocalDateTime since = LocalDateTime.parse(invited.get(decision.getKey()).getAsString(), WITH_T);
            LocalDateTime renewal = since;
            while (!renewal.isAfter(LocalDateTime.now())) renewal = renewal.plusMonths(1);
            JsonObject membership = new JsonObject();
            membership.addProperty("Id", Integer.parseInt(decision.getKey()));
            membership.add("ProductId", product.get("ProductId"));
            membership.add("Name", product.get("Name"));
            membership.addProperty("SiteId", Integer.parseInt(decision.getKey()));
            membership.addProperty("ActiveDate", since.format(WITH_T));
            membership.addProperty("PaymentDate", renewal.minusMonths(1).format(WITH_T));
            membership.addProperty("RenewalDate", renewal.format(LOCAL));
            membership.addProperty("ExpirationDate", "");
            membership.addProperty("Current", true);
            membership.addProperty("Count", 0);
            membership.addProperty("Remaining", 0);
            membership.addProperty("Action", "Active");
            out.add(membership);
        }
        return out;
    }
}
