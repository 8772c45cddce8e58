package me.alrino.smarteach.tts;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import standin.StoreBilling;

/**
 * What the three store helpers share: restoring asks the store whether the no-ads item is owned,
 * buying asks it to sell the item. Owned turns ads off and hides the no-ads button.
 */
abstract class iabBase {
    static final String NO_ADS = "ARS";
    final Activity activity;
    final String store;

    iabBase(Activity activity, String store) {
        this.activity = activity;
        this.store = store;
    }

    void restore() {
        if (StoreBilling.isOwned(store, NO_ADS)) {
            owned();
        }
    }

    void buy(String item) {
        if (StoreBilling.purchase(store, item)) {
            owned();
        } else {
            Toast.makeText(activity, R.string.not_completed, Toast.LENGTH_LONG).show();
        }
    }

    void owned() {
        Choice.isAdsDisabled = true;
        activity.findViewById(R.id.Button_noads).setVisibility(View.GONE);
    }
}
