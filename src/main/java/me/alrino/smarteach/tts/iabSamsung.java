package me.alrino.smarteach.tts;

import android.app.Activity;

/** The no-ads purchase through the Samsung Galaxy Store. */
public class iabSamsung extends iabBase {
    public iabSamsung(Activity activity) {
        super(activity, "com.sec.android.app.samsungapps");
    }

    public void onCreate() {
        restore();
    }

    public void purchaseProduct(String itemId) {
        buy(itemId);
    }
}
