/*
 * Stand-in backend (see Backend.java): the routes that confirm store purchases (subscriptions,
 * credit packs and the body-scan premium, bought from Google Play or Huawei).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A real server asks the store whether a purchase token is paid; this one can't reach a store, so
 * it checks the fields of the request (a token, a product of the kind the route sells, the app's
 * package for Google Play) and that no token is confirmed twice. A confirmed purchase changes the
 * user in {@code state.users}: "has_subscription" (and "trial_used", which a subscription ends),
 * "has_jalvozo_subscription" (the body-scan premium) and "balance" (the credits that events
 * spend). Other state, in {@code state.values}: "purchases.tokens" (purchase token → {user_id,
 * product_id, store}: every confirmed purchase).
 */
final class PurchaseRoutes {

    static final String TOKENS = "purchases.tokens";

    private static final String APP_PACKAGE = "com.mitano.connect";
    private static final List<String> SUBSCRIPTIONS = List.of("com.truconnect.sub.premium.month", "com.truconnect.sub.premium.annual");
    private static final Map<String, Integer> CREDIT_PACKS = Map.of("com.truconnect.credits.200", 200, "com.truconnect.credits.2000", 2000);
    private static final String BODY_SCAN = "com.truconnect.jalvozo.bodyscan.monthly";

    /** What a confirmed purchase does to the user; returns the answer. */
    private interface Grant {
        Backend.Reply apply(JsonObject user, String productId);
    }

    private PurchaseRoutes() {
    }

    static void register(Backend backend) {
        Grant subscribe = (user, productId) -> {
            user.addProperty("has_subscription", true);
            user.addProperty("trial_used", true);
            return Backend.data(user.deepCopy());
        };
        Grant credit = (user, productId) -> {
            user.addProperty("balance", user.get("balance").getAsInt() + CREDIT_PACKS.get(productId));
            JsonObject balance = new JsonObject();
            balance.addProperty("balance", user.get("balance").getAsInt());
            return Backend.data(balance);
        };
        Grant bodyScan = (user, productId) -> {
            user.addProperty("has_jalvozo_subscription", true);
            return Backend.empty();
        };
        // Huawei names a subscription by its subscription id, not by the product.
        backend.route("POST", "api/subscriptions/android", request -> confirm(backend, request, "google", SUBSCRIPTIONS, subscribe));
        backend.route("POST", "api/subscriptions/huawei", request -> confirm(backend, request, "huawei", null, subscribe));
        backend.route("POST", "api/purchases/android/credits", request -> confirm(backend, request, "google", List.copyOf(CREDIT_PACKS.keySet()), credit));
        backend.route("POST", "api/purchases/huawei/credits", request -> confirm(backend, request, "huawei", List.copyOf(CREDIT_PACKS.keySet()), credit));
        backend.route("POST", "api/purchases/android/jalvozo", request -> confirm(backend, request, "google", List.of(BODY_SCAN), bodyScan));
        backend.route("POST", "api/purchases/huawei/jalvozo", request -> confirm(backend, request, "huawei", List.of(BODY_SCAN), bodyScan));
    }

    /**
     * Checks a purchase of one of [products] (null: a Huawei subscription, named by its
     * subscription_id) from [store] and, once, grants it to the signed-in user.
     */
    private static Backend.Reply confirm(Backend backend, Backend.Request request, String store, List<String> products, Grant grant) {
        JsonObject user = request.user();
        if (user == null) return Backend.error(401, "Unauthenticated.");
        JsonObject body = request.json();
        String token = string(body, "purchase_token");
        String productId = string(body, products == null ? "subscription_id" : "product_id");
        if (token.isEmpty()) return Backend.error(422, "The purchase token field is required.");
        if (products != null && !products.contains(productId)) return Backend.error(422, "The selected product id is invalid.");
        if (products == null && productId.isEmpty()) return Backend.error(422, "The subscription id field is required.");
        if (store.equals("google") && !APP_PACKAGE.equals(string(body, "package_name"))) {
            return Backend.error(422, "The selected package name is invalid.");
        }
        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", request.userId());
        purchase.addProperty("product_id", productId);
        purchase.addProperty("store", store);
        synchronized (backend.state) {
            if (tokens(backend).putIfAbsent(token, purchase) != null) {
                return Backend.error(422, "The purchase token has already been used.");
            }
            return grant.apply(user, productId);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> tokens(Backend backend) {
        return (Map<String, JsonObject>) backend.state.values.computeIfAbsent(TOKENS, k -> new ConcurrentHashMap<>());
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }
}
