/*
 * Static drawing helpers on MIDP Graphics for text, arrows, sprite-sheet regions, bitmap letters
 * and digits. Each helper sets the clip to the area it draws, so callers must set the clip again
 * before drawing anything else.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Painter {
  private static Random rnd = new Random(System.currentTimeMillis());



  /**
   * One-shot override for the box width in drawStringHighlighted, counted in widths of "0"; -1
   * means off, and the call resets it to -1 after using it.
   */
  public static int forced_length = -1;

  // Отрисовка строки
  public static void drawStringInColor(Graphics g, String msg, int x, int y, int color) {
    g.setColor(color);
    drawString(g, msg, x, y);
  }

  public static void drawString(Graphics g, String msg, int x, int y) {
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    g.setClip(x, y, g.getFont().stringWidth(msg), g.getFont().getHeight()); // Ограничиваем clip только размерами текста
    // Anchor 0 is treated as TOP|LEFT, so x,y is the top-left corner of the text.
    g.drawString(msg, x, y, 0);
  }

  // Отрисовка части изображения
  public static void drawImageRegion(Graphics g, Image img, int dx, int dy, int sx, int sy, int w, int h) {
    g.setClip(dx, dy, w, h); // Ограничиваем clip только размерами изображения
    // Drawing the whole image offset by -sx,-sy under a w×h clip at dx,dy shows only the source
    // rectangle (sx,sy,w,h).
    g.drawImage(img, dx - sx, dy - sy, 0);
  }

  // Отрисовка строки с выравниванием по центру
  public static void drawStringCentered(Graphics g, String msg, int font_color, int x_t, int y_t, int w_t, int h_t) {
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

    int x, y, w, h;
    w = g.getFont().stringWidth(msg);
    h = g.getFont().getHeight();
    // Centering uses integer division; text wider than the area gets a negative offset and is cut
    // by the clip.
    x = (x_t + (w_t - w) / 2);
    y = (y_t + (h_t - h) / 2);
    g.setClip(x_t, y_t, w_t, h_t); // Ограничиваем clip областью выравнивания
    g.setColor(font_color);
    g.drawString(msg, x, y, 0);
  }

  public static void drawStringHighlighted(Graphics g, String msg, int x, int y, int font_color, int highlight_color) {
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

    int w;
    w = g.getFont().stringWidth(msg);

    if(forced_length >= 0) {
      w = g.getFont().stringWidth("0") * forced_length;
      forced_length = -1;
    }

    int h;
    h = g.getFont().getHeight();
    g.setClip(x, y, w, h); // Ограничиваем clip только размерами текста
    g.setColor(highlight_color);
    g.fillRect(x, y, w, h);
    g.setColor(font_color);
    g.drawString(msg, x, y, 0);
  }

  public static void drawArrow(Graphics g, int x, int y, int type, int color) {
    g.setColor(color);
    g.setClip(x, y, 9, 9); // Ограничиваем clip только размерами стрелки
    switch(type) {
      case 0: // horizontal
        // Column i is 2i+1 pixels tall, so the tip is at x and the arrow points left; type 1
        // points right, and types 2 and 3 do the same by rows to point up and down, with an
        // outline.
        for(int i = 0; i < 5; i++)
          g.drawLine(x + i, y + 4 - i, x + i, y + 4 + i);
        break;
      case 1: // horizontal
        for(int i = 0; i < 5; i++)
          g.drawLine(x + i, y + i, x + i, y + 8 - i);
        break;
      case 2: // vertical
        for(int i = 0; i < 5; i++)
          g.drawLine(x + 4 - i, y + i, x + 4 + i, y + i);
        g.setColor(0x000000);
        g.drawLine(x + 4, y, x, y + 4);
        g.drawLine(x + 4, y, x + 8, y + 4);
        g.drawLine(x, y + 4, x + 8, y + 4);
        break;
      case 3: // vertical
        for(int i = 0; i < 5; i++)
          g.drawLine(x + i, y + i, x + 8 - i, y + i);
        g.setColor(0xff6600);
        g.drawLine(x, y, x + 4, y + 4);
        g.drawLine(x + 8, y, x + 4, y + 4);
        g.drawLine(x, y, x + 8, y);
        break;
    }
  }

  public static void drawLetters(Graphics g, Image font, int dx, int dy, int sx, int sy, String msg) {
    String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    int ind, ix, iy;
    for(int n = 0; n < msg.length(); n++) {
      // A character outside A–Z gives index -1, which reads the cell at sx - 9, sy.
      ind = alphabet.indexOf(msg.substring(n, n + 1));
      // Буквы лежат в атласе по 7 в ряд
      ix = sx + ind % 7 * 9;
      // For example, 'J' is index 9, which is column 2, row 1, so its source is (sx+18, sy+10).
      iy = sy + ind / 7 * 10;

      // dx advances before drawing, so the first letter lands at dx + 10.
      dx += 10;
      drawImageRegion(g, font, dx, dy, ix, iy, 9, 9);
    }
  }

  public static void drawNumber(Graphics g, Image nums, int val, int dx, int dy, int sx, int sy, int cw, int ch) {
    String msg = val + "";
    int ind;

    g.setClip(dx, dy, cw * msg.length(), ch); // Ограничиваем clip только размерами изображения

    for(int n = 0; n < msg.length(); n++) {

      ind = Character.digit(msg.charAt(n), 10);

      // For example, 42 with cw 6 reads source x sx+24, then sx+12, and draws them at dx and dx+7.
      drawImageRegion(g, nums, (dx + n * (cw + 1)), dy, sx + ind * cw, sy, cw, ch);
    }
  }
}
