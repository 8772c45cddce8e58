/*
 * Drives the Settings screen through Robolectric and checks what it stores and what it starts. It
 * covers the spinners and their defaults, and the on/off/auto switch cycle. It also covers the
 * speech check that runs when a learning language is chosen, and store links, sharing and the
 * no-ads purchase for each installer. The last tests cover the notification permission request and
 * the log of missing word files. Most tests start with no stored settings, so they also check the
 * defaults.
 */
package me.alrino.smarteach.tts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import standin.StoreBilling;

public class SettingsTest extends AppTest {

    static int drawableOf(ImageView view) {
        // Identifies which drawable resource an ImageView shows, since switch and icon states
        // differ only by resource.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static List<String> items(Spinner spinner) {
        List<String> list = new ArrayList<>();
        // Collects every item of the spinner's adapter, not only the visible or selected one.
        for (int i = 0; i < spinner.getCount(); i++) list.add(spinner.getItemAtPosition(i).toString());
        return list;
    }

    @Test
    public void listsLanguagesAndStoresChoicesOnBack() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        Spinner lang = (Spinner) settings.findViewById(R.id.spin);
        Spinner langT = (Spinner) settings.findViewById(R.id.spin_t);
        Spinner rate = (Spinner) settings.findViewById(R.id.spin_speechrate);
        assertEquals(Arrays.asList("ENGLISH United Kingdom", "ENGLISH United States", "GERMAN "), items(lang));
        // Builds the drop-down row for position 2 to check that the row shows the icon drawable.
        View row = lang.getAdapter().getDropDownView(2, null, lang);
        assertEquals(R.drawable.icon, drawableOf((ImageView) row.findViewById(R.id.icon)));
        // defaults: engb, the device language's file or else enus, rate 0
        assertEquals("ENGLISH United Kingdom", lang.getSelectedItem());
        assertEquals("ENGLISH United States", langT.getSelectedItem());
        assertEquals("0", rate.getSelectedItem());

        lang.setSelection(2);
        rate.setSelection(3);
        settings.findViewById(R.id.switch_smart).performClick();
        settings.findViewById(R.id.switch_dark).performClick();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Expected values in SettModel column order: German from position 2, the untouched
        // translation default, smart switched off from its on default, notifications on, "+5" from
        // rate position 3, and dark on.
        assertArrayEquals(new String[]{"de", "enus", "false", "true", "+5", "true"}, new SettModel(app).getSettings());

