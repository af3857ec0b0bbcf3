/*
 * Stand-in backend (see Backend.java): the events — cool events bought with credits, virtual events
 * raced in teams with tickets — with the users' entries, interests and delivery addresses, and the
 * places and leaderboards computed from the workouts uploaded for them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The events are reference data from data.json, kept in {@code state.values} as the app's models
 * read them, without the per-user fields: "events.cool" (event id → CoolEvent, from "cool_events")
 * and "events.virtual" (event id → VirtualEvent, from "virtual_events"); {@link #coolEvents} and
 * {@link #virtualEvents} seed them on first use, and {@link #coolEvent} / {@link #virtualEvent} give
 * an event as a user sees it ("is_bought", "is_interested", "leaderboards"). A virtual event's teams
 * are in "events.teams" (team id, drawn from state.nextId(), → VirtualEventTeam with its
 * "virtual_event_id", from "event_teams") and its tickets in "events.tickets" (ticket id → TeamTicket
 * with its "virtual_event_id", from "event_tickets").
 * <p>
 * What users do: "events.entries" ("cool.{eventId}.{userId}" or "virtual.{eventId}.{userId}" → the
 * entry {user_id, event_id, team_id, ticket_id, credits, address}): a bought cool event or a ticket
 * bought for a team, with the delivery address once given; "events.interests" (the Set of
 * "cool.{eventId}.{userId}"). Buying spends the user's credits, the "balance" of the user in
 * {@code state.users} that PurchaseRoutes adds to, and answers the balance left.
 * <p>
 * A race is a workout in WorkoutRoutes' store that carries the event's "cool_event_id" or
 * "virtual_event_id". An event's leaderboard ranks each runner's fastest race, quickest first (its
 * id, after the ids of data.json's boards, is kept in "events.boards": "cool.{eventId}" or
 * "virtual.{eventId}" → board id; GET api/leaderboards/{id} answers it through
 * {@link #board(Backend, int, int)}); a
 * virtual event's team rating (board id 0) ranks its teams by the kilometres their runners raced.
 * The pictures that data.json names under images/events/ are one solid disc each. The live place
 * of GET …/place?speed= (metres per second) counts the other runners whose fastest race was
 * quicker, on average, than that speed.
 */
final class EventRoutes {

    static final String COOL = "events.cool";
    static final String VIRTUAL = "events.virtual";
    static final String TEAMS = "events.teams";
    static final String TICKETS = "events.tickets";
    static final String ENTRIES = "events.entries";
    static final String INTERESTS = "events.interests";
    static final String BOARDS = "events.boards";

    /** The leaderboard types of LeaderboardUtils.LeaderboardResultType: event_time, event_distance. */
    private static final int EVENT_TIME = 38;
    private static final int EVENT_DISTANCE = 32;
    /** The all-time period of LeaderboardFilterUtils.DateFilter. */
    private static final int ALL_TIME = 3;
    private static final String[] ADDRESS = {"recipient_name", "country", "city", "state", "street", "building", "postcode"};

    private EventRoutes() {
    }

