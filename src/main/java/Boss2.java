/*
 * Drives a three-mode boss attack; setMode resets it, then the caller runs paint once per frame to
 * advance, draw and update hit boxes. Mode 1 slides two sprite parts from their start offsets to
 * fixed targets, holds them for 21 frames, then deactivates. Modes 2 and 3 play a charge
 * animation, then draw a tiled beam down to the screen bottom that narrows each frame until it
 * vanishes. Collision code reads hitBoxes, which always hold the geometry of the last frame drawn.
 */
import javax.microedition.lcdui.Graphics;

public class Boss2 {

  private int frameWidth = 0, frameHeight = 0;
  public int mode = 1;

  public int bonus = 0;
  public Rect[] hitBoxes = new Rect[2];

  public int[] extraParts = {0, 0};
  public int beamSourceX = 0;
  public int x_offset = 0;

  public int count = 2;

  public int state = 0;

  public boolean active = false;

  private int ticks = 0;

  private static int[][] chargeFrames = {
      {0, 48, 8},
      {0, 64, 7}
  };

  /**
   * Target offsets for each part. movePart moves partOffsets toward these.
   */
  private static int[][] partTargets = {
      {-7, -17},
      {11, -17}
  };
  private int[][] partOffsets = new int[2][2];

  private static int[][][] partFrames = {
      {
          {0, 0, 3},
          {0, 16, 3},
          {0, 32, 3},
          {0, 48, 3},
          {0, 64, 3},
          {0, 80, 3}
      },
      {
          {14, 0, 3},
          {14, 16, 3},
          {14, 32, 3},
          {14, 48, 3},
          {14, 64, 3},
          {14, 80, 3}
      }
  };

  public Animator animator = new Animator();


  public Boss2() {
    // Boxes start off-screen with zero size, so Rect.intersects reports no hit before the first
    // paint.
    for(int i = 0; i < hitBoxes.length; i++)
      hitBoxes[i] = new Rect(-50, -50, 0, 0);
  }

  /**
   * In mode 1, _extraParts must be 0. paint loops over 2 + extraParts[1] parts, and partOffsets,
   * partFrames and hitBoxes have only 2 entries each.
   */
  public void setMode(int _mode, int _extraParts) {
    mode = _mode;

    if(mode < 2) {
      // Modes 2 and 3 leave extraParts untouched, since the array has only slots 0 and 1.
      extraParts[mode] = _extraParts;
    }

    state = 0;
    switch(mode) {
      case 1:
        active = true;
        ticks = 0;
        animator = new Animator();
        animator.start();

        for(int i = 0; i < 2; i++) {
          hitBoxes[i].set(0, 0, 0, 0);
        }
        partOffsets[0][0] = 0;
        partOffsets[0][1] = 0;
        partOffsets[1][0] = 4;
        partOffsets[1][1] = 0;

        frameWidth = 14;
        frameHeight = 16;

        setState(0);

        break;
      case 2:

        animator = new Animator();
        animator.start();
        active = true;
        beamSourceX = 0;
        frameWidth = 13;
        x_offset = 0;

        // state was just zeroed above, so this leaves it at 0 and the beam always opens with its
        // charge phase.
        setState(state);
        ticks = 0;

        hitBoxes[0].set(0, 0, 0, 0);

        break;
      case 3:

        animator = new Animator();
        animator.start();
        active = true;
        beamSourceX = 0;
        frameWidth = 8;
        x_offset = 0;

        setState(state);
        ticks = 0;

        hitBoxes[0].set(0, 0, 0, 0);

        break;
    }

  }

  public void setState(int _state) {
    if(state != _state) {
      state = _state;
    }
  }

  public void stop() {
    active = false;
  }

  public void paint(Graphics g, int _x, int _y, int dx, int dy) {
    if(active) {
      int xx, yy, count;

      switch(mode) {
        case 1:

          switch(state) {
            case 0:
              int cnt = 0;
              for(int i = 0; i < 2; i++) {
                // With step 7, part 0 goes (0,0) to (-7,-7), (-7,-14), (-7,-17), and part 1
                // reaches (11,-17) on the same third call, so state 1 begins on the third paint.
                if(movePart(i, 7))
                  cnt++;
              }

              // With extraParts[1] at 0, both parts must have reached their targets.
              if(cnt == 2 + extraParts[mode]) {
                setState(1);
              }

              break;
            case 1:
              ticks++;
              // ticks starts at 0, so stop fires on the 21st paint in state 1.
              if(ticks > 20) {
                stop();
              }
              break;
          }


          for(int i = 0; i < 2 + extraParts[mode]; i++) {
            xx = _x + partOffsets[i][0] + dx;
            yy = _y + partOffsets[i][1] + dy;

            animator.draw(g, Game.bossImage, xx, yy, partFrames[i], frameWidth, frameHeight);

            // The box covers the whole 14x16 frame where it was drawn, dx and dy included.
            hitBoxes[i].set(xx, yy, frameWidth, frameHeight);
          }

          break;
        case 2:
        case 3:

          switch(state) {
            case 0:

              ticks++;

              animator.draw(g, Game.laserImage, _x - 2, _y - 3, chargeFrames, 16, 16);

              // The charge animation lasts 16 paints, and ticks is zeroed again on leaving it.
              if(ticks > 15) {
                ticks = 0;
                setState(1);
              }

              break;
            case 1:

              // Enough 48-pixel tiles to reach the screen bottom, plus one; for example, 100
              // pixels of room gives 100/48+1 = 3 tiles.
              count = (Config.screenHeight - _y) / 48 + 1;

              xx = _x + x_offset + dx;

              for(int i = 0; i < count; i++) {
                Painter.drawImageRegion(g, Game.laserImage, xx, _y + i * 48 + dy, beamSourceX, 0, frameWidth, 48);
              }

              // The box runs from _y to the screen bottom and is 2 wider than the drawn tile;
              // unlike the drawing, it leaves out dy.
              hitBoxes[0].set(xx, _y, frameWidth + 2, Config.screenHeight - _y);

              System.out.println("laser x=" + hitBoxes[0].x + " y=" + hitBoxes[0].y + " w=" + hitBoxes[0].width + " h=" + hitBoxes[0].height);

              // The source and screen x both shift right by 1 while the width drops by 2, so the
              // beam thins from both edges. Mode 2 draws widths 13 down to 1 (7 paints), and mode
              // 3 draws 8, 6, 4, 2 (4 paints).
              frameWidth -= 2;
              beamSourceX++;
              x_offset++;

              if(frameWidth <= 0) stop();

              break;
          }

          break;
      }
    }
  }

  // Сдвигает часть part к её позиции на step пикселей, true когда дошла
  private boolean movePart(int part, int step) {
    // Each axis snaps onto its target once within step of it, so a part never overshoots.
    if(partOffsets[part][0] < partTargets[part][0] - step)
      partOffsets[part][0] += step;
    else if(partOffsets[part][0] > partTargets[part][0] + step)
      partOffsets[part][0] -= step;
    else
      partOffsets[part][0] = partTargets[part][0];

    if(partOffsets[part][1] < partTargets[part][1] - step)
      partOffsets[part][1] += step;
    else if(partOffsets[part][1] > partTargets[part][1] + step)
      partOffsets[part][1] -= step;
    else
      partOffsets[part][1] = partTargets[part][1];

    if(partOffsets[part][1] == partTargets[part][1] && partOffsets[part][0] == partTargets[part][0]) {
      return true;
    } else {
      return false;
    }
  }

}
