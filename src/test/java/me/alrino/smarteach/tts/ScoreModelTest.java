/*
 * Checks that results add up per group and over all groups, and that another language code opens
 * its own empty database.
 */
package me.alrino.smarteach.tts;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ScoreModelTest extends AppTest {

    @Test
    public void resultsAreKeptPerLanguageAndGroup() {
        ScoreModel scores = new ScoreModel(app, "engb");
        assertArrayEquals(new String[]{"0", "0", "-"}, scores.getRes3(-2));
        scores.add3new(1, 1, 1, 1);
        scores.add3new(1, 1, 1, 0);
        scores.add5(0, 3, 1, 4, 1, 0);
        scores.add6(0, "1 ");
        // Group 0 holds only the add5 row: 4 answers, 1 error, so (4 - 1) * 100 / 4 = 75.
        assertArrayEquals(new String[]{"4", "1", "75"}, scores.getRes3(0));
        assertArrayEquals(new String[]{"2", "1", "50"}, scores.getRes3(1));
        // All rows: 6 answers, 2 errors, and 4 * 100 / 6 = 66 by integer division.
        assertArrayEquals(new String[]{"6", "2", "66"}, scores.getRes3(-2));
        scores.close();

        ScoreModel other = new ScoreModel(app, "de");
        assertArrayEquals(new String[]{"0", "0", "-"}, other.getRes3(0));
        other.close();
    }
}