    static void register(Backend backend) {
        backend.route("GET", "api/cool-events/{id}", request -> {
            Integer user = request.userId();
            if (user == null) return Backend.error(401, "Unauthenticated.");
            JsonObject event = find(coolEvents(backend), request.param("id"));
            if (event == null) return Backend.error(404, "Event not found.");
            return Backend.data(coolEvent(backend, event, user));
        });

        backend.route("GET", "api/cool-events/{id}/leaderboards", request -> boards(backend, request, "cool", coolEvents(backend)));
        backend.route("GET", "api/cool-events/{id}/place", request -> place(backend, request, "cool", coolEvents(backend)));

        backend.route("POST", "api/cool-events/{id}/interest", request -> {
            Integer user = request.userId();
            if (user == null) return Backend.error(401, "Unauthenticated.");
            JsonObject event = find(coolEvents(backend), request.param("id"));
            if (event == null) return Backend.error(404, "Event not found.");
            if (now() >= event.get("start").getAsLong()) return Backend.error(422, "The event has already started.");
            interests(backend).add(key("cool", event, user));
            return Backend.empty();
        });

        backend.route("POST", "api/cool-events/{id}/buy", request -> {
            JsonObject user = request.user();
            if (user == null) return Backend.error(401, "Unauthenticated.");
            JsonObject event = find(coolEvents(backend), request.param("id"));
            if (event == null) return Backend.error(404, "Event not found.");
            long now = now();
            if (now < event.get("start").getAsLong() || now > event.get("end").getAsLong()) {
                return Backend.error(422, "The event is not open.");
            }
            return buy(backend, user, key("cool", event, request.userId()), event, null, null, event.get("price").getAsInt());
        });

        backend.route("POST", "api/cool-events/{id}/address", request -> {
            Integer user = request.userId();
            if (user == null) return Backend.error(401, "Unauthenticated.");
            JsonObject event = find(coolEvents(backend), request.param("id"));
            if (event == null) return Backend.error(404, "Event not found.");
            JsonObject entry = entries(backend).get(key("cool", event, user));
            if (entry == null) return Backend.error(422, "Join the event first.");
            if (!event.get("address_required").getAsBoolean()) return Backend.error(422, "The event sends nothing by post.");
            return address(request, entry);
        });

        backend.route("GET", "api/virtual-events/{id}", request -> {
            Integer user = request.userId();
            if (user == null) return Backend.error(401, "Unauthenticated.");
            JsonObject event = find(virtualEvents(backend), request.param("id"));
            if (event == null) return Backend.error(404, "Event not found.");
            return Backend.data(virtualEvent(backend, event, user));
        });

        backend.route("GET", "api/virtual-events/{id}/leaderboards", request -> boards(backend, request, "virtual", virtualEvents(backend)));
        backend.route("GET", "api/virtual-events/{id}/place", request -> place(backend, request, "virtual", virtualEvents(backend)));

        backend.route("GET", "api/virtual-events/{id}/teams", request -> {
            Integer user = request.userId();
            if (user == null) return Backend.error(401, "Unauthenticated.");
            JsonObject event = find(virtualEvents(backend), request.param("id"));
            if (event == null) return Backend.error(404, "Event not found.");
            JsonObject entry = entries(backend).get(key("virtual", event, user));
            JsonArray teams = new JsonArray();
            for (JsonObject team : teamsOf(backend, event)) {
                JsonObject out = team.deepCopy();
                out.addProperty("is_bought", entry != null && entry.get("team_id").equals(team.get("id")));
                teams.add(out);
            }
            return Backend.data(teams);
        });

        backend.route("GET", "api/virtual-events/{id}/team-rating", request -> {
            Integer user = request.userId();
            if (user == null) return Backend.error(401, "Unauthenticated.");
            JsonObject event = find(virtualEvents(backend), request.param("id"));
            if (event == null) return Backend.error(404, "Event not found.");
            return Backend.data(teamRating(backend, event));
        });

        backend.route("GET", "api/teams/{id}/tickets", request -> {
            if (request.userId() == null) return Backend.error(401, "Unauthenticated.");
            JsonObject team = find(teams(backend), request.param("id"));
            if (team == null) return Backend.error(404, "Team not found.");
            JsonArray tickets = new JsonArray();
            ticketsOf(backend, team).forEach(tickets::add);
            return Backend.data(tickets);
        });

        backend.route("POST", "api/teams/{id}/buy-ticket", request -> {
            JsonObject user = request.user();
            if (user == null) return Backend.error(401, "Unauthenticated.");
            JsonObject team = find(teams(backend), request.param("id"));
            if (team == null) return Backend.error(404, "Team not found.");
            JsonElement ticketId = request.json().get("ticket_id");
            JsonObject ticket = ticketId == null || ticketId.isJsonNull() ? null : find(tickets(backend), ticketId.getAsString());
            if (ticket == null || !ticketsOf(backend, team).contains(ticket)) return Backend.error(422, "The selected ticket is invalid.");
            JsonObject event = virtualEvents(backend).get(team.get("virtual_event_id").getAsInt());
            if (now() > event.get("end").getAsLong()) return Backend.error(422, "The event has ended.");
            return buy(backend, user, key("virtual", event, request.userId()), event, team, ticket, ticket.get("price").getAsInt());
        });

        backend.route("POST", "api/teams/{id}/address", request -> {
            Integer user = request.userId();
            if (user == null) return Backend.error(401, "Unauthenticated.");
            JsonObject team = find(teams(backend), request.param("id"));
            if (team == null) return Backend.error(404, "Team not found.");
            JsonObject entry = entries(backend).get(key("virtual", virtualEvents(backend).get(team.get("virtual_event_id").getAsInt()), user));
            if (entry == null || !entry.get("team_id").equals(team.get("id"))) return Backend.error(422, "Buy a ticket for the team first.");
            if (!"address".equals(tickets(backend).get(entry.get("ticket_id").getAsInt()).get("type").getAsString())) {
                return Backend.error(422, "The ticket sends nothing by post.");
            }
            return address(request, entry);
        });

        backend.route("GET", "images/events/{name}.png", request -> Backend.bytes("image/png", ImageRoutes.disc(new Color(0x2E8B8B))));
    }

