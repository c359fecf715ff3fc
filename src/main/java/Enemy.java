/*
 * Runs one pooled enemy or boss. spawn configures it by type from static tables, picks an attack
 * pattern and places it at an edge; loadImages then picks its sheets. Each frame drawAndAct
 * repositions the hit box, moves and draws the enemy through moveAndDraw, paints the laser and
 * live bullets, resolves collisions, then advances the pattern through updateAttack, which turns
 * timed steps into setState calls and firing. Movement states 1 to 8 set velocities, firing states
 * 9 to 17 keep them, and state -1 runs the death sequence. The player position used for aiming
 * sits in static fields that every instance shares and overwrites.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Builds on Sprite, relying on its posX, posY, running flag, place, draw and switchOff.
 */
public class Enemy extends Sprite {
    /**
     * Current pattern state. While it is negative, setState ignores every change until spawn sets
     * it back to 1.
     */
    private int state = 0;
    public int width;
    public int height;
    public int boxWidth;
    public int boxHeight;
    /**
     * Velocities are in tenths of a pixel per call, and moveAndDraw clamps them to ±50 and ±56.
     * fracX and fracY keep the sub-pixel remainder between calls.
     */
    private int velX = 0;
    private int velY = 0;
    private int fracX = 0;
    private int fracY = 0;
    public int type = 0;
    private int level = 0;
    /**
     * Set at spawn to the body inset by one pixel. moveHitBox only moves it, so the zero size set
     * for state -1 lasts until the next spawn.
     */
    public Rect hitBox = new Rect(0, 0, 0, 0);
    public boolean active = false;
    /**
     * Calls spent in the current pattern step. updateAttack compares it with the step duration and
     * also gates firing rates with it.
     */
    private int timer = 0;
    private boolean ready = false;
    /**
     * Set by takeDamage and cleared by the next moveAndDraw that draws the overlay, so each hit
     * shows the flash for one draw.
     */
    private boolean flashing = false;
    public Image image;
    public Image flashImage;
    /**
     * Set to 50 by spawn and decremented once per drawAndAct call while state is -1. It drives the
     * explosion bullets and the end of the death sequence.
     */
    private int countdown = 12;
    public boolean isBoss = false;
    public boolean hasDrop = false;
    public int damage = 0;
    private int moveSpeedX = 0;
    private int moveSpeedY = 0;
    private int baseSpeedX = 0;
    private int baseSpeedY = 0;
    /**
     * Shared by every Enemy. The end of each drawAndAct writes it and each spawn zeroes it, so
     * fireGun aims at the position from the last drawAndAct of whichever instance ran most
     * recently.
     */
    private static int playerX = 0;
    private static int playerY = 0;
    /**
     * All 16 slots are built, but only the first bulletCount are used. A slot is free when its
     * posX is -40.
     */
    public Enemy2[] bullets = new Enemy2[16];
    public Boss2 laser = new Boss2();
    private int phaseCount = 2;
    private int bulletCount = 3;
    public int health = 0;
    public boolean dying = false;
    private int dyingTimer = 0;
    public boolean offscreen = false;
    /**
     * patternGroup picks a row of patternChoices, attackPattern picks a row of attackPatterns, and
     * stepIndex picks a step inside that row.
     */
    private int patternGroup = 0;
    private int attackPattern = 0;
    private int stepIndex = 0;
    private int scoreValue = 0;
    /**
     * Laser origin relative to posX and posY, copied from a gunPoints entry. laserType is what
     * state 15 passes to laser.setMode.
     */
    private int laserX = 0;
    private int laserY = 0;
    private int laserType = 0;
    private Animator animator;
    private int frameW = 0;
    private int frameH = 0;
    /**
     * Number of body copies drawn at partOffsets. Only type 7 sets it to 2.
     */
    private int partCount = 1;
    /**
     * Offsets at which the animator draws spriteFrames, one draw per row each frame.
     */
    private int[][] animOffsets;
    private static int[][] idleOffsetsA = new int[][]{{-7, 20}, {15, 20}};
    private static int[][] idleOffsetsB = new int[][]{{4, -6}, {4, 26}};
    private static int[][] shotOffsets = new int[][]{{-14, 21}, {60, 21}};
    private static int[][] sideOffsets = new int[][]{{0, 2}};
    private static int[][] lowOffsets = new int[][]{{10, -26}};
    private int[][] spriteFrames;
    private static int[][] frameSetA = new int[][]{{27, 0, 1}, {27, 19, 1}, {27, 38, 1}};
    private static int[][] frameSetB = new int[][]{{63, 96, 2}, {0, 96, 2}};
    private static int[][] frameSetC = new int[][]{{0, 58, 2}};
    private static int[][] frameSetD = new int[][]{{25, 0, 2}, {30, 0, 2}};
    /**
     * Top-left corner in flashImage of the region drawn as the hit flash. The region is boxWidth
     * by boxHeight.
     */
    private int[] sourceRect;
    private static int[] rectA = new int[]{0, 50};
    private static int[] rectB = new int[]{27, 57};
    private static int[] rectC = new int[]{0, 30};
    private static int[] rectD = new int[]{0, 0};
    private static int[] rectE = new int[]{0, 30};
    private static int[] rectF = new int[]{0, 0};
    private static final int[][][] framesA = new int[][][]{{{0, 0, 1}}};
    private static final int[][][] framesB = new int[][][]{{{46, 0, 1}}};
    private static final int[][][] framesC = new int[][][]{{{54, 57, 1}}};
    private static final int[][][] framesD = new int[][][]{{{0, 0, 2}, {0, 29, 2}}};
    private int[][] partOffsets;
    private static final int[][] offsetsZero = new int[][]{{0, 0}};
    private static final int[][] offsetsTwo = new int[][]{{0, 0}, {0, 29}};
    /**
     * Muzzle offsets from posX and posY, reached through gunGroups or directly for the laser
     * origins.
     */
    private static final int[][] gunPoints = new int[][]{{2, 31}, {22, 31}, {2, 34}, {22, 34}, {32, 63}
            , {5, 57}, {59, 57}, {48, 91}, {13, 83}, {89, 83}
            , {31, 82}, {68, 82}, {1, 8}, {21, 8}, {13, 46}};
    /**
     * For each gunGroup, entries 0 and 1 are the paired guns fired by states 9, 11, 13, 14 and 17.
     * Entry 2 is the gun state 16 reads.
     */
    private static final int[][] gunGroups = new int[][]{{0, 1, 14}, {2, 3, 14}, {5, 6, 4}, {8, 9, 10, 11, 7}, {12, 13}};
    /**
     * Bullet types for each bulletGroup. State 9 picks one at random and state 16 always takes the
     * first.
     */
    private static final int[][] bulletTypes = new int[][]{{2, 3}, {1, 3}, {1, 3}, {1, 2, 3}, {1, 2}};
    private int gunGroup = 0;
    private int bulletGroup = 0;
    private int gunPoint = 0;
    private int bulletType = 0;
    private int[][][] animSets;
    private int animSetIndex;
    /**
     * Candidate attackPatterns rows for each patternGroup. One is drawn at spawn and again
     * whenever a pattern runs out. Group 3 holds only pattern 10, so it repeats forever.
     */
    private static int[][] patternChoices = new int[][]{{0, 1, 2}, {6, 7}, {8, 9}, {10}, {3, 4, 5}};
    // Each step is {state, duration in ticks}
    private static int[][][] attackPatterns = new int[][][]{
            {
                    {2, 16}, {10, 3}, {0, 3}, {9, 7}, {3, 2}, {0
                    , 1}, {9, 7}, {4, 4}, {0, 1}, {9, 6}, {3, 10}, {0, 1}, {9, 4}, {4, 12},
                    {0, 1}, {9, 6}, {2, 12}, {10, 20}
            }, {
                    {3, 20}, {9, 7}, {2, 4}, {0, 5}, {9, 6}, {3, 8}, {0, 1}, {9, 4}, {4, 8}, {0, 1}, {9, 6}, {3, 15},
                    {10, 30}
            }, {
                    {4, 20}, {0, 1}, {9, 6}, {2, 5}, {4, 12}, {0, 1}, {9, 7}, {3, 8}, {0, 1}, {9, 8}, {4, 12}, {9, 1},
                    {4, 40}, {10, 40}
            }, {
                    {2, 16}, {0, 5}, {16, 4}, {3, 15}, {0, 1}, {9, 7}, {4, 15}, {0, 1}, {16, 1}, {2, 10}, {10, 40}
            }, {
                    {2, 15}, {0, 3}, {9, 7}, {3, 5}, {0, 1}, {16, 5}, {4, 15}, {0, 1}, {16, 1}, {2, 2}, {10, 50}
            }, {
                    {3, 15}, {0, 3}, {16, 7}, {3, 15}, {0, 3}, {9, 7}, {2, 6}, {0, 1}, {9, 4}, {1, 10}, {0, 3},
                    {16, 7}, {3, 5}, {10, 40}
            }
            , {{2, 12}, {15, 1}, {11, 10}, {13, 2}, {10, 5}, {4, 10}, {9, 1}, {7, 2}, {1, 5}, {15, 1}, {11, 10}, {3, 10}, {2, 5}, {10, 5}, {2, 10}}, {
            {2, 8}, {11, 8}, {15, 1}, {13, 2}, {10, 5}, {4, 10}, {9, 1}, {7, 2}, {1, 5}, {15, 1}, {13, 2}, {11, 8}, {3, 10}, {2, 1}, {10, 5}, {2, 2}
    }, {
            {2, 8}, {17, 1}, {10, 5}, {4, 10}, {15, 1}, {14, 10}, {7, 2}, {3, 10}, {1, 5}, {17, 1}, {15, 10},
            {2, 1}, {10, 5}, {2, 40}
    }, {
            {2, 8}, {17, 1}, {15, 1}, {10, 5}, {4, 6}, {14, 10}, {7, 2}, {1, 5}, {3, 6}, {15, 1}, {17, 1},
            {2, 1}, {10, 5}, {2, 40}
    }, {
            {2, 8}, {10, 3}, {9, 1}, {2, 1}, {10, 60}
    }};

