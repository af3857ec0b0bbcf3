// Stand-in for Huawei HMS IAP (com.huawei.hms:iap, not served here): hands out a client of a stand-in
// store that answers unpaid: the environment is ready, the catalogue is empty, nothing is owned, and a
// purchase intent's resolution opens a checkout that gives no result of itself. Only a test's own call
// to the *ForTest methods below sets otherwise (or hands the app a checkout's result).
package com.huawei.hms.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Iap {
    // Extras of the Intent a checkout returns (read by parsePurchaseResultInfoFromIntent and
    // IapClientHelper.parseRespCodeFromIntent).
    static final String EXTRA_RETURN_CODE = "returnCode";
    static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    static final String EXTRA_SIGNATURE = "inAppDataSignature";

    private static final Object LOCK = new Object();
    private static final List<ProductInfo> products = new ArrayList<>();
    private static final List<String> ownedPurchases = new ArrayList<>();

    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new StoreClient(activity);
    }

    public static IapClient getIapClient(Context context) {
        return new StoreClient(context);
    }

    /** Test only: the products the store's catalogue answers with (matched by id and price type). */
    public static void setProductsForTest(List<ProductInfo> catalogue) {
        synchronized (LOCK) {
            products.clear();
            products.addAll(catalogue);
        }
    }

    /**
     * Test only: the purchases the user owns, each as InAppPurchaseData JSON. A purchase whose JSON has
     * a "kind" is listed for that price type only; one without is listed for every price type.
     */
    public static void setOwnedPurchasesForTest(List<String> inAppPurchaseDataJson) {
        synchronized (LOCK) {
            ownedPurchases.clear();
            ownedPurchases.addAll(inAppPurchaseDataJson);
        }
    }

    /**
     * Test only: the Intent a checkout would return with this outcome, to hand to the code that reads
     * it (parsePurchaseResultInfoFromIntent). A successful outcome becomes owned when it is read.
     */
    public static Intent purchaseResultIntentForTest(int returnCode, String inAppPurchaseData, String signature) {
        return new Intent()
                .putExtra(EXTRA_RETURN_CODE, returnCode)
                .putExtra(EXTRA_PURCHASE_DATA, inAppPurchaseData)
                .putExtra(EXTRA_SIGNATURE, signature);
    }

    /** Test only: back to the unpaid store (no catalogue, nothing owned). */
    public static void resetForTest() {
        synchronized (LOCK) {
            products.clear();
            ownedPurchases.clear();
        }
    }

    private static <T> Task<T> succeeded(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    private static <T> Task<T> failed(int code, String message) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(new IapApiException(new Status(code, message)));
        return source.getTask();
    }

    private static String tokenOf(String json) {
        try {
            return new InAppPurchaseData(json).getPurchaseToken();
        } catch (JSONException e) {
            return null;
        }
    }

    private static int kindOf(String json) {
        try {
            return new InAppPurchaseData(json).getKind();
        } catch (JSONException e) {
            return -1;
        }
    }

    private static final class StoreClient implements IapClient {
        private final Context context;

        StoreClient(Context context) {
            this.context = context;
        }

        @Override
        public Task<IsEnvReadyResult> isEnvReady() {
            return succeeded(new IsEnvReadyResult());
        }

        @Override
        public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq request) {
            List<ProductInfo> found = new ArrayList<>();
            synchronized (LOCK) {
                for (ProductInfo p : products) {
                    boolean asked = request.getProductIds() == null || request.getProductIds().contains(p.getProductId());
                    if (asked && p.getPriceType() == request.getPriceType()) found.add(p);
                }
            }
            return succeeded(new ProductInfoResult(found));
        }

        @Override
        public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq request) {
            Intent checkout = new Intent("com.huawei.hms.iap.CHECKOUT").putExtra("productId", request.getProductId());
            PurchaseIntentResult result = new PurchaseIntentResult();
            result.setStatus(new Status(OrderStatusCode.ORDER_STATE_SUCCESS, null,
                    PendingIntent.getActivity(context, 0, checkout, PendingIntent.FLAG_IMMUTABLE)));
            return succeeded(result);
        }

        @Override
        public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq request) {
            List<String> found = new ArrayList<>();
            synchronized (LOCK) {
                for (String json : ownedPurchases) {
                    int kind = kindOf(json);
                    if (kind == -1 || kind == request.getPriceType()) found.add(json);
                }
            }
            return succeeded(new OwnedPurchasesResult(found));
        }

        @Override
        public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq request) {
            synchronized (LOCK) {
                for (Iterator<String> it = ownedPurchases.iterator(); it.hasNext(); ) {
                    String token = tokenOf(it.next());
                    if (token != null && token.equals(request.getPurchaseToken())) {
                        it.remove();
                        return succeeded(new ConsumeOwnedPurchaseResult());
                    }
                }
            }
            return failed(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "Product not owned");
        }

        @Override
        public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
            if (data == null) return null;
            int code = data.getIntExtra(EXTRA_RETURN_CODE, OrderStatusCode.ORDER_STATE_CANCEL);
            String json = data.getStringExtra(EXTRA_PURCHASE_DATA);
            String signature = data.getStringExtra(EXTRA_SIGNATURE);
            if (code == OrderStatusCode.ORDER_STATE_SUCCESS && json != null) {
                synchronized (LOCK) {
                    if (!ownedPurchases.contains(json)) ownedPurchases.add(json);
                }
            }
            return new PurchaseResultInfo(code, json, signature);
        }
    }
}
