/*
 * Runs the game as one state machine over a single canvas. loop paces frames at about FRAME_MS,
 * frame draws whatever screen state names, and keyPressed moves between screens. A new game resets
 * GameState and calls startStage, which refills the foe and pickup pools. playStage then spawns
 * waves and ground units until the score reaches the stage's threshold, brings the boss, and once
 * it is gone flies the ship out to the result screen. From there the next stage starts, or after
 * the last one the credits roll and gameOver leads to name entry or the records.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The MIDlet's full-screen canvas. GameThread runs loop, which draws and drives the current screen
 * once per frame; keys change the screen at once. Both hold the canvas's lock, so a key never
 * lands in the middle of a frame.
 */
public class Game extends GameCanvas {

    // Экраны
    static final int MENU = 0, OPTIONS = 1, RECORDS = 2, ABOUT = 3, STAGE = 4, EXIT = 5, PAUSE = 6,
            RESULT = 7, CREDITS = 8, ENTRY = 9;
    // Действия клавиш сверх игровых (getGameAction)
    private static final int BOMB = 100, SOFT_LEFT = 101, SOFT_RIGHT = 102;
    /**
     * Target length of one frame. loop sleeps off whatever part of it the frame did not use, and
     * playStage adds exactly this much to stageTime each frame, so stage timing counts frames
     * rather than wall-clock time.
     */
    private static final int FRAME_MS = 50;
    /**
     * Record-store name used by every loadScores and saveScores call here; the sound option is
     * saved to and read back from the same store.
     */
    static final String STORE = "scores";
    private static final String MENU_TUNE = "/menu.mid", STAGE_TUNE = "/stage.mid", CLEAR_TUNE = "/clear.mid",
            OVER_TUNE = "/gameover.mid";
    // Пункты внутриигрового меню
    private static final byte CONTINUE = 0, QUIT = 1;
    /**
     * Lives that each new game starts with.
     */
    private static final int LIVES = 3;
    /**
     * Frames that one superbomb lasts.
     */
    private static final int NUKE_FRAMES = 10;
    /**
     * Formation kinds that spawnFoes picks from at random, one per wave.
     */
    private static final int[] WAVE_TYPES = {0, 1, 4, 9};
    /**
     * Levels that spawnFoes picks from at random for a ground unit; startBoss uses level 6
     * instead.
     */
    private static final int[] UNIT_LEVELS = {0, 1, 3};
    // Фон: одна строка плиток во всю ширину, опускается на полпикселя за кадр
    private static final int[][] TILE_FRAMES = {{0, 0, 1}};
    /**
     * Passed straight to layer.drawScrolling together with TILE_FRAMES on every stage frame.
     */
    private static final int TILE_WIDTH = 240, TILE_HEIGHT = 40, SCROLL_SPEED = 50;

    /**
     * Loaded once by the constructor and kept static, so they can be read without a Game
     * reference.
     */
    public static Image spriteSheet, missileSheet, enemySheet, enemySheet2, enemySheet3, enemyFlashSheet,
            bossSheet, bossFlashSheet, bossSheetA, bossSheetB, bossSheetC, cannonSheet, beamImage, bossImage,
            laserImage;
    private static Image scoresImage, tiles, digits, pauseImage, resultImage;
    /**
     * One shared generator behind randomInt; it is built without a seed, so waves and unit levels
     * differ from run to run.
     */
    private static Random random = new Random();

    /**
     * Nothing sets godMode; the collision code skips the player's damage while it is on.
     */
    public static boolean godMode = false;
    /**
     * Set by a superbomb for NUKE_FRAMES frames and cleared by playStage when nukeTimer runs out.
     */
    public static boolean nukeActive = false;
    /**
     * Set together with bossCame when the boss arrives and reset by startStage; nothing else in
     * this class clears it, so cleared() becomes true only after it is set false elsewhere.
     */
    public static boolean bossActive = false;
    public static int pendingScore = 0;
    public static int bonusTotal = 0;
    /**
     * Single options screen that is painted in OPTIONS and used to stop the music.
     */
    public static OptionsScreen optionsScreen = new OptionsScreen();
    // Сохраняются в записи таблицы рекордов (ScoreTable)
    public static int score, coins, volume, round, ammo, bombs, wins;

