/*
 * Drives the main menu and the Options, Records and About screens through key presses on the
 * running canvas, checking the cursor, the screen state, the music player and the saved option.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

/**
 * J2, J14, J15, J16 and the menu tune of J19.
 */
public class MenuTest extends Harness {

    /**
     * Turns the sound back on after each test, so a test that turns it off does not silence the
     * next.
     */
    @After
    public void soundOn() {
        OptionsScreen.options[0] = 0;
    }

    @Test
    public void cursorWrapsAndFireOpensTheChosenItem() {
        // Walks to the first item, then one more Up wraps the cursor to the last of the five
        // items.
        while (game.menu.selected != 0) {
            press(up);
        }
        press(up);
        assertEquals(4, game.menu.selected);
        press(Canvas.KEY_NUM8);
        assertEquals(0, game.menu.selected);
        // Starting from index 0, the presses go to 1, 2, 1, 2 and 3, which is About; Up then
        // selects Records.
        press(down, Canvas.KEY_NUM8, Canvas.KEY_NUM2, down, down);
        assertEquals(Game.ABOUT, game.menu.getValue());
        press(up);
        press(fire);
        assertEquals(Game.RECORDS, game.state);
        press(fire);
        assertEquals(Game.MENU, game.state);
    }

    @Test
    public void recordsShowTheTableOfTheStoreAndGoBack() throws Exception {
        choose(Game.RECORDS);
        assertEquals(Game.RECORDS, game.state);
        // the store is empty on a first start
        assertEquals("NOVA", ((String[]) field(game.scoreTable, "names"))[0]);
        assertEquals(1000, ((int[]) field(game.scoreTable, "scores"))[0]);
        press(SOFT_RIGHT);
        assertEquals(Game.MENU, game.state);
    }

    @Test
    public void optionsTurnTheSoundOffAndOnAndSaveIt() throws Exception {
        choose(Game.OPTIONS);
        assertEquals(Game.OPTIONS, game.state);
        // Right turns the option to 1, sound off, and releases the player; KEY_NUM6 cycles it back
        // to 0 and restarts the menu tune.
        press(right);
        assertEquals(1, OptionsScreen.options[0]);
        assertNull(music().player);
        press(Canvas.KEY_NUM6);
        assertEquals(0, OptionsScreen.options[0]);
        assertEquals("/menu.mid", music().name);
        assertNotNull(music().player);
        press(left);
        assertEquals(1, OptionsScreen.options[0]);
        assertNull(music().player);
        press(fire);
        assertEquals(Game.MENU, game.state);

        // the next start reads the choice back from the store
        OptionsScreen.options[0] = 0;
        // loadScores restores the sound option as well as the table.
        new ScoreTable().loadScores(Game.STORE);
        assertEquals(1, OptionsScreen.options[0]);
    }

    @Test
    public void aboutPagesThroughTheCredits() {
        choose(Game.ABOUT);
        assertEquals(Game.ABOUT, game.state);
        assertEquals(0, ScrollMenu.currentPage);
        // Down and KEY_NUM8 both turn one page forward, and Up turns one back.
        press(down, Canvas.KEY_NUM8);
        assertEquals(2, ScrollMenu.currentPage);
        press(up);
        assertEquals(1, ScrollMenu.currentPage);
        press(SOFT_LEFT);
        assertEquals(Game.MENU, game.state);
    }
}
