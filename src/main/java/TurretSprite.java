/*
 * Runs one turret that rides along with an owner at a fixed offset. setup picks a frame table and
 * stats by kind. drawAndUpdate is called each frame: it follows the owner, culls the turret off
 * screen, re-aims, fires from a pool of three shots, draws, and resolves hits through
 * checkCollision. die parks the turret below the screen, and it goes inactive once every shot is
 * idle. A shot whose posX is -40 counts as idle throughout.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TurretSprite {
   private int cellWidth = 23;
   private int cellHeight = 23;
   public boolean active = false;
   public boolean removed = false;
   public int frameIndex = 0;

   /**
    * One row per facing, indexed by frameIndex from getSector; each row is the {x, y} source
    * corner of that cell in the sprite sheet.
    */
   private int[][] frames;
   private static int[][] framesNormal = new int[][]{{92, 0}, {0, 0}, {138, 0}, {46, 0}, {115, 0}, {161, 0}, {69, 0}, {23, 0}};
   private static int[][] framesAlt = new int[][]{{92, 58}, {0, 58}, {138, 58}, {46, 58}, {115, 58}, {161, 58}, {69, 58}, {23, 58}};
   private static int[][] framesCold = new int[][]{{55, 0}, {22, 0}, {0, 0}, {77, 0}, {44, 0}, {11, 0}, {66, 0}, {33, 0}};
   private static int[][] framesHot = new int[][]{{55, 40}, {22, 40}, {0, 40}, {77, 40}, {44, 40}, {11, 40}, {66, 40}, {33, 40}};
   private static int[][] framesWide = new int[][]{{52, 119}, {0, 119}, {78, 119}, {26, 119}, {65, 119}, {91, 119}, {39, 119}, {13, 119}};
   /**
    * Muzzle offset per facing, added to the turret position when fireShot launches a shot; indexed
    * by frameIndex.
    */
   private static int[][] shotOffsets = new int[][]{{6, 10}, {6, 0}, {0, 6}, {10, 5}, {0, 10}, {0, 0}, {10, 10}, {10, 10}, {0, 0}};

   private int bulletType = 2;
   private int kind = 0;
   public int health = 0;

   private int offsetX = 0;
   private int offsetY = 0;
   public int posX = 0;
   private int posY = 0;
   private int tickCounter = 0;

   public boolean autoFire = true;
   private int fireInterval = 0;

   /**
    * A fixed pool. fireShot reuses the first slot whose posX is -40, so at most three shots are in
    * flight.
    */
   public Enemy2[] shots = new Enemy2[3];
   public Rect hitBox;

    public TurretSprite() {
      for (int idx = 0; idx < this.shots.length; idx++) {
         this.shots[idx] = new Enemy2(0, 0);
      }
      this.hitBox = new Rect(0, 0, 0, 0);
   }

    /**
     * Kinds 0..4 only; any other value keeps frames, cell size, health and fire interval from the
     * previous setup.
     */
    public void setup(int kind, int offsetX, int offsetY) {
      this.kind = kind;
      this.frameIndex = 0;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.posX = 0;
      this.posY = 0;
      this.active = true;
      this.tickCounter = 0;
      this.removed = false;

      switch (kind) {
         case 0:
            this.frames = framesNormal;
            this.bulletType = 1;
            this.health = 400;
            this.fireInterval = 30;
            this.autoFire = true;
            this.cellWidth = 23;
            this.cellHeight = 23;
            break;
         case 1:
            this.frames = framesAlt;
            this.bulletType = 1;
            this.health = 500;
            this.fireInterval = 20;
            this.autoFire = true;
            this.cellWidth = 23;
            this.cellHeight = 23;
            break;
         case 2:
            this.frames = framesCold;
            this.bulletType = 2;
            this.health = 2500;
            this.fireInterval = 25;
            this.autoFire = true;
            this.cellWidth = 11;
            this.cellHeight = 11;
            break;
         case 3:
            this.frames = framesWide;
            this.bulletType = 2;
            this.health = 3500;
            this.fireInterval = 27;
            this.autoFire = true;
            this.cellWidth = 13;
            this.cellHeight = 13;
            break;
         case 4:
            this.frames = framesHot;
            this.bulletType = 2;
            this.health = 400;
            this.fireInterval = 28;
            this.autoFire = true;
            this.cellWidth = 11;
            this.cellHeight = 11;
      }

      // The last two arguments are cell size minus one, e.g. 22 for a 23-pixel cell; drawAndUpdate
      // moves the box to the turret each frame.
      this.hitBox.set(0, 0, this.cellWidth - 1, this.cellHeight - 1);
      this.setFrameIndex(this.frameIndex);
   }

    // Picks the frame facing the given point, relative to the turret's cell.
    public int getSector(int px, int py) {
      // The order of tests matters. Points below the cell split into left 4, middle 0 and right 6;
      // then the right column gives 7 above or 3 beside, the left column 5 above or 2 beside, and
      // the middle column 1 above. A point inside the cell falls through to 0. Example with a
      // 23-pixel cell: dx 30, dy -5 gives 7.
      int dx = px - this.posX;
      int dy = py - this.posY;
      if (dx < 0 && dy > this.cellHeight) return 4;
      if (dx < this.cellWidth && dy > this.cellHeight) return 0;
      if (dx >= this.cellWidth && dy > this.cellHeight) return 6;
      if (dx >= this.cellWidth && dy < 0) return 7;
      if (dx >= this.cellWidth && dy <= this.cellHeight) return 3;
      if (dx < 0 && dy < 0) return 5;
      if (dx < 0 && dy <= this.cellHeight) return 2;
      if (dx < this.cellWidth && dy < 0) return 1;
      return 0;
   }

    /**
     * The index is not range-checked, and drawAndUpdate reads frames with it directly.
     */
    public void setFrameIndex(int index) {
      if (this.frameIndex != index) {
         this.frameIndex = index;
      }
   }

    public void die() {
      this.hitBox.set(0, 0, 0, 0);
      this.posX = 0;
      // drawAndUpdate compares posY against this exact value to recognise a parked turret, and it
      // no longer moves a removed turret.
      this.posY = Config.screenHeight + 40;
      this.removed = true;
   }

    public boolean drawAndUpdate(Graphics g, Image sprite, int ownerX, int ownerY, int dx, int dy, Player2 player) {
      if (!this.active) return false;

      if (!this.removed) {
         // The position is recomputed from the owner every tick, before the off-screen checks.
         this.posX = ownerX + this.offsetX;
         this.posY = ownerY + this.offsetY;

         if (this.posY > Config.bufferHeight) this.die();
         if (this.posY < -Config.screenWidth) this.die();
         if (this.posX > Config.screenWidth + 40 || this.posX < -40) this.die();

         this.tickCounter++;

         // Re-aims on ticks that are multiples of 15 within a fire cycle. With fireInterval 30 it
         // aims at 15 and 30, the aim at 30 happening just before firing. With 20 it aims only at
         // 15.
         if (this.tickCounter % 15 == 0) {
            this.setFrameIndex(this.getSector(player.posX, player.posY));
         }

         // The counter resets even when autoFire is false, so the cycle length stays the same.
         if (this.tickCounter >= this.fireInterval) {
            if (this.autoFire) {
               this.fireShot(player.posX, player.posY);
            }
            this.tickCounter = 0;
         }

         Painter.drawImageRegion(g, sprite, this.posX, this.posY, this.frames[this.frameIndex][0], this.frames[this.frameIndex][1], this.cellWidth, this.cellHeight);
         this.hitBox.setPosition(this.posX, this.posY);
      }

      for (int idx = 0; idx < this.shots.length; idx++) {
         if (this.shots[idx].posX > -40) {
            this.shots[idx].draw(g, dx, dy);
         }
      }

      // A parked turret stays active while any shot is live; the early false return lets those
      // shots keep flying and drawing.
      if (this.posY == Config.screenHeight + 40) {
         int count = 0;

         for (int idx = 0; idx < this.shots.length; idx++) {
            if (this.shots[idx].posX == -40) {
               count++;
            } else {
               return false;
            }
         }

         if (count == this.shots.length) {
            this.active = false;
            return false;
         }
      }

      // True only for results above 0 (turret hit by a bullet, burst, nuke or laser); -1, which
      // means the player was hit, and 0 both give false.
      return this.checkCollision(player) > 0;
   }

    private void fireShot(int targetX, int targetY) {
      int dx = targetX - this.posX;
      // The step values use integer division that truncates toward zero. Example: dx 60 and dy 30
      // (after the -10) give stepX 20 and stepY 25; dx -5 gives stepX -1.
      int dy = targetY - this.posY - 10;
      int stepX = dx / 3;
      int stepY = 20 + dy / 6;

      // Takes only the first idle slot; if all three are busy, the shot is skipped.
      for (int idx = 0; idx < this.shots.length; idx++) {
         if (this.shots[idx].posX == -40) {
            this.shots[idx].setup(this.bulletType, this.posX + shotOffsets[this.frameIndex][0], this.posY + shotOffsets[this.frameIndex][1], stepX, stepY);
            break;
         }
      }
   }

    private void explodeShots() {
      for (int idx = 0; idx < this.shots.length; idx++) {
         if (this.shots[idx].posX > -40) {
            this.shots[idx].setState(2);
         }
      }
   }

    /**
     * Returns 1 for a hit on the turret, 2 for a kill by laser, -1 for a hit on the player and 0
     * otherwise, stopping at the first event found. Each loop index checks player bullet idx,
     * burst shot idx and own shot idx together, so own shots are checked only while idx is below
     * maxBullets.
     */
    private int checkCollision(Player2 player) {
      for (int idx = 0; idx < player.maxBullets; idx++) {
         if (player.bullets[idx].posX > 0 && !player.bullets[idx].spent && Rect.intersects(player.bullets[idx].hitbox, this.hitBox)) {
            // A lethal hit puts the bullet in state 2 and kills the turret; a non-lethal hit uses
            // state 3.
            this.health -= player.bullets[idx].damage;
            if (this.health <= 0) {
               player.bullets[idx].setState(2);
               this.die();
            } else {
               player.bullets[idx].setState(3);
            }

            return 1;
         }

         if (idx < player.burstShots.length && player.burstShots[idx].posX > 0 && !player.burstShots[idx].spent && Rect.intersects(player.burstShots[idx].hitbox, this.hitBox)) {
            this.health -= player.burstDamage;
            if (this.health <= 0) {
               player.burstShots[idx].setState(2);
               this.die();
            } else {
               player.burstShots[idx].setState(3);
            }

            return 1;
         }

         if (idx < this.shots.length && this.shots[idx].posX > 0 && !this.shots[idx].spent) {
            // While the player is paused this returns 0 at once, which also skips the nuke and
            // laser checks below.
            if (player.paused) {
               return 0;
            }

            // Overlapping any shield box puts the shot in state 3; the bounds loop re-checks spent
            // before hurting the player.
            if (player.shield.active) {
               for (int k = 0; k < player.shield.hitBoxes.length; k++) {
                  if (Rect.intersects(player.shield.hitBoxes[k], this.shots[idx].hitbox)) {
                     this.shots[idx].setState(3);
                  }
               }
            }

            for (int boundIdx = 0; boundIdx < player.bounds.length; boundIdx++) {
               if (!this.shots[idx].spent && Rect.intersects(player.bounds[boundIdx], this.shots[idx].hitbox)) {
                  // In god mode the shot is left untouched and nothing is reported.
                  if (Game.godMode) {
                     return 0;
                  }

                  // Either branch reports -1; the shot's state depends on whether takeDamage
                  // returned a positive value.
                  if (player.takeDamage(this.shots[idx].damage) > 0) {
                     this.shots[idx].setState(2);
                  } else {
                     this.shots[idx].setState(3);
                  }

                  return -1;
               }
            }
         }
      }

      // Every call that reaches this point while the nuke is active explodes the live shots, costs
      // 30 health and reports a hit.
      if (Game.nukeActive) {
         this.explodeShots();
         this.health -= 30;
         return 1;
      } else {
         // Lasers count only in player mode 1. Each laser hit adds 5 score and spawns a type-2
         // player bullet at a random point inside the cell; that bullet then gets state 2 on a
         // kill or 3 otherwise, and a negative slot means none was spawned.
         if (player.mode == 1) {
            for (int idx = 0; idx < player.lasers.length; idx++) {
               if (player.lasers[idx].active && Rect.intersects(player.lasers[idx].hitBox, this.hitBox)) {
                  GameState.addScore(5);
                  this.health -= player.laserDamage;
                  int slot = player.spawnBullet(2, this.posX + Game.randomInt(this.cellWidth), this.posY + Game.randomInt(this.cellHeight), 0, 0);
                  if (this.health <= 0) {
                     this.die();
                     if (slot >= 0) {
                        player.bullets[slot].setState(2);
                     }

                     return 2;
                  }

                  if (slot >= 0) {
                     player.bullets[slot].setState(3);
                  }

                  return 1;
               }
            }
         }

         return 0;
      }
   }
}