    /** The cool events by id, seeded from data.json on first use. */
    static Map<Integer, JsonObject> coolEvents(Backend backend) {
        return seeded(backend, COOL, "cool_events");
    }

    /** The virtual events by id, seeded from data.json on first use, with their teams. */
    static Map<Integer, JsonObject> virtualEvents(Backend backend) {
        synchronized (backend.state) {
            if (!backend.state.values.containsKey(TEAMS)) {
                Map<Integer, JsonObject> teams = new ConcurrentHashMap<>();
                for (JsonElement team : backend.data().getAsJsonArray("event_teams")) {
                    JsonObject copy = team.getAsJsonObject().deepCopy();
                    copy.addProperty("id", backend.state.nextId());
                    teams.put(copy.get("id").getAsInt(), copy);
                }
                backend.state.values.put(TEAMS, teams);
            }
            return seeded(backend, VIRTUAL, "virtual_events");
        }
    }

    /** The cool event as the user sees it: bought, interested, with its leaderboards. */
    static JsonObject coolEvent(Backend backend, JsonObject event, int userId) {
        JsonObject out = event.deepCopy();
        out.addProperty("is_bought", entries(backend).containsKey(key("cool", event, userId)));
        out.addProperty("is_interested", interests(backend).contains(key("cool", event, userId)));
        out.add("leaderboards", list(board(backend, "cool", event, userId)));
        return out;
    }

    /** The virtual event as the user sees it, with its leaderboards. */
    static JsonObject virtualEvent(Backend backend, JsonObject event, int userId) {
        JsonObject out = event.deepCopy();
        out.addProperty("is_interested", false);
        out.add("leaderboards", list(board(backend, "virtual", event, userId)));
        return out;
    }

    /** Spends the price from the user's credits for a new entry; answers the balance left. */
    private static Backend.Reply buy(Backend backend, JsonObject user, String key, JsonObject event, JsonObject team, JsonObject ticket, int price) {
        synchronized (backend.state) {
            if (entries(backend).containsKey(key)) return Backend.error(422, "You have already joined this event.");
            int balance = user.get("balance").getAsInt();
            if (balance < price) return Backend.error(422, "Not enough credits.");
            user.addProperty("balance", balance - price);
            JsonObject entry = new JsonObject();
            entry.add("user_id", user.get("id"));
            entry.add("event_id", event.get("id"));
            entry.add("team_id", team == null ? null : team.get("id"));
            entry.add("ticket_id", ticket == null ? null : ticket.get("id"));
            entry.addProperty("credits", price);
            entry.add("address", null);
            entries(backend).put(key, entry);
            JsonObject left = new JsonObject();
            left.addProperty("balance", balance - price);
            return Backend.data(left);
        }
    }

    /** Keeps the delivery address of the request in the entry; every field is needed. */
    private static Backend.Reply address(Backend.Request request, JsonObject entry) {
        JsonObject body = request.json();
        JsonObject address = new JsonObject();
        for (String field : ADDRESS) {
            JsonElement value = body.get(field);
            if (value == null || value.isJsonNull() || value.getAsString().trim().isEmpty()) {
                return Backend.error(422, "The " + field.replace('_', ' ') + " field is required.");
            }
            address.addProperty(field, value.getAsString().trim());
        }
        JsonElement sharing = body.get("sharing");
        if (sharing == null || sharing.isJsonNull() || !sharing.getAsBoolean()) return Backend.error(422, "The sharing must be accepted.");
        entry.add("address", address);
        return Backend.empty();
    }

    private static Backend.Reply boards(Backend backend, Backend.Request request, String kind, Map<Integer, JsonObject> events) {
        Integer user = request.userId();
        if (user == null) return Backend.error(401, "Unauthenticated.");
        JsonObject event = find(events, request.param("id"));
        if (event == null) return Backend.error(404, "Event not found.");
        JsonArray boards = new JsonArray();
        boards.add(board(backend, kind, event, user));
        return Backend.data(boards);
    }

