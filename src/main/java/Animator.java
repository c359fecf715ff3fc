/*
 * Steps a sprite through a frame table whose rows hold source x, source y and a duration in ticks,
 * drawing the current frame's region on each call and returning 1 when the table wraps. start must
 * run before draw, because draw indexes the table with frameIndex, which stays at -1 until start.
 * The static offsetX and offsetY are shared by every instance.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Animator {

    public int speed = 1;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public boolean running = false;
    public int loopCount = 0;
    public boolean frameChanged = false;
    public boolean looping = true;
    private int frameTimer = -9999;
    private int frameIndex = -1;

    public void start() {
        running = true;
        loopCount = 0;
        frameIndex = 0;
        frameTimer = -9999;
        looping = true;
    }

    public void stop() {
        running = false;
        loopCount = 0;
        frameTimer = -9999;
        frameIndex = -1;
    }

    public int draw(Graphics g, Image img, int x, int y, int[][] uv, int w, int h) {
        int res = 0;

        if (running) {

            if (frameTimer == -9999) {
                frameTimer = uv[frameIndex][2];
            }

            if (frameTimer > 0) {
                Painter.drawImageRegion(g, img, x, y, uv[frameIndex][0], uv[frameIndex][1], w, h);
            }

            // move on to the next frame once the current one's time is used up
            frameTimer -= speed;
            if (frameTimer <= 0) {
                // Example with speed 1 and durations {2, 2}: the first call loads 2, draws and
                // leaves 1; the second leaves 0, moves to frame 1 and adds 2. With looping false,
                // the same frame's duration is added again.
                while (frameTimer <= 0) {
                    if (looping) {
                        frameIndex++;
                        frameChanged = true;

                        if (frameIndex == uv.length) {
                            frameIndex = 0;
                            loopCount++;
                            res = 1;
                        }
                    }

                    frameTimer += uv[frameIndex][2];
                }
            } else {
                frameChanged = false;
            }
        }

        return res;
    }

}
