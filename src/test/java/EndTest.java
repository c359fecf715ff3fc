/*
 * Plays real games on the running canvas to check the end of a stage, the end of the last stage
 * and the end of a game. Each test starts a new game from the menu, with 99 lives and godMode on,
 * so that only the changes each test makes can end the game. The test thread changes game state
 * while holding the canvas lock, then waits for GameThread frames to react.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * J11, J12, J13 and the jingles of J19, from a new game chosen in the main menu.
 */
public class EndTest extends Harness {

    /**
     * toMenu first ends whatever game an earlier test left, so that choose starts from the main
     * menu.
     */
    @Before
    public void newGame() {
        toMenu();
        choose(Game.STAGE);
        GameState.setLives(99);
        Game.godMode = true;
    }

    /**
     * Brings the stage boss at once and kills it with the superbomb.
     */
    private static void clearStage() {
        synchronized (game) {
            // Raises the score exactly to this round's threshold; holding the lock keeps a frame
            // from seeing half of the change.
            GameState.addScore(Config.scoreThresholds[Game.round] - GameState.getValue(0));
        }
        assertTrue(waitFor(() -> game.bossCame, 1));
        synchronized (game) {
            // Sets both bosses low, since only one of them is in play and which one depends on the
            // round; the test relies on one superbomb then finishing it.
            game.bossEnemy.health = 1;
            game.bossUnit.energy = 1;
        }
        // KEY_NUM5 maps to the superbomb.
        press(Canvas.KEY_NUM5);
    }

    private static void loseTheLastLife() {
        synchronized (game) {
            GameState.setLives(1);
            // Damage equal to the ship's health is expected to cost its one remaining life, after
            // which the game leaves STAGE.
            game.player.takeDamage(game.player.health);
        }
        assertTrue(waitFor(() -> game.state != Game.STAGE, 2));
    }

    /**
     * Reads the private entry cursor by reflection, so a rename in ScoreTable breaks these tests.
     */
    private static int cursor(String name) throws Exception {
        return (Integer) field(game.scoreTable, name);
    }

    /**
     * Moves the entry's cursor with the keys; it stays where an earlier entry left it.
     */
    private static void cursorTo(int col, int row) throws Exception {
        while (cursor("cursorRow") != row) {
            press(down);
        }
        while (cursor("cursorCol") != col) {
            press(cursor("cursorCol") < col ? right : left);
        }
    }

    @Test
    public void aClearedStageCountsMedalsAndKillsAndBeginsTheNext() throws Exception {
        // Waits for the fly-in to end, so that the boss comes while the ship is in place.
        assertTrue(waitFor(() -> game.player.moveState == 0, 3));
        GameState.incrementMedals();
        GameState.incrementMedals();
        clearStage();
        assertTrue(waitFor(() -> game.player.moveState == -2, 10));
        assertTrue(waitFor(() -> game.state == Game.RESULT, 3));
        assertEquals("/clear.mid", music().name);
        assertEquals(1, music().loop);
        int medals = GameState.getValue(3);
        int kills = GameState.getValue(4);
        int score = GameState.getValue(0);
        // Only lower bounds are checked, because foes killed during the stage can add to both
        // counts.
        assertTrue(medals >= 2 && kills >= 1);

        assertTrue(waitFor(() -> game.state == Game.STAGE, 20));
        assertEquals(1, Game.round);
        assertEquals(2, GameState.getValue(1));
        // The result screen pays 8 per medal and 15 per kill; for example, 2 medals and 1 kill add
        // 2 * 8 + 1 * 15 = 31. The medal count then starts again from 0.
        assertEquals(score + medals * 8 + kills * 15, GameState.getValue(0));
        assertEquals(0, GameState.getValue(3));
        assertEquals("/stage.mid", music().name);
    }

    @Test
    public void theEighthStageEndsWithTheCreditsAndTheNameEntry() {
        synchronized (game) {
            // Round 7 is the last index, so clearing it makes round 8 and rolls the credits.
            Game.round = 7;
        }
        clearStage();
        assertTrue(waitFor(() -> game.state == Game.CREDITS, 30));
        assertEquals(8, Game.round);
        assertFalse(ScrollMenu.scrollEnded);
        // The credits take a long time to scroll, which is why this limit is generous. No score
        // was added, so the entry comes only because the score still makes the table.
        assertTrue(waitFor(() -> game.state == Game.ENTRY, 120));
        assertTrue(ScrollMenu.scrollEnded);
    }

    @Test
    public void aTableScoreTakesANameThatTheStoreKeeps() throws Exception {
        GameState.addScore(1500);
        loseTheLastLife();
        assertEquals(Game.ENTRY, game.state);
        assertEquals("/gameover.mid", music().name);
        assertEquals(1, music().loop);
        cursorTo(5, 3);
        // Four deletes clear whatever name an earlier entry left.
        press(fire, fire, fire, fire); // '-' deletes what an earlier entry left
        cursorTo(0, 0);
        // Fire at the first key types 'A', and KEY_NUM6 moves right so the next fire types 'B'.
        press(fire, Canvas.KEY_NUM6, fire);
        cursorTo(5, 3);
        press(fire); // deletes the 'B'
        // One step right of '-' is the key that ends the entry; the name is now "A".
        press(right, fire);
        assertEquals(Game.RECORDS, game.state);

        ScoreTable stored = new ScoreTable();
        stored.loadScores(Game.STORE);
        int[] scores = (int[]) field(stored, "scores");
        int slot = 0;
        while (scores[slot] != GameState.getValue(0)) {
            slot++;
        }
        // The saved name is padded to four characters.
        assertEquals("A   ", ((String[]) field(stored, "names"))[slot]);

        press(fire);
        assertEquals(Game.MENU, game.state);
        assertEquals("/menu.mid", music().name);
        // Loop counts as the music player records them: 99 for a looped tune, 1 for a tune played
        // once.
        assertEquals(99, music().loop);
    }

    @Test
    public void aSoftKeyCancelsTheEntryUnsaved() throws Exception {
        ScoreTable before = new ScoreTable();
        before.loadScores(Game.STORE);
        // Large enough to reach the top slot, so the entry opens there.
        GameState.addScore(100000);
        loseTheLastLife();
        assertEquals(Game.ENTRY, game.state);
        press(SOFT_RIGHT);
        assertEquals(Game.RECORDS, game.state);
        assertEquals("    ", ((String[]) field(game.scoreTable, "names"))[0]);
        ScoreTable after = new ScoreTable();
        after.loadScores(Game.STORE);
        assertArrayEquals((int[]) field(before, "scores"), (int[]) field(after, "scores"));
    }

    @Test
    public void aScoreOffTheTableShowsTheRecords() {
        loseTheLastLife();
        // A score of 0 is below every entry of the table, so gameOver shows the records without a
        // name entry.
        assertEquals(0, GameState.getValue(0));
        assertEquals(Game.RECORDS, game.state);
    }
}
