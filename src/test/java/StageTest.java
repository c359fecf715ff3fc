/*
 * Drives the real running game through key presses, sleeps and waitFor polls. Each test starts
 * from the main menu with 100 points added before the stage is chosen, so starting a game must
 * reset the score. Writes from the test thread go inside synchronized (game) so they do not race
 * the game loop. An after-hook clears the static godMode so a later test's ship can be hurt.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J3 to J10, J17 and the stage tune of J19, each from a new game chosen in the main menu.
 */
public class StageTest extends Harness {

    @Before
    public void newGame() {
        toMenu();
        // Added in the menu so the reset to 0 on a new game can be seen.
        GameState.addScore(100);
        choose(Game.STAGE);
    }

    @After
    public void mortal() {
        Game.godMode = false;
    }

    private static void flownIn() {
        // moveState -1 marks the fly-in and 0 its end; waitFor is given a limit of 3.
        assertTrue(waitFor(() -> game.player.moveState == 0, 3));
    }

    private static boolean anyPickup() {
        for (Missile pickup : Game.pickups) {
            if (pickup.active) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyShot(Enemy2[] shots) {
        for (Enemy2 shot : shots) {
            // Unused shots rest at posX -40 or less, so anything greater is in flight.
            if (shot.posX > -40) {
                return true;
            }
        }
        return false;
    }

    private static boolean aWaveShoots() {
        // True as soon as any member of any formation has a shot in flight.
        for (Formation formation : game.formations) {
            for (Enemy member : formation.members) {
                if (anyShot(member.bullets)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aNewGameResetsTheStateAndFliesTheShipIn() throws Exception {
        assertEquals(Game.STAGE, game.state);
        // Slot 0 is the score and slot 2 the lives; a new game gives 0 and 3.
        assertEquals(0, GameState.getValue(0));
        assertEquals(1, GameState.getValue(1));
        assertEquals(3, GameState.getValue(2));
        assertEquals(-1, game.player.moveState);
        // The ship starts below the bottom edge and must end wholly above it, while the layer
        // scrolls on.
        assertTrue(game.player.posY > Config.screenHeight - Player2.height);
        assertEquals("/stage.mid", music().name);
        assertEquals(99, music().loop);
        int scrolled = game.layer.tileY;
        flownIn();
        assertTrue(game.player.posY + Player2.height < Config.screenHeight);
        assertTrue(game.layer.tileY > scrolled);
    }

    @Test
    public void theShipMovesWhileAKeyIsHeldStaysOnScreenAndFiresByItself() {
        // God mode keeps waves from killing the ship during the timed key holds.
        Game.godMode = true;
        flownIn();
        int x = game.player.posX;
        game.keyPressed(right);
        sleep(300);
        game.keyReleased(right);
        assertTrue(game.player.posX > x);
        // The 100 ms pause lets the last step land, and the position must then hold still for 200
        // ms.
        sleep(100);
        x = game.player.posX;
        sleep(200);
        assertEquals(x, game.player.posX);
        game.keyPressed(Canvas.KEY_NUM4);
        sleep(1500);
        game.keyReleased(Canvas.KEY_NUM4);
        // Holding key 4 for 1.5 seconds pins the ship at Config.leftEdge, and shots appear with no
        // fire key pressed.
        assertEquals(Config.leftEdge, game.player.posX);
        assertTrue(anyShot(game.player.bullets));
    }

    @Test
    public void wavesOfTheFourTypesEnterShootAndDieForPointsAndPickups() {
        Game.godMode = true;
        assertTrue(waitFor(() -> game.formations[0].active, 10));
        int type = game.formations[0].members[0].type;
        // Only wave types 0, 1, 4 and 9 may lead the first formation.
        assertTrue(type == 0 || type == 1 || type == 4 || type == 9);
        assertTrue(waitFor(StageTest::aWaveShoots, 10));
        assertTrue(waitFor(() -> GameState.getValue(4) > 0, 90));
        assertTrue(GameState.getValue(0) >= 20);
        assertTrue(waitFor(StageTest::anyPickup, 40));
    }

    @Test
    public void groundUnitsRoamFireAndLeaveTheirSlot() throws Exception {
        // Ninety-nine lives keep the game going through the long waits without god mode.
        GameState.setLives(99);
        assertTrue(waitFor(() -> game.units[0].visible, 3));
        int level = game.units[0].level;
        assertTrue(level == 0 || level == 1 || level == 3);
        assertNotNull(game.layer.walls[0]);
        TurretSprite cannon = ((TurretSprite[]) field(game.units[0], "cannons"))[0];
        assertTrue(waitFor(() -> anyShot(cannon.shots), 5));
        // The unit leaves its slot, and a later wait sees the slot refilled.
        assertTrue(waitFor(() -> game.units[0].finished, 40));
        // the freed slot takes a new unit
        assertTrue(waitFor(() -> !game.units[0].finished, 40));
    }

    @Test
    public void aPickupFlownIntoTakesEffect() {
        Game.godMode = true;
        flownIn();
        int score = GameState.getValue(0);
        synchronized (game) {
            // Variant 6 is the shield drop, placed on the ship so the next frame collects it.
            Game.spawnDrop(6, game.player.posX, game.player.posY);
        }
        assertTrue(waitFor(() -> game.player.shield.active, 1));
        assertFalse(anyPickup());
        assertTrue(GameState.getValue(0) >= score + 300);
    }

    @Test
    public void theSuperbombSpendsEnergyForAFewFrames() {
        // A game starts with 3 energy, and each bomb spends 1.
        assertEquals(3, Player2.energy);
        press(Canvas.KEY_NUM5);
        assertTrue(Game.nukeActive);
        assertEquals(2, Player2.energy);
        assertTrue(waitFor(() -> !Game.nukeActive, 2));
        Player2.energy = 0;
        press(Canvas.KEY_NUM5);
        // With no energy left the key does nothing.
        assertFalse(Game.nukeActive);
    }

    @Test
    public void theStageBossComesAtTheScoreAndStopsTheWaves() {
        GameState.setLives(99);
        GameState.addScore(Config.scoreThresholds[0]);
        assertTrue(waitFor(() -> game.bossCame, 1));
        assertTrue(Game.bossActive);
        assertTrue(game.bossEnemy.active);
        assertEquals(6, game.bossEnemy.type);
        // After the first delay plus one unit interval, no wave or ground unit has come while the
        // boss is up.
        sleep(Config.initialDelay + Config.unitInterval);
        assertFalse(game.formations[0].active);
        assertFalse(game.units[0].visible);

        // its death ends it
        synchronized (game) {
            game.bossEnemy.health = 1;
        }
        // With the boss on health 1, the bomb is the killing blow.
        press(Canvas.KEY_NUM5);
        assertTrue(waitFor(() -> !Game.bossActive, 10));
    }

    @Test
    public void theThirdStageBossIsTheGroundBossWithFourCannons() {
        synchronized (game) {
            // Round and score are set together under the lock, so the loop sees both at once.
            Game.round = 2;
            GameState.addScore(Config.scoreThresholds[2]);
        }
        assertTrue(waitFor(() -> game.bossCame, 1));
        assertTrue(game.bossUnit.visible);
        assertEquals(6, game.bossUnit.level);
        assertFalse(game.bossEnemy.active);
    }

    @Test
    public void aDestroyedShipCostsALifeAndTheLastOneEndsTheGame() {
        flownIn();
        synchronized (game) {
            game.player.takeDamage(game.player.health);
        }
        assertTrue(waitFor(() -> GameState.getValue(2) == 2, 2));
        // A lost life drops lives from 3 to 2 and restarts the fly-in with full health of 300.
        assertEquals(-1, game.player.moveState);
        assertEquals(300, game.player.health);

        flownIn();
        synchronized (game) {
            GameState.setLives(1);
            game.player.takeDamage(game.player.health);
        }
        // On the last life the state leaves STAGE.
        assertTrue(waitFor(() -> game.state != Game.STAGE, 2));
    }

    @Test
    public void theInGameMenuFreezesTheStageAndLeadsBack() throws Exception {
        Game.godMode = true;
        flownIn();
        press(SOFT_LEFT);
        assertEquals(Game.PAUSE, game.state);
        int scrolled = game.layer.tileY;
        sleep(300);
        // While paused the layer does not scroll for 300 ms.
        assertEquals(scrolled, game.layer.tileY);
        press(down);
        assertEquals(1, game.pauseMenu.current());
        // Up returns to item 0, and fire on it resumes the stage.
        press(up, fire);
        assertEquals(Game.STAGE, game.state);
        assertTrue(waitFor(() -> game.layer.tileY > scrolled, 1));

        // This sequence picks the menu item that quits to the main menu, which brings back its
        // tune.
        press(SOFT_LEFT, Canvas.KEY_NUM8, fire);
        assertEquals(Game.MENU, game.state);
        assertEquals("/menu.mid", music().name);
    }
}
