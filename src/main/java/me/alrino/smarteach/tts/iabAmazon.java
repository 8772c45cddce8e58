package me.alrino.smarteach.tts;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/** The no-ads purchase through the Amazon Appstore: purchase updates are asked for on resume. */
public class iabAmazon extends iabBase {
    public iabAmazon(Activity activity) {
        super(activity, "com.amazon.venezia");
    }

    public void setupIAPOnCreate() {
        Log.i("IAP", "Amazon purchasing set up for " + activity.getPackageName());
    }

    public void onStart() {
        Log.i("IAP", "Amazon purchasing started");
    }

    public void onResume() {
        restore();
    }

    public void onBuyMagazineClick(View v) {
        buy(NO_ADS);
    }
}