    /**
     * Fills the whole bullet pool once so that spawn can reuse the instance without allocating
     * bullets. The second argument is not read.
     */
    public Enemy(int type, int unused) {
        this.type = type;

        for (int i = 0; i < this.bullets.length; i++) {
            // Each new bullet must start at posX -40 for spawnBullet and drawAndAct to treat it as
            // free.
            this.bullets[i] = new Enemy2(0, 0);
        }

        this.active = false;
    }

    /**
     * Resets all per-life state and then configures by type. The switch has no default, so a type
     * outside 0, 1, 4, 6, 7 and 9 keeps the tables, health and sizes left by the previous spawn.
     */
    public void spawn(int type, int level, int fixedPattern, int posX, int posY) {
        this.ready = false;
        this.dying = false;
        this.offscreen = false;
        this.active = true;
        this.countdown = 50;
        this.attackPattern = 0;
        this.stepIndex = 0;
        this.state = 1;
        this.type = type;
        this.level = level;
        this.velX = 0;
        this.velY = 0;
        this.patternGroup = 0;
        // Zeroing the shared aim point affects every enemy until some drawAndAct writes the player
        // position again.
        playerX = 0;
        playerY = 0;
        this.bulletCount = 2;
        this.isBoss = false;
        this.scoreValue = 0;
        this.flashing = false;
        this.partCount = 1;
        this.laserX = 0;
        this.laserY = 0;
        this.laserType = 0;
        this.boxWidth = 0;
        this.boxHeight = 0;
        this.hasDrop = false;

        switch (type) {
            case 0:
                this.gunGroup = 1;
                this.bulletGroup = 1;
                this.partOffsets = offsetsZero;
                this.spriteFrames = frameSetA;
                this.animSets = framesA;
                this.animOffsets = idleOffsetsA;
                this.sourceRect = rectA;
                this.width = 27;
                this.height = 50;
                this.boxWidth = this.width;
                this.boxHeight = this.height;
                // Health grows with level. For example, type 0 at level 2 gets 300 + 120 = 420.
                this.health = 300 + 60 * this.level;
                this.animSetIndex = 0;
                this.damage = 40;
                this.phaseCount = 3;
                this.patternGroup = 4;
                // Group 4 offers patterns 3, 4 and 5, each with equal chance.
                this.attackPattern = patternChoices[this.patternGroup][Game.randomInt(patternChoices[this.patternGroup].length)];
                this.baseSpeedX = 20;
                this.baseSpeedY = 20;
                this.bulletCount = 8;
                this.animator = new Animator();
                this.animator.start();
                this.frameW = 19;
                this.frameH = 19;
                this.scoreValue = 3;
                this.hasDrop = true;
                break;

            case 1:
                this.partOffsets = offsetsZero;
                this.gunGroup = 0;
                this.bulletGroup = 0;
                this.spriteFrames = frameSetA;
                this.animSets = framesB;
                this.animOffsets = idleOffsetsB;
                this.sourceRect = rectB;
                this.width = 27;
                this.height = 40;
                this.boxWidth = this.width;
                this.boxHeight = this.height;
                this.health = 400 + 70 * this.level;
                this.animSetIndex = 0;
                this.damage = 50;
                this.phaseCount = 3;
                this.patternGroup = 0;
                this.attackPattern = patternChoices[this.patternGroup][Game.randomInt(patternChoices[this.patternGroup].length)];
                this.baseSpeedX = 20;
                this.baseSpeedY = 20;
                this.bulletCount = 6;
                this.animator = new Animator();
                this.animator.start();
                this.frameW = 19;
                this.frameH = 19;
                this.scoreValue = 3;
                this.hasDrop = true;
                break;

            case 4:
                this.partOffsets = offsetsZero;
                this.gunGroup = 0;
                this.bulletGroup = 0;
                this.spriteFrames = frameSetA;
                this.animSets = framesC;
                this.animOffsets = idleOffsetsB;
                this.sourceRect = rectB;
                this.width = 27;
                this.height = 40;
                this.boxWidth = this.width;
                this.boxHeight = this.height;
                this.health = 450 + 60 * this.level;
                this.animSetIndex = 0;
                this.damage = 50;
                this.phaseCount = 2;
                this.patternGroup = 0;
                // Values above 8 pick a random pattern from the group
                if (fixedPattern > 8) {
                    this.attackPattern = patternChoices[this.patternGroup][Game.randomInt(patternChoices[this.patternGroup].length)];
                } else {
                    this.attackPattern = fixedPattern;
                }

                this.baseSpeedX = 20;
                this.baseSpeedY = 20;
                this.bulletCount = 8;
                this.animator = new Animator();
                this.animator.start();
                this.frameW = 19;
                this.frameH = 19;
                this.scoreValue = 2;
                this.hasDrop = true;
                break;

            case 6:
                this.partOffsets = offsetsZero;
                this.gunGroup = 3;
                this.bulletGroup = 3;
                this.spriteFrames = frameSetB;
                this.animSets = framesA;
                this.animOffsets = shotOffsets;
                this.sourceRect = rectD;
                this.width = 108;
                this.height = 96;
                this.boxWidth = this.width;
                this.boxHeight = this.height;
                // At level 3 the boss starts with 14000 + 2400 = 16400 health.
                this.health = 14000 + 800 * this.level;
                this.animSetIndex = 0;
                this.damage = 80;
                this.phaseCount = 2;
                this.patternGroup = 2;
                this.attackPattern = patternChoices[this.patternGroup][Game.randomInt(patternChoices[this.patternGroup].length)];
                this.baseSpeedX = 20;
                this.baseSpeedY = 20;
                this.bulletCount = 16;
                this.animator = new Animator();
                this.animator.start();
                this.frameW = 62;
                this.frameH = 62;
                this.scoreValue = 8;
                this.isBoss = true;
                // The laser fires from gunPoints[7], which is 48 and 91 pixels from the top-left
                // corner.
                this.laserX = gunPoints[7][0];
                this.laserY = gunPoints[7][1];
                this.laserType = 2;
                break;

            case 7:
                this.partCount = 2;
                this.gunGroup = 2;
                this.bulletGroup = 2;
                this.partOffsets = offsetsTwo;
                this.spriteFrames = frameSetC;
                this.animSets = framesD;
                this.animOffsets = sideOffsets;
                this.sourceRect = rectE;
                this.width = 73;
                this.height = 29;
                // Each of the two body parts is 73 by 29, and partOffsets stacks them 29 pixels
                // apart. The hit box set below still covers only 71 by 27, while boxWidth and
                // boxHeight (74 by 67) size the flash region.
                this.health = 13000 + 650 * this.level;
                this.animSetIndex = 0;
                this.damage = 0;
                this.phaseCount = 2;
                this.patternGroup = 1;
                this.attackPattern = patternChoices[this.patternGroup][Game.randomInt(patternChoices[this.patternGroup].length)];
                this.baseSpeedX = 20;
                this.baseSpeedY = 20;
                this.bulletCount = 16;
                this.animator = new Animator();
                this.animator.start();
                this.frameW = 74;
                this.frameH = 67;
                this.boxWidth = this.frameW;
                this.boxHeight = this.frameH;
                this.scoreValue = 8;
                this.isBoss = true;
                this.laserX = gunPoints[4][0];
                this.laserY = gunPoints[4][1];
                this.laserType = 3;
                break;

            case 9:
                this.partCount = 1;
                this.gunGroup = 4;
                this.bulletGroup = 4;
                this.partOffsets = offsetsZero;
                this.spriteFrames = frameSetD;
                this.animSets = framesA;
                this.animOffsets = lowOffsets;
                this.sourceRect = rectD;
                this.width = 25;
                this.height = 28;
                this.health = 75 + 55 * this.level;
                this.animSetIndex = 0;
                this.damage = 0;
                this.phaseCount = 2;
                this.patternGroup = 3;
                // Pattern 10 is the only entry in group 3, so this type keeps running it for its
                // whole life.
                this.attackPattern = 10;
                this.baseSpeedX = 40;
                this.baseSpeedY = 40;
                this.bulletCount = 16;
                this.animator = new Animator();
                this.animator.start();
                this.frameW = 5;
                this.frameH = 28;
                this.boxWidth = this.width;
                this.boxHeight = this.height;
                this.scoreValue = 0;
        }

        // This only matters for the entry states that use posX. For example, 10 becomes 170.
        if (posX < 30) {
            posX += 160;
        }

        // Entry point depends on the first movement state of the pattern
        switch (attackPatterns[this.attackPattern][0][0]) {
            case 2:
            case 20:
                // y = topEdge - height + 1. For a height of 50 that is topEdge - 49,
                // leaving one row of the sprite at or below topEdge.
                this.place(posX, Config.topEdge - this.height + 1);
                break;

            case 3:
                // State 3 moves left, so the enemy enters from the rightmost column.
                this.place(Config.screenWidth - 1, Config.topEdge);
                break;

            case 4:
                // State 4 moves right, so the enemy starts with only its last column inside the
                // left edge.
                this.place(-this.width + 1, Config.topEdge);
                break;

            case 6:
                this.place(Config.screenWidth - 1, Config.topEdge - this.height + 1);
                break;

            case 8:
                this.place(-this.width + 1, Config.topEdge - this.height + 1);
        }

        // A 27 by 50 body gets a 25 by 48 box starting one pixel in from posX and posY.
        this.hitBox.set(this.posX + 1, this.posY + 1, this.width - 2, this.height - 2);
        // This works only because state was set to 1 and offscreen cleared above; otherwise
        // setState could ignore the call.
        this.setState(attackPatterns[this.attackPattern][0][0]);
    }

