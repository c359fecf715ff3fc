/*
 * Controls the player ship: movement from direction codes, position in fixed point with screen
 * clamping, pooled shots, lasers and a shield, health and energy, and the blink shown after a hit
 * or a death. startLevel gives the speeds and the static width and height their values; they are 0
 * until it runs. Each frame, paint moves the ship, draws the shot slots in use, keeps the lasers
 * and shield on the ship, draws the ship for the current move state and then realigns the hitbox.
 * spawnShots fills Enemy2 slots whose posX is -40.
 */
import javax.microedition.lcdui.Graphics;

public class Player2 extends Sprite {

    public int moveState = 0; // up, down, or straight?
    public int level = 0;
    public int fullHealth = 0;
    public int stage = 0;
    public static int width;
    public static int height;
    public int velocityX = 0;
    public int velocityY = 0;
    private int fireTimer = 0;
    private int fracX = 0;
    private int fracY = 0;
    private int horizontalSpeed;
    private int verticalSpeed;
    public int levelIndex = 0;
    /**
     * Holds one 10 x 10 box, set by startLevel 1 px right of and 8 px below the ship's corner;
     * syncBounds keeps the same offsets.
     */
    public Rect[] bounds = new Rect[1];
    public int contactDamage = 80;
    public int burstDamage = 120;
    public int health = 0;
    public int prevMoveState = 0;
    private int pending = 0;
    /**
     * A pool of 50, of which spawnBullet and paint use only the first maxBullets.
     */
    public Enemy2[] bullets = new Enemy2[50];
    public Enemy2[] burstShots = new Enemy2[4];
    public LaserBeam[] lasers = new LaserBeam[4];
    public Boss2 shield = new Boss2();
    public int maxBullets = 10;
    public int fireRate = 4;
    public int mode = 0; // 0: bullet, 1: laser
    public int laserDamage = 20;
    public int headOffset = 20;
    public boolean lifeLost = false;
    private int blinkCounter = 0;
    public boolean paused = false;
    private boolean dying = false;
    public Animator thrustAnim = new Animator();
    private static int[][] thrustFrames = {
        {20, 0, 1},
        {50, 0, 1},
        {83, 0, 1}
    };
    private static int thrustWidth = 0;
    private static int thrustHeight = 0;
    private static int[][] shipFrames;
    private static int[][] idleFrames =
            {
                {0, 0, 4}
            };
    /**
     * Static, so every Player2 shares it; startLevel sets it to 3 and addEnergy caps it at 5.
     */
    public static int energy = 0;

    public Player2() {
        // width and height are static and stay 0 until startLevel runs, which also resets this box
        // to 10 x 10.
        bounds[0] = new Rect(posX + 1, posY + 1, Player2.width - 2, Player2.height - 2);

        // One loop fills all three pools, which works only while burstShots and lasers are no
        // longer than bullets.
        for (int i = 0; i < bullets.length; i++) {
            bullets[i] = new Enemy2(0, 0);
            if (i < burstShots.length) {
                burstShots[i] = new Enemy2(0, 0);
            }
            if (i < lasers.length) {
                lasers[i] = new LaserBeam();
            }
        }
    }

    /**
     * Clears bullets and burstShots only; the lasers keep running.
     */
    public void resetShots() {
        for (int i = 0; i < bullets.length; i++) {
            bullets[i].deactivate();
            if (i < burstShots.length) {
                burstShots[i].deactivate();
            }
        }
    }

    public void startLevel(int level) {
        levelIndex = level;
        lifeLost = false;
        pending = 0;
        // The thrust frames are 31 px squares, drawn 7 px left of and 2 px above the ship.
        thrustWidth = 31;
        thrustHeight = 31;
        thrustAnim.start();

        // update all stats
        burstDamage = 120;
        headOffset = 20;
        energy = 3;

        // Refreshes fireRate for the current mode, since the level switch below does not touch it.
        this.setMode(mode); // update fireRate to default

        // Only level 0 is set up; any other index keeps the health, size, speeds and shipFrames
        // from before.
        switch (levelIndex) {
            case 0:
                fullHealth = 300;
                health = fullHealth;
                stage = 1;

                width = 17;
                height = 32;
                shipFrames = idleFrames;
                // Speeds are in tenths of a pixel per frame, so 70 moves the ship 7 px per frame.
                horizontalSpeed = 70;
                verticalSpeed = 70;
                laserDamage = 60;
                headOffset = 18;
                break;
        }

        bounds[0].set(posX + 1, posY + 8, 10, 10);
    }

