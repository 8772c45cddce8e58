/*
 * Settings screen where the user picks a language, a target language and a speech-rate offset, and
 * sets three switches; the choices are written through SettModel when the user leaves by the back
 * action or the alt button. onCreate builds a label-to-code map from the bundled raw word files
 * and fills the spinners from it. It then restores stored or default choices, sets up the billing
 * helper that matches the installer package, and logs consistency problems found in the word
 * files. The switch states live in three string fields: click listeners change them, update
 * redraws them, perm reads them and onSaveInstanceState carries them across recreation. savedata
 * and the restore block in onCreate share one index layout for the stored settings array.
 */
package me.alrino.smarteach.tts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.BuildCompat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Settings extends MyActivity {
    /**
     * Maps a shown label (the uppercased display language plus country) to the code taken from a
     * raw file name after its a_ prefix. As a TreeMap it keeps labels sorted, and the spinners
     * show this sorted key list, so adapter positions follow label order. Two codes that produce
     * the same label leave only the one put last.
     */
    Map<String, String> grmap = new TreeMap<String, String>();
    public LinearLayout btnNoAds ;
    SettModel smodel;
    TextView txtLang;
    TextView txtLang2;
    iabGoogle mGoogle;
    iabAmazon mAmazon;
    iabSamsung mSamsung;
    final TTSmodule ttsmod = new TTSmodule();

    /**
     * Switch states are held as strings: sw_smart and sw_notif are "true" or "false", and sw_dark
     * is "true", "auto" or "false". All three must be non-null before update() runs, because it
     * calls equals on each.
     */
    String sw_smart;
    String sw_notif;
    String sw_dark;


    /**
     * Reverse lookup by a linear scan over the keys, returning the first label whose code equals
     * value. When nothing matches it returns the Integer 0, whose toString is "0". No label is
     * "0", so the adapter's getPosition then gives -1.
     */
    public static Object getKeyFromValue(Map<String, String> hm, Object value) {
        for (Object o : hm.keySet()) {
            if (hm.get(o).equals(value)) {
                return o;
            }
        }
        return 0;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        // From API level 33 the back gesture arrives through this callback, which runs
        // onBackPressed and so saves and closes the same way as the older back path.
        if (BuildCompat.isAtLeastT()) {
            OnBackInvokedDispatcher dispatcher = getOnBackInvokedDispatcher();

            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT,this::onBackPressed);
        }
        // Switch values kept across recreation are read first. The restore block further down
        // fills only the fields still null, so these values win over stored settings.
        if (savedInstanceState != null) {
            sw_smart = savedInstanceState.getString("KEY_TEXT_VALUE_sw_smart");
            sw_notif = savedInstanceState.getString("KEY_TEXT_VALUE_sw_notif");
            sw_dark = savedInstanceState.getString("KEY_TEXT_VALUE_sw_dark");
        }

        final ImageView switchsmart = (ImageView) findViewById(R.id.switch_smart);
        final ImageView switchnotif = (ImageView) findViewById(R.id.switch_notif);
        final ImageView switchdark = (ImageView) findViewById(R.id.switch_dark);

        LinearLayout rate = (LinearLayout) findViewById(R.id.Button_rate);
        LinearLayout share = (LinearLayout) findViewById(R.id.Button_share);
        LinearLayout alt = (LinearLayout) findViewById(R.id.alt);
        txtLang = (TextView) findViewById(R.id.textLang);
        txtLang2 = (TextView) findViewById(R.id.textLang2);

        smodel = new SettModel(this);

        btnNoAds = (LinearLayout) findViewById(R.id.Button_noads);

        // The installer package decides which billing helper is built. getInstallerPackageName may
        // return null, and then no helper is created. Exceptions are swallowed so the screen still
        // opens.
        String installer = "";
        try {
            installer = getPackageManager().getInstallerPackageName(getPackageName());
        } catch (Exception ignored) { }
        if(installer != null) {
            if ("com.android.vending".equals (installer) ) {
                mGoogle = new iabGoogle(this);
                try {
                    mGoogle.purchaseRestore ();
                } catch (Exception ignored) { }
            }
            else if ( installer.startsWith ("com.amazon") ) {
                // For an installer whose name starts with com.amazon, the helper's setup, start
                // and resume steps run right away, in that order.
                mAmazon = new iabAmazon(this);
                try {
                    mAmazon.setupIAPOnCreate();
                    mAmazon.onStart();
                    mAmazon.onResume();
                } catch (Exception ignored) { }
            }
            else if ( "com.sec.android.app.samsungapps".equals (installer) ) {
                mSamsung = new iabSamsung(this);

                try {
                    mSamsung.onCreate ();
                } catch (Exception ignored) { }
            }
        }

        // languages available from the bundled raw word files
        Locale locale = new Locale("en", "US");

        // Each raw resource whose name starts with a_ stands for one language, and the rest of the
        // name is its code. The first two letters give the language and any remaining letters the
        // country. Example: a_engb gives code engb and Locale("en", "gb"), labelled with the
        // uppercased display language, a space and the display country. A two-letter code such as
        // de has an empty country, so its label ends in a space.
        Field[] fields=R.raw.class.getFields();
        for(int count=0; count < fields.length; count++){

            if(fields[count].getName().startsWith("a_") ) {
                String code=fields[count].getName().replace("a_", "");

                if (code.length() > 2) {
                    locale = new Locale(code.substring(0, 2), code.substring(2, code.length()));
                } else
                    locale = new Locale(code.substring(0, 2));

                // A locale whose three-letter country code is MNE gets the suffix (latin) in place
                // of the country name.
                if (locale.getISO3Country().equals("MNE"))
                    grmap.put(locale.getDisplayLanguage().toUpperCase(Locale.getDefault()) + " (latin)", code);
                else
                    grmap.put(locale.getDisplayLanguage().toUpperCase(Locale.getDefault()) + " " + locale.getDisplayCountry(), code);
            }
        }

        Spinner chLang = (Spinner) findViewById(R.id.spin);
        Spinner chLangT = (Spinner) findViewById(R.id.spin_t);
        Spinner chSpeechRate = (Spinner) findViewById(R.id.spin_speechrate);

        // Both language spinners share one adapter over the sorted labels, so a position means the
        // same label in each.
        final ArrayList<String> list = new ArrayList<>(grmap.keySet());
        ArrayAdapter<String> dataAdapter;
        dataAdapter = new MyCustomAdapter(Settings.this,R.layout.spinner_normal, list);

        chLang.setAdapter(dataAdapter);
        chLangT.setAdapter(dataAdapter);

        // Speech-rate offsets are kept as strings. The stored value is matched back by exact
        // string, so a stored rate outside these five gives index -1.
        String[] items = new String[] { "-10", "-5", "0", "+5", "+10" };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, items);

        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        chSpeechRate.setAdapter(adapter);
        chSpeechRate.setSelection(0, true);

        // Stored settings layout, matching the saveSettings argument order in savedata(): [0]
        // language code, [1] target code, [2] smart, [3] notifications, [4] speech rate, [5] dark.
        if(smodel.getSettings()[0]!=null) {

            // A copy of the stored array supplies the switch defaults; getSettings is called again
            // for the other slots.
            Object[] oitems = smodel.getSettings().clone();

            chSpeechRate.setSelection(Arrays.asList(items).indexOf(smodel.getSettings()[4].toString()));

            Object dataItem = smodel.getSettings()[0];
            // The stored code is turned back into its label, and the label into a spinner
            // position.
            int position = dataAdapter.getPosition(getKeyFromValue(grmap, dataItem).toString());
            chLang.setSelection(position);

            Object dataItem2 = smodel.getSettings()[1];
            int position2 = dataAdapter.getPosition(getKeyFromValue(grmap, dataItem2).toString());
            chLangT.setSelection(position2);

            // Only fields not restored from the instance state are filled from storage, and a null
            // slot counts as false.
            if(Settings.this.sw_smart == null) {
                sw_smart =  oitems[2] == null ? "false" : oitems[2].toString();
            }
            if(Settings.this.sw_notif == null) {
                sw_notif = oitems[3] == null ? "false" : oitems[3].toString();
            }
            if(Settings.this.sw_dark == null) {
                sw_dark = oitems[5] == null ? "false" : oitems[5].toString();
            }

            update();
        } else {
            // Nothing is stored yet, so defaults apply. Values restored from savedInstanceState
            // are kept, as on the branch above.
            Object dataItem = "0";
            int position = Arrays.asList(items).indexOf(dataItem);
            chSpeechRate.setSelection(position);

            // Defaults are language engb and rate 0. The target starts at the device language
            // code, which matches only a file named with that bare code.
            Object lang = "engb";
            int position2 = dataAdapter.getPosition(getKeyFromValue(grmap, lang).toString());
            chLang.setSelection(position2);

            Object langt = Locale.getDefault().getLanguage();
            int position3 = dataAdapter.getPosition(getKeyFromValue(grmap, langt).toString());
            chLangT.setSelection(position3);

            // Fallback when the device language has no exact code. Example: with device language
            // fr and only a_frfr bundled, no value is fr, so getKeyFromValue returns 0. The label
            // "0" is absent, getPosition gives -1, and the target then moves to enus.
            if(0 > dataAdapter.getPosition(getKeyFromValue(grmap, langt).toString())) {
                Object langt2 = "enus";
                chLangT.setSelection(dataAdapter.getPosition(getKeyFromValue(grmap, langt2).toString()));
            }
            // First-run switch defaults: smart and notifications on, dark off.
            if (sw_smart == null) sw_smart = "true";
            if (sw_notif == null) sw_notif = "true";
            if (sw_dark == null) sw_dark = "false";
            // update() draws the switches and calls perm().
            update();
        }

         chLang.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {

                String resourceName;

                ImageView flag = (ImageView) Settings.this.findViewById(R.id.image_l);

                // The selected label is mapped back to its code to find a drawable named flag_
                // plus that code. getIdentifier returns 0 when no such drawable exists, and the
                // app icon is shown instead.
                resourceName = "flag_" + grmap.get (chLang.getItemAtPosition(position).toString());

                int resourceId = getResources().getIdentifier(resourceName, "drawable", getPackageName());

                if (resourceId > 0) {
                    flag.setImageResource(resourceId);
                } else {
                    flag.setImageResource(R.drawable.icon);
                }
                // On every selection, the code, this activity and both language text views are
                // passed to ttsmod.testTTS.
                ttsmod.testTTS(grmap.get (chLang.getItemAtPosition(position).toString()), Settings.this, txtLang, txtLang2);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        // On television or leanback devices the notification switch is hidden and forced off. The
        // redraw that follows keeps perm from asking for the notification permission. This runs
        // after the restore block, so it overrides both stored and restored values.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION)
            || getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK))
        {
            switchnotif.setVisibility(View.INVISIBLE);
            this.sw_notif = "false";
            update();
        }

        chLangT.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                String resourceName;

                // The target spinner only refreshes its own flag image and starts no speech.
                ImageView flag = (ImageView) Settings.this.findViewById(R.id.image_n);

                resourceName = "flag_" + grmap.get(chLangT.getItemAtPosition(position).toString());

                int resourceId = getResources().getIdentifier(resourceName, "drawable", getPackageName());
                    if (resourceId>0) {
                        flag.setImageResource(resourceId);
                    } else {
                        flag.setImageResource(R.drawable.icon);
                    }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        switchsmart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap flips between "true" and "false"; update then redraws the switch and
                // rechecks the permission.
                sw_smart = sw_smart.equals("true") ? "false" : "true";
                update();
            }
        });
        switchnotif.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sw_notif = sw_notif.equals("true") ? "false" : "true";
                update();
            }
        });
        switchdark.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dark switch cycles through true, auto, false and back to true; update shows
                // the switch_auto image for auto.
                sw_dark = sw_dark.equals("true") ?
                          "auto" :
                          sw_dark.equals("auto") ?
                          "false" :
                          "true" ;
                update();
                // Choice.upTheme is set to 1 on every dark toggle, before anything is saved.
                Choice.upTheme = 1;
            }
        });

        // data verification of the bundled word files
        String[][] words = new String[2000][4];

        String[][] flat = new String[2000][4];

        // lineCounter keeps the line count of the first words file read, and each later words file
        // is compared against it.
        Integer lineCounter = 0;
        String line;
        Integer iterator = 0;

        for (Map.Entry<String, String> entry : grmap.entrySet()) {

            try {  // regular words list array
                String resp2 = "";
                // Looks up raw/a_ plus the code. A result of 0 or less means the file is absent,
                // and only a log line follows.
                int resId =  getResources().getIdentifier("raw/a_"+entry.getValue(), null, this.getPackageName());
                if (resId <=0 ) {
                    Log.e("Verification data:", "Verification data: WORDS file not found for "+entry.getKey());
                } else {
                    InputStream inputStream = getResources().openRawResource(resId);
                    InputStreamReader inputreader = new InputStreamReader(inputStream);
                    BufferedReader buffreader = new BufferedReader(inputreader);

                    iterator = 0;
                    while (true) {
                        line = buffreader.readLine();
                        if(line == null) break; // end of file
                        if(iterator < words.length ) {
                            // Each line is split on commas. A line with fewer than three fields
                            // throws an index error while its first three fields are joined; the
                            // error is caught and logged with the line text.
                            words[iterator] = line.split(",");

                            try {
                                resp2 = words[iterator][0] + ";" + words[iterator][1] + ";" + words[iterator][2];

                            } catch (Exception e) {
                                Log.e("Verification data", "Verification line " + line + " read file error: " + e.getMessage());
                            }
                            resp2 = "";
                        }
                        iterator++;
                    }
                    buffreader.close();

                    // A count of 0 is treated as not yet set, so the first words file, or the one
                    // after an empty file, sets the reference. Example: files of 500, 500 and 498
                    // lines log one difference, for the third file.
                    if (lineCounter.equals(0) || lineCounter.equals(iterator)) {
                        lineCounter = iterator;
                    } else {
                        Log.e("Verification data:", "Verification data: Lines difference between " + lineCounter + " and " + iterator + " in file WORDS "+entry.getKey());
                    }
                }

                // flattened words list array
                String resp = "";
                // The abc_ file is optional. Its absence is only logged at info level, and its
                // line count is never compared.
                resId =  getResources().getIdentifier("raw/abc_"+entry.getValue(), null, this.getPackageName());
                if (resId <= 0) {
                    Log.i("Verification data:", "Verification data: ABC file not found for " + entry.getKey());
                } else {
                    InputStream inputStream = getResources().openRawResource(resId);
                    InputStreamReader inputreader = new InputStreamReader(inputStream);
                    BufferedReader buffreader = new BufferedReader(inputreader);

                    iterator = 0;
                    while (true) {
                        line = buffreader.readLine();
                        if(line == null) break; // end of file
                        if(iterator < flat.length) {
                            flat[iterator] = line.split(",");
                            try {
                                resp = flat[iterator][0] + ";" + flat[iterator][1] + ";" + flat[iterator][2];
                            } catch (Exception e) {
                                Log.e("Verification data", "Verification line " + line + " read file error: " + e.getMessage());
                            }
                            resp = "";
                        }
                        iterator++;
                    }
                    buffreader.close();
                }
            } catch (Exception e) {
                // A read failure for one language is logged, and the loop goes on with the next
                // entry.
                Log.i("Verification data", "Verification data main error: " + e.getMessage());
            }

        }

        rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String installer2 = "";
                try {
                    installer2 = getPackageManager().getInstallerPackageName(getPackageName());
                } catch (Exception ignored) { }
                if(installer2 == null) {
                    installer2 = "";
                }
                // A null installer was turned into an empty string above so that startsWith can be
                // called. Each recognized installer gets its own store page URI, and any other
                // installer opens a web page.
                String url = "com.android.vending".equals (installer2) ? "market://details?id="+getPackageName() :
                        installer2.startsWith ("com.amazon") ? "http://www.amazon.com/gp/mas/dl/android?p="+getPackageName() :
                            "com.sec.android.app.samsungapps".equals (installer2) ? "samsungapps://ProductDetail/"+getPackageName() : "http://www.appmaker.example";

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);

                // The screen finishes right after the view intent starts; savedata is not called
                // on this path.
                finish();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String installer2;
                try {
                    installer2 = getPackageManager().getInstallerPackageName(getPackageName());
                } catch (Exception e) {
                    installer2 = null;
                }
                if(installer2 == null) {
                    installer2 = "";
                }
                // Same installer choice as in rate, but with web links suited to sharing as text.
                String url = "com.android.vending".equals (installer2) ? "http://play.google.com/store/apps/details?id="+getPackageName() :
                             installer2.startsWith ("com.amazon") ? "http://www.amazon.com/gp/mas/dl/android?p="+getPackageName() :
                             "com.sec.android.app.samsungapps".equals (installer2) ? "https://galaxystore.samsung.com/detail/"+getPackageName() : "http://www.appmaker.example";

                Intent sendIntent = new Intent();

                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,  "I recommend " + getText(R.string.app_name) + " from APPMAKER.EXAMPLE \n" + url);
                sendIntent.setType("text/plain");

                // A missing share target is caught here and the screen stays open.
                try {
                    startActivity(Intent.createChooser(sendIntent, "Share "+getText(R.string.app_name)));
                } catch (ActivityNotFoundException ignored) { }
            }
        });


        btnNoAds.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String installer2 = "";
                try {
                    installer2 = getPackageManager().getInstallerPackageName(getPackageName());
                } catch (Exception ignored) { }
                // The purchase goes through the helper built in onCreate for the same installer.
                // Any other installer, or a null one, gets a toast instead.
                if(installer2 != null) {
                    if ( installer2.equals ("com.android.vending") ) {
                        mGoogle.startConnectionWithGooglePlay();
                    } else if (installer2.startsWith("com.amazon")) {
                        mAmazon.onBuyMagazineClick(v);
                    }
                    else if ( installer2.equals ("com.sec.android.app.samsungapps") ) {
                        mSamsung.purchaseProduct("ARS");
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Disabling ADS supported: " +
                                "\r\nGoogle Play Store, Amazon Appstore, Samsung Galaxy Store. \r\nInstall the app from these stores.", Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Disabling ADS supported: " +
                                "\r\nGoogle Play Store, Amazon Appstore, Samsung Galaxy Store. \r\nInstall the app from these stores.", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

        // The alt button saves and then closes, the same sequence as the back action.
        alt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                savedata();
                closing();
            }
        });
    }

    /**
     * Redraws the three switch images from the string fields and then calls perm. As a result,
     * every toggle and every restore rechecks the notification permission while notifications are
     * on.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void update() {

        final ImageView switchsmart = (ImageView) findViewById(R.id.switch_smart);
        final ImageView switchnotif = (ImageView) findViewById(R.id.switch_notif);
        final ImageView switchdark = (ImageView) findViewById(R.id.switch_dark);


        if(sw_smart.equals("true")) {
            switchsmart.setImageResource(R.drawable.switch_on);
        } else {
            switchsmart.setImageResource(R.drawable.switch_off);
        }
        if(sw_notif.equals("true")) {
            switchnotif.setImageResource(R.drawable.switch_on);
        } else {
            switchnotif.setImageResource(R.drawable.switch_off);
        }
        if (sw_dark.equals("true")) {
            switchdark.setImageResource(R.drawable.switch_on);
        } else if (sw_dark.equals("false")) {
            switchdark.setImageResource(R.drawable.switch_off);
        } else {
            switchdark.setImageResource(R.drawable.switch_auto);
        }

        perm();

    }

    private void savedata() {

        // The spinners are read at save time, while the switch values come from the fields.
        Spinner chLang = (Spinner) findViewById(R.id.spin);
        Spinner chLangT = (Spinner) findViewById(R.id.spin_t);
        Spinner chSpeechRate = (Spinner) findViewById(R.id.spin_speechrate);

        try {
            // Argument order must match the index layout read back from getSettings().
            // grmap.get maps the shown labels back to file codes. Errors are only logged, and the
            // caller still closes the screen.
            smodel.saveSettings(0, grmap.get(chLang.getSelectedItem().toString()), grmap.get(chLangT.getSelectedItem().toString()), Settings.this.sw_smart, Settings.this.sw_notif, chSpeechRate.getSelectedItem().toString(), Settings.this.sw_dark);
        } catch (Exception e) {
           Log.d("SQL!", "Error: " + e.getMessage());
        }
    }

    private void perm() {
        // ask for the notification permission while notifications are switched on
        if(sw_notif.equals("true")) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 here is the code onRequestPermissionsResult checks for.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
         }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a denial, or an empty result from a cancelled request, shows the toast. sw_notif
        // stays "true" in either case.
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ;
            } else {
                Toast.makeText(this, "Permission Denied. You can enable notifications in the app settings.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void closing() {
        // Stops speech started by the language preview before the activity finishes.
        ttsmod.stopTTS();
        finish();
    }

    @Override
    public void onBackPressed() {
        savedata();
        closing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the settings model created in onCreate. The null check covers a destroy that
        // happens before it was created.
        if(smodel != null) {
            smodel.close();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the three switch strings under the same keys onCreate reads back.
        outState.putString("KEY_TEXT_VALUE_sw_smart", sw_smart);
        outState.putString("KEY_TEXT_VALUE_sw_notif", sw_notif);
        outState.putString("KEY_TEXT_VALUE_sw_dark", sw_dark);
    }

    /**
     * Adapter shared by both language spinners. The closed spinner shows only the label, while the
     * open list adds a flag looked up from the label's code. Each call inflates a fresh row and
     * ignores convertView, and items is the same list passed to the constructor.
     */
    public class MyCustomAdapter extends ArrayAdapter<String> {
        ArrayList<String> items;

        public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<String> list){
            super(context, textViewResourceId, list);
            items = list;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getNormalView(position, convertView, parent);
        }

        public View getNormalView(int position, View convertView, ViewGroup parent
        ) {

            LayoutInflater inflater=getLayoutInflater();
            View row=inflater.inflate(R.layout.spinner_normal, parent, false);
            TextView label=(TextView)row.findViewById(R.id.lang);
            label.setText(items.get(position));
            label.setTextColor(getResources().getColor(R.color.textcolor));

            return row;
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater=getLayoutInflater();

            View row=inflater.inflate(R.layout.spinner_row, parent, false);

            TextView label=(TextView)row.findViewById(R.id.lang);
            label.setText(items.get(position));
            label.setTextColor(getResources().getColor(R.color.textcolor));

            ImageView flag = (ImageView) row.findViewById(R.id.icon);
            // The app icon is set first, so a language without a flag_ drawable still shows an
            // image.
            flag.setImageResource(R.drawable.icon);
            String resourceName = "flag_" + grmap.get(items.get(position));
            int resourceId = getResources().getIdentifier(resourceName, "drawable", getPackageName());
            if (resourceId>0) {
                flag.setImageResource(resourceId);
            }

            return row;
        }
    }
}