    /**
     * Must follow spawn for the same type. An unlisted type keeps the previous images.
     */
    public void loadImages(int type) {
        switch (type) {
            case 0:
            case 1:
            case 4:
                this.image = Game.enemySheet;
                this.flashImage = Game.enemySheet;
                break;

            case 6:
                this.image = Game.bossSheet;
                this.flashImage = Game.bossFlashSheet;
                break;

            case 7:
                this.image = Game.enemySheet2;
                this.flashImage = Game.enemyFlashSheet;
                break;

            case 9:
                this.image = Game.enemySheet3;
                this.flashImage = Game.enemySheet3;
                break;

            default:
                break;
        }
    }

    public void setState(int newState) {
        // Once state is negative or offscreen is set, no call can change the state; spawn is the
        // only reset shown.
        if (!this.offscreen && this.state >= 0) {
            // Re-entering the current state is skipped, so repeated calls do not reset speeds.
            if (this.state != newState) {
                this.state = newState;
                // States below 10 reload the speeds from the base values. States from 10 up, apart
                // from 20, leave both speeds and velocity as the previous state set them.
                if (newState < 10) {
                    this.moveSpeedX = this.baseSpeedX;
                    this.moveSpeedY = this.baseSpeedY;
                }

                switch (newState) {
                    case -2:
                        this.velY = 10;
                        this.velX = 0;
                        break;
                    case -1:
                        // The zero-size box stops player shots, lasers and body contact from
                        // touching the enemy during the death sequence.
                        this.hitBox.set(0, 0, 0, 0);
                        this.velY = 0;
                        this.velX = 0;
                        break;
                    default:
                        break;
                    case 0:
                        this.velY = 0;
                        this.velX = 0;
                        break;
                    case 1:
                        this.velY = -this.moveSpeedY;
                        this.velX = 0;
                        this.animSetIndex = 0;
                        break;
                    case 2:
                        this.velY = this.moveSpeedY;
                        this.velX = 0;
                        break;
                    case 3:
                        this.velX = -this.moveSpeedX;
                        this.velY = 0;
                        break;
                    case 4:
                        this.velX = this.moveSpeedX;
                        this.velY = 0;
                        break;
                    case 5:
                        // With a base speed of 20, the diagonals use 20 * 2 / 3 = 13 on each axis.
                        // Java truncates the negative case to -13.
                        this.velX = -this.moveSpeedX * 2 / 3;
                        this.velY = -this.moveSpeedY * 2 / 3;
                        break;
                    case 6:
                        this.velX = -this.moveSpeedX * 2 / 3;
                        this.velY = this.moveSpeedY * 2 / 3;
                        break;
                    case 7:
                        this.velX = this.moveSpeedX * 2 / 3;
                        this.velY = -this.moveSpeedY * 2 / 3;
                        break;
                    case 8:
                        this.velX = this.moveSpeedX * 2 / 3;
                        this.velY = this.moveSpeedY * 2 / 3;
                        break;
                    case 20:
                        this.velY = 10;
                        this.velX = 0;
                }
            }

        }
    }