    public void addEnergy() {
        energy++;
        if (energy > 5) {
            energy = 5;
        }
    }

    public boolean useEnergy() {
        if (energy > 0) {
            energy--;
            return true;
        } else {
            energy = 0;
            return false;
        }
    }

    public void setMove(int val) {
        // While paused, only -2 is accepted, so normal input cannot cut a blink short.
        if (paused && val != -2) {
            return;
        }

        // A request that matches either the current state or the last accepted one is ignored. The
        // two differ after respawn, which sets prevMoveState to 0, and after the pause in paint,
        // which sets it to -1 so that a new pause cannot start at once.
        if (moveState != val && prevMoveState != val) {

            // For an unknown value, moveState still changes, but the velocities and prevMoveState
            // stay as they were.
            moveState = val;

            switch (moveState) {
                case 1: // up
                    velocityY = -verticalSpeed;
                    velocityX = 0;
                    prevMoveState = val;
                    break;

                case 2: // down
                    velocityY = verticalSpeed;
                    velocityX = 0;
                    prevMoveState = val;
                    break;

                case 3: // left
                    velocityX = -horizontalSpeed;
                    velocityY = 0;
                    prevMoveState = val;
                    break;

                case 4: // right
                    velocityX = horizontalSpeed;
                    velocityY = 0;
                    prevMoveState = val;
                    break;

                case 0: // straight
                    velocityY = 0;
                    velocityX = 0;
                    prevMoveState = val;
                    break;
                case -1: // pause
                    // The velocities are kept, but applyMovement does not move the ship while
                    // moveState is -1.
                    paused = true;
                    prevMoveState = val;
                    break;
                case -2:
                    // With verticalSpeed 70, this is 14 px per frame upward.
                    velocityY = -2 * verticalSpeed;
                    velocityX = 0;
                    prevMoveState = val;
                    break;
                default:
                    break;
            }
        }
    }

    public void setLevel(int val) {
        // Values of 3 and above are ignored, but the lasers, mode and level stats below are still
        // reapplied with the current level.
        if (val < 3) {
            level = val;
        }

        // reset the lasers to the new level
        for (int i = 0; i < lasers.length; i++) {
            lasers[i].restart(level);
        }

        // update shot properties
        this.setMode(mode);
        // Mode sets fireRate; level sets only maxBullets and contactDamage, and 30 stays within the
        // 50-slot pool.
        switch (level) {
            case 0:
                maxBullets = 30;
                contactDamage = 40;
                break;

            case 1:
                maxBullets = 30;
                contactDamage = 25;
                break;

            case 2:
                maxBullets = 30;
                contactDamage = 25;
                break;
            default:
                break;
        }
    }

    public void setMode(int type) {
        mode = type;
        // Modes outside 0 to 2 set mode but keep the previous fireRate.
        switch (mode) {
            case 0:
                fireRate = 2;
                break;
            case 1:
                fireRate = 10;
                break;
            case 2:
                fireRate = 2;
                break;
            default:
                break;
        }
    }

    public void respawn() {
        prevMoveState = 0;

        for (int i = 0; i < lasers.length; i++) {
            lasers[i].stop();
        }

        shield.stop();
        posX = 0;
        dying = false;
        // With posY at 0, spawnShots fires nothing until posY is above 0 again.
        posY = 0;
        syncBounds();
        switchOff();

    }

    public void setDying(boolean val) {
        dying = val;
        // paused is set even when val is false, so every call starts the blink in renderFrame.
        paused = true;

    }

    public int takeDamage(int damage) {
        // A hit that leaves health above 0 still pauses through setDying(false): with health 300
        // and damage 80, health becomes 220, 0 is returned and the ship blinks. Health can go
        // below 0, and a return of 1 means the hit was fatal.
        health -= damage;

        if (health <= 0) {
            setDying(true);
            return 1;
        } else {
            setDying(false);
            return 0;
        }

    }

    private void syncBounds() {
        bounds[0].setPosition(posX + 1, posY + 8);
    }