        Settings again = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("GERMAN ", ((Spinner) again.findViewById(R.id.spin)).getSelectedItem());
        assertEquals("+5", ((Spinner) again.findViewById(R.id.spin_speechrate)).getSelectedItem());
        // A new Settings instance reads the saved row, so the switch images match the stored
        // strings.
        assertEquals(R.drawable.switch_off, drawableOf((ImageView) again.findViewById(R.id.switch_smart)));
        assertEquals(R.drawable.switch_on, drawableOf((ImageView) again.findViewById(R.id.switch_dark)));
    }

    @Test
    public void switchesCycleAndSurviveRotation() {
        // Dark is stored as "true", so the cycle starts from on.
        store("engb", "de", "0", "true");
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        ImageView dark = (ImageView) controller.get().findViewById(R.id.switch_dark);
        dark.performClick();
        // One click moves on to auto and sets Choice.upTheme, so the launcher recreates with the
        // new theme.
        assertEquals(R.drawable.switch_auto, drawableOf(dark));
        assertEquals(1, Choice.upTheme);
        dark.performClick();
        assertEquals(R.drawable.switch_off, drawableOf(dark));
        controller.get().findViewById(R.id.switch_smart).performClick();

        // Recreating the activity checks that switch states changed in this session are not lost.
        controller.recreate();
        Settings settings = controller.get();
        assertEquals(R.drawable.switch_off, drawableOf((ImageView) settings.findViewById(R.id.switch_smart)));
        assertEquals(R.drawable.switch_off, drawableOf((ImageView) settings.findViewById(R.id.switch_dark)));
        dark = (ImageView) settings.findViewById(R.id.switch_dark);
        dark.performClick();
        // The cycle wraps around: off goes to on.
        assertEquals(R.drawable.switch_on, drawableOf(dark));
    }

    /** Runs the speech check that choosing a learning language starts. */
    static void chooseLanguage(Settings settings, int position) {
        ((Spinner) settings.findViewById(R.id.spin)).setSelection(position);
        // Runs the pending main-loop work so the selection listener creates its TextToSpeech
        // instance.
        shadowOf(Looper.getMainLooper()).idle();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow does not call the init listener on its own, so the test reports a successful
        // init itself.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @Test
    public void speechCheckTellsAvailabilityAndOffersCompanionApp() {
        // Only German is marked as available, so English gives the "not available" message below.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("de"));
        installer("com.android.vending");
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        TextView txtLang = (TextView) settings.findViewById(R.id.textLang);
        TextView txtLang2 = (TextView) settings.findViewById(R.id.textLang2);

        chooseLanguage(settings, 2);
        // German is available: the status text joins tts_m0 and tts_m1, and the second line offers
        // the companion app.
        assertEquals(settings.getString(R.string.tts_m0) + " " + settings.getString(R.string.tts_m1) + ".", txtLang.getText().toString());
        assertEquals(settings.getString(R.string.alt_text), txtLang2.getText().toString());
        txtLang2.performClick();
        // The link points to the German companion app's page in the store that installed this app.
        assertEquals("market://details?id=me.alrino.smarteach.de", shadowOf(settings).getNextStartedActivity().getDataString());

        installer("com.amazon.venezia");
        chooseLanguage(settings, 0);
        // English is unavailable: the tts_m_0 message in the nocolor color, and a link in the
        // other store's format.
        assertEquals(settings.getString(R.string.tts_m_0), txtLang.getText().toString());
        assertEquals(settings.getColor(R.color.nocolor), txtLang.getCurrentTextColor());
        txtLang2.performClick();
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=me.alrino.smarteach.en", shadowOf(settings).getNextStartedActivity().getDataString());

        ((Spinner) settings.findViewById(R.id.spin)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed engine init shows tts_init_err instead of an availability message.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertEquals(settings.getString(R.string.tts_init_err), txtLang.getText().toString());

        installer(null);
        chooseLanguage(settings, 1);
        // With no installer the second line shows tts_m_2, and tapping it opens the system speech
        // settings instead of a store.
        assertEquals(settings.getString(R.string.tts_m_2), txtLang2.getText().toString());
        txtLang2.performClick();
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void rateOpensStorePageAndShareSendsRecommendation() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.Button_rate).performClick();
        // With no installer the rate button opens a web page instead of a store page, and Settings
        // finishes.
        assertEquals("http://www.appmaker.example", shadowOf(settings).getNextStartedActivity().getDataString());
        assertTrue(settings.isFinishing());

        installer("com.sec.android.app.samsungapps");
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.Button_rate).performClick();
        // With a known installer the rate link uses that store's own scheme.
        assertEquals("samsungapps://ProductDetail/me.alrino.smarteach.tts", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.Button_share).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share intent is wrapped in a chooser, and its text ends with a web link to the same
        // store page.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://galaxystore.samsung.com/detail/me.alrino.smarteach.tts"));
    }

    @Test
    public void noAdsPurchaseGoesThroughTheInstallingStore() {
        // For each supported store the no-ads button is shown; the purchase cannot complete under
        // test, so a not_completed toast appears and ads stay on.
        for (String store : new String[]{"com.android.vending", "com.amazon.venezia", "com.sec.android.app.samsungapps"}) {
            installer(store);
            Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
            assertEquals(View.VISIBLE, settings.findViewById(R.id.Button_noads).getVisibility());
            settings.findViewById(R.id.Button_noads).performClick();
            // The store name is the assertion message, so a failure shows which installer broke.
            assertEquals(store, settings.getString(R.string.not_completed), ShadowToast.getTextOfLatestToast());
            assertFalse(Choice.isAdsDisabled);
        }

        installer(null);
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.Button_noads).performClick();
        // With no installer there is no purchase flow, only an explanatory toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Disabling ADS supported"));

        StoreBilling.paid = true;
        installer("com.sec.android.app.samsungapps");
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.Button_noads).getVisibility());
        // A purchase recorded as paid hides the button and turns ads off as soon as Settings is
        // created.
        assertTrue(Choice.isAdsDisabled);
    }

    @Test
    public void asksNotificationPermissionWhileOnAndToastsRefusal() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // With nothing stored, notifications default to on, so Settings asks for the permission at
        // start.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 with a refusal must produce the "Permission Denied" toast.
        settings.onRequestPermissionsResult(1, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied"));

        // store() saves notifications as "false", so no permission request is expected.
        store("engb", "de", "0", "false");
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(null, shadowOf(settings).getLastRequestedPermission());
    }

    @Test
    public void checksWordFiles() {
        Robolectric.buildActivity(Settings.class).setup();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Keeps only the verification messages, in the order of the language list.
            if (item.tag.startsWith("Verification")) logged.add(item.msg);
        }
        assertEquals(Arrays.asList(
                "Verification data: ABC file not found for ENGLISH United Kingdom",
                "Verification data: ABC file not found for ENGLISH United States",
                "Verification data: ABC file not found for GERMAN "), logged);
    }
}
