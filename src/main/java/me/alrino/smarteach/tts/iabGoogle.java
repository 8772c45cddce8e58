/*
 * Hands the Play-specific entry points to iabBase: purchaseRestore asks about ownership,
 * startConnectionWithGooglePlay buys the no-ads item.
 */
package me.alrino.smarteach.tts;

import android.app.Activity;

/** The no-ads purchase through Google Play. */
public class iabGoogle extends iabBase {
    public iabGoogle(Activity activity) {
        super(activity, "com.android.vending");
    }

    public void purchaseRestore() {
        restore();
    }

    public void startConnectionWithGooglePlay() {
        buy(NO_ADS);
    }
}