    /**
     * Parks the enemy at x -80 and y screenHeight + 40. drawAndAct tests for exactly that y to
     * notice a parked enemy. The zeroed sizes are set again by the next spawn.
     */
    public void resetPosition() {
        this.offscreen = true;
        this.timer = 0;
        this.posX = -80;
        this.posY = Config.screenHeight + 40;
        this.width = 0;
        this.height = 0;
        this.moveHitBox(0, 0);
        this.switchOff();
    }

    /**
     * Covers only the slots this type uses, which are the first bulletCount.
     */
    public void resetBullets() {
        for (int i = 0; i < this.bulletCount; i++) {
            this.bullets[i].deactivate();
        }

    }

    private void moveHitBox(int ox, int oy) {
        this.hitBox.setPosition(this.posX + ox, this.posY + oy);
    }

    public void fireGun(int shotType) {
        // Aims at the shared player position. For example, with the player 60 pixels right and 90
        // pixels below at level 1, velX = 15 + 2 = 17 and velY = 30 + 10 = 40. The caller must set
        // gunPoint first.
        int velX = (playerX - this.posX) / 4 + this.level * 2;
        int velY = (playerY - this.posY) / 3 + 10;
        this.spawnBullet(shotType, this.posX + gunPoints[this.gunPoint][0], this.posY + gunPoints[this.gunPoint][1], velX, velY);
    }

