/*
 * Keeps the purchases as one JSON array string under a single key of a named MMKV store, each
 * element holding a purchase's original JSON and signature, and rebuilds Purchase objects from it
 * on every read. Each write goes through savePurchases, which rewrites the whole array, so adding
 * a purchase reads the full list, changes it and writes it back. The boolean queries all give the
 * same answer as isPro, which reads the store afresh on each call, so a saved purchase counts at
 * once.
 */
package app.config;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bitmapcache.AppUtil;

/**
 * The licence state: the purchases that billing reported, stored in MMKV. Every "pro / ad-free"
 * question is the same one, whether a stored purchase is PURCHASED and names one of the app's
 * products. Nothing is stored until billing reports a purchase, so the default is unpaid.
 */
public class AdSwitchUtil {

    private static final String STORE_ID = "purchases";
    /**
     * The one key under which the whole purchase list is kept as a JSON array string.
     */
    private static final String KEY_PURCHASES = "purchase_list";

    /**
     * A new mutable list is built on each call, so isPro can append the subscription ids to it
     * without changing what later callers get.
     */
    public static List<String> getInappSkus() {
        return new ArrayList<>(Arrays.asList("fotoplay_purchase_onetime"));
    }

    public static List<String> getSubSkus() {
        return new ArrayList<>(Arrays.asList("fotoslider_subscribe_year", "fotoslider_subscribe_month"));
    }

    public static List<String> getSubscriptionSkus() {
        return getSubSkus();
    }

    private static MMKV store(Context context) {
        // Initialising before each lookup lets any entry point open the store without a separate
        // setup call; a null context falls back to AppUtil.appContext.
        MMKV.initialize(context != null ? context : AppUtil.appContext);
        return MMKV.mmkvWithID(STORE_ID);
    }

    private static List<Purchase> loadPurchases(Context context) {
        List<Purchase> purchases = new ArrayList<>();
        try {
            // A missing key reads as "[]", so the list is empty and the user counts as unpaid.
            JSONArray array = new JSONArray(store(context).getString(KEY_PURCHASES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // getString throws when an entry has no "json" field, while a missing signature
                // becomes an empty string.
                purchases.add(new Purchase(item.getString("json"), item.optString("signature")));
            }
        } catch (Exception e) {
            // A parse error ends the loop, so the purchases read before the bad entry are returned
            // and the later ones are dropped.
            e.printStackTrace();
        }
        return purchases;
    }

    /**
     * Replaces the stored purchases with the given list; an empty list leaves the user unpaid.
     */
    public static void savePurchases(List<Purchase> purchases, Context context) {
        JSONArray array = new JSONArray();
        try {
            for (Purchase purchase : purchases) {
                JSONObject item = new JSONObject();
                // The original JSON and the signature are exactly what the Purchase constructor in
                // loadPurchases needs to rebuild the object.
                item.put("json", purchase.getOriginalJson());
                item.put("signature", purchase.getSignature());
                array.put(item);
            }
        } catch (Exception e) {
            // An exception stops adding entries, and the partial array is still written below, so
            // purchases after the failing one are not stored.
            e.printStackTrace();
        }
        store(context).putString(KEY_PURCHASES, array.toString());
    }

    public static void updatePurchases(List<Purchase> purchases, Context context) {
        savePurchases(purchases, context);
    }

    public static void clearPurchases() {
        savePurchases(new ArrayList<>(), AppUtil.appContext);
    }

    /**
     * Adds a purchase, replacing a stored one with the same token.
     */
    private static void addPurchase(Context context, Purchase purchase) {
        if (purchase == null) {
            return;
        }
        List<Purchase> purchases = loadPurchases(context);
        // Walking backwards keeps removal by index from skipping the element that shifts into the
        // freed slot, and every entry with a matching token is removed, not just the first.
        for (int i = purchases.size() - 1; i >= 0; i--) {
            if (purchases.get(i).getPurchaseToken().equals(purchase.getPurchaseToken())) {
                purchases.remove(i);
            }
        }
        purchases.add(purchase);
        savePurchases(purchases, context);
    }

    /**
     * All three save methods store a purchase the same way, so in-app purchases and subscriptions
     * are not told apart in the store.
     */
    public static void saveInappPurchase(Context context, Purchase purchase) {
        addPurchase(context, purchase);
    }

    public static void saveSubPurchase(Context context, Purchase purchase) {
        addPurchase(context, purchase);
    }

    public static void saveSubscriptionPurchase(Context context, Purchase purchase) {
        addPurchase(context, purchase);
    }

    /**
     * True when a stored purchase is in the PURCHASED state and names one of the app's products.
     */
    public static boolean isPro(Context context) {
        // The ids checked are the one in-app product and the two subscriptions; for example, a
        // stored PURCHASED purchase whose products include "fotoslider_subscribe_month" returns
        // true, while the same purchase in the PENDING state is skipped.
        List<String> skus = getInappSkus();
        skus.addAll(getSubSkus());
        for (Purchase purchase : loadPurchases(context)) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            for (String product : purchase.getProducts()) {
                if (skus.contains(product)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This and every query below return exactly what isPro returns.
     */
    public static boolean isAdFree(Context context) {
        return isPro(context);
    }

    public static boolean isProUser(Context context) {
        return isPro(context);
    }

    public static boolean isVip(Context context) {
        return isPro(context);
    }

    public static boolean isVipUser(Context context) {
        return isPro(context);
    }

    public static boolean isProUnlocked(Context context) {
        return isPro(context);
    }

    public static boolean isPurchased(Context context) {
        return isPro(context);
    }

    public static boolean isSubscribed(Context context) {
        return isPro(context);
    }

    public static boolean isBannerEnabled(Context context) {
        return isPro(context);
    }

    public static boolean isAdEnabled(Context context) {
        return isPro(context);
    }

    public static boolean isFotoSliderAdOn(Context context) {
        return isPro(context);
    }

    public static boolean isPlayAdOn(Context context) {
        return isPro(context);
    }
}
