/*
 * Draws a full-screen menu panel with a list of strings and a triangular cursor beside the
 * selected one, and maps the selection to a byte value. drawFrame measures the items first, so the
 * row height is known before drawing. selectPrevious and selectNext wrap around. getValue reads
 * values at the selected index, so values needs at least as many entries as items.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class OptionPicker {

    public int gap = 3;
    public String[] items;
    public byte[] values;
    public int selected;
    public int originX;
    public int originY;
    public int borderColor = 0xffffff;
    public int fillColor = 0x0250a6;
    public int maxTextWidth = 0;
    public int itemHeight = 0;

    public OptionPicker(int x, int y, String[] items, byte[] values) {
        originX = x;
        originY = y;
        this.items = items;
        this.values = values;
        // These override the field defaults, so every picker uses these two colours.
        borderColor = 0xffc585;
        fillColor = 0xffffff;
    }

    public void drawFrame(Graphics g) {
        measureItems(g);

        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        g.setColor(borderColor);
        g.fillRect(1, 1, Config.screenWidth - 2, Config.screenHeight - 2);
        g.setColor(fillColor);
        g.fillRect(4, 4, Config.screenWidth - 7, Config.screenHeight - 7);
        g.setColor(0x080808);
        g.drawRect(0, 0, Config.screenWidth - 1, Config.screenHeight - 1);
        g.drawRect(3, 3, Config.screenWidth - 7, Config.screenHeight - 7);

        // print cursor
        int cx = originX - 5 - gap;
        // Rows are itemHeight + gap apart, and the 9 px cursor is centred in its row: with
        // itemHeight 13, gap 3 and selected 1, cy is originY + 16 + 2.
        int cy = originY + (itemHeight + gap) * selected + (itemHeight - 9) / 2;
        for (int i = 0; i < 5; i++) {
            // Column i runs from cy + i to cy + 8 - i, shrinking from 9 px to 1 px, so the cursor
            // points right at the text.
            g.drawLine(cx + i, cy + i, cx + i, cy + 8 - i);
        }

        for (int i = 0; i < items.length; i++) {
            g.drawString(items[i], originX, originY + (itemHeight + gap) * i, 0);
        }
    }

    public void selectPrevious() {
        if (selected == 0) {
            selected = items.length - 1;
        } else {
            selected--;
        }
    }

    public void selectNext() {
        if (selected == items.length - 1) {
            selected = 0;
        } else {
            selected++;
        }
    }

    public int getValue() {
        return values[selected];
    }

    public void measureItems(Graphics g) {
        int w, h = 0;
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        System.out.println("title" + items);

        for (int i = 0; i < items.length; i++) {
            w = g.getFont().stringWidth(items[i]);
            // Both maxima only grow and are never reset, so they hold the largest values seen
            // across all calls.
            if (maxTextWidth < w) {
                maxTextWidth = w;
            }
            h = g.getFont().getHeight();
            if (itemHeight < h) {
                itemHeight = h;
            }
        }
    }

}
