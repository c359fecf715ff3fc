/*
 * Drives one pooled projectile through three states: 1 moves and draws it each frame, 2 plays the
 * explosion table and 3 plays the spark table, both at the last position. setup picks a sprite
 * pattern, hit size, damage, and velocity and acceleration in tenths of a pixel for each type, and
 * update applies them and deactivates the shot once it leaves the play area. deactivate parks the
 * shot at posX -40, which pool owners treat as a free slot. done goes to 1 when the shot leaves or
 * its effect finishes.
 */
import javax.microedition.lcdui.Graphics;

public class Enemy2 extends Sprite {

    private int hitWidth = 0;
    private int hitHeight = 0;
    public int type = 0;
    public int damage = 0;
    private int velocityX = 0;
    private int accelY = 1;
    private int accelX = 1;
    private int counter = 0;
    public int state = 0;
    private int velocityY = 0;
    private int fracX = 0;
    private int fracY = 0;
    public Rect hitbox;
    /**
     * Each row is a frame {source x, source y, duration}, and setup picks one table per type
     * through the pattern index.
     */
    private static int[][][] patterns = {
        {{1, 32, 1}},
        {{0, 0, 2},
        {0, 9, 2}},
        {{0, 18, 3},
        {6, 18, 3}},
        {{24, 0, 1},
        {24, 13, 1}},
        {{12, 0, 2},
        {12, 13, 2}},
        {{0, 118, 2}},
        {{12, 27, 2}},
        {{16, 119, 2}},
        {{47, 121, 2}},
        {{41, 121, 2}}};
    private int pattern = 0;
    /**
     * Played in state 2 with explosionWidth and explosionHeight as frame width and height;
     * sparkFrames is used the same way in state 3.
     */
    public static int[][] explosionFrames = {{0, 93, 2},
        {30, 93, 2},
        {0, 68, 2},
        {30, 68, 2},
        {0, 43, 2},
        {30, 43, 2}};
    public static int[][] sparkFrames = {
        {43, 27, 2},
        {43, 11, 2},
        {43, -3, 2}};
    public static int explosionWidth = 30;
    public static int explosionHeight = 25;
    public static int sparkWidth = 14;
    public static int sparkHeight = 15;
    public int done = 0;
    private int delay = 0;
    public boolean spent = false;

    public Enemy2(int x, int y) {
        place(x, y);
        // -40 is the free-slot mark, so a newly built object can be handed out by setup at once.
        posX = -40;
        posY = 0;

        // hitWidth and hitHeight are still 0 here, so the box has no size until setup sets it.
        hitbox = new Rect(x, y - 1, hitWidth, hitHeight);

    }

    public void setup(int type, int x, int y, int vx, int vy) {
        this.type = type;
        spent = false;
        velocityX = 0;
        velocityY = 0;
        state = 1;
        counter = 0;
        delay = 0;
        accelY = 1;
        // Every type starts with no horizontal acceleration; only types 7 and 9 set one below.
        accelX = 0;

        // per-type settings
        switch (type) {
            case 3:
                pattern = 3;
                hitWidth = 7;
                hitHeight = 13;
                damage = 170;
                velocityX = 0;
                velocityY = 1;
                accelY = 10;
                // The box is 17 px taller than the hit size and reaches down over the extra region
                // that update draws 13 px below posY.
                hitbox.set(x, y + 1, hitWidth, hitHeight + 17);
                delay = 10;
                break;

            case 2:
                pattern = 2;
                hitWidth = 6;
                hitHeight = 6;
                damage = 130;
                velocityX = vx;
                velocityY = vy;
                // Vertical acceleration takes the sign of the starting speed, so a shot fired down
                // speeds up downward and one fired up speeds up upward; a vy of 0 counts as
                // downward.
                if (vy >= 0) {
                    accelY = 1;
                } else {
                    accelY = -1;
                }
                hitbox.set(x, y + 1, hitWidth, hitHeight - 2);
                break;

            case 1:
                pattern = 1;
                hitWidth = 9;
                hitHeight = 9;
                damage = 150;
                if (vy >= 0) {
                    accelY = 1;
                } else {
                    accelY = -1;
                }
                velocityX = vx;
                velocityY = vy;
                hitbox.set(x + 1, y + 1, hitWidth - 2, hitHeight - 2);
                break;

            case 0:
                pattern = 0;
                hitWidth = 3;
                hitHeight = 11;
                damage = 40;
                // -80 tenths is 8 px upward per frame, and accelY -2 makes the shot faster on each
                // update.
                velocityY = -80;
                accelY = -2;
                hitbox.set(x, y, hitWidth, hitHeight);
                break;

            case 4:
                pattern = 5;
                hitWidth = 13;
                hitHeight = 15;
                damage = 80;
                velocityY = -80;
                accelY = -2;
                hitbox.set(x, y, hitWidth, hitHeight);
                break;

            case 5:
                pattern = 6;
                hitWidth = 19;
                hitHeight = 16;
                damage = 110;
                velocityY = -80;
                accelY = -2;
                hitbox.set(x, y, hitWidth, hitHeight);
                break;

            case 6:
                pattern = 7;
                hitWidth = 25;
                hitHeight = 17;
                damage = 180;
                velocityY = -80;
                accelY = -4;
                hitbox.set(x, y, hitWidth, hitHeight);
                break;

            case 7:
                pattern = 8;
                hitWidth = 6;
                hitHeight = 12;
                damage = 40;
                velocityY = -80;
                velocityX = vx;
                accelY = -2;
                accelX = -3;
                hitbox.set(x, y, hitWidth, hitHeight);
                break;

            case 9:
                pattern = 9;
                hitWidth = 6;
                hitHeight = 12;
                damage = 40;
                velocityY = -80;
                velocityX = vx;
                accelY = -2;
                accelX = 3;
                hitbox.set(x, y, hitWidth, hitHeight);
                break;

            case 8:
                pattern = 4;
                hitWidth = 5;
                hitHeight = 13;
                damage = 150;
                velocityX = 0;
                // The shot starts moving down and accelY -14 turns it around: velocityY runs 66,
                // 52, 38, 24, 10, then -4, so it heads up from the sixth update.
                velocityY = 80;
                accelY = -14;
                // The box starts 18 px above y and is 30 px tall, to match the region that update
                // draws 19 px above posY.
                hitbox.set(x, y - 18, hitWidth, 30);
                break;
            // An unknown type keeps the pattern, hit size and damage from the previous use of this
            // object.
            default:
                break;
        }

        place(x, y);
        // state is already 1, so this changes nothing and spent stays false.
        setState(state);
    }

