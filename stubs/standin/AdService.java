/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: it only logs each ad request.
 */
package standin;

import android.app.Activity;
import android.util.Log;

public final class AdService {
    public static void load(String adId, Activity activity) {
        Log.i("Ads", "ad " + adId + " requested for " + activity.getLocalClassName());
    }
}
