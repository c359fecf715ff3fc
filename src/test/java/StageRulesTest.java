/*
 * Checks single rules of the ship, pickups, foes, formations, ground units, cannons and rectangle
 * overlap. It builds fresh objects and calls their paint, render, collision and update methods
 * directly, drawing into one off-screen Graphics. The score table, Player2.energy, Game.pickups
 * and Game.nukeActive are static and carry over between tests. That is why tests compare against
 * values read just before acting, and why an after-hook lowers the bomb flag.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that the stage's jobs rest on, each checked on its own objects while the game's own
 * stage stands frozen under the in-game menu.
 */
public class StageRulesTest extends Harness {

    /**
     * Screen-sized off-screen target shared by every test, so drawing calls never touch the real
     * canvas.
     */
    private static Graphics g;

    @BeforeClass
    public static void freezeAStage() {
        choose(Game.STAGE);
        // The soft key comes after the stage is chosen; StageTest shows this switches the game to
        // PAUSE, so the running loop stops acting on shared state.
        press(SOFT_LEFT);
        g = Image.createImage(Config.screenWidth, Config.screenHeight).getGraphics();
    }

    @After
    public void noBomb() {
        // Tests raise the static bomb flag; leaving it up would turn every later collision check
        // into a bomb hit.
        Game.nukeActive = false;
    }

    /**
     * Builds a ship at a fixed spot; place runs before startLevel(0), and fly-in tests depend on
     * that starting position.
     */
    private static Player2 shipAt(int x, int y) {
        Player2 ship = new Player2();
        ship.place(x, y);
        ship.startLevel(0);
        return ship;
    }

    @Test
    public void setMoveIgnoresARepeatAndAllButLeavingWhilePaused() {
        Player2 ship = shipAt(100, 100);
        ship.setMove(1);
        // The first move of kind 1 sets an upward speed of 70; repeating it must leave a hand-set
        // velocity of 5 alone.
        assertEquals(-70, ship.velocityY);
        ship.velocityY = 5;
        ship.setMove(1);
        assertEquals(5, ship.velocityY);
        ship.setMove(-1);
        assertTrue(ship.paused);
        // While paused, move 2 is refused and moveState stays -1; only -2 is taken, at twice the
        // speed of move 1.
        ship.setMove(2);
        assertEquals(-1, ship.moveState);
        ship.setMove(-2);
        assertEquals(-140, ship.velocityY);

        // the pause of a fly-in ends in a stop
        ship = shipAt(100, Config.screenHeight);
        ship.setMove(-1);
        // Bounded at 100 frames so a pause that never ends fails the assert instead of hanging the
        // run.
        for (int i = 0; i < 100 && ship.paused; i++) {
            ship.paint(g, 0, 0);
        }
        assertEquals(0, ship.moveState);
    }

    @Test
    public void takeDamageBlinksAndReportsTheFatalBlow() {
        Player2 ship = shipAt(100, 100);
        // A ship starts with 300 health: 100 damage returns 0 and starts the blink, and the next
        // 200 empties it, so 1 is returned.
        assertEquals(0, ship.takeDamage(100));
        assertTrue(ship.paused);
        assertEquals(1, ship.takeDamage(200));
    }

    /**
     * Flies a ship into a pickup of the given variant and returns the ship.
     */
    private static Player2 collect(int variant) throws Exception {
        Player2 ship = shipAt(100, 100);
        Missile pickup = new Missile();
        // Launching at the ship's own position makes the first render a collection.
        pickup.launch(ship.posX, ship.posY, 0);
        // Set by reflection after launch so it overrides whatever variant launch chose.
        setInt(pickup, "variant", variant);
        int score = GameState.getValue(0);
        pickup.render(g, ship, 0, 0);
        assertFalse(pickup.active);
        // Every variant adds 300 to score slot 0, on top of its own effect.
        assertEquals(score + 300, GameState.getValue(0));
        return ship;
    }

    @Test
    public void aPickupScrollsOnceWithTheScreen() throws Exception {
        Missile pickup = new Missile();
        // Zeroing the pickup's own velocity leaves the scroll argument as its only motion.
        pickup.launch(100, 100, 0);
        setInt(pickup, "velX", 0);
        setInt(pickup, "velY", 0);
        // The ship sits far away at (0, 300) so nothing is collected, and scroll 5 moves posY from
        // 100 to 105 exactly once.
        pickup.render(g, shipAt(0, 300), 0, 5);
        assertEquals(105, pickup.posY);
    }

