/*
 * Exercises the Words screen as the launcher opens it, with English (United Kingdom) as the
 * learning language. It covers the all-groups mode and a single group played in file order. It
 * checks that scores and sessions are saved, and checks the result dialog and back handling. It
 * also covers how the speech engine is built from stored settings and rebuilt after they change,
 * the layout in both orientations, and whether an ad is requested.
 */
package me.alrino.smarteach.tts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

public class WordsTest extends AppTest {

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Whether the picture switcher holds this drawable (Robolectric's switcher keeps its own displayed index). */
    static boolean shows(Words words, int drawable) {
        // Searches every child of the switcher, since the displayed child cannot be told from the
        // switcher's index in Robolectric.
        ImageSwitcher switcher = (ImageSwitcher) words.findViewById(R.id.switcherw);
        for (int i = 0; i < switcher.getChildCount(); i++) {
            ImageView view = (ImageView) switcher.getChildAt(i);
            if (view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == drawable) return true;
        }
        return false;
    }

    String[] results(int group) {
        // Every test here stores "engb", so the scores are in that language's database.
        ScoreModel scores = new ScoreModel(app, "engb");
        String[] res = scores.getResults(group);
        scores.close();
        return res;
    }

    static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    static void idle(int millis) {
        // Advances the main looper's clock so delayed posts, such as re-enabling Next, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void allGroupsTakesRightAndWrongAnswersAndShowsResult() {
        store("engb", "de", "0", "false");
        Words words = words(-2).get();
        // The current group must have at least four words for this mode to play it.
        assertTrue(words.grcount.get(words.groupIndex) >= 4);
        String answer = words.answerList.get(words.currentIndex);
        // The picture is the drawable named after the expected answer.
        assertTrue(shows(words, words.getResources().getIdentifier(answer, "drawable", words.getPackageName())));

        // The answer is typed with a leading dash, in capitals and with a trailing space, and must
        // still count as right.
        answer(words, "-" + answer.toUpperCase(Locale.ROOT) + " ");
        assertEquals(answer, spoken());
        assertEquals("1", ((TextView) words.findViewById(R.id.Scrw)).getText().toString());
        // All-groups mode writes one results row per answer, so one right answer gives 1, 0, 100.
        assertArrayEquals(new String[]{"1", "0", "100"}, results(-2));

        answer = words.answerList.get(words.currentIndex);
        answer(words, "zzz");
        EditText edit = (EditText) words.findViewById(R.id.editText);
        // A wrong answer puts the right one in the field, colored yescolor, and speaks "no".
        assertEquals(answer, edit.getText().toString());
        assertEquals(words.getColor(R.color.yescolor), edit.getCurrentTextColor());
        assertEquals("no", spoken());
        // Next stays disabled for one second, and then the field is cleared for the next word.
        assertFalse(words.findViewById(R.id.wNext).isEnabled());
        idle(1000);
        assertTrue(words.findViewById(R.id.wNext).isEnabled());
        assertEquals("", edit.getText().toString());
        assertEquals("1", ((TextView) words.findViewById(R.id.Errw)).getText().toString());
        // Two answers with one error, so (2 - 1) * 100 / 2 = 50.
        assertArrayEquals(new String[]{"2", "1", "50"}, results(-2));

        // Back after answering shows the result dialog in its stopped state instead of closing at
        // once.
        words.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ResDialog);
        assertEquals(words.getString(R.string.res_stop), text(dialog, R.id.res_state));
        assertEquals("Answers: 2", text(dialog, R.id.res_score));
        assertEquals("Errors: 1", text(dialog, R.id.res_errors));
        assertEquals("Result: 50% (before: 0%)", text(dialog, R.id.res_result));
        dialog.findViewById(R.id.res_close).performClick();
        assertFalse(dialog.isShowing());
        // Closing the dialog also finishes Words.
        assertTrue(words.isFinishing());
    }