    /**
     * Uses the first free slot among the first bulletCount slots and returns its index. It returns
     * -1, and the shot is dropped, when every slot is busy.
     */
    private int spawnBullet(int shotType, int x, int y, int velX, int velY) {
        for (int i = 0; i < this.bulletCount; i++) {
            if (this.bullets[i].posX == -40) {
                this.bullets[i].setup(shotType, x, y, velX, velY);
                return i;
            }
        }

        return -1;
    }

    /**
     * Moves the enemy with sub-pixel carry, parks or bounces it at the edges, finishes a pending
     * death, and then draws the body, the flash and the animated parts. Nothing happens while
     * Sprite's running flag is off. Every path returns 0.
     */
    public int moveAndDraw(Graphics g, int[][] animFrames, int viewOffsetX, int viewOffsetY) {
        if (super.running) {
            if (this.velX > 50) {
                this.velX = 50;
            }

            if (this.velX < -50) {
                this.velX = -50;
            }

            if (this.velY > 56) {
                this.velY = 56;
            }

            if (this.velY < -56) {
                this.velY = -56;
            }

            // Velocities are in tenths of a pixel; the remainder carries over
            this.fracX += this.velX;
            // With velX 13 and fracX starting at 0, four calls add 13, 16, 19 and 22 tenths,
            // giving moves of 1, 1, 1 and 2 pixels and leaving 2 tenths. A negative sum truncates
            // toward zero, so -13 moves -1 and keeps -3.
            int posXDelta = this.fracX / 10;
            this.fracX %= 10;
            this.fracY += this.velY;
            int posYDelta = this.fracY / 10;
            this.fracY %= 10;
            // The caller's offsets shift the enemy along with the view, on top of its own motion.
            this.posX += posXDelta + viewOffsetX;
            this.posY += posYDelta + viewOffsetY;
            // Non-boss enemies that leave through the bottom, or rise fully above the top, are
            // parked. Bosses are never parked here.
            if (this.posY > Config.bufferHeight && !this.isBoss) {
                this.resetPosition();
            }

            if (this.posY < -this.height && !this.isBoss) {
                this.resetPosition();
            }

            if (this.posX < Config.leftEdge) {
                // Bosses are clamped at the side edges and turned back inward. Turning back fails
                // when the boss is already in that state or its state is negative.
                if (this.isBoss) {
                    this.posX = Config.leftEdge;
                    this.setState(4);
                } else if (this.posX < -this.width) {
                    this.resetPosition();
                }
            }

            if (this.posX > Config.bufferWidth - this.width) {
                if (this.isBoss) {
                    this.posX = Config.bufferWidth - this.width;
                    this.setState(3);
                } else if (this.posX > Config.bufferWidth) {
                    this.resetPosition();
                }
            }

            // The flag lasts 8 calls (dyingTimer reaches 8). Only when offscreen is set does it
            // end the life, clearing Game.bossActive and deactivating the enemy.
            if (this.dying) {
                // drawAndAct sets dying again on every call in state -1, so this counter cycles
                // every eight calls. The life ends at the first cycle boundary after offscreen is
                // set.
                ++this.dyingTimer;
                if (this.dyingTimer > 7) {
                    this.dyingTimer = 0;
                    this.dying = false;
                    if (this.offscreen) {
                        Game.bossActive = false;
                        this.resetPosition();
                        this.active = false;
                        return 0;
                    }
                }
            }

            // Type 7 draws its two parts 29 pixels apart. Every other type draws one part at the
            // origin.
            for (int i = 0; i < this.partCount; ++i) {
                int drawX = this.posX + this.partOffsets[i][0];
                int drawY = this.posY + this.partOffsets[i][1];
                this.draw(g, this.image, drawX, drawY, animFrames, this.width, this.height);
            }

            // Types other than 7 draw the flash over the body before the animated parts, so the
            // animated parts stay on top.
            if (this.flashing && this.type != 7) {
                this.flashing = false;
                Painter.drawImageRegion(g, this.flashImage, this.posX, this.posY, this.sourceRect[0], this.sourceRect[1], this.boxWidth, this.boxHeight);
            }

            for (int i = 0; i < this.animOffsets.length; i++) {
                int drawX = this.posX + this.animOffsets[i][0];
                int drawY = this.posY + this.animOffsets[i][1];
                // The same spriteFrames and frame size are drawn at every offset in animOffsets.
                this.animator.draw(g, this.image, drawX, drawY, this.spriteFrames, this.frameW, this.frameH);
            }

            // Type 7 draws its flash after the animated parts, covering both body parts and the
            // boxWidth by boxHeight region two pixels down.
            if (this.type == 7 && this.flashing) {
                this.flashing = false;
                Painter.drawImageRegion(g, this.flashImage, this.posX, this.posY, rectF[0], rectF[1], this.width, this.height);
                Painter.drawImageRegion(g, this.flashImage, this.posX, this.posY + 29, rectF[0], rectF[1], this.width, this.height);
                Painter.drawImageRegion(g, this.flashImage, this.posX, this.posY + 2, this.sourceRect[0], this.sourceRect[1], this.boxWidth, this.boxHeight);
            }
        }

        return 0;
    }

