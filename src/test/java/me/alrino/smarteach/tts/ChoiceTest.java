/*
 * Checks the launcher end to end. A first run opens Settings, and saving there fills the group
 * list from the word file on the next resume. Taps on a group or on the all button start Words
 * with the matching extras. The dark switch and the system night mode change the theme of both
 * Choice and Words.
 */
package me.alrino.smarteach.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ChoiceTest extends AppTest {

    /**
     * Reads isLightTheme from the activity's resolved theme; nonzero data means a light theme.
     */
    static boolean light(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void newUserSavesSettingsThenPicksGroups() {
        ActivityController<Choice> controller = Robolectric.buildActivity(Choice.class).setup();
        Choice choice = controller.get();
        // With no stored settings, onCreate starts Settings right away.
        Intent settings = shadowOf(choice).getNextStartedActivity();
        assertEquals(Settings.class.getName(), settings.getComponent().getClassName());

        Settings screen = Robolectric.buildActivity(Settings.class, settings).setup().get();
        // Pressing alt stores the defaults and finishes Settings, so Choice now finds a language.
        screen.findViewById(R.id.alt).performClick();
        assertTrue(screen.isFinishing());

        // Pausing and resuming runs onResume again, which reads the word file for the newly stored
        // language.
        controller.pause().resume();
        ListView list = (ListView) choice.findViewById(R.id.groups);
        // Three groups in the order they first appear in the file, starting with "colours".
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("colours", list.getAdapter().getItem(0));
        assertEquals("more colours", list.getAdapter().getItem(2));

        shadowOf(list).performItemClick(1);
        Intent words = shadowOf(choice).getNextStartedActivity();
        assertEquals(Words.class.getName(), words.getComponent().getClassName());
        // The tapped position goes straight into the "groups" extra as Words' group index.
        assertEquals(1, words.getIntExtra("groups", 0));

        choice.findViewById(R.id.all).performClick();
        words = shadowOf(choice).getNextStartedActivity();
        assertEquals(-2, words.getIntExtra("groups", 0));
        assertTrue(words.getIntegerArrayListExtra("grlearn").isEmpty());
    }

    @Test
    public void darkSwitchChangesTheThemeOfTheScreens() {
        store("engb", "enus", "0", "false");
        ActivityController<Choice> controller = Robolectric.buildActivity(Choice.class).setup();
        assertTrue(light(controller.get()));

        controller.get().findViewById(R.id.settings).performClick();
        ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class, shadowOf(controller.get()).getNextStartedActivity()).setup();
        // From "false" one click gives "true" and sets upTheme to 1, so the next resume recreates
        // Choice.
        settings.get().findViewById(R.id.switch_dark).performClick();
        settings.get().onBackPressed();
        controller.pause().resume();
        // Lets the recreate posted by onResume run before the theme is checked; afterwards upTheme
        // is back to 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(light(controller.get()));
        assertEquals(0, Choice.upTheme);
        assertFalse(light(words(0).get()));

        // With "auto" the theme follows the system: light by default, dark once the night
        // qualifier is set.
        store("engb", "enus", "0", "auto");
        assertTrue(light(words(0).get()));
        RuntimeEnvironment.setQualifiers("+night");
        assertFalse(light(words(0).get()));
    }
}
