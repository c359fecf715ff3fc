/*
 * Shows a wrap-around selector over the data array. draw stacks the cells for the previous,
 * current and next entries from a sprite sheet; prev and next move the index cyclically; current
 * reads the selected byte.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedStrip {
   public byte[] data;
   public int index;
   public int x;
   public int y;
   public int width;
   public int height;
   public int fillColor = 16777215;
   public int altColor = 151718;
   public int phase = 0;
   public int offset = 0;
   public int gap = 8;

    public AnimatedStrip(int x, int y, int width, int height, byte[] data) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.data = data;
   }

    public void draw(Graphics g, Image sprite) {
      int drawY = this.y;
      // Wraps to the last entry when index is 0, so with 5 entries prevIndex becomes 4.
      int prevIndex = this.index - 1;
      if (prevIndex < 0) {
         prevIndex = this.data.length - 1;
      }

      // Cells sit in one vertical column of the sheet at x 0, one per entry, so entry i starts at
      // source y height*i. Each drawn cell is spaced height+gap below the one before.
      Painter.drawImageRegion(g, sprite, this.x, drawY, 0, this.height * prevIndex, this.width, this.height);
      drawY += this.height + this.gap;
      Painter.drawImageRegion(g, sprite, this.x, drawY, 0, this.height * this.index, this.width, this.height);
      drawY += this.height + this.gap;
      int nextIndex = this.index + 1;
      if (nextIndex > this.data.length - 1) {
         nextIndex = 0;
      }

      Painter.drawImageRegion(g, sprite, this.x, drawY, 0, this.height * nextIndex, this.width, this.height);
   }

    public void prev() {
      if (this.index == 0) {
         this.index = this.data.length - 1;
      } else {
         this.index--;
      }
   }

    public void next() {
      // Wraps from the last entry back to 0.
      if (this.index == this.data.length - 1) {
         this.index = 0;
      } else {
         this.index++;
      }
   }

    public int current() {
      return this.data[this.index];
   }
}
