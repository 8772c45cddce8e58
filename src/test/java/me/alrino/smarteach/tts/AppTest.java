/*
 * Base for the Robolectric tests. Before each test it resets the static flags that persist between
 * tests in one run. Its helpers store a settings row, set the installing store's package name,
 * open Words through Choice's own click handlers, and type and submit an answer.
 */
package me.alrino.smarteach.tts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StoreBilling;

/** What the tests share: the app's static state reset, stored settings, the installer, Words as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshState() {
        // Static fields keep their values from one test to the next, so each test starts with ads
        // on, no theme recreate and no paid purchase.
        Choice.isAdsDisabled = false;
        Choice.upTheme = 0;
        StoreBilling.paid = false;
        new TTSmodule().stopTTS();
    }

    void store(String lang, String langT, String rate, String dark) {
        SettModel smodel = new SettModel(app);
        // Row id 0 is the row getSettings reads first; smart is fixed to "true" and notifications
        // to "false".
        smodel.saveSettings(0, lang, langT, "true", "false", rate, dark);
        smodel.close();
    }

    void installer(String name) {
        // Settings chooses its store links and purchase flow from this installer name, and null
        // means no store installed the app.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), name);
    }

    /** Words as the launcher starts it: a group's position, or -2 for all groups. */
    ActivityController<Words> words(int group) {
        Choice choice = Robolectric.buildActivity(Choice.class).setup().get();
        if (group == -2) {
            choice.findViewById(R.id.all).performClick();
        } else {
            shadowOf((ListView) choice.findViewById(R.id.groups)).performItemClick(group);
        }
        // Starts Words with the intent Choice actually built, so it gets the same "groups" and
        // "grlearn" extras as in the app.
        return Robolectric.buildActivity(Words.class, shadowOf(choice).getNextStartedActivity()).setup();
    }

    static void answer(Words words, String text) {
        ((EditText) words.findViewById(R.id.editText)).setText(text);
        words.findViewById(R.id.wNext).performClick();
    }
}