    private static Backend.Reply place(Backend backend, Backend.Request request, String kind, Map<Integer, JsonObject> events) {
        Integer user = request.userId();
        if (user == null) return Backend.error(401, "Unauthenticated.");
        JsonObject event = find(events, request.param("id"));
        if (event == null) return Backend.error(404, "Event not found.");
        Integer speed = WorkoutRoutes.intParam(request, "speed");
        if (speed == null) return Backend.error(422, "The speed field is required.");
        int place = 1;
        for (Map.Entry<Integer, JsonObject> race : fastest(backend, kind, event).entrySet()) {
            if (!race.getKey().equals(user) && speed(race.getValue()) > speed) place++;
        }
        JsonObject body = new JsonObject();
        body.addProperty("place", place);
        return Backend.data(body);
    }

    /** Each runner's fastest race of the event: user id → workout. */
    private static Map<Integer, JsonObject> fastest(Backend backend, String kind, JsonObject event) {
        Map<Integer, JsonObject> fastest = new HashMap<>();
        int eventId = event.get("id").getAsInt();
        for (JsonObject workout : WorkoutRoutes.workouts(backend).values()) {
            if (workout.get(kind + "_event_id").getAsInt() != eventId || workout.get("total_time").getAsLong() <= 0) continue;
            fastest.merge(workout.get("user_id").getAsInt(), workout, (a, b) -> speed(b) > speed(a) ? b : a);
        }
        return fastest;
    }

    /** A race's average speed in metres per second. */
    private static double speed(JsonObject workout) {
        return workout.get("total_distance").getAsDouble() * 1000 / workout.get("total_time").getAsDouble();
    }

    /** The event's leaderboard: each runner's fastest race, quickest first. */
    private static JsonObject board(Backend backend, String kind, JsonObject event, int viewer) {
        List<JsonObject> races = new ArrayList<>(fastest(backend, kind, event).values());
        races.sort(Comparator.comparingDouble((JsonObject w) -> -speed(w)).thenComparingLong(w -> w.get("created_at").getAsLong()));
        JsonArray top = new JsonArray();
        JsonObject mine = null;
        for (JsonObject race : races) {
            int owner = race.get("user_id").getAsInt();
            JsonObject entry = new JsonObject();
            entry.addProperty("id", race.get("id").getAsString());
            entry.addProperty("place", top.size() + 1);
            entry.add("metric", race.get("total_time"));
            entry.add("workout_created_at", race.get("created_at"));
            entry.add("user", wrap(backend.state.users.get(owner)));
            top.add(entry);
            if (owner == viewer) mine = entry;
        }
        int id = (Integer) boardIds(backend).computeIfAbsent(kind + "." + event.get("id").getAsInt(), k -> firstBoardId(backend) + backend.state.nextId());
        JsonObject board = newBoard(id, "Fastest times", EVENT_TIME, top);
        if (mine != null) board.add("user", wrap(mine));
        return board;
    }

    /** The event leaderboard with the id, as the viewer sees it, or null when no event has it. */
    static JsonObject board(Backend backend, int id, int viewer) {
        for (Map.Entry<String, Object> known : boardIds(backend).entrySet()) {
            if (!known.getValue().equals(id)) continue;
            String[] key = known.getKey().split("\\.");
            JsonObject event = find(key[0].equals("cool") ? coolEvents(backend) : virtualEvents(backend), key[1]);
            return board(backend, key[0], event, viewer);
        }
        return null;
    }

    /** Event boards are numbered after the boards of data.json, so that the two never share an id. */
    private static int firstBoardId(Backend backend) {
        return LeaderboardRoutes.definitions(backend).stream().mapToInt(d -> d.get("id").getAsInt()).max().orElse(0);
    }

