/*
 * Checks ScoreTable by itself, through direct calls and reflection on its private arrays: where a
 * score is placed, how the letter keys build a name, and what saving and loading keep. The tables
 * here are fresh ones and are never shown.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The rules of the high-score table that J13 and J14 rest on.
 */
public class ScoreTableTest extends Harness {

    private static String[] names(ScoreTable table) throws Exception {
        return (String[]) field(table, "names");
    }

    private static int[] scores(ScoreTable table) throws Exception {
        return (int[]) field(table, "scores");
    }

    @Test
    public void aHigherScorePushesTheRestDownAndATieGoesBelow() throws Exception {
        ScoreTable table = new ScoreTable();
        // A fresh table's slots hold 0. An equal score goes below the one already there, and with
        // five slots full, a 50 that only ties the last one gets -1.
        assertEquals(0, table.insertScore(500));
        assertEquals(1, table.insertScore(500));
        assertEquals(0, table.insertScore(700));
        assertEquals(3, table.insertScore(100));
        assertEquals(4, table.insertScore(50));
        assertEquals(-1, table.insertScore(50));
        assertArrayEquals(new int[]{700, 500, 500, 100, 50}, scores(table));
    }

    @Test
    public void nameKeysTypeDeleteAndEnd() throws Exception {
        ScoreTable table = new ScoreTable();
        table.insertScore(700);
        // The cursor starts on 'A'; typing a letter returns false because the name is not finished
        // yet.
        assertFalse(table.handleKey());
        table.moveLeft(); // the first key has nothing to its left
        table.handleKey();
        assertEquals("AA", field(table, "currentName"));
        table.moveUp(); // wraps to the last row, on 'V'
        for (int i = 0; i < 5; i++) {
            table.moveRight();
        }
        assertFalse(table.handleKey()); // '-' deletes
        assertEquals("A", field(table, "currentName"));
        table.moveRight();
        table.moveRight(); // '=' is the last key
        assertTrue(table.handleKey());
        assertEquals("A   ", names(table)[0]);
    }

    @Test
    public void theFourthLetterJumpsToEnterAndAFifthReplacesIt() throws Exception {
        ScoreTable table = new ScoreTable();
        table.insertScore(700);
        // Four letters fill the name "AAAA", and the cursor jumps to the end key.
        for (int i = 0; i < 4; i++) {
            table.handleKey();
        }
        table.moveDown(); // from '=' it wraps to the first row, on 'G'
        table.moveRight(); // wraps to the next row, on 'H'
        assertFalse(table.handleKey());
        assertEquals("AAAH", field(table, "currentName"));
        // Typing on a full name replaces its last letter rather than adding a fifth.
        assertTrue(table.handleKey());
        assertEquals("AAAH", names(table)[0]);
    }

    @Test
    public void aSavedTableAndOptionLoadBack() throws Exception {
        ScoreTable table = new ScoreTable();
        table.insertScore(1200);
        table.handleKey();
        table.moveRight();
        table.handleKey();
        table.moveDown();
        table.moveDown();
        table.moveDown();
        table.moveRight();
        table.moveRight();
        table.moveRight();
        table.moveRight();
        table.moveRight();
        assertTrue(table.handleKey());
        table.insertScore(300);
        // A new entry starts with the last name entered, so ending it at once saves "AB" again.
        assertTrue(table.handleKey()); // the last name again
        OptionsScreen.options[0] = 1;
        // Uses a store of its own, so the game's "scores" store is left as it was.
        table.saveScores("saved");

        OptionsScreen.options[0] = 0;
        ScoreTable loaded = new ScoreTable();
        loaded.loadScores("saved");
        assertArrayEquals(new String[]{"AB  ", "AB  ", "    ", "    ", "    "}, names(loaded));
        assertArrayEquals(new int[]{1200, 300, 0, 0, 0}, scores(loaded));
        // The sound option comes back from the store, not from the value set in memory just
        // before.
        assertEquals(1, OptionsScreen.options[0]);
    }
}