    /**
     * The hit box is placed from the position before this call's movement, so collisions use last
     * frame's position. The laser follows the new position.
     */
    public void drawAndAct(Graphics g, Player2 player, int x, int y) {
        this.moveHitBox(0, 0);
        this.moveAndDraw(g, this.animSets[this.animSetIndex], x, y);
        this.laser.paint(g, this.posX + this.laserX, this.posY + this.laserY, x, y);

        for (int i = 0; i < this.bulletCount; i++) {
            // Bullets keep drawing after the enemy itself is parked.
            if (this.bullets[i].posX > -40) {
                this.bullets[i].draw(g, x, y);
            }
        }

        // A parked enemy stays active until its pool drains. The count stops at the first busy
        // slot, so it equals bulletCount only when every slot is free.
        if (this.posY == Config.screenHeight + 40) {
            int count = 0;

            for (int i = 0; i < this.bulletCount && this.bullets[i].posX == -40; i++) {
                ++count;
            }

            if (count == this.bulletCount) {
                this.active = false;
                this.resetPosition();
                return;
            }
        }

        this.checkCollisions(player);
        // updateAttack runs before the aim point is refreshed, so any shot fired this call uses
        // the previous stored position.
        this.updateAttack();
        playerX = player.posX;
        playerY = player.posY;
        // Death sequence: countdown runs from 49 down. On each odd value one free slot becomes an
        // explosion bullet at a random point on the body, giving at most 25 bursts over 49 calls.
        if (this.state == -1) {
            this.dying = true;
            --this.countdown;
            if (this.countdown % 2 == 1) {
                for (int i = 0; i < this.bulletCount; i++) {
                    if (this.bullets[i].posX == -40) {
                        int initialPosX = this.posX + Game.randomInt(this.width);
                        int initialPosY = this.posY + Game.randomInt(this.height);
                        this.bullets[i].setup(2, initialPosX, initialPosY, 0, 0);
                        this.bullets[i].setState(2);
                        break;
                    }
                }
            }

            if (this.countdown <= 1) {
                // Type 8 is replaced by a fresh type 9 in the same slot. That type forces pattern
                // 10, whose first state is 2, so it re-enters from above at this posX (shifted
                // when below 30) and the passed posY is not used.
                if (this.type == 8) {
                    this.spawn(9, this.level, 0, this.posX, this.posY);
                    this.loadImages(9);
                    return;
                }

                // This is called again on every later call. moveAndDraw then finishes the life
                // within eight calls.
                this.setOffscreen(true);
            }

            return;
        }
    }

    /**
     * Also raises dying. While that flag is set, checkCollisions stops at the first live player
     * bullet and returns 0.
     */
    public void setOffscreen(boolean offscreen) {
        this.offscreen = offscreen;
        this.dying = true;
    }