    /** The virtual event's teams by the kilometres their runners raced, most first. */
    private static JsonObject teamRating(Backend backend, JsonObject event) {
        Map<Integer, Double> kilometres = new HashMap<>();
        Map<Integer, JsonObject> runners = new HashMap<>();
        for (JsonObject entry : entries(backend).values()) {
            if (!entry.get("team_id").isJsonNull() && entry.get("event_id").equals(event.get("id"))) {
                runners.put(entry.get("user_id").getAsInt(), entry);
            }
        }
        for (JsonObject workout : WorkoutRoutes.workouts(backend).values()) {
            JsonObject entry = runners.get(workout.get("user_id").getAsInt());
            if (entry != null && workout.get("virtual_event_id").getAsInt() == event.get("id").getAsInt()) {
                kilometres.merge(entry.get("team_id").getAsInt(), workout.get("total_distance").getAsDouble(), Double::sum);
            }
        }
        List<JsonObject> teams = teamsOf(backend, event);
        teams.sort(Comparator.comparingDouble((JsonObject t) -> -kilometres.getOrDefault(t.get("id").getAsInt(), 0.0)));
        JsonArray top = new JsonArray();
        for (JsonObject team : teams) {
            JsonObject user = new JsonObject();
            user.add("id", team.get("id"));
            user.add("fullname", team.get("name"));
            user.add("image", team.get("image"));
            JsonObject entry = new JsonObject();
            entry.addProperty("id", team.get("id").getAsString());
            entry.addProperty("place", top.size() + 1);
            entry.addProperty("metric", kilometres.getOrDefault(team.get("id").getAsInt(), 0.0));
            entry.add("user", wrap(user));
            top.add(entry);
        }
        // Id 0: the app shows a team rating from the board it holds, with no board to fetch.
        return newBoard(0, "Team rating", EVENT_DISTANCE, top);
    }

    /** A Leaderboard of the given entries, global and of all time. */
    private static JsonObject newBoard(int id, String title, int type, JsonArray top) {
        JsonObject board = new JsonObject();
        board.addProperty("id", id);
        board.addProperty("name", title);
        board.addProperty("type", type);
        board.addProperty("color", 0);
        board.addProperty("count", top.size());
        board.addProperty("is_starred", false);
        board.addProperty("when_type", ALL_TIME);
        board.add("top", wrap(top));
        return board;
    }

    private static List<JsonObject> teamsOf(Backend backend, JsonObject event) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject team : teams(backend).values()) {
            if (team.get("virtual_event_id").equals(event.get("id"))) list.add(team);
        }
        list.sort(Comparator.comparingInt(t -> t.get("id").getAsInt()));
        return list;
    }

    private static List<JsonObject> ticketsOf(Backend backend, JsonObject team) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ticket : tickets(backend).values()) {
            if (ticket.get("virtual_event_id").equals(team.get("virtual_event_id"))) list.add(ticket);
        }
        list.sort(Comparator.comparingInt(t -> t.get("id").getAsInt()));
        return list;
    }

    private static String key(String kind, JsonObject event, int userId) {
        return kind + "." + event.get("id").getAsInt() + "." + userId;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonObject wrap(JsonElement element) {
        JsonObject data = new JsonObject();
        data.add("data", element);
        return data;
    }

    private static JsonObject list(JsonObject element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return wrap(array);
    }

    private static JsonObject find(Map<Integer, JsonObject> map, String id) {
        try {
            return map.get((int) Double.parseDouble(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The map under the key, filled from the data.json list of that name (by "id") on first use. */
    @SuppressWarnings("unchecked")
    private static Map<Integer, JsonObject> seeded(Backend backend, String key, String list) {
        return (Map<Integer, JsonObject>) backend.state.values.computeIfAbsent(key, k -> {
            Map<Integer, JsonObject> map = new ConcurrentHashMap<>();
            for (JsonElement item : backend.data().getAsJsonArray(list)) {
                map.put(item.getAsJsonObject().get("id").getAsInt(), item.getAsJsonObject().deepCopy());
            }
            return map;
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, JsonObject> teams(Backend backend) {
        virtualEvents(backend);
        return (Map<Integer, JsonObject>) backend.state.values.get(TEAMS);
    }

    private static Map<Integer, JsonObject> tickets(Backend backend) {
        return seeded(backend, TICKETS, "event_tickets");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> entries(Backend backend) {
        return (Map<String, JsonObject>) backend.state.values.computeIfAbsent(ENTRIES, k -> new ConcurrentHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private static Set<String> interests(Backend backend) {
        return (Set<String>) backend.state.values.computeIfAbsent(INTERESTS, k -> ConcurrentHashMap.newKeySet());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> boardIds(Backend backend) {
        return (Map<String, Object>) backend.state.values.computeIfAbsent(BOARDS, k -> new ConcurrentHashMap<>());
    }
}