    /**
     * Used only to end the application when Exit is chosen.
     */
    private GameMIDlet midlet;
    /**
     * Written by start and stop on another thread and read by loop on GameThread, which is why it
     * is volatile; after stop, loop ends once its current frame is done.
     */
    volatile boolean running = false;
    /**
     * Current screen, one of the screen constants; frame and keyPressed read it under the canvas
     * lock.
     */
    int state = MENU;
    /**
     * Set when a static screen must be drawn again; such screens are drawn once and kept.
     */
    private boolean dirty = true;
    ScoreTable scoreTable = new ScoreTable();
    /**
     * Each label carries the screen constant it opens, and keyPressed acts on getValue, so the
     * labels and the values must stay in the same order.
     */
    OptionPicker menu = new OptionPicker(80, 110,
            new String[]{"Новая игра", "Опции", "Рекорды", "Об игре", "Выход"},
            new byte[]{STAGE, OPTIONS, RECORDS, ABOUT, EXIT});
    // Титры: "Об игре" и финальные
    private ScrollMenu credits = new ScrollMenu(Config.screenWidth, Config.screenHeight);
    /**
     * Two entries whose values keyPressed compares with CONTINUE; any other value ends the game.
     */
    AnimatedStrip pauseMenu = new AnimatedStrip(60, 110, 120, 20, new byte[]{CONTINUE, QUIT});

    // Стадия
    Player2 player;
    /**
     * Shared with the ground units through steerAway, and its walls are started and stopped by
     * spawnFoes and playStage.
     */
    ScrollLayer layer = new ScrollLayer();
    /**
     * Three slots each for waves and ground units; startStage replaces these arrays at the start
     * of every stage.
     */
    Formation[] formations;
    Boss[] units;
    /**
     * Static so that spawnDrop can reach it; it is null until the first startStage.
     */
    static Missile[] pickups;
    /**
     * The two kinds of stage boss: startBoss brings one of them, depending on the stage.
     */
    Enemy bossEnemy;
    Boss bossUnit;
    /**
     * Set once the stage boss has come; the waves and units stop then.
     */
    boolean bossCame;
    /**
     * stageTime is stage time in ms, rising by FRAME_MS per frame. nextWave and nextUnit hold the
     * stageTime at which spawnFoes may next start a wave or a unit. fireTimer counts frames toward
     * the ship's next volley, and nukeTimer counts down the superbomb.
     */
    private int stageTime, nextWave, nextUnit, fireTimer, nukeTimer;

    /**
     * super(false) leaves key events going to keyPressed and keyReleased. Every image is loaded
     * here, so a missing file fails while the canvas is being built and never in the middle of a
     * game.
     */
    public Game(GameMIDlet midlet) {
        super(false);
        this.midlet = midlet;
        setFullScreenMode(true);
        spriteSheet = load("spriteSheet");
        missileSheet = load("missileSheet");
        enemySheet = load("enemySheet");
        enemySheet2 = load("enemySheet2");
        enemySheet3 = load("enemySheet3");
        enemyFlashSheet = load("enemyFlashSheet");
        bossSheet = load("bossSheet");
        bossFlashSheet = load("bossFlashSheet");
        bossSheetA = load("bossSheetA");
        bossSheetB = load("bossSheetB");
        bossSheetC = load("bossSheetC");
        cannonSheet = load("cannonSheet");
        beamImage = load("beamImage");
        bossImage = load("bossImage");
        laserImage = load("laserImage");
        scoresImage = load("scores");
        tiles = load("tiles");
        digits = load("digits");
        pauseImage = load("pause");
        resultImage = load("result");
    }

    /**
     * Turns a name into a root resource path, so "tiles" becomes "/tiles.png". An IOException is
     * rethrown as an unchecked exception that carries the name, so the constructor needs no throws
     * clause.
     */
    private static Image load(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (IOException e) {
            throw new RuntimeException(name + ": " + e.getMessage());
        }
    }

    /**
     * 0 to n-1.
     */
    public static int randomInt(int n) {
        // n must be positive, because Random.nextInt throws IllegalArgumentException for zero or a
        // negative bound.
        return random.nextInt(n);
    }