    /**
     * Because the test is strictly greater than, a step lasting d runs its action for d calls and
     * switches on call d + 1. For example, {9, 7} fires on timer 3 and 6 and then advances.
     */
    public void updateAttack() {
        ++this.timer;
        if (this.timer > attackPatterns[this.attackPattern][this.stepIndex][1]) {
            ++this.stepIndex;
            this.timer = 0;
            // Only a new pattern is chosen here, with no setState. The new pattern's first step
            // therefore runs under the state left by the previous pattern's last step.
            if (this.stepIndex > attackPatterns[this.attackPattern].length - 1) {
                this.stepIndex = 0;
                this.attackPattern = patternChoices[this.patternGroup][Game.randomInt(patternChoices[this.patternGroup].length)];
                return;
            }

            this.setState(attackPatterns[this.attackPattern][this.stepIndex][0]);
        } else {
            switch (this.state) {
                case 1:
                case 2:
                    // Bosses in vertical states bounce between y 0 and y 60.
                    if (this.isBoss) {
                        if (this.posY > 60) {
                            this.setState(1);
                        } else if (this.posY < 0) {
                            this.setState(2);
                        }
                    }
                    break;

                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 12:
                default:
                    break;

                case 9:
                    // Every third call, both guns of the group fire the same randomly chosen
                    // bullet type, each aimed through fireGun.
                    if (this.timer % 3 == 0) {
                        this.gunPoint = gunGroups[this.gunGroup][0];
                        this.bulletType = bulletTypes[this.bulletGroup][Game.randomInt(bulletTypes[this.bulletGroup].length)];
                        this.fireGun(this.bulletType);
                        this.gunPoint = gunGroups[this.gunGroup][1];
                        this.fireGun(this.bulletType);
                    }
                    break;

                case 10:
                    // Only the stored speeds grow here. The velocity set by the previous state
                    // stays in effect.
                    if (this.moveSpeedY > 0) {
                        this.moveSpeedY += 12;
                    }

                    if (this.moveSpeedX > 0) {
                        this.moveSpeedX += 5;
                    }

                    if (this.moveSpeedX < 0) {
                        this.moveSpeedX -= 5;
                    }
                    break;

                case 11:
                    if (this.timer % 3 == 0) {
                        this.gunPoint = gunGroups[this.gunGroup][0];
                        // The two guns fan in mirror image. The left gun's x velocity is 30 - 10 *
                        // timer, giving 0 at timer 3 and -30 at timer 6, while the right gun gets
                        // the negated value. The left gun also adds one aimed shot, so each volley
                        // needs up to three slots.
                        this.spawnBullet(1, this.posX + gunPoints[this.gunPoint][0], this.posY + gunPoints[this.gunPoint][1], 30 - this.timer * 10, 35 + this.level * 2);
                        this.fireGun(1);
                        this.gunPoint = gunGroups[this.gunGroup][1];
                        this.spawnBullet(1, this.posX + gunPoints[this.gunPoint][0], this.posY + gunPoints[this.gunPoint][1], -30 + this.timer * 10, 35 + this.level * 2);
                    }
                    break;

                case 13:
                    // Every fifth call, both guns fire aimed type 3 shots.
                    if (this.timer % 5 == 0) {
                        this.gunPoint = gunGroups[this.gunGroup][0];
                        this.fireGun(3);
                        this.gunPoint = gunGroups[this.gunGroup][1];
                        this.fireGun(3);
                    }
                    break;

                case 14:
                    if (this.timer % 3 == 0) {
                        this.gunPoint = gunGroups[this.gunGroup][0];
                        this.fireGun(3);
                        this.gunPoint = gunGroups[this.gunGroup][1];
                        this.fireGun(3);
                    }
                    break;

                case 15:
                    // The tables pair state 15 with duration 1, so the laser is armed once per
                    // such step.
                    this.laser.setMode(this.laserType, 0);
                    break;

                case 16:
                    // Every third call, three shots leave gun entry 2 with x velocities -25, 0 and
                    // 25 and y velocity 24.
                    if (this.timer % 3 == 0) {
                        this.gunPoint = gunGroups[this.gunGroup][2];
                        this.bulletType = bulletTypes[this.bulletGroup][0];

                        for (int i = 0; i < 3; i++) {
                            this.spawnBullet(this.bulletType, this.posX + gunPoints[this.gunPoint][0], this.posY + gunPoints[this.gunPoint][1], -25 + i * 25, 24);
                        }
                    }
                    break;

                case 17:
                    // This state has no timer gate. Each call tries four shots per gun with x
                    // velocities 30, 10, -10 and -30, limited by free slots.
                    for (int i = 0; i < 4; i++) {
                        this.spawnBullet(1, this.posX + gunPoints[gunGroups[this.gunGroup][0]][0], this.posY + gunPoints[gunGroups[this.gunGroup][0]][1], 10 - (i - 1) * 20,
                                35 + this.level * 2);
                    }

                    for (int i = 0; i < 4; i++) {
                        this.spawnBullet(1, this.posX + gunPoints[gunGroups[this.gunGroup][1]][0], this.posY + gunPoints[gunGroups[this.gunGroup][1]][1], 10 - (i - 1) * 20,
                                35 + this.level * 2);
                    }
            }

        }
    }

    /**
     * Bullets in flight have posX above -40. Each one is moved to state 2.
     */
    private void explodeBullets() {
        for (int i = 0; i < this.bulletCount; i++) {
            if (this.bullets[i].posX > -40) {
                this.bullets[i].setState(2);
            }
        }

    }