    @Test
    public void eachPickupVariantHasItsEffect() throws Exception {
        // Slot 3 counts medals, which variant 0 adds to.
        int medals = GameState.getValue(3);
        collect(0);
        assertEquals(medals + 1, GameState.getValue(3));

        // Lives are set to 2 so the extra life from variant 1 reads as exactly 3.
        GameState.setLives(2);
        collect(1);
        assertEquals(3, GameState.getValue(2));

        Player2 ship = collect(5);
        assertEquals(4, Player2.energy);

        ship = collect(6);
        assertTrue(ship.shield.active);
        // Thirty frames are enough for the shield to run out.
        for (int i = 0; i < 30; i++) {
            ship.paint(g, 0, 0);
        }
        assertFalse(ship.shield.active); // the shield wears off

        assertEquals(1, collect(2).level); // the mode held (bullets) levels up
        ship = collect(3);
        assertEquals(1, ship.mode); // another mode (laser) is taken
        assertEquals(0, ship.level);
    }

    /**
     * A lone foe of the given type at horizontal position x, with its images loaded for drawing.
     */
    private static Enemy spawned(int type, int x) {
        Enemy foe = new Enemy(0, 0);
        foe.spawn(type, 0, 9, x, 0);
        foe.loadImages(type);
        return foe;
    }

    @Test
    public void aFoeTakesDamageAndAKillScoresCountsAndDrops() {
        Player2 ship = shipAt(0, 300);
        Enemy foe = spawned(0, 100);
        int health = foe.health;
        Game.nukeActive = true;
        // The ship is far away, so this hit of 25 comes from the bomb alone and is reported as 1.
        assertEquals(1, foe.checkCollisions(ship));
        assertEquals(health - 25, foe.health);

        int kills = GameState.getValue(4);
        int score = GameState.getValue(0);
        for (Missile pickup : Game.pickups) {
            // Clearing every pickup first means slot 0 can only hold this kill's drop.
            pickup.active = false;
        }
        foe.health = 1;
        // With health 1 the bomb kills: kills (slot 4) rise by 1, score by 20, a drop appears and
        // the foe goes offscreen.
        foe.checkCollisions(ship);
        assertEquals(kills + 1, GameState.getValue(4));
        assertEquals(score + 20, GameState.getValue(0));
        assertTrue(Game.pickups[0].active);
        assertTrue(foe.offscreen);
        foe.checkCollisions(ship); // the bomb goes on over the fallen foe
        assertEquals(kills + 1, GameState.getValue(4));
        assertEquals(score + 20, GameState.getValue(0));
    }

    @Test
    public void laterMembersOfAFormationFlyTheFirstOnesPattern() {
        Player2 ship = shipAt(0, 300);
        Formation formation = new Formation();
        formation.start(4, 100, 2, 0); // pattern 2 enters from the left
        // The lead starts left of the screen, where pattern 2 enters.
        assertTrue(formation.members[0].posX < 0);
        for (int i = 0; i < 30; i++) {
            formation.render(g, ship, 0, 0);
        }
        assertTrue(formation.members[1].active);
        // After 30 frames the second member is flying but still off the left edge, so it follows
        // the lead's entry path rather than appearing on screen.
        assertTrue(formation.members[1].posX < 0);
    }

    @Test
    public void aWaveFromTheRightFliesIntoView() {
        Player2 ship = shipAt(0, 300);
        Formation formation = new Formation();
        formation.start(4, 100, 1, 0); // pattern 1 enters from the right
        Enemy lead = formation.members[0];
        for (int i = 0; i < 5; i++) {
            formation.render(g, ship, 0, 0);
        }
        // Five frames bring the lead inside the screen width at the top row.
        assertTrue(lead.posX >= 0 && lead.posX < Config.screenWidth);
        assertEquals(0, lead.posY);
    }

    @Test
    public void aType4FoeOnPattern3FiresItsFan() {
        Player2 ship = shipAt(0, 300);
        Formation formation = new Formation();
        formation.start(4, 100, 3, 0);
        Enemy foe = formation.members[0];
        for (int i = 0; i < 30; i++) {
            formation.render(g, ship, 0, 0);
        }
        // A bullet parked at posX -40 or less is unused, the same test StageTest.anyShot applies.
        assertTrue(foe.bullets[0].posX > -40);
    }

    @Test
    public void aStageBossDeathClearsBossActive() {
        Player2 ship = shipAt(0, 300);
        Enemy boss = spawned(6, 60);
        Game.bossActive = true;
        boss.health = 1;
        // The bomb gives the one blow that kills, then is lowered so later frames only play out
        // the death.
        Game.nukeActive = true;
        boss.checkCollisions(ship);
        Game.nukeActive = false;
        // Up to 200 frames for the death to finish and clear Game.bossActive.
        for (int i = 0; i < 200 && Game.bossActive; i++) {
            boss.drawAndAct(g, ship, 0, 0);
        }
        assertFalse(Game.bossActive);
        assertFalse(boss.active);
    }

