import javax.microedition.lcdui.Graphics;

public class Boss2 {

  private int iw = 0, ih = 0;
  public int mode = 1;

  public int bonus = 0;
  /**
   * Hitboxes start at (-50, -50) with zero size, so they cannot intersect anything until set.
   */
  public Rect[] r = new Rect[2];

  public int[] wnd = {0, 0};
  public int iy = 0;
  public int x_offset = 0;

  public int count = 2;

  public int state = 0;

  public boolean active = false;

  private int ticks = 0;

  private static int[][] ii = {
      {0, 48, 8},
      {0, 64, 7}
  };

  /**
   * Target offsets for each part. drawStep moves wxy toward these.
   */
  private static int[][] wo = {
      {-7, -17},
      {11, -17}
  };
  private int[][] wxy = new int[2][2];

  private static int[][][] ww = {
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

  public Animator spr = new Animator();


  public Boss2() {
    for(int i = 0; i < r.length; i++)
      r[i] = new Rect(-50, -50, 0, 0);
  }

  /**
   * In mode 1, _wave must be 0. paint loops over 2 + wnd[1] parts, and wxy, ww and r have only 2
   * entries each.
   */
  public void setMode(int _mode, int _wave) {
    mode = _mode;

    if(mode < 2) {
      wnd[mode] = _wave;
    }

    // State is reset here, so the later setState(state) calls change nothing and state stays 0.
    state = 0;
    switch(mode) {
      case 1:
        active = true;
        ticks = 0;
        spr = new Animator();
        spr.start();

        int xx, yy;
        int w1 = 0, h1 = 0;

        for(int i = 0; i < 2; i++) {
          xx = 0;
          yy = 0;
          r[i].set(xx, yy, w1, h1);
        }
        wxy[0][0] = 0;
        wxy[0][1] = 0;
        wxy[1][0] = 4;
        wxy[1][1] = 0;

        iw = 14;
        ih = 16;

        setState(0);

        break;
      case 2:

        spr = new Animator();
        spr.start();
        active = true;
        iy = 0;
        // Beam width shrinks by 2 each frame in state 1. Width 13 lasts 7 frames (ending at -1),
        // and width 8 lasts 4 frames (ending at 0).
        iw = 13;
        x_offset = 0;

        setState(state);
        ticks = 0;

        xx = 0;
        yy = 0;
        w1 = 0;
        h1 = 0;

        r[0].set(xx, yy, w1, h1);

        break;
      case 3:

        spr = new Animator();
        spr.start();
        active = true;
        iy = 0;
        iw = 8;
        x_offset = 0;

        setState(state);
        ticks = 0;

        xx = 0;
        yy = 0;
        w1 = 0;
        h1 = 0;

        r[0].set(xx, yy, w1, h1);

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
                if(drawStep(i, 7))
                  cnt++;
              }

              // With wnd[1] at 0, both parts must have reached their targets.
              if(cnt == 2 + wnd[mode]) {
                setState(1);
              }

              break;
            case 1:
              ticks++;
              if(ticks > 20) {
                stop();
              }
              break;
          }


          for(int i = 0; i < 2 + wnd[mode]; i++) {
            xx = _x + wxy[i][0] + dx;
            yy = _y + wxy[i][1] + dy;

            spr.draw(g, Game.bossImage, xx, yy, ww[i], iw, ih);

            r[i].set(xx, yy, iw, ih);
          }

          break;
        case 2:
        case 3:

          switch(state) {
            case 0:

              // The charge animation runs 16 frames, since ticks exceeds 15 on the 16th increment.
              ticks++;

              spr.draw(g, Game.laserImage, _x - 2, _y - 3, ii, 16, 16);

              if(ticks > 15) {
                ticks = 0;
                setState(1);
              }

              break;
            case 1:

              // Enough 48 px segments to reach the screen bottom. With screenHeight 320 and _y
              // 100, that is 220/48 + 1 = 5 segments.
              count = (Config.screenHeight - _y) / 48 + 1;

              xx = _x + x_offset + dx;

              int yy3;

              for(int i = 0; i < count; i++) {
                yy3 = _y + i * 48 + dy;

                // The source x advances 1 per frame while the width shrinks, so the beam narrows.
                Painter.drawImageRegion(g, Game.laserImage, xx, yy3, iy, 0, iw, 48);
              }

              // The hitbox uses _y without dy, is 2 px wider than the drawn beam, and extends to
              // the screen bottom.
              r[0].set(xx, _y, iw + 2, Config.screenHeight - _y);

              System.out.println("laser x=" + r[0].x + " y=" + r[0].y + " w=" + r[0].width + " h=" + r[0].height);

              iw -= 2;
              iy++;
              x_offset++;

              if(iw <= 0) stop();

              break;
          }

          break;
      }
    }
  }

  // Сдвигает часть ww1 к её позиции на d пикселей, true когда дошла
  private boolean drawStep(int ww1, int d) {
    if(wxy[ww1][0] < wo[ww1][0] - d)
      wxy[ww1][0] += d;
    else if(wxy[ww1][0] > wo[ww1][0] + d)
      wxy[ww1][0] -= d;
    else
      wxy[ww1][0] = wo[ww1][0];

    if(wxy[ww1][1] < wo[ww1][1] - d)
      wxy[ww1][1] += d;
    else if(wxy[ww1][1] > wo[ww1][1] + d)
      wxy[ww1][1] -= d;
    else
      wxy[ww1][1] = wo[ww1][1];

    if(wxy[ww1][1] == wo[ww1][1] && wxy[ww1][0] == wo[ww1][0]) {
      return true;
    } else {
      return false;
    }
  }

}
