/*
 * A scripted boss enemy with seven configured levels: setLevel sets each level's size, energy,
 * frame table, turrets and first movement script, then places the boss above the top edge. Each
 * frame, render moves and draws it through moveAndDraw. It then keeps levels 6 and 7 inside their
 * bounds, steps the script through advanceScript, and for levels other than 7 draws the turrets
 * and runs updateState. Damage arrives through checkCollisions and takeDamage, which either
 * retreat the boss off-screen or start a dying phase (actionState -1) that render plays out.
 * setLevel must run before render, because render reads frames, spriteImage and hitBox.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Boss extends Sprite
{
    private int bodyWidth = 35;
    private int bodyHeight = 35;
    private int frameWidth = 35;
    private int frameHeight = 35;
    private int pendingState = 0;
    /**
     * Current movement action: 0 to 8 index the cases in setAction, -1 is the dying phase and -2
     * is the value setLevel leaves before the first action.
     */
    private int actionState = -1;
    private int tick = 0;
    /**
     * Velocities are in tenths of a pixel per frame, and subX and subY carry the leftover tenths
     * between frames.
     */
    public int velX = 0;
    public int velY = 0;
    private int subX = 0;
    private int subY = 0;
    public int level = 0;
    private int bonus = 0;
    private int margin = 0;
    private int moveSpeed = 0;
    private int yOffset = 0;
    private boolean hasDeathSequence = false;
    private int stepX = 0;
    private int stepY = 0;
    /**
     * Turret slots. Only the first armCount are drawn or checked, and setLevel calls setup only on
     * those it uses.
     */
    private TurretSprite[] cannons = new TurretSprite[4];
    private Image spriteImage;
    private int bulletCount = 0;
    private int script = 0;
    private int scriptStep = 0;
    private int reward = 0;
    public boolean visible = false;
    public boolean finished = false;
    public boolean hitFlag = false;
    public boolean started = false;
    /**
     * Number of cannons that render draws and that updateState and finishIfIdle wait on. It is 4
     * on level 6 and 0 on level 7.
     */
    private int armCount = 1;
    private int[][][] frames;
    private int stepTimer = 0;
    /**
     * One row per currentFrame. The row is passed whole to Sprite.draw as the frame list, and its
     * three rows match the currentFrame values 0 to 2 that levels 0 and 1 can reach.
     */
    private static int[][][] frameRegionsA = { { { -3, 23, 2 }, { 32, 23, 2 } }, { { 137, 23, 2 }, { 172, 23, 2 } }, { { 67, 23, 2 }, { 102, 23, 2 } } };
    private int[][] flashRegions;
    private static int[][] unitFlashRegions = { { -3, 116 }, { 32, 116 }, { 67, 116 } };
    private static int[][] bossFlashRegions = { { 160, 0 } };
    private static int[][][] frameRegionsB = { { { -3, 81, 2 }, { 32, 81, 2 } }, { { 137, 81, 2 }, { 172, 81, 2 } }, { { 67, 81, 2 }, { 102, 81, 2 } } };
    /**
     * Eight rows, for level 3, where setAction sets currentFrame to the action number for actions
     * 0 to 7.
     */
    private static int[][][] frameRegionsC = { { { 152, 0, 2 } }, { { 76, 0, 2 } }, { { 228, 0, 2 } }, { { 0, 0, 2 } }, { { 266, 0, 2 } }, { { 38, 0, 2 } }, { { 190, 0, 2 } }, { { 114, 0, 2 } } };
    /**
     * Only one row, which works because setAction never changes currentFrame on levels 6 and 7, so
     * it stays 0.
     */
    private static int[][][] frameRegionsD = { { { 53, 0, 2 }, { 106, 0, 2 } } };
    /**
     * Turret mount points relative to the body. Level 6 subtracts 16 from each y to match its
     * yOffset of -16.
     */
    private static int[][] cannonOffsets = { { 21, 12 }, { 21, 25 }, { 20, 44 }, { 20, 60 } };
    private int currentFrame = 0;
    private int shotType = 2;
    public int energy = 0;
    /**
     * Shot pool shared by firing and by the dying explosions. A slot whose posX is -40 counts as
     * free, and only the first bulletCount slots are ever used.
     */
    public Enemy2[] bullets = new Enemy2[15];
    public Rect hitBox;
    /**
     * Each script is a list of {action, duration} steps. advanceScript keeps a step until
     * stepTimer exceeds its duration, so {0, 2} runs action 0 for three calls.
     */
    private static int[][][] scripts = {
        { { 0, 2 }, { 1, 12 }, { 0, 14 }, { 2, 3 }, { 0, 20 } }, 
        { { 0, 12 }, { 1, 4 }, { 0, 4 }, { 2, 1 }, { 1, 10 }, { 2, 1 }, { 0, 30 } }, 
        { { 0, 13 }, { 1, 12 }, { 2, 10 }, { 0, 8 }, { 1, 5 }, { 0, 40 } }, 
        { { 0, 13 }, { 2, 10 }, { 0, 14 }, { 2, 14 }, { 0, 14 }, { 1, 12 } }, 
        { { 0, 20 }, { 2, 12 }, { 0, 5 }, { 1, 15 }, { 2, 5 }, { 0, 25 } }, 
        { { 0, 13 }, { 1, 12 }, { 5, 2 }, { 3, 2 }, { 4, 2 }, { 2, 10 }, { 5, 2 }, { 3, 10 }, { 5, 2 }, { 3, 2 }, { 4, 2 }, { 0, 8 }, { 1, 5 }, { 7, 2 }, { 0, 40 } }, 
        { { 0, 13 }, { 2, 12 }, { 4, 2 }, { 3, 2 }, { 5, 2 }, { 1, 10 }, { 4, 2 }, { 3, 10 }, { 5, 2 }, { 3, 2 }, { 5, 2 }, { 0, 8 }, { 2, 5 }, { 6, 2 }, { 0, 40 } }, 
        { { 3, 20 }, { 8, 15 }, { 2, 8 }, { 8, 8 }, { 1, 9 }, { 8, 15 }, { 2, 1 } } 
    };
    /**
     * Row n lists the scripts the boss may pick from when branch is n. Levels 0 and 1 stay on row
     * 0, whose scripts use only actions 0 to 2. That matches the three frames in frameRegionsA/B
     * and the three rows of unitFlashRegions.
     */
    private static int[][] branchTable = { { 0, 1, 2 }, { 3, 4 }, { 5, 6 }, { 7 } };
    /**
     * Row of branchTable from which the next script is drawn when the current one ends.
     */
    private int branch = 0;
    /**
     * Frames left in the dying phase. render counts it down from 20.
     */
    private int lifeTimer = 0;

    public Boss()
    {
        // The pools are filled once here, and setLevel reuses them for every encounter.
        for (int idx = 0; idx < this.bullets.length; idx++)
            this.bullets[idx] = new Enemy2(0, 0);
        for (int idx = 0; idx < this.cannons.length; idx++)
            this.cannons[idx] = new TurretSprite();
        this.hitBox = new Rect(0, 0, 0, 0);
    }

    /**
     * Resets the per-encounter state first, so that levels 2, 4 and 5, which configure nothing in
     * the switch, keep the size, frames and image of the previous level.
     */
    public void setLevel(int level)
    {
        this.level = level;
        this.visible = true;
        this.currentFrame = 0;
        this.stepTimer = 0;
        this.scriptStep = 0;
        this.hasDeathSequence = false;
        this.armCount = 1;
        this.bulletCount = 0;
        this.branch = 0;
        this.started = false;
        this.lifeTimer = 20;
        this.finished = false;
        // No action uses -2, so the setAction call below is never skipped as a repeat.
        this.actionState = -2;
        this.yOffset = 0;
        this.reward = 0;
        switch (level)
        {
        case 0:
            this.flashRegions = unitFlashRegions;
            this.frames = frameRegionsA;
            this.shotType = 2;
            this.energy = 200;
            this.margin = 10;
            this.moveSpeed = 10;
            this.stepX = 20;
            this.stepY = 20;
            this.bodyWidth = 35;
            this.bodyHeight = 35;
            this.frameWidth = 35;
            this.frameHeight = 35;
            this.cannons[0].setup(0, 12, -1);
            this.spriteImage = Game.bossSheetA;
            this.hitBox.set(0, 0, this.bodyWidth - 3, this.bodyHeight - 3);
            this.script = branchTable[this.branch][Game.randomInt(branchTable[this.branch].length)];
            this.started = true;
            break;
        case 1:
            this.flashRegions = unitFlashRegions;
            this.frames = frameRegionsB;
            this.shotType = 2;
            this.energy = 200;
            this.margin = 10;
            this.moveSpeed = 10;
            this.stepX = 20;
            this.stepY = 20;
            this.bodyWidth = 35;
            this.bodyHeight = 35;
            this.cannons[0].setup(1, 12, -1);
            this.spriteImage = Game.bossSheetA;
            this.hitBox.set(0, 0, this.bodyWidth - 3, this.bodyHeight - 3);
            this.script = branchTable[this.branch][Game.randomInt(branchTable[this.branch].length)];
            this.started = true;
            break;
        case 4:
        case 5:
        default:
            break;
        case 2:
            break;
        case 3:
            this.frames = frameRegionsC;
            this.shotType = 1;
            this.energy = 240;
            this.margin = 10;
            this.moveSpeed = 10;
            this.stepX = 20;
            this.stepY = 20;
            this.bodyWidth = 38;
            this.bodyHeight = 40;
            this.cannons[0].setup(4, 13, 14);
            this.spriteImage = Game.bossSheetB;
            this.hitBox.set(0, 0, this.bodyWidth - 10, this.bodyHeight - 7);
            // branch is still 0 at this point, so level 3's first script comes from row 0 and the
            // later ones from row 2.
            this.script = branchTable[this.branch][Game.randomInt(branchTable[this.branch].length)];
            this.branch = 2;
            break;
        case 6:
            this.armCount = 4;
            this.frames = frameRegionsD;
            this.shotType = 2;
            this.energy = 2000;
            this.margin = 10;
            this.moveSpeed = 10;
            this.stepX = 20;
            this.stepY = 20;
            this.bodyWidth = 53;
            this.bodyHeight = 119;
            this.frameWidth = 53;
            this.frameHeight = 110;
            this.branch = 1;
            this.hasDeathSequence = true;
            this.cannons[0].setup(3, cannonOffsets[2][0], cannonOffsets[2][1] - 16);
            this.cannons[1].setup(3, cannonOffsets[3][0], cannonOffsets[3][1] - 16);
            this.cannons[2].setup(2, cannonOffsets[1][0], cannonOffsets[1][1] - 16);
            this.cannons[3].setup(2, cannonOffsets[0][0], cannonOffsets[0][1] - 16);
            this.spriteImage = Game.bossSheetC;
            this.hitBox.set(0, 0, this.bodyWidth - 10, this.bodyHeight - 7);
            this.script = branchTable[this.branch][Game.randomInt(branchTable[this.branch].length)];
            // Shifts the body image and the flash up 16 pixels relative to posY.
            this.yOffset = -16;
            break;
        // Level 7 is also entered from level 6 by updateState once every turret is removed. It has
        // no turrets, all 15 shot slots for action 8, and only script 7, since branch 3 lists only
        // it.
        case 7:
            this.flashRegions = bossFlashRegions;
            this.started = true;
            this.armCount = 0;
            this.frames = frameRegionsD;
            this.shotType = 2;
            this.energy = 7000;
            this.bulletCount = 15;
            this.margin = 10;
            this.moveSpeed = 10;
            this.stepX = 20;
            this.stepY = 20;
            this.bodyWidth = 53;
            this.bodyHeight = 119;
            this.frameWidth = 53;
            this.frameHeight = 110;
            this.branch = 3;
            this.hasDeathSequence = true;
            this.spriteImage = Game.bossSheetC;
            this.hitBox.set(0, 0, this.bodyWidth - 10, this.bodyHeight - 17);
            this.script = 7;
            this.yOffset = -16;
            this.reward = 6;
        }
        // Every level ends with a hit box one pixel smaller than the body each way, e.g. 52x118
        // for levels 6 and 7. render moves it to posX, posY each frame.
        this.hitBox.set(0, 0, this.bodyWidth - 1, this.bodyHeight - 1);
        // Applies the first step's action so that the velocities are set before the first move.
        setAction(scripts[this.script][0][0]);
        // The y value leaves one pixel row of the body on-screen, e.g. y = -34 for a 35-pixel
        // body. The x value is 30 plus Game.randomInt(80).
        place(30 + Game.randomInt(80), -this.bodyHeight + 1);
    }

    public void setAction(int action)
    {
        // Once the boss is dying (-1), no action can replace it. setLevel sets actionState to -2,
        // which no action uses, so that this guard does not block the opening action.
        if (this.actionState == action || this.actionState == -1)
            return;
        this.actionState = action;
        // With stepX and stepY at 20 and moveSpeed at 10, action 0 falls 2 pixels a frame, action
        // 1 moves 2 right and 1 down, and the diagonals 4 to 7 use half steps of 1 pixel each way.
        switch (this.actionState)
        {
        case 0:
            this.currentFrame = 0;
            this.velX = 0;
            this.velY = this.stepY;
            break;
        case 1:
            if (this.level < 4)
                this.currentFrame = 1;
            this.velX = this.stepX;
            this.velY = this.moveSpeed;
            break;
        case 2:
            if (this.level < 4)
                this.currentFrame = 2;
            this.velX = -this.stepX;
            this.velY = this.moveSpeed;
            break;
        case 3:
            if (this.level < 6)
                this.currentFrame = 3;
            this.velX = 0;
            this.velY = -this.stepY;
            break;
        case 4:
            if (this.level < 6)
                this.currentFrame = 4;
            this.velX = -this.stepX / 2;
            this.velY = -this.stepY / 2;
            break;
        case 5:
            if (this.level < 6)
                this.currentFrame = 5;
            this.velX = this.stepX / 2;
            this.velY = -this.stepY / 2;
            break;
        case 6:
            if (this.level < 6)
                this.currentFrame = 6;
            this.velX = -this.stepX / 2;
            this.velY = this.stepY / 2;
            break;
        case 7:
            if (this.level < 6)
                this.currentFrame = 7;
            this.velX = this.stepX / 2;
            this.velY = this.stepY / 2;
            break;
        // Action 8 keeps the previous velocities, so in script 7 the boss keeps climbing from the
        // preceding action 3 while it fires.
        case 8:
        default:
            break;
        // The dying boss drifts down at moveSpeed, 1 pixel a frame with the level values.
        case -1:
            this.velX = 0;
            this.velY = this.moveSpeed;
        }
    }

    /**
     * Zeroing the hit box ends all collisions. finished makes render skip movement and scripting
     * and makes updateState call finishIfIdle.
     */
    public void retreat()
    {
        this.hitBox.set(0, 0, 0, 0);
        this.posX = -80;
        this.posY = Config.screenHeight + 40;
        this.finished = true;
    }

    public int moveAndDraw(Graphics graphics, int[][] frame, int dx, int dy)
    {
        // running comes from Sprite, and while it is false the boss neither moves nor draws.
        if (this.running)
        {
            if (this.velX > 50)
                this.velX = 50;
            if (this.velX < -50)
                this.velX = -50;
            if (this.velY > 56)
                this.velY = 56;
            if (this.velY < -56)
                this.velY = -56;
            // Java division truncates toward zero and % keeps the sign. For example, velX 15 moves
            // 1 pixel and leaves subX at 5, then the next 15 moves 2 pixels and leaves 0, while
            // velX -15 moves -1 and leaves -5.
            this.subX += this.velX;
            int stepDx = this.subX / 10;
            this.subX %= 10;
            this.subY += this.velY;
            int stepDy = this.subY / 10;
            this.subY %= 10;
            // dx and dy are added on top of the boss's own motion.
            this.posX += stepDx + dx;
            this.posY += stepDy + dy;
            draw(graphics, this.spriteImage, this.posX + Animator.offsetX, this.posY + Animator.offsetY, frame, this.bodyWidth, this.bodyHeight);
        }
        // The result is always 0.
        return 0;
    }

    public void render(Graphics graphics, Player2 player, int dx, int dy)
    {
        if (!this.visible) return;
        // A finished boss skips movement, bounds, explosions and script, but it still runs the
        // turret and flash code below.
        if (!this.finished)
        {
            // Needs currentFrame to be a valid row of frames, which setAction's level thresholds
            // keep true.
            moveAndDraw(graphics, this.frames[this.currentFrame], dx, dy);
            switch (this.level)
            {
            // Only level 7 calls checkCollisions from render, so hits on other levels arrive only
            // through the turret results.
            case 7:
                checkCollisions(player);
                // Because setAction ignores a repeat, these checks can run every frame without
                // restarting an action. A later check in the same frame overrides an earlier one.
                if (this.posY + this.bodyHeight > 155)
                    setAction(3);
                if (this.posY < -40)
                {
                    this.posY = -40;
                    // The boss is clamped at y = -40, then turned by the action Game.randomInt(2)
                    // + 1 returns.
                    setAction(Game.randomInt(2) + 1);
                }
                if (this.posX + this.bodyWidth > Config.screenWidth)
                    setAction(2);
                if (this.posX < 0)
                    setAction(1);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            default:
                break;
            case 6:
                if (this.posY + this.bodyHeight > 220)
                    setAction(3);
                if (this.posY < Config.topEdge)
                    setAction(0);
                if (this.posX + this.bodyWidth > Config.screenWidth)
                    setAction(2);
                if (this.posX < 0)
                    setAction(1);
            }
            if (this.level > 5)
                Painter.drawImageRegion(graphics, this.spriteImage, this.posX, this.posY + this.yOffset, 0, 0, 53, 110);
            for (int idx = 0; idx < this.bulletCount; idx++)
                if (this.bullets[idx].posX > -40)
                    this.bullets[idx].draw(graphics, dx, dy);
            if (this.actionState == -1)
            {
                // Starting from 20, the odd values 19, 17 down to 1 each spawn an explosion in the
                // first free slot, which is ten attempts. At 1 the boss is hidden. The return
                // skips scripting, turrets and the flash.
                this.lifeTimer--;
                if (this.lifeTimer % 2 == 1)
                    for (int idx = 0; idx < this.bulletCount; idx++)
                        if (this.bullets[idx].posX == -40)
                        {
                            int spawnX = this.posX + Game.randomInt(this.bodyWidth);
                            int spawnY = this.posY + Game.randomInt(this.bodyHeight);
                            this.bullets[idx].setup(2, spawnX, spawnY, 0, 0);
                            this.bullets[idx].setState(2);
                            break;
                        }
                if (this.lifeTimer <= 1)
                {
                    this.visible = false;
                    Game.bossActive = false;
                }
                return;
            }
            // Runs after movement so that the hit box matches this frame's position.
            advanceScript();
            this.hitBox.setPosition(this.posX, this.posY);
        }
        // Level 7 has no turrets. A true result from any turret sets hitFlag, which draws the
        // flash this frame.
        if (this.level != 7)
        {
            for (int idx = 0; idx < this.armCount; idx++)
                if (this.cannons[idx].active)
                    switch (idx)
                    {
                    case 0:
                    case 1:
                    default:
                        if (this.cannons[idx].drawAndUpdate(graphics, this.spriteImage, this.posX, this.posY, dx, dy, player) && !this.hitFlag)
                            this.hitFlag = true;
                        break;
                    // Cannons 2 and 3, the upper mounts on level 6, draw from Game.cannonSheet
                    // instead of the boss image.
                    case 2:
                    case 3:
                        if (this.cannons[idx].drawAndUpdate(graphics, Game.cannonSheet, this.posX, this.posY, dx, dy, player) && !this.hitFlag)
                            this.hitFlag = true;
                    }
            updateState();
        }
        // started gates the flash overlay. Only levels 0, 1 and 7 set it, and only they assign
        // flashRegions. Outside level 7, actionState picks the row, so it must stay within 0 to
        // 2.
        if (this.hitFlag && this.started)
        {
            int idx = 0;
            if (this.level != 7)
                idx = this.actionState;
            // The flash uses the body position plus dx and dy. Clearing hitFlag means each hit
            // shows for one frame.
            Painter.drawImageRegion(graphics, this.spriteImage, this.posX + dx, this.posY + this.yOffset + dy, this.flashRegions[idx][0], this.flashRegions[idx][1], this.frameWidth, this.frameHeight);
            this.hitFlag = false;
        }
    }

    private void advanceScript()
    {
        this.stepTimer++;
        // For example, the step {8, 15} advances on the 16th call, when stepTimer reaches 16.
        if (this.stepTimer > scripts[this.script][this.scriptStep][1])
        {
            this.scriptStep++;
            this.stepTimer = 0;
            // When a script wraps, no setAction call is made, so during step 0 of the new script
            // the boss keeps the last action of the old one.
            if (this.scriptStep > scripts[this.script].length - 1)
            {
                this.scriptStep = 0;
                this.script = branchTable[this.branch][Game.randomInt(branchTable[this.branch].length)];
            }
            else
                setAction(scripts[this.script][this.scriptStep][0]);
        }
        else
            switch (this.actionState)
            {
            case 8:
                // Fires on stepTimer values 1, 5, 9 and 13, which is four volleys in a 15-frame
                // step. Each volley sends five shots from 23 right of and 90 below posX, posY,
                // with velX -24, -12, 0, 12 and 24 and velY 30 in tenths.
                if (this.stepTimer % 4 == 1)
                    for (int shot = 0; shot < 5; shot++)
                        fireBullet(this.posX + 23, this.posY + 90, 12 * (shot - 2), 30);
                break;
            default:
                break;
            }
    }

    private void fireBullet(int x, int y, int velX, int velY)
    {
        // Only the first bulletCount slots are used. If none is free, the shot is dropped.
        for (int idx = 0; idx < this.bulletCount; idx++)
            if (this.bullets[idx].posX == -40)
            {
                this.bullets[idx].setup(this.shotType, x, y, velX, velY);
                break;
            }
    }

    public void finishIfIdle()
    {
        // Counts leading inactive cannons and stops at the first active one. With armCount 0,
        // count equals armCount at once.
        int count = 0;
        for (int idx = 0; idx < this.armCount; idx++)
        {
            if (this.cannons[idx].active) break;
            count++;
        }
        // Level 6 is never hidden here, because updateState turns it into level 7 instead.
        if (count == this.armCount && this.level != 6)
            this.visible = false;
    }

    public int updateState()
    {
        if (this.finished)
        {
            finishIfIdle();
        }
        else
        {
            int count = 0;
            for (int idx = 0; idx < this.armCount; idx++)
            {
                // Any turret not yet removed ends the check, so the boss keeps fighting while one
                // remains.
                if (!this.cannons[idx].removed) return 0;
                count++;
            }
            if (count == this.armCount)
                if (this.level == 6)
                {
                    // setLevel places the boss at a random spot above the top edge, so the current
                    // position is saved and restored to let level 7 appear where level 6 was.
                    int savedX = this.posX;
                    int savedY = this.posY;
                    setLevel(7);
                    place(savedX, savedY);
                }
                else
                {
                    // The same drop roll as a killing blow in takeDamage.
                    if (Game.randomInt(3) > 1)
                        Game.spawnDrop(this.level, this.posX, this.posY);
                    retreat();
                }
        }
        return 0;
    }

    private void retractBullets()
    {
        // Covers the whole pool, not just the first bulletCount slots.
        for (int idx = 0; idx < this.bullets.length; idx++)
            if (this.bullets[idx].posX > -40)
                this.bullets[idx].setState(2);
    }

    public int checkCollisions(Player2 player)
    {
        // One pass checks player bullets, player.burstShots and this boss's bullets by the same
        // index. The first hit returns: 1 when the boss was hit, -1 when the player was hit, 0
        // while Game.godMode.
        for (int idx = 0; idx < player.maxBullets; idx++)
        {
            // A player shot counts while its posX is positive and it is not spent.
            if (player.bullets[idx].posX > 0 && !player.bullets[idx].spent)
                if (Rect.intersects(player.bullets[idx].hitbox, this.hitBox))
                {
                    // A killing blow puts the shot in state 2, and any other hit puts it in state
                    // 3.
                    if (takeDamage(player.bullets[idx].damage) > 0)
                        player.bullets[idx].setState(2);
                    else
                        player.bullets[idx].setState(3);
                    return 1;
                }
            if (idx < player.burstShots.length && player.burstShots[idx].posX > 0 && !player.burstShots[idx].spent)
                if (Rect.intersects(player.burstShots[idx].hitbox, this.hitBox))
                {
                    takeDamage(player.burstDamage);
                    player.burstShots[idx].setState(2);
                    return 1;
                }
            // Boss shots are checked only for indexes below both player.maxBullets and
            // bulletCount.
            if (idx < this.bulletCount && this.bullets[idx].posX > 0 && !this.bullets[idx].spent)
            {
                // A boss bullet touching the shield is set to state 3 and so misses the player below.
                if (player.shield.active)
                    for (int rect = 0; rect < player.shield.hitBoxes.length; rect++)
                        if (Rect.intersects(player.shield.hitBoxes[rect], this.bullets[idx].hitbox))
                            this.bullets[idx].setState(3);
                for (int bound = 0; bound < player.bounds.length; bound++)
                    if (!this.bullets[idx].spent && Rect.intersects(player.bounds[bound], this.bullets[idx].hitbox))
                    {
                        // In godMode the call returns before either the player or the shot
                        // changes.
                        if (Game.godMode) return 0;
                        if (player.takeDamage(this.bullets[idx].damage) > 0)
                            this.bullets[idx].setState(2);
                        else
                            this.bullets[idx].setState(3);
                        return -1;
                    }
            }
        }
        // Runs only when no shot hit in the loop. Each call while Game.nukeActive clears the live
        // boss shots and deals 25 damage.
        if (Game.nukeActive)
        {
            retractBullets();
            takeDamage(25);
            return 1;
        }
        if (player.mode == 1)
        {
            // Unlike the shot checks this loop does not return, so every active laser that
            // overlaps adds 5 score, spawns a player shot at a random point on the body and deals
            // its damage in the same call.
            for (int idx = 0; idx < player.lasers.length; idx++)
                if (player.lasers[idx].active && Rect.intersects(player.lasers[idx].hitBox, this.hitBox))
                {
                    GameState.addScore(5);
                    int spawned = player.spawnBullet(2, this.posX + Game.randomInt(this.bodyWidth), this.posY + Game.randomInt(this.bodyHeight), 0, 0);
                    if (takeDamage(player.laserDamage) > 0)
                    {
                        if (spawned >= 0)
                            player.bullets[spawned].setState(2);
                    }
                    else if (spawned >= 0)
                        player.bullets[spawned].setState(3);
                }
        }
        if (this.pendingState < 0) return 0;
        return 0;
    }

    private int takeDamage(int damage)
    {
        // Energy can go below zero. The result codes depend only on whether it is below 1.
        this.energy -= damage;
        if (!this.hitFlag)
            this.hitFlag = true;
        // Results: 0 while energy remains or the boss is already dying, 3 when a boss with a death
        // sequence enters the dying phase, 2 when it is destroyed and retreats.
        if (this.energy < 1 && this.actionState != -1)
        {
            GameState.incrementKills();
            // reward is 0 except on level 7, where it is 6.
            Game.bonusTotal = this.reward;
            if (this.hasDeathSequence)
            {
                GameState.addScore(50);
                // Emptying the shot pool leaves every slot free for the dying explosions in
                // render.
                resetBullets();
                setAction(-1);
                return 3;
            }
            if (Game.randomInt(3) > 1)
                Game.spawnDrop(this.level, this.posX, this.posY);
            GameState.addScore(20);
            retreat();
            return 2;
        }
        return 0;
    }

    public void resetBullets()
    {
        // Only the first bulletCount slots are touched, unlike retractBullets.
        for (int idx = 0; idx < this.bulletCount; idx++)
            this.bullets[idx].deactivate();
    }

    /**
     * For each index, maps the Rect.getDirection result against the other boss, and against the
     * wall with the same index when useLayer is set, to an action: 1 turns left (action 2), 4 and
     * 7 turn right (action 1), and 2, 3, 6, 8 and 9 fall (action 0). Any other value keeps the
     * current action. Walls at indexes not below others.length are never checked.
     */
    public void steerAway(ScrollLayer layer, Boss[] others, boolean useLayer)
    {
        for (int idx = 0; idx < others.length; idx++)
        {
            if (useLayer && idx < layer.walls.length)
            {
                int dir = Rect.getDirection(layer.walls[idx], this.hitBox);
                System.out.println("ccc " + dir);
                switch (dir)
                {
                case 1:
                    setAction(2);
                    break;
                case 2:
                case 3:
                case 6:
                case 8:
                case 9:
                    setAction(0);
                    break;
                case 4:
                case 7:
                    setAction(1);
                }
            }
            switch (Rect.getDirection(others[idx].hitBox, this.hitBox))
            {
            case 1:
                setAction(2);
                break;
            case 2:
            case 3:
            case 6:
            case 8:
            case 9:
                setAction(0);
                break;
            case 4:
            case 7:
                setAction(1);
            }
        }
    }
}
