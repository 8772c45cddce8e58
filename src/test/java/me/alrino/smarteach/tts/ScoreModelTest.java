/*
 * Checks that getResults sums answers and errors per group, over all groups with -2, and in a
 * separate database per language.
 */
package me.alrino.smarteach.tts;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ScoreModelTest extends AppTest {

    @Test
    public void resultsAreKeptPerLanguageAndGroup() {
        ScoreModel scores = new ScoreModel(app, "engb");
        assertArrayEquals(new String[]{"0", "0", "-"}, scores.getResults(-2));
        scores.addAnswer(1, 1, 1, 1);
        scores.addAnswer(1, 1, 1, 0);
        scores.addSession(0, 3, 1, 4, 1, 0);
        scores.saveErrors(0, "1 ");
        // Group 0 has only the session row: 4 answers, 1 error, so (4 - 1) * 100 / 4 = 75.
        assertArrayEquals(new String[]{"4", "1", "75"}, scores.getResults(0));
        assertArrayEquals(new String[]{"2", "1", "50"}, scores.getResults(1));
        // All rows: 6 answers, 2 errors, and integer division gives 4 * 100 / 6 = 66.
        assertArrayEquals(new String[]{"6", "2", "66"}, scores.getResults(-2));
        scores.close();

        // "de" opens a separate database file, so the rows added above do not appear in it.
        ScoreModel other = new ScoreModel(app, "de");
        assertArrayEquals(new String[]{"0", "0", "-"}, other.getResults(0));
        other.close();
    }
}