    /**
     * Returns 1 when this enemy was hit or a nuke applied, -1 when the player was hurt, and 0
     * otherwise. The first hit found ends the call, so later checks are skipped for that frame.
     */
    public int checkCollisions(Player2 player) {
        if (this.laser.active) {
            System.out.println("check laser x=" + this.laser.hitBoxes[0].x + " y=" + this.laser.hitBoxes[0].y + " w=" + this.laser.hitBoxes[0].width + " h=" + this.laser.hitBoxes[0].height);
            System.out.println("check   ppp x=" + player.bounds[0].x + " y=" + player.bounds[0].y + " w=" + player.bounds[0].width + " h=" + player.bounds[0].height);

            for (int i = 0; i < player.bounds.length; i++) {
                // Only the laser's first hit box is tested. A hit puts a player bullet slot into
                // state 2 at a random point on the player and costs the player 300, unless god
                // mode skips the damage.
                if (Rect.intersects(this.laser.hitBoxes[0], player.bounds[i])) {
                    System.out.println("laser");
                    int slot = player.spawnBullet(2, player.posX + Game.randomInt(Player2.width), player.posY + Game.randomInt(Player2.height), 0, 0);
                    if (slot >= 0) {
                        player.bullets[slot].setState(2);
                    }

                    if (Game.godMode) {
                        return 0;
                    }

                    player.takeDamage(300);
                    return 0;
                }
            }
        }

        // One index drives player bullets, player burstShots and this enemy's bullets, so bullets
        // at indices at or above player.maxBullets are not checked here.
        for (int i = 0; i < player.maxBullets; i++) {
            // Player bullets count only at posX above 0. A dying enemy ends the whole check at the
            // first such bullet, before its own bullets or contact are tested.
            if (player.bullets[i].posX > 0 && !player.bullets[i].spent) {
                if (this.dying) {
                    return 0;
                }

                if (Rect.intersects(player.bullets[i].hitbox, this.hitBox)) {
                    // A takeDamage result above 0 means the shot killed the enemy, and the bullet
                    // then goes to state 2 instead of 3.
                    if (this.takeDamage(player.bullets[i].damage) > 0) {
                        player.bullets[i].setState(2);
                    } else {
                        player.bullets[i].setState(3);
                    }

                    return 1;
                }
            }

            // The burst array may be shorter than maxBullets, so the index is checked against its
            // length.
            if (i < player.burstShots.length && player.burstShots[i].posX > 0 && !player.burstShots[i].spent) {
                if (this.dying) {
                    return 0;
                }

                if (Rect.intersects(player.burstShots[i].hitbox, this.hitBox)) {
                    this.takeDamage(player.burstDamage);
                    player.burstShots[i].setState(2);
                    return 1;
                }
            }

            if (i < this.bulletCount && this.bullets[i].posX > 0 && !this.bullets[i].spent) {
                // The shield removes every bullet except type 3, and a removed one misses the body.
                if (player.shield.active && this.bullets[i].type != 3) {
                    for (int j = 0; j < player.shield.hitBoxes.length; j++) {
                        if (Rect.intersects(player.shield.hitBoxes[j], this.bullets[i].hitbox)) {
                            this.bullets[i].setState(3);
                        }
                    }
                }

                for (int j = 0; j < player.bounds.length; j++) {
                    // Re-reading spent skips bullets the shield removed just above.
                    if (!this.bullets[i].spent && Rect.intersects(player.bounds[j], this.bullets[i].hitbox)) {
                        if (Game.godMode) {
                            return 0;
                        }

                        // The player's takeDamage result decides between state 2 and 3, as in the
                        // hit above. God mode leaves the bullet untouched.
                        if (player.takeDamage(this.bullets[i].damage) > 0) {
                            this.bullets[i].setState(2);
                        } else {
                            this.bullets[i].setState(3);
                        }

                        return -1;
                    }
                }
            }
        }

        // While the nuke flag is on, each call clears this enemy's bullets and deals 25 damage. It
        // returns before laser and contact checks.
        if (Game.nukeActive) {
            this.explodeBullets();
            this.takeDamage(25);
            return 1;
        } else {
            if (player.mode == 1) {
                // Every overlapping player laser scores 5 and spawns a marker bullet on the enemy,
                // on every call. The laser checks do not return, so contact is still tested.
                for (int i = 0; i < player.lasers.length; i++) {
                    if (player.lasers[i].active && Rect.intersects(player.lasers[i].hitBox, this.hitBox)) {
                        GameState.addScore(5);
                        int slot = player.spawnBullet(2, this.posX + Game.randomInt(this.width), this.posY + Game.randomInt(this.height), 0, 0);
                        if (this.takeDamage(player.laserDamage) > 0) {
                            if (slot >= 0) {
                                player.bullets[slot].setState(2);
                            }
                        } else if (slot >= 0) {
                            player.bullets[slot].setState(3);
                        }
                    }
                }
            }

            // A negative state means no contact damage in either direction.
            if (this.state < 0) {
                return 0;
            } else {
                for (int i = 0; i < player.bounds.length; i++) {
                    if (Rect.intersects(player.bounds[i], this.hitBox)) {
                        if (Game.godMode) {
                            // God mode turns contact around: the enemy takes contactDamage, and
                            // the pool's last slot is reused for the marker whatever it held.
                            this.bullets[this.bulletCount - 1].setup(2, this.posX, this.posY, 0, 0);
                            if (this.takeDamage(player.contactDamage) > 0) {
                                this.bullets[this.bulletCount - 1].setState(2);
                            } else {
                                this.bullets[this.bulletCount - 1].setState(3);
                            }

                            return 0;
                        }

                        // The enemy takes no damage from contact. Types 7 and 9 have damage 0, so
                        // touching them costs nothing.
                        player.takeDamage(this.damage);
                        return -1;
                    }
                }

                return 0;
            }
        }
    }

    /**
     * Returns 0 if the enemy is alive or already dead or parked, 2 if a normal enemy was killed,
     * and 3 if a boss was killed. Every hit sets the flash.
     */
    private int takeDamage(int amount) {
        // With 420 health, a 500 hit leaves -80, which counts as a kill. A parked enemy or one
        // with a negative state can absorb hits without counting a second kill.
        this.health -= amount;
        if (!this.flashing) {
            this.flashing = true;
        }

        if (this.health < 1 && this.state >= 0 && !this.offscreen) {
            GameState.incrementKills();
            // pendingScore is overwritten, not added to.
            Game.pendingScore = this.scoreValue;
            if (this.isBoss) {
                GameState.addScore(50);
                // The laser and bullets are cleared before state -1 so the death sequence finds
                // free slots for its explosions.
                this.laser.stop();
                this.resetBullets();
                this.setState(-1);
                return 3;
            } else {
                // hasDrop is cleared, so each spawn drops at most once.
                if (this.hasDrop) {
                    Game.spawnDrop(this.type, this.posX, this.posY);
                    this.hasDrop = false;
                }

                GameState.addScore(20);
                // A normal enemy is parked at once. drawAndAct deactivates it after its remaining
                // bullets are gone.
                this.resetPosition();
                return 2;
            }
        } else {
            return 0;
        }
    }
}
