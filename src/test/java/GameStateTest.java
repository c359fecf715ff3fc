import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The scoring rules that J10 and J11 rest on, checked while the game idles in the main menu.
 */
public class GameStateTest extends Harness {

    @Test
    public void extraLivesComeOneThresholdAtATimeUpToTen() {
        GameState.reset();
        GameState.setLives(3);
        GameState.addScore(4999);
        assertEquals(3, GameState.getValue(2));
        GameState.addScore(1);
        assertEquals(4, GameState.getValue(2));
        GameState.addScore(100000); // past several thresholds, one life
        assertEquals(5, GameState.getValue(2));
        GameState.setLives(10);
        GameState.addScore(1);
        assertEquals(10, GameState.getValue(2));
        for (int i = 0; i < 6; i++) {
            GameState.addScore(0); // the six thresholds left, up to 100000
        }
        GameState.setLives(3);
        GameState.addScore(1);
        assertEquals(3, GameState.getValue(2));
    }

    @Test
    public void theResultScreenAddsNothingForNoMedals() {
        GameState.reset();
        GameState.addScore(100);
        GameState.incrementKills();
        Graphics g = Image.createImage(Config.screenWidth, Config.screenHeight).getGraphics();
        Image sheet = Image.createImage(104, 56);
        int frames = 0;
        while (!GameState.drawResultScreen(g, sheet)) {
            assertTrue(++frames < 1000);
        }
        assertEquals(100 + 15, GameState.getValue(0));
    }
}