    @Test
    public void aBossScoresItsDeathOnceUnderTheSuperbomb() {
        Player2 ship = shipAt(0, 300);
        Game.nukeActive = true;
        Enemy foe = spawned(6, 60);
        foe.health = 1;
        Boss unit = new Boss();
        unit.setLevel(7);
        unit.energy = 1;
        int score = GameState.getValue(0);
        // Both bosses are checked twice under the bomb; each scores 50 only on its first death, so
        // the total rises by 100.
        for (int i = 0; i < 2; i++) {
            foe.checkCollisions(ship);
            unit.render(g, ship, 0, 0);
        }
        assertEquals(score + 50 + 50, GameState.getValue(0));
    }

    private static TurretSprite[] cannons(Boss unit) throws Exception {
        // The cannons are private, so they are read by reflection.
        return (TurretSprite[]) field(unit, "cannons");
    }

    @Test
    public void level6TurnsInto7WhenItsFourCannonsAreGone() throws Exception {
        Player2 ship = shipAt(0, 300);
        Boss boss = new Boss();
        boss.setLevel(6);
        for (TurretSprite cannon : cannons(boss)) {
            cannon.die();
        }
        // One render after every cannon dies moves the boss from level 6 to 7 and keeps it
        // visible.
        boss.render(g, ship, 0, 0);
        assertEquals(7, boss.level);
        assertTrue(boss.visible);
    }

    @Test
    public void aUnitWhoseCannonIsGoneRetreats() throws Exception {
        Player2 ship = shipAt(0, 300);
        Boss unit = new Boss();
        unit.setLevel(0);
        cannons(unit)[0].die();
        // Losing cannon 0 alone makes a level-0 unit finish after one render.
        unit.render(g, ship, 0, 0);
        assertTrue(unit.finished);
    }

    @Test
    public void aCannonReportsHitsKillsAndHitsOnTheShip() {
        Player2 ship = shipAt(0, 300);
        TurretSprite cannon = new TurretSprite();
        cannon.setup(0, 0, 0);
        Image sheet = Game.bossSheetA;
        // Puts a ship bullet at (105, 105), inside a cannon drawn at (100, 100).
        ship.spawnBullet(0, 105, 105, 0, 0);
        // The bullet costs 40 of the cannon's 400 health, and the bomb then costs another 30.
        assertTrue(cannon.drawAndUpdate(g, sheet, 100, 100, 0, 0, ship));
        assertEquals(400 - 40, cannon.health);

        Game.nukeActive = true;
        assertTrue(cannon.drawAndUpdate(g, sheet, 100, 100, 0, 0, ship));
        assertEquals(400 - 40 - 30, cannon.health);
        Game.nukeActive = false;

        cannon.health = 1;
        ship.spawnBullet(0, 105, 105, 0, 0);
        assertTrue(cannon.drawAndUpdate(g, sheet, 100, 100, 0, 0, ship));
        // A hit on health 1 still returns true and marks the cannon removed.
        assertTrue(cannon.removed);

        TurretSprite gun = new TurretSprite();
        gun.setup(0, 0, 0);
        // A cannon shot placed on the ship at (+1, +8) hits it for 150 of its 300, and the call
        // returns false because the cannon took no damage.
        gun.shots[0].setup(1, ship.posX + 1, ship.posY + 8, 0, 0);
        assertFalse(gun.drawAndUpdate(g, sheet, 100, 100, 0, 0, ship));
        assertEquals(300 - 150, ship.health);
    }

    @Test
    public void getDirectionNamesTheSideOfTheOverlap() {
        Rect a = new Rect(0, 0, 20, 20);
        // Rows are {x, y, expected} for a 10-by-10 box against a 20-by-20 one. Left, middle and
        // right columns give 1 2 3, 4 0 6 and 7 8 9 going down. For example (15, 5) overlaps the
        // right edge in the middle, giving 8. A centred box and one with no overlap both give 0.
        int[][] cases = {{-5, 15, 3}, {5, 15, 6}, {15, 15, 9}, {15, -5, 7}, {15, 5, 8},
                {-5, -5, 1}, {-5, 5, 2}, {5, -5, 4}, {5, 5, 0}, {30, 30, 0}};
        for (int[] c : cases) {
            assertEquals(c[2], Rect.getDirection(a, new Rect(c[0], c[1], 10, 10)));
        }
    }
}