    @Test
    public void oneGroupRunsInFileOrderAndStoresTheSession() {
        store("engb", "de", "0", "false");
        Words words = words(0).get();
        // Group 0 starts with its first word in the file, red, and its translation comes from the
        // German file.
        assertTrue(shows(words, R.drawable.red));
        assertEquals("rot", ((TextView) words.findViewById(R.id.trans_word)).getText().toString());
        answer(words, "red");
        // A wrong answer, so the next answer must wait for the one-second pause.
        answer(words, "gren");
        idle(1000);
        answer(words, "blue");
        LinearLayout.LayoutParams done = (LinearLayout.LayoutParams) words.findViewById(R.id.sr1).getLayoutParams();
        // Three of the group's four words answered gives a progress weight of 75.
        assertEquals(75f, done.weight, 0f);
        assertTrue(shows(words, R.drawable.yellow));
        // No result dialog appears until the last word is answered.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ResDialog);

        answer(words, "Yellow");
        // The session is stored as one row: 4 answers, 1 error, 75 percent.
        assertArrayEquals(new String[]{"4", "1", "75"}, results(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(words.getString(R.string.res_end), text(dialog, R.id.res_state));
        assertEquals("Result: 75% (before: 0%)", text(dialog, R.id.res_result));
        // The end-of-group dialog cannot be dismissed by cancelling.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void backWithoutAnswersCloses() {
        store("engb", "enus", "0", "false");
        Words words = words(1).get();
        words.onBackPressed();
        assertTrue(words.isFinishing());
        // With no answers, back closes the screen at once and shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void speechEngineIsBuiltFromStoredSettingsAndRebuiltAfterSettings() {
        store("engb", "de", "+5", "false");
        Words words = words(0).get();
        answer(words, "red");
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Speech is requested before the engine has finished init, and a loading dialog stays up
        // until it has.
        assertEquals("red", shadowOf(first).getLastSpokenText());
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        shadowOf(first).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle(10);
        assertEquals(new Locale("en", "gb"), shadowOf(first).getCurrentLanguage());
        // After a successful init the language is set from "engb", and the spoken list holds red,
        // then ok, then red.
        assertEquals(Arrays.asList("red", "ok", "red"), shadowOf(first).getSpokenTextList());
        // The stored rate "+5" reaches the engine as 150.
        assertEquals(150, ((Bundle) ReflectionHelpers.getField(first, "mParams")).getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        idle(10);
        assertFalse(spinner.isShowing());

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ((android.widget.Spinner) settings.findViewById(R.id.spin_speechrate)).setSelection(1);
        // Leaving Settings with rate position 1 must make Words build a new engine on its next
        // answer.
        settings.onBackPressed();

        answer(words, "green");
        TextToSpeech second = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotSame(first, second);
        assertEquals("green", shadowOf(second).getLastSpokenText());
        shadowOf(second).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle(10);
        // The rebuilt engine takes the new rate: position 1 gives 50.
        assertEquals(50, ((Bundle) ReflectionHelpers.getField(second, "mParams")).getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
    }

    @Test
    public void portraitStacksAndLandscapeSitsSideBySide() {
        store("engb", "enus", "0", "false");
        ActivityController<Words> controller = words(0);
        LinearLayout main = (LinearLayout) controller.get().findViewById(R.id.main);
        assertEquals(LinearLayout.VERTICAL, main.getOrientation());
        // The same LinearLayout object is checked after the change, so Words is expected to apply
        // the orientation without recreating its views.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(controller.get().getResources().getConfiguration()));
        assertEquals(LinearLayout.HORIZONTAL, main.getOrientation());
    }

    static boolean adRequested() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // An ad request is recognised only by a log entry with the tag "Ads".
            if (item.tag.equals("Ads")) return true;
        }
        return false;
    }

    @Test
    public void loadsAdUnlessAdsAreOff() {
        store("engb", "enus", "0", "false");
        words(0);
        assertTrue(adRequested());
        // The log is cleared so the second launch is judged on its own entries.
        ShadowLog.clear();
        Choice.isAdsDisabled = true;
        words(0);
        assertFalse(adRequested());
    }
}
