/*
 * Stand-in for the billing services of Google Play, the Amazon Appstore and the Samsung Galaxy
 * Store, which are not rebuilt here. Every store answers unpaid: nothing is owned and no purchase
 * completes. Only tests set paid.
 */
package standin;

import android.util.Log;

public final class StoreBilling {
    public static boolean paid = false;

    /** Whether the store holds a purchase of the item. */
    public static boolean isOwned(String store, String item) {
        Log.i("Billing", store + ": is " + item + " owned? " + paid);
        return paid;
    }

    /** Whether the store sold the item. */
    public static boolean purchase(String store, String item) {
        Log.i("Billing", store + ": purchase of " + item + " completed? " + paid);
        return paid;
    }
}