    /**
     * Launches a pickup of the given kind where a foe fell.
     */
    public static void spawnDrop(int kind, int x, int y) {
        // Takes the first inactive slot; when all six pickups are in flight, the drop is simply
        // lost.
        for (int i = 0; i < pickups.length; i++) {
            if (!pickups[i].active) {
                pickups[i].launch(x, y, kind);
                return;
            }
        }
    }

    /**
     * running is set before the thread starts, so loop's first test of it cannot fail and end the
     * thread at once.
     */
    public void start() {
        scoreTable.loadScores(STORE);
        OptionsScreen.playLooped(MENU_TUNE);
        running = true;
        new GameThread(this).start();
    }

    public void stop() {
        running = false;
        optionsScreen.stopMusic();
    }

    /**
     * Each pass stamps the frame's start time; elapsed is that stamp minus the previous one. For
     * example, a frame that takes 20 ms sleeps 30, while one that takes 70 ms does not sleep at
     * all, so that frame lasts longer than FRAME_MS.
     */
    public void loop() {
        Graphics g = getGraphics();
        long last = System.currentTimeMillis();
        while (running) {
            long begin = System.currentTimeMillis();
            synchronized (this) {
                frame(g, begin - last);
            }
            last = begin;
            // Called outside the lock, so a key handler waits only for the game logic and not for
            // the copy to the screen.
            flushGraphics();
            long rest = FRAME_MS - (System.currentTimeMillis() - begin);
            if (rest > 0) {
                try {
                    // An interrupt only cuts this sleep short; the loop carries on until running
                    // is false.
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * elapsed is the time in ms since the last frame began.
     */
    private void frame(Graphics g, long elapsed) {
        // dirty is read and cleared together, so a static screen is drawn on the first frame after
        // a change and then left as it is in the back buffer.
        boolean redraw = dirty;
        dirty = false;
        switch (state) {
            case MENU:
                if (redraw) {
                    menu.drawFrame(g);
                }
                break;
            case OPTIONS:
                if (redraw) {
                    optionsScreen.paint(g);
                }
                break;
            case RECORDS:
                if (redraw) {
                    scoreTable.drawTable(g, scoresImage);
                }
                break;
            case ABOUT:
                // The About credits are painted every frame, unlike the menu, options and records.
                credits.paint(g);
                break;
            case STAGE:
                playStage(g);
                break;
            case PAUSE:
                pauseMenu.draw(g, pauseImage);
                break;
            case RESULT:
                // Итоги рисуются поверх последнего кадра стадии
                if (GameState.drawResultScreen(g, resultImage)) {
                    // drawResultScreen returns true once the result screen has finished; only then
                    // does the game move to the next round.
                    round++;
                    // scoreThresholds has one entry per stage, so its length is the stage count;
                    // with eight entries, clearing round 7 makes round 8 and rolls the credits
                    // instead.
                    if (round < Config.scoreThresholds.length) {
                        startStage();
                    } else {
                        state = CREDITS;
                        credits.setItems(Config.ball);
                    }
                }
                break;
            case CREDITS:
                // Gets the real elapsed time, so the credits scroll at a speed that does not
                // depend on how long frames take.
                credits.paintAnimated(g, elapsed);
                if (ScrollMenu.scrollEnded) {
                    // This runs only once, because gameOver switches state to ENTRY or RECORDS.
                    gameOver();
                }
                break;
            case ENTRY:
                scoreTable.drawEntry(g, scoresImage);
                break;
        }
    }

    /**
     * Sets dirty so the new screen draws on the next frame. About loads its own lines each time it
     * is shown, which replaces the end credits if they were showing.
     */
    private void show(int screen) {
        state = screen;
        dirty = true;
        if (screen == ABOUT) {
            credits.setItems(Config.creditLines);
        }
    }

    /**
     * Keeps the same Player2 across all stages of one game; endGame drops it again.
     */
    private void newGame() {
        GameState.reset();
        GameState.setLives(LIVES);
        round = 0;
        player = new Player2();
        startStage();
    }

    /**
     * Clears what the last stage left and flies the ship in.
     */
    private void startStage() {
        // Passes a 1-based stage number: round 0 is stage 1, and after round 1 is cleared,
        // GameState reports stage 2.
        GameState.beginRound(round + 1);
        // Fresh pools every stage: 3 waves, 3 ground units and 6 pickups. Whatever the last stage
        // left on screen is dropped with the old arrays.
        formations = new Formation[3];
        units = new Boss[3];
        pickups = new Missile[6];
        for (int i = 0; i < formations.length; i++) {
            formations[i] = new Formation();
            units[i] = new Boss();
        }
        for (int i = 0; i < pickups.length; i++) {
            pickups[i] = new Missile();
        }
        bossEnemy = new Enemy(0, 0);
        bossUnit = new Boss();
        bossCame = false;
        bossActive = false;
        nukeActive = false;
        nukeTimer = 0;
        stageTime = 0;
        // The first wave waits Config.initialDelay, and the first unit waits one full
        // Config.unitInterval.
        nextWave = Config.initialDelay;
        nextUnit = Config.unitInterval;
        layer.setup(0, 0, Config.screenWidth, Config.screenHeight);
        layer.stopWalls();
        player.resetShots();
        flyIn();
        // Set directly rather than through show, because the stage redraws every frame and has no
        // use for dirty.
        state = STAGE;
        OptionsScreen.playLooped(STAGE_TUNE);
    }

    /**
     * Centres the ship horizontally just below the bottom edge, at y = screenHeight; for example,
     * a 240-wide screen and a 32-wide ship give x = 104. setMove(-1) then carries it in, and
     * setMove(0) is called only from keyReleased.
     */
    private void flyIn() {
        player.startLevel(0);
        player.place((Config.screenWidth - Player2.width) / 2, Config.screenHeight);
        player.setMove(-1);
    }

    /**
     * Back to the main menu and its tune; no game is left.
     */
    private void endGame() {
        // A null player tells RECORDS that no game is running, so leaving the table goes straight
        // back to the menu.
        player = null;
        show(MENU);
        OptionsScreen.playLooped(MENU_TUNE);
    }

    /**
     * A score that makes the table takes a name first; the table shows either way.
     */
    private void gameOver() {
        // insertScore gives the new entry's slot, or -1 when the score is too low for the table.
        OptionsScreen.playOnce(OVER_TUNE);
        if (GameState.insertScore(scoreTable) >= 0) {
            state = ENTRY;
        } else {
            show(RECORDS);
        }
    }

    /**
     * Once the stage boss's death has ended, the ship flies out and the result screen follows.
     */
    private boolean cleared() {
        // Both flags are needed: bossActive alone is also false before the boss has come.
        return bossCame && !bossActive;
    }

    /**
     * Drawing order sets the layering: background, ground units, unit boss, pickups, waves, enemy
     * boss, ship, and finally the HUD on top.
     */
    private void playStage(Graphics g) {
        stageTime += FRAME_MS;
        // getValue(0) is the score. As soon as it reaches this stage's threshold, the boss
        // arrives, and that happens only once per stage.
        if (!bossCame && GameState.getValue(0) >= Config.scoreThresholds[round]) {
            bossCame = true;
            bossActive = true;
            startBoss();
        }
        if (!bossCame) {
            spawnFoes();
        }

        layer.drawScrolling(g, tiles, TILE_FRAMES, TILE_WIDTH, TILE_HEIGHT, 0, SCROLL_SPEED, 0, 0);
        // When no ground unit is visible, the layer's walls are stopped; spawnFoes starts them
        // again with the next unit.
        boolean unitsAbout = false;
        for (int i = 0; i < units.length; i++) {
            if (units[i].visible) {
                unitsAbout = true;
                units[i].render(g, player, 0, 0);
                units[i].steerAway(layer, units, true);
            }
        }
        if (!unitsAbout) {
            layer.stopWalls();
        }
        bossUnit.render(g, player, 0, 0);
        for (int i = 0; i < pickups.length; i++) {
            pickups[i].render(g, player, 0, 0);
        }
        for (int i = 0; i < formations.length; i++) {
            if (formations[i].active) {
                formations[i].render(g, player, 0, 0);
            }
        }
        if (bossEnemy.active) {
            bossEnemy.drawAndAct(g, player, 0, 0);
        }

        // Корабль стреляет сам
        if (++fireTimer >= player.fireRate) {
            fireTimer = 0;
            player.spawnShots();
        }
        player.paint(g, 0, 0);
        // Counts down only while it is above 0. Starting from NUKE_FRAMES = 10, nukeActive stays
        // on for ten frames and turns off on the tenth decrement.
        if (nukeTimer > 0 && --nukeTimer == 0) {
            nukeActive = false;
        }
        if (player.lifeLost) {
            player.lifeLost = false;
            GameState.removeLife();
            // getValue(2) is the number of lives after the loss. With lives left the ship flies in
            // again; on the last one, the return skips the HUD because state has already left
            // STAGE.
            if (GameState.getValue(2) > 0) {
                flyIn();
            } else {
                gameOver();
                return;
            }
        }
        if (cleared()) {
            // Sets the fly-out move every frame; keyPressed and keyReleased ignore direction keys
            // meanwhile. Once the ship is fully above the top edge, the result screen follows, and
            // the state change makes the clear tune play only once.
            player.setMove(-2);
            if (player.posY < -Player2.height) {
                state = RESULT;
                OptionsScreen.playOnce(CLEAR_TUNE);
            }
        }
        GameState.drawHud(g, digits);
    }

    /**
     * Waves and ground units come from small pools, each at its own pace, while a slot is free.
     */
    private void spawnFoes() {
        // nextWave moves on only when a free slot is found. While all three waves are busy it
        // stays in the past, so a new wave starts as soon as a slot frees. The x position runs
        // from 0 to screenWidth - 31.
        if (stageTime >= nextWave) {
            for (int i = 0; i < formations.length; i++) {
                if (!formations[i].active) {
                    formations[i].start(WAVE_TYPES[randomInt(WAVE_TYPES.length)], randomInt(Config.screenWidth - 30), 9, round);
                    nextWave = stageTime + Config.waveInterval;
                    break;
                }
            }
        }
        if (stageTime >= nextUnit) {
            for (int i = 0; i < units.length; i++) {
                if (!units[i].visible) {
                    units[i].setLevel(UNIT_LEVELS[randomInt(UNIT_LEVELS.length)]);
                    // Starts the layer's walls for each unit that is placed; playStage stops them
                    // when no unit is left.
                    layer.initWalls();
                    nextUnit = stageTime + Config.unitInterval;
                    break;
                }
            }
        }
    }

    /**
     * The stage boss takes turns from stage to stage.
     */
    private void startBoss() {
        // Rotates in threes: round % 3 of 0 brings enemy type 6, 1 brings type 7, and 2 brings the
        // ground boss at level 6. Round 4, for example, gives 4 % 3 = 1, so type 7.
        switch (round % 3) {
            case 0:
            case 1:
                int type = round % 3 == 0 ? 6 : 7;
                bossEnemy.spawn(type, round, 9, Config.screenWidth / 4, 0);
                bossEnemy.loadImages(type);
                break;
            default:
                bossUnit.setLevel(6);
                break;
        }
    }

    /**
     * The ship's move for a direction action, 0 for any other action.
     */
    private static int moveFor(int action) {
        // These codes go to player.setMove, where 0 means stop, and -1 and -2 are used for the
        // ship flying in and out.
        switch (action) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 3;
            case RIGHT:
                return 4;
        }
        return 0;
    }

    /**
     * The number keys win over the device's own mapping. After them come the codes -6 and -7, then
     * the soft-key names from Config, then the standard game action. A code the device rejects
     * ends up as action 0, which no screen acts on.
     */
    private int keyAction(int keyCode) {
        switch (keyCode) {
            case KEY_NUM2:
                return UP;
            case KEY_NUM8:
                return DOWN;
            case KEY_NUM4:
                return LEFT;
            case KEY_NUM6:
                return RIGHT;
            case KEY_NUM5:
                return BOMB;
            case -6:
                return SOFT_LEFT;
            case -7:
                return SOFT_RIGHT;
        }
        try {
            String name = getKeyName(keyCode);
            if (Config.leftKeyName.equals(name)) {
                return SOFT_LEFT;
            }
            if (Config.rightKeyName.equals(name)) {
                return SOFT_RIGHT;
            }
            return getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        int action = keyAction(keyCode);
        // FIRE and both soft keys all mean "back" on the screens that check this flag.
        boolean back = action == FIRE || action == SOFT_LEFT || action == SOFT_RIGHT;
        switch (state) {
            case MENU:
                if (action == UP) {
                    menu.selectPrevious();
                    dirty = true;
                } else if (action == DOWN) {
                    menu.selectNext();
                    dirty = true;
                } else if (action == FIRE) {
                    // Exit ends the application and New game starts a game; every other item opens
                    // the screen whose constant it carries.
                    if (menu.getValue() == EXIT) {
                        midlet.exit();
                    } else if (menu.getValue() == STAGE) {
                        newGame();
                    } else {
                        show(menu.getValue());
                    }
                }
                break;
            case OPTIONS:
                if (action == LEFT || action == RIGHT) {
                    // Cycles the option left or right. options[0] equal to 0 means sound on, which
                    // restarts the menu tune, while any other value stops the music.
                    optionsScreen.cycleOption(action == LEFT ? 0 : 1);
                    if (OptionsScreen.options[0] == 0) {
                        OptionsScreen.playLooped(MENU_TUNE);
                    } else {
                        optionsScreen.stopMusic();
                    }
                    dirty = true;
                } else if (back) {
                    // Leaving Options saves the store, which keeps the sound choice for the next
                    // start.
                    scoreTable.saveScores(STORE);
                    show(MENU);
                }
                break;
            case RECORDS:
                if (back && player != null) {
                    // the table after a game: its end brings back the menu tune
                    endGame();
                } else if (back) {
                    show(MENU);
                }
                break;
            case ABOUT:
                if (action == UP) {
                    ScrollMenu.moveUp();
                } else if (action == DOWN) {
                    ScrollMenu.moveDown();
                } else if (back) {
                    show(MENU);
                }
                break;
            case STAGE:
                // Direction keys do nothing while the ship flies out. The superbomb needs
                // useEnergy to succeed, and SOFT_LEFT opens the in-game menu on Continue. The
                // stage freezes there, since frame only draws the menu.
                if (moveFor(action) > 0 && !cleared()) {
                    player.setMove(moveFor(action));
                } else if (action == BOMB && player.useEnergy()) {
                    nukeActive = true;
                    nukeTimer = NUKE_FRAMES;
                } else if (action == SOFT_LEFT) {
                    pauseMenu.index = 0;
                    state = PAUSE;
                }
                break;
            case PAUSE:
                if (action == UP) {
                    pauseMenu.prev();
                } else if (action == DOWN) {
                    pauseMenu.next();
                } else if (action == FIRE) {
                    // Continue resumes the stage as it was left; any other entry ends the game
                    // without the name entry.
                    if (pauseMenu.current() == CONTINUE) {
                        state = STAGE;
                    } else {
                        endGame();
                    }
                }
                break;
            case ENTRY:
                if (action == UP) {
                    scoreTable.moveUp();
                } else if (action == DOWN) {
                    scoreTable.moveDown();
                } else if (action == LEFT) {
                    scoreTable.moveLeft();
                } else if (action == RIGHT) {
                    scoreTable.moveRight();
                } else if (action == FIRE && scoreTable.handleKey()) {
                    scoreTable.saveScores(STORE);
                    show(RECORDS);
                } else if (action == SOFT_LEFT || action == SOFT_RIGHT) {
                    // Either soft key leaves without saving; the tests show the store stays
                    // unchanged.
                    scoreTable.cancelEntry();
                    show(RECORDS);
                }
                break;
        }
    }

    /**
     * The ship stops when a direction key is let go, also in the in-game menu, but not while it
     * flies out.
     */
    protected synchronized void keyReleased(int keyCode) {
        // Takes the key through keyAction, just as keyPressed does, so a number key and its arrow
        // stop the ship alike.
        if ((state == STAGE || state == PAUSE) && moveFor(keyAction(keyCode)) > 0 && !cleared()) {
            player.setMove(0);
        }
    }
}
