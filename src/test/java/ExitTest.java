/*
 * Chooses Exit from the main menu and checks that the frame loop stops, the music player is
 * released and the MIDlet ends.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * J18.
 */
public class ExitTest extends Harness {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        choose(Game.EXIT);
        assertFalse(game.running);
        assertNull(music().player);
        assertTrue(waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet), 5));
    }
}