    // return 0: active, -1: drop off screen, 1: completed
    public int update(Graphics g, int sx, int sy) {
        if (running) {
            // update position
            velocityY += accelY;
            velocityX += accelX;
            // Only the positive side is capped, at 80 tenths or 8 px per frame, so type 7's
            // leftward drift keeps growing.
            if (velocityX > 80) {
                velocityX = 80;
            }

            fracX += velocityX;
            // Speeds are in tenths of a pixel: with fracX 0 and velocityX 23, dx is 2 and 3 stays
            // in fracX. Java's / and % truncate toward zero, so -23 gives -2 and keeps -3.
            int dx = fracX / 10;

            // keep the remainder for the next step
            fracX %= 10;

            // same for Y
            fracY += velocityY;
            int dy = fracY / 10;
            fracY %= 10;

            // sx and sy are this frame's scroll offsets, added on top of the shot's own motion.
            posX += dx + sx;
            posY += dy + sy;

            if (posX >= Config.screenWidth || posX <= -10)
            {
                deactivate();
                return -1;
            }

            // The shot counts as gone once its bottom edge (posY + hitHeight) reaches topEdge, or
            // once it is more than 10 px past bufferHeight.
            if (posY + hitHeight <= Config.topEdge || posY > Config.bufferHeight + 10)
            {
                deactivate();
                return -1;
            }

            // The hitbox keeps the size that setup gave it; only its corner follows the shot.
            hitbox.setPosition(posX, posY);

            switch (type) {
                case 3:
                    Painter.drawImageRegion(g, Game.enemySheet, posX, posY + 13, 17, 0, 7, 19);
                    hitbox.setPosition(posX, posY);
                    break;
                case 8:
                    Painter.drawImageRegion(g, Game.enemySheet, posX - 1, posY - 19, 5, 24, 7, 19);
                    // Type 8's box stays 18 px above posY, the same offset that setup used.
                    hitbox.setPosition(posX, posY - 18);
                    break;
                default:
                    break;
            }

            // draw the ship now
            if (draw(g, Game.enemySheet, posX, posY, patterns[pattern], hitWidth, hitHeight) == 1) {
                return 1;
            }
        }

        return 0;
    }

    public void setState(int state) {
        // Setting the current state again does nothing.
        if (this.state != state) {
            this.state = state;
            // spent latches true on entering state 2 or 3; only setup clears it.
            if (state == 2 || state == 3) {
                spent = true;
            }
        }
    }

    public void deactivate() {
        switchOff();
        // The box shrinks to zero size at the origin while posX is parked at -40, the free-slot
        // mark.
        hitbox.set(0, 0, 0, 0);
        posX = -40;
        posY = 0;
        done = 0;
    }

    public void draw(Graphics g, int sx, int sy) {
        int actualX = posX;

        switch (state) {
            case 1:
                // -1 means update has already deactivated the shot after it left the play area.
                if (update(g, sx, sy) < 0) // drop off screen?
                {
                    done = 1;
                }
                break;
            case 2:
                if (velocityX > 0) {
                    actualX = posX + hitWidth; // on the right
                }

                // Anchored at the right edge when moving right, and drawn explosionHeight / 3 = 8
                // px above posY.
                if (draw(g, Game.enemySheet, actualX + sx, posY - explosionHeight / 3 + sy, explosionFrames, explosionWidth, explosionHeight) == 1) {
                    // deactivate resets done to 0, so done = 1 has to come after it.
                    deactivate();
                    done = 1;

                }
                break;

            case 3:
                if (velocityX > 0) {
                    actualX = posX + hitWidth / 2; // on the middle
                }

                // Works like the explosion, but is anchored at the middle when moving right and
                // raised by sparkHeight / 3 = 5 px.
                if (draw(g, Game.enemySheet, actualX + sx, posY - sparkHeight / 3 + sy, sparkFrames, sparkWidth, sparkHeight) == 1) {
                    deactivate();
                    done = 1;
                }
                break;
            default:
                break;
        }
    }
}
