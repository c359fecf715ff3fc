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
    static final int MENU = 0, OPTIONS = 1, RECORDS = 2, ABOUT = 3, STAGE = 4, EXIT = 5;
    // Действия клавиш сверх игровых (getGameAction)
    private static final int BOMB = 100, SOFT_LEFT = 101, SOFT_RIGHT = 102;
    private static final int FRAME_MS = 50;
    static final String STORE = "scores";
    private static final String MENU_TUNE = "/menu.mid";

    public static Image spriteSheet, missileSheet, enemySheet, enemySheet2, enemySheet3, enemyFlashSheet,
            bossSheet, bossFlashSheet, bossSheetA, bossSheetB, bossSheetC, cannonSheet, beamImage, bossImage,
            laserImage;
    private static Image scoresImage;
    private static Random random = new Random();

    /**
     * Nothing sets godMode; the collision code skips the player's damage while it is on.
     */
    public static boolean godMode = false;
    public static boolean nukeActive = false;
    public static boolean bossActive = false;
    public static int pendingScore = 0;
    public static int bonusTotal = 0;
    public static OptionsScreen optionsScreen = new OptionsScreen();
    // Сохраняются в записи таблицы рекордов (ScoreTable)
    public static int score, coins, volume, round, ammo, bombs, wins;

    private GameMIDlet midlet;
    volatile boolean running = false;
    int state = MENU;
    /**
     * Set when a static screen must be drawn again; such screens are drawn once and kept.
     */
    private boolean dirty = true;
    ScoreTable scoreTable = new ScoreTable();
    OptionPicker menu = new OptionPicker(80, 110,
            new String[]{"Новая игра", "Опции", "Рекорды", "Об игре", "Выход"},
            new byte[]{STAGE, OPTIONS, RECORDS, ABOUT, EXIT});
    private ScrollMenu about = new ScrollMenu(Config.screenWidth, Config.screenHeight);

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
    }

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
        return random.nextInt(n);
    }

    /**
     * Launches a pickup of the given kind where a foe fell.
     */
    public static void spawnDrop(int kind, int x, int y) {
    }

    public void start() {
        scoreTable.loadScores(STORE);
        OptionsScreen.logError(MENU_TUNE);
        running = true;
        new GameThread(this).start();
    }

    public void stop() {
        running = false;
        optionsScreen.dispose();
    }

    public void loop() {
        Graphics g = getGraphics();
        while (running) {
            long begin = System.currentTimeMillis();
            synchronized (this) {
                frame(g);
            }
            flushGraphics();
            long rest = FRAME_MS - (System.currentTimeMillis() - begin);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private void frame(Graphics g) {
        switch (state) {
            case MENU:
                if (dirty) {
                    menu.drawFrame(g);
                }
                break;
            case OPTIONS:
                if (dirty) {
                    optionsScreen.paint(g);
                }
                break;
            case RECORDS:
                if (dirty) {
                    scoreTable.drawTable(g, scoresImage);
                }
                break;
            case ABOUT:
                about.paint(g);
                break;
        }
        dirty = false;
    }

    private void show(int screen) {
        state = screen;
        dirty = true;
        if (screen == ABOUT) {
            about.setItems(Config.creditLines);
        }
    }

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
                    if (menu.getValue() == EXIT) {
                        midlet.exit();
                    } else {
                        show(menu.getValue());
                    }
                }
                break;
            case OPTIONS:
                if (action == LEFT || action == RIGHT) {
                    optionsScreen.cycleOption(action == LEFT ? 0 : 1);
                    if (OptionsScreen.options[0] == 0) {
                        OptionsScreen.logError(MENU_TUNE);
                    } else {
                        optionsScreen.dispose();
                    }
                    dirty = true;
                } else if (back) {
                    scoreTable.saveScores(STORE);
                    show(MENU);
                }
                break;
            case RECORDS:
                if (back) {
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
        }
    }
}
