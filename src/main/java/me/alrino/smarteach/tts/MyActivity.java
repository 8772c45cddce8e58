package me.alrino.smarteach.tts;

import android.app.Activity;
import android.os.Bundle;

/**
 * The base of every screen: the stored dark switch picks the theme, "true" dark, "false" light,
 * anything else (auto, or nothing stored) follows the system.
 */
public class MyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SettModel smodel = new SettModel(this);
        String dark = smodel.getSettings()[5];
        smodel.close();
        if ("true".equals(dark)) {
            setTheme(android.R.style.Theme_DeviceDefault);
        } else if ("false".equals(dark)) {
            setTheme(android.R.style.Theme_DeviceDefault_Light);
        } else {
            setTheme(android.R.style.Theme_DeviceDefault_DayNight);
        }
        super.onCreate(savedInstanceState);
    }
}
