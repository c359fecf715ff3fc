/*
 * Checks that starting shows the game canvas in the menu state, running, with the menu tune
 * looping 99 times through a created player.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * J1 and the menu tune of J19.
 */
public class StartTest extends Harness {

    @Test
    public void startShowsTheMainMenuAndLoopsItsTune() throws Exception {
        assertSame(game, GameMIDlet.display.getCurrent());
        assertEquals(Game.MENU, game.state);
        assertTrue(game.running);
        assertEquals("/menu.mid", music().name);
        assertEquals(99, music().loop);
        assertNotNull(music().player);
    }
}