    public void spawnShots() {
        if (posY <= 0 || dying)
        {
            return;
        }

        switch (mode) {
            // Mode 0 fires straight bullets plus a burst whose shape grows with level; the outer
            // type 7 and 9 bullets drift left and right through their horizontal acceleration.
            case 0:
                switch (level) {
                    case 0:
                        spawnBullet(0, posX + 2, posY, 0, 0);
                        spawnBullet(0, posX + 7, posY, 0, 0);
                        spawnBullet(0, posX + 12, posY, 0, 0);
                        spawnBurst(2);
                        break;

                    case 1:
                        spawnBurst(0);
                        spawnBullet(7, posX + 1, posY, 0, 0);
                        spawnBullet(0, posX + 3, posY, 0, 0);
                        spawnBullet(0, posX + 11, posY, 0, 0);
                        spawnBullet(9, posX + 10, posY, 0, 0);
                        break;

                    case 2:
                        spawnBullet(0, posX + 4, posY, 0, 0);
                        spawnBullet(0, posX + 10, posY, 0, 0);
                        // The outer pair also start with -20 and 20 tenths of sideways speed, so
                        // they spread wider than the level 1 pair.
                        spawnBullet(7, posX - 3, posY, -20, 0);
                        spawnBullet(9, posX + 13, posY, 0, 0);
                        spawnBullet(7, posX + 1, posY, 0, 0);
                        spawnBullet(9, posX + 17, posY, 20, 0);
                        spawnBurst(1);
                        break;

                }
                break;
            case 1:
                // Starts at most one laser per call, in the first inactive slot; when all four are
                // busy, nothing fires.
                for (int i = 0; i < lasers.length; i++) {
                    if (!lasers[i].active) {
                        lasers[i].start(0, level, posX, posY);
                        break;
                    }
                }
                break;
            case 2:
                switch (level) {
                    case 0:
                        // The x offsets centre each wider shot on the 17 px ship: type 4 is 13
                        // wide, so (17 - 13) / 2 = 2; type 5 at 19 wide gives -1, and type 6 at 25
                        // wide gives -4.
                        spawnBullet(4, posX + 2, posY - 8, 0, 0);
                        break;

                    case 1:
                        spawnBullet(5, posX - 1, posY - 8, 0, 0);
                        break;

                    case 2:
                        spawnBullet(6, posX - 4, posY - 8, 0, 0);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public int spawnBullet(int type, int x, int y, int vx, int vy) {
        // Takes the first free slot below maxBullets and returns its index, or -1 when every slot
        // is busy.
        for (int i = 0; i < maxBullets; i++) {
            if (bullets[i].posX == -40) {
                bullets[i].setup(type, x, y, vx, vy);
                return i;
            }
        }

        return -1; // no available slots
    }

    public void spawnBurst(int type) {
        switch (type) {
            case 0:
                // Each burst fires only when all the slots it uses are free, so a new pair or
                // group of four waits until the whole previous one is gone.
                if (burstShots[0].posX == -40 && burstShots[1].posX == -40) {
                    // These start at posX - 8 and posX + 18, on either side of the 17 px ship;
                    // type 8 moves down at first and then turns upward.
                    burstShots[0].setup(8, posX - 8, posY + 10, 0, 0);
                    burstShots[1].setup(8, posX + 18, posY + 10, 0, 0);
                }
                break;

            case 1: {
                int count = 0;
                // only spawn when every slot is free
                int i;
                // The loop stops at the first slot in use, so i reaches burstShots.length only
                // when all four slots are free.
                for (i = 0; i < burstShots.length; i++) {
                    if (burstShots[i].posX != -40) {
                        break;
                    }
                }

                if (i == burstShots.length) {
                    burstShots[0].setup(8, posX - 1, posY + 10, 0, 0);
                    burstShots[1].setup(8, posX + 11, posY + 10, 0, 0);
                    burstShots[2].setup(8, posX - 14, posY + 18, 0, 0);
                    burstShots[3].setup(8, posX + 24, posY + 18, 0, 0);
                }

                break;
            }

            case 2:
                if (burstShots[0].posX == -40) {
                    burstShots[0].setup(8, posX + 5, posY + 10, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    private void applyMovement(int sx, int sy) {
        if (moveState != -1) {
            // update position
            fracX += velocityX;
            // This uses the same tenths-of-a-pixel fixed point as Enemy2: velocityX 70 gives 7 px
            // each frame with nothing carried over.
            int dx = fracX / 10;

            // keep the remainder for the next step
            fracX %= 10;

            // same for Y
            fracY += velocityY;
            int dy = fracY / 10;
            fracY %= 10;

            // A dying ship has no motion of its own, but the scroll offsets still move it.
            if (dying) {
                dx = 0;
                dy = 0;
            }

            posX += dx + sx;
            posY += dy + sy;

            if (posX <= Config.leftEdge) {
                posX = Config.leftEdge;
            }

            if (posX > Config.bufferWidth - Player2.width) {
                posX = Config.bufferWidth - Player2.width;
            }

            // The top clamp is skipped for -2, so that state can go above topEdge.
            if (posY < Config.topEdge && moveState != -2) {
                posY = Config.topEdge;
            }
            // Keeps 3 px below the ship: with height 32, posY can reach at most bufferHeight - 35.
            if (posY + Player2.height + 3 > Config.bufferHeight)
            {
                posY = Config.bufferHeight - Player2.height - 3;
            }
        }
    }

    public int renderFrame(Graphics g, int[][] list) {
        if (running) {

            // While paused, drawing happens on even counts only. After 11 paused frames the pause
            // ends, and a dying player is respawned with lifeLost set.
            if (paused) {
                // blink: draw only every other frame
                blinkCounter++;

                if (blinkCounter % 2 == 0) {
                    // thrust
                    thrustAnim.draw(g, Game.spriteSheet, posX - 7, posY - 2, thrustFrames, thrustWidth, thrustHeight);

                    // draw player
                    draw(g, Game.spriteSheet, posX + Animator.offsetX, posY + Animator.offsetY, list, width, height);

                    // thrust
                    thrustAnim.draw(g, Game.spriteSheet, posX - 7, posY - 2, thrustFrames, thrustWidth, thrustHeight);

                }

                //respawn here
                if (blinkCounter > 10) {
                    blinkCounter = 0;
                    paused = false;

                    // respawn if the player died
                    if (dying) {
                        dying = false;
                        respawn();
                        lifeLost = true;
                    }
                }

                return 0;
            }

            // draw player
            draw(g, Game.spriteSheet, posX + Animator.offsetX, posY + Animator.offsetY, list, width, height);

            // draw thrust
            thrustAnim.draw(g, Game.spriteSheet, posX - 7, posY - 2, thrustFrames, thrustWidth, thrustHeight);
        }
        return 0;
    }

    public void paint(Graphics g, int sx, int sy) {
        applyMovement(sx, sy);

        // burstShots share this loop, so they are drawn only for indexes below maxBullets.
        for (int i = 0; i < maxBullets; i++) {
            // -40 marks a free slot, so only shots that are moving or playing their effect are
            // drawn.
            if (bullets[i].posX > -40) {
                bullets[i].draw(g, sx, sy);
            }
            if (i < burstShots.length) {
                if (burstShots[i].posX > -40) {
                    burstShots[i].draw(g, sx, sy);
                }
            }
        }

        //sync lasers
        for (int i = 0; i < lasers.length; i++) {
            // The lasers get the ship position after this frame's move, so they follow the ship.
            lasers[i].paint(g, posX, posY);
        }

        // sync shield
        shield.paint(g, posX, posY, sx, sy - 2);

        switch (moveState) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case -2:
                // check if the animation is over
                int res = renderFrame(g, shipFrames);
                if (res >= 1 && moveState > 4) {
                    start();
                    //issue the prev
                    this.setMove(prevMoveState);
                }
                break;

            case -1:
                // Once advance reports 1 or more, the ship unpauses and stops, and prevMoveState
                // -1 makes setMove reject -1 until another state is accepted.
                if (advance(g, Game.spriteSheet, shipFrames, width, height, 80, 140, 0, -10) >= 1) {
                    paused = false;
                    this.setMove(0);
                    prevMoveState = -1;
                }

                // thrust
                thrustAnim.draw(g, Game.spriteSheet, posX - 7, posY - 2, thrustFrames, thrustWidth, thrustHeight);

                // A death in this state respawns at once, without the blink that renderFrame
                // shows.
                if (dying) // player is dead: respawn
                {
                    System.out.println("die");
                    dying = false;
                    respawn();
                    lifeLost = true;

                }
                break;
            default:
                break;
        }
        // Runs last, so the hitbox matches the position after movement and any respawn.
        syncBounds();
    }
}
