/*
 * Animates a twin-column beam that first grows from a firing point and then flies upward;
 * rangeSpecs picks the sprite regions, column offsets and length cap for each range. start or
 * restart resets it. Each paint in state 0 tracks the given origin and extends the beam by 12
 * pixels. Once the cap is reached, the beam detaches and rises 15 pixels per paint until it is off
 * the top. hitBox is rewritten on every paint.
 */
import javax.microedition.lcdui.Graphics;

public class LaserBeam {

  private int ticks = 0, iy = 0;

  public int phase = 0;

  public int state = 0;

  public boolean active = false;

  private int timer = 0;

  public int startX = 0, startY = 0, length = 0, len_max = 0, len = 0, mode = 0, range = 0;

  public Rect hitBox;

	/**
	 * Per range: top cap source x,y; end cap source x,y; column width; cap height; left and right
	 * column x offsets; maximum length.
	 */
	private static int[][] rangeSpecs = {
				{0, 2, 0, 23, 2, 1, 5, 10, 60},
				{3, 1, 3, 23, 4, 2, 3, 10, 75},
				{8, 0, 8, 23, 7, 3, 0, 10, 85},
	};

  public LaserBeam() {

    hitBox = new Rect(-50, -50, 0, 0);

  }

  public void start(int _mode, int _range, int _x, int _y) {
    mode = _mode;
    state = 0;

    startX = _x;
		startY = length = _y;

    range = _range;

    switch(mode) {
      case 0:

        active = true;
        len = 0;
        setState(state);
        timer = 0;
        hitBox.set(0, 0, 0, 0);

        break;
    }

  }

    public void setState(int _state) {
    if(state != _state) {
      state = _state;
    }
  }

	public void restart(int _range) {
		boolean wasActive = active;
		// Passing 0,0 is enough, because paint in state 0 takes startX and startY from its own
		// arguments.
		start(mode, _range, 0, 0);
		// Перезапуск не включает неактивный луч
		if(!wasActive)
			active = false;
	}

  public void stop() {
    active = false;
  }

  public void paint(Graphics g, int _x, int _y) {
    if(active) {
      int xx, yy;
      switch(mode) {
        case 0:
          switch(state) {
            case 0:

              startX = _x;

              xx = startX;
              // The top edge rises as len grows, so the lower end stays fixed relative to _y.
              startY = _y - len;
              yy = startY;

              Painter.drawImageRegion(g, Game.beamImage, xx + rangeSpecs[range][6],yy, rangeSpecs[range][0], rangeSpecs[range][1], rangeSpecs[range][4],rangeSpecs[range][5]);
              Painter.drawImageRegion(g, Game.beamImage, xx + rangeSpecs[range][7],yy, rangeSpecs[range][0], rangeSpecs[range][1], rangeSpecs[range][4],rangeSpecs[range][5]);

              // The body is drawn in 20-pixel tiles plus a len % 20 remainder; for example, len 48
              // gives 2 full tiles and an 8-pixel piece.
              int cnt = len / 20;

              System.out.println("laser" + cnt);

              for(int i = 0; i < cnt; i++) {

                Painter.drawImageRegion(g, Game.beamImage, xx + rangeSpecs[range][6], yy + rangeSpecs[range][5] + i * 20, rangeSpecs[range][0], rangeSpecs[range][1] + rangeSpecs[range][5], rangeSpecs[range][4], 20);
                Painter.drawImageRegion(g, Game.beamImage, xx + rangeSpecs[range][7], yy + rangeSpecs[range][5] + i * 20, rangeSpecs[range][0], rangeSpecs[range][1] + rangeSpecs[range][5], rangeSpecs[range][4], 20);

              }

              // Отрисовка остатка
              Painter.drawImageRegion(g, Game.beamImage, xx + rangeSpecs[range][6], yy + rangeSpecs[range][5] + cnt * 20, rangeSpecs[range][0], rangeSpecs[range][1] + rangeSpecs[range][5], rangeSpecs[range][4], len % 20);
              Painter.drawImageRegion(g, Game.beamImage, xx + rangeSpecs[range][7], yy + rangeSpecs[range][5] + cnt * 20, rangeSpecs[range][0], rangeSpecs[range][1] + rangeSpecs[range][5], rangeSpecs[range][4], len % 20);

              // Range 0 draws lengths 0, 12, 24, 36 and 48, then len caps at 60 and state 1 starts
              // after the fifth paint.
              len += 12;

              if(len >= rangeSpecs[range][8]) {
                len = rangeSpecs[range][8];
                setState(1);
              }

              // The width spans both columns plus 3 (7 for range 0), and the height uses the
              // already advanced len.
              hitBox.set(xx, yy, 2 * rangeSpecs[range][4] + 3, len);

              break;
            case 1:

              // State 1 uses the stored position, so the beam no longer follows the caller's
              // origin.
              xx = startX;
              yy = startY;

              Painter.drawImageRegion(g, Game.beamImage, xx + rangeSpecs[range][6],yy, rangeSpecs[range][0], rangeSpecs[range][1], rangeSpecs[range][4],rangeSpecs[range][5]);
              Painter.drawImageRegion(g, Game.beamImage, xx + rangeSpecs[range][7],yy, rangeSpecs[range][0], rangeSpecs[range][1], rangeSpecs[range][4],rangeSpecs[range][5]);

              cnt = len / 20;

              for(int i = 0; i < cnt; i++) {

                Painter.drawImageRegion(g, Game.beamImage, xx + rangeSpecs[range][6], yy + rangeSpecs[range][5] + i * 20, rangeSpecs[range][0], rangeSpecs[range][1] + rangeSpecs[range][5], rangeSpecs[range][4], 20);
                Painter.drawImageRegion(g, Game.beamImage, xx + rangeSpecs[range][7], yy + rangeSpecs[range][5] + i * 20, rangeSpecs[range][0], rangeSpecs[range][1] + rangeSpecs[range][5], rangeSpecs[range][4], 20);

              }

              // Отрисовка остатка
              Painter.drawImageRegion(g, Game.beamImage, xx + rangeSpecs[range][6], yy + rangeSpecs[range][5] + cnt * 20, rangeSpecs[range][0], rangeSpecs[range][1] + rangeSpecs[range][5], rangeSpecs[range][4], len % 20);
              Painter.drawImageRegion(g, Game.beamImage, xx + rangeSpecs[range][7], yy + rangeSpecs[range][5] + cnt * 20, rangeSpecs[range][0], rangeSpecs[range][1] + rangeSpecs[range][5], rangeSpecs[range][4], len % 20);

              // Конус

              Painter.drawImageRegion(g, Game.beamImage, xx + rangeSpecs[range][6], yy + rangeSpecs[range][5] + len, rangeSpecs[range][2],rangeSpecs[range][3], rangeSpecs[range][4],rangeSpecs[range][5]);
              Painter.drawImageRegion(g, Game.beamImage, xx + rangeSpecs[range][7], yy + rangeSpecs[range][5] + len, rangeSpecs[range][2],rangeSpecs[range][3], rangeSpecs[range][4],rangeSpecs[range][5]);

              startY -= 15;

              // Only the position moves; the box keeps the size last set in state 0.
              hitBox.setPosition(xx, startY);

              // Stops once the top is more than len above the screen; for example, startY 100 with
              // len 60 stops after 11 moves (100 - 165 = -65).
              if(startY < -len) stop();
              break;
          }
          break;
      }
    }
  }

}
