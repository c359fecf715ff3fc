/*
 * A collectible that flies from its launch point at a random speed, bounces off fixed edges up to
 * five times, and then deactivates once it leaves the Config screen bounds. render moves and draws
 * it through drawStep, which calls updateMotion, and then checkHit awards 300 score plus a reward
 * that depends on variant when the item touches the player. variant picks the frame row, the size
 * and the reward, and variants 2 to 4 cycle over time.
 */
import javax.microedition.lcdui.Graphics;

public class Missile extends Sprite
{

    public boolean active = false;
    public int hitTimer = 0;
    /**
     * One row per variant, 0 to 6, passed whole to Sprite.draw.
     */
    private static int frameRegions[][][] =
    {
        {
            {
                104, 0, 2
            }, {
                115, 0, 2
            }
        }, {
            {
                72, 0, 3
            }, {
                88, 0, 3
            }
        }, {
            {
                0, 0, 5
            }, {
                12, 0, 5
            }
        }, {
            {
                24, 0, 5
            }, {
                36, 0, 5
            }
        }, {
            {
                48, 0, 5
            }, {
                60, 0, 5
            }
        }, {
            {
                126, 0, 5
            }
        }, {
            {
                140, 0, 3
            }, {
                154, 0, 3
            }
        }
    };
    private int subY;
    private int subX;
    private int kind = 0;
    private int variant = 0;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private Rect hitBox;
    private int startX = 0;
    private int velX = 0;
    private int velY = 0;
    private int variantTimer = 0;
    private int bounces = 0;

    public Missile()
    {
    }

    public void launch(int x, int y, int kind)
    {
        // A new Rect is made on every launch, so launch must run before render.
        hitBox = new Rect(0, 0, 0, 0);
        place(x, y);
        startX = x;
        this.kind = kind;
        active = true;
        velX = 30 - Game.randomInt(60);
        velY = 30 - Game.randomInt(60);
        // Nonzero speeds between -15 and 15 are pushed out by 15, e.g. 7 becomes 22 and -3 becomes
        // -18. Zero stays 0, so the item can move along one axis only.
        if (velX < 15 && velX > 0)
            velX += 15;
        else
        if (velX > -15 && velX < 0)
            velX -= 15;
        if (velY < 15 && velY > 0)
            velY += 15;
        else
        if (velY > -15 && velY < 0)
            velY -= 15;
        variantTimer = 20;
        bounces = 5;
        // Results 0, 1 and 3 give variant 0, 2 gives 1, 4 and 6 give 5, 7 and 8 give 6, and 5 or
        // any other value gives 2 plus Game.randomInt(3).
        switch (Game.randomInt(18))
        {
        case 0:
        case 1:
        case 3:
            variant = 0;
            break;

        case 2:
            variant = 1;
            break;

        case 4:
        case 6:
            variant = 5;
            break;

        case 7:
        case 8:
            variant = 6;
            break;

        case 5:
        default:
            variant = 2 + Game.randomInt(3);
            break;
        }
        // Kind 6 always yields variant 6, whatever the roll.
        if (kind == 6)
            variant = 6;
        setupSize(x, y);
    }

    public int drawStep(Graphics graphics, int dx, int dy)
    {
        if (running)
        {
            // The same tenths-of-a-pixel accumulation as Boss.moveAndDraw, e.g. velY -18 moves -1
            // pixel and leaves -8.
            subX += velX;
            int stepX = subX / 10;
            subX %= 10;
            subY += velY;
            int stepY = subY / 10;
            subY %= 10;
            posX += stepX + dx;
            posY += stepY + dy;
            updateMotion();
            draw(graphics, Game.missileSheet, posX, posY, frameRegions[variant], frameWidth, frameHeight);
        }
        return 0;
    }

    public void render(Graphics graphics, Player2 player, int dx, int dy)
    {
        if (active)
        {
            drawStep(graphics, dx, dy);
            hitBox.setPosition(posX + 1, posY);
            checkHit(player);
        }
    }

    public void updateMotion()
    {
        if (variant > 1 && variant < 5)
        {
            // The first change comes after 20 frames and later ones every 40. Variants step 2, 3,
            // 4 and back to 2.
            variantTimer--;
            if (variantTimer < 0)
            {
                variant++;
                if (variant > 4)
                    variant = 2;
                variantTimer = 40;
            }
        }
        if (bounces > 0)
        {
            // Only one edge is handled per frame because of the else-if chain. Each contact pushes
            // the item back inside, reverses one speed and uses up a bounce. The 230 and 310
            // limits are fixed rather than read from Config.
            if (posX <= 0)
            {
                posX = 1;
                velX = -velX;
                bounces--;
            } else
            if (posX >= 230)
            {
                posX = 229;
                velX = -velX;
                bounces--;
            } else
            if (posY <= 0)
            {
                posY = 1;
                velY = -velY;
                bounces--;
            } else
            if (posY >= 310)
            {
                posY = 309;
                velY = -velY;
                bounces--;
            }
        } else
        if (posX <= 0 || posX >= Config.screenWidth)
            deactivate();
        else
        if (posY <= 0 || posY >= Config.screenHeight)
            deactivate();
    }

    private void setupSize(int x, int y)
    {
        switch (variant)
        {
        case 0:
            frameWidth = 11;
            frameHeight = 16;
            break;

        case 2:
        case 3:
        case 4:
            frameWidth = 12;
            frameHeight = 16;
            break;

        case 1:
        default:
            frameWidth = 16;
            frameHeight = 16;
            break;

        case 5:
            frameWidth = 14;
            frameHeight = 15;
            break;

        case 6:
            frameWidth = 14;
            frameHeight = 16;
            break;
        }
        // The hit box is 4 larger than the frame each way, e.g. 15x20 for variant 0. Its
        // position is replaced on each render.
        hitBox.set(x, y, frameWidth + 4, frameHeight + 4);
    }

    private void deactivate()
    {
        active = false;
    }

    private void checkHit(Player2 player)
    {
        // Only the first touching bound counts, and the item deactivates so it can be collected
        // once.
        for (int i = 0; i < player.bounds.length; i++)
            if (Rect.intersects(player.bounds[i], hitBox))
            {
                GameState.addScore(300);
                hitTimer = 3;
                deactivate();
                switch (variant)
                {
                case 0:
                    GameState.incrementMedals();
                    break;

                case 1:
                    GameState.addLife();
                    break;

                case 5:
                    player.addEnergy();
                    break;

                case 6:
                    player.shield.setMode(1, 0);
                    break;

                default:
                    // Variants 2 to 4 select player mode 0 to 2. Picking up the mode the player
                    // already has raises player.level by one instead.
                    if (player.mode == variant - 2)
                        player.setLevel(player.level + 1);
                    else
                        player.setMode(variant - 2);
                    break;
                }
                return;
            }

    }
}
