package com.mitano.connect.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.ProxyBillingActivity;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Stand-in for the Play Store app of the Robolectric device, which the Play Billing library talks
 * to: the store's side of the billing service that the library binds (action
 * com.android.vending.billing.InAppBillingService.BIND, interface IInAppBillingService), and its
 * checkout screen. It answers unpaid: the products the app asks for, with the prices the store
 * holds, and nothing owned. A checkout that the app opens stays open until a test's own call to
 * {@link #checkout} pays it, or ends it with an error or a cancel. The purchase data is unsigned
 * (the store's signing key is not to be had). ShadowHostInstrumentation installs a new store on each
 * app, so the start has it too.
 */
public final class PlayStore extends Binder {

    private static final String PACKAGE = "com.android.vending";
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    // The service's calls that the library makes, by transaction code.
    private static final int IS_BILLING_SUPPORTED = 1;
    private static final int GET_BUY_INTENT_EXTRA_PARAMS = 8;
    private static final int CONSUME_PURCHASE_EXTRA_PARAMS = 12;
    private static final int GET_SKU_DETAILS_EXTRA_PARAMS = 901;
    private static final int ACKNOWLEDGE_PURCHASE = 902;
    /** The request code under which ProxyBillingActivity opens the checkout. */
    private static final int CHECKOUT_REQUEST = 100;

    /** The store's products: id, type, title, price in US dollar micros. */
    private static final Object[][] CATALOGUE = {
            {"com.truconnect.sub.premium.month", "subs", "Premium monthly", 9_990_000L},
            {"com.truconnect.sub.premium.annual", "subs", "Premium annual", 59_990_000L},
            {"com.truconnect.credits.200", "inapp", "200 credits", 1_990_000L},
            {"com.truconnect.credits.2000", "inapp", "2000 credits", 14_990_000L},
            {"com.truconnect.jalvozo.bodyscan.monthly", "inapp", "Body scan", 4_990_000L},
    };

    private static PlayStore current;

    private final Application app;
    /** What the user owns: purchase token → purchase data. */
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();
    /** The product of the open checkout, or null. */
    private String checkoutProduct;

    private PlayStore(Application app) {
        this.app = app;
    }

    /** Puts a new store on the device of [app], where the library finds and binds it. */
    static void install(Application app) {
        current = new PlayStore(app);
        ComponentName service = new ComponentName(PACKAGE, PACKAGE + ".billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(BIND));
        Intent bind = new Intent(BIND).setPackage(PACKAGE).setComponent(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, current);
    }

    /**
     * The user at the checkout the app opened last: with BillingResponseCode.OK pays, with another
     * code (USER_CANCELED, ERROR…) the checkout ends so.
     */
    public static void checkout(int responseCode) throws JSONException {
        Intent proxy = Screens.INSTANCE.nextStarted(10_000);
        if (proxy == null || !ProxyBillingActivity.class.getName().equals(proxy.getComponent().getClassName())) {
            throw new AssertionError("The app opened no checkout");
        }
        Activity host = Robolectric.buildActivity(ProxyBillingActivity.class, proxy).setup().get();
        shadowOf(current.app).getNextStartedActivity(); // the checkout screen, started by the host
        Intent result = new Intent().putExtra("RESPONSE_CODE", responseCode);
        if (responseCode == BillingResponseCode.OK) {
            JSONObject purchase;
            synchronized (PlayStore.class) {
                purchase = current.pay();
            }
            result.putExtra("INAPP_PURCHASE_DATA", purchase.toString()).putExtra("INAPP_DATA_SIGNATURE", "");
        }
        int resultCode = responseCode == BillingResponseCode.OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        shadowOf(host).callOnActivityResult(CHECKOUT_REQUEST, resultCode, result);
    }

    /** The product ids the user owns (bought and not consumed). */
    public static synchronized List<String> owned() {
        List<String> ids = new ArrayList<>();
        current.owned.values().forEach(purchase -> ids.add(purchase.optString("productId")));
        return ids;
    }

    private JSONObject pay() throws JSONException {
        if (checkoutProduct == null) throw new AssertionError("No checkout is open");
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject()
                .put("orderId", "GPA." + token.substring(0, 8))
                .put("packageName", app.getPackageName())
                .put("productId", checkoutProduct)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", token)
                .put("acknowledged", false);
        owned.put(token, purchase);
        checkoutProduct = null;
        return purchase;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(DESCRIPTOR);
        data.readInt(); // the API level of the call
        data.readString(); // the calling app's package
        Object answer;
        try {
            synchronized (PlayStore.class) {
                switch (code) {
                    case IS_BILLING_SUPPORTED:
                        answer = BillingResponseCode.OK;
                        break;
                    case GET_SKU_DETAILS_EXTRA_PARAMS:
                        answer = skuDetails(data.readString(), readBundle(data));
                        break;
                    case GET_BUY_INTENT_EXTRA_PARAMS:
                        answer = buyIntent(data.readString(), data.readString());
                        break;
                    case CONSUME_PURCHASE_EXTRA_PARAMS:
                        answer = result(owned.remove(data.readString()) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
                        break;
                    case ACKNOWLEDGE_PURCHASE:
                        JSONObject purchase = owned.get(data.readString());
                        if (purchase != null) purchase.put("acknowledged", true);
                        answer = result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
                        break;
                    default:
                        throw new IllegalStateException("The store has no call " + code);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        reply.writeNoException();
        if (answer instanceof Integer) {
            reply.writeInt((Integer) answer);
        } else {
            reply.writeInt(1);
            ((Bundle) answer).writeToParcel(reply, 0);
        }
        return true;
    }

    /** A Bundle argument comes after a flag telling whether there is one. */
    private static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
    }

    private static Bundle result(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }

    private static Object[] product(String id, String type) {
        for (Object[] product : CATALOGUE) {
            if (product[0].equals(id) && product[1].equals(type)) return product;
        }
        return null;
    }

    private Bundle skuDetails(String type, Bundle asked) throws JSONException {
        ArrayList<String> details = new ArrayList<>();
        List<String> ids = asked.getStringArrayList("ITEM_ID_LIST");
        for (String id : ids != null ? ids : new ArrayList<String>()) {
            Object[] product = product(id, type);
            if (product == null) continue;
            long micros = (Long) product[3];
            details.add(new JSONObject()
                    .put("productId", id)
                    .put("type", type)
                    .put("title", product[2])
                    .put("description", product[2])
                    .put("price", String.format(Locale.US, "$%.2f", micros / 1e6))
                    .put("price_amount_micros", micros)
                    .put("price_currency_code", "USD")
                    .toString());
        }
        Bundle answer = result(BillingResponseCode.OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    private Bundle buyIntent(String id, String type) {
        if (product(id, type) == null) return result(BillingResponseCode.ITEM_UNAVAILABLE);
        for (JSONObject purchase : owned.values()) {
            if (id.equals(purchase.optString("productId"))) return result(BillingResponseCode.ITEM_ALREADY_OWNED);
        }
        checkoutProduct = id;
        Intent screen = new Intent(PACKAGE + ".billing.PURCHASE").setPackage(PACKAGE);
        Bundle answer = result(BillingResponseCode.OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }
}
