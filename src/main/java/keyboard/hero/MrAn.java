/*
 * A touch-screen keypad for a full-screen Canvas. On the first paint it computes a seven-column by
 * three-row key grid along the bottom of the screen and builds a semi-transparent overlay image of
 * it. Each later paint draws the subclass's content (through PAINT) into an offscreen buffer, then
 * draws the overlay on top when it is open. Pointer events map a touch point to a key code through
 * keyAt and pass it to keyPressed or keyReleased. A touch that maps to no key toggles the overlay.
 * All layout state is static, so every instance shares one grid and one open/closed flag.
 */
package keyboard.hero;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MrAn extends Canvas {

    static int w;

    static int h;

    /**
     * Shared show/hide flag for the overlay. The constructor resets it to false, and a touch that
     * maps to no key flips it.
     */
    static boolean open;

    static Image bg;

    static Image bitmap;

    /**
     * Top edge of each of the three key rows, counted from the bottom of the screen.
     */
    static int[] rows;

    /**
     * Right edges of the first six key columns; the seventh column runs to w.
     */
    static int[] columns;

    /**
     * Side of one square key, a seventh of the screen width; the keypad is therefore 3 * keyWidth
     * tall.
     */
    static int keyWidth;

    protected void paint(Graphics g) {
        // Layout is built lazily here because getWidth and getHeight are only reliable once the
        // canvas is shown. A null bg means the grid has not been built yet.
        if (MrAn.bg == null) {
            MrAn.w = this.getWidth();
            MrAn.h = this.getHeight();
            MrAn.bg = Image.createImage(MrAn.w, MrAn.h);
            // Example: w = 240, h = 320 gives keyWidth 34, columns 34, 68, 102, 136, 170, 204, and
            // rows 218, 252, 286.
            MrAn.keyWidth = MrAn.w / 7;
            MrAn.columns = new int[6];
            MrAn.rows = new int[3];
            for (int j = 0; j < 6; ++j) {
                MrAn.columns[j] = MrAn.keyWidth * (j + 1);
                if (j < 3) {
                    MrAn.rows[j] = MrAn.h - MrAn.keyWidth * (3 - j);
                }
            }
            MrAn.bitmap = createKeyImage(this);
        }
        // The subclass redraws the whole offscreen buffer on every paint, so the overlay is never
        // baked into bg.
        this.PAINT(MrAn.bg.getGraphics());
        g.drawImage(MrAn.bg, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (MrAn.open && MrAn.bitmap != null) {
            // The overlay is anchored at its bottom-left corner at y = h, so it covers exactly the
            // rows band.
            g.drawImage(MrAn.bitmap, 0, MrAn.h, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    /**
     * Empty hook that subclasses override to draw their screen; the Graphics it receives belongs
     * to the shared offscreen image, not the display.
     */
    protected void PAINT(Graphics g) {
    }

    protected void pointerPressed(int x, int y) {
        int k = keyAt(x, y);
        if (k != 0) {
            this.keyPressed(k);
        } else {
            // Touches outside every key cell, including points that sit exactly on a grid line,
            // land here and show or hide the overlay.
            MrAn.open = !MrAn.open;
            this.repaint();
        }
    }

    protected void pointerReleased(int x, int y) {
        // Release is resolved from its own coordinates, so a drag onto another key releases a
        // different code than was pressed.
        int k = keyAt(x, y);
        if (k != 0) {
            this.keyReleased(k);
        }
    }

    /**
     * Returns 0 for no key. Before the first paint (bitmap null) it always returns 0. It does not
     * check open, so touches in the key area produce codes even while the overlay is hidden. All
     * bounds are strict, so grid lines belong to no key.
     */
    static int keyAt(int x, int y) {
        int k = 0;
        if (MrAn.bitmap == null) {
            return k;
        }
        if (x < MrAn.columns[0] && y > MrAn.rows[0] && y < MrAn.rows[1]) {
            k = -6;
        } else if (x > MrAn.columns[1] && x < MrAn.columns[2] && y > MrAn.rows[0] && y < MrAn.rows[1]) {
            k = -7;
        } else if (x > MrAn.columns[2] && x < MrAn.columns[3] && y > MrAn.rows[0] && y < MrAn.rows[1]) {
            k = Canvas.KEY_NUM1;
        } else if (x > MrAn.columns[3] && x < MrAn.columns[4] && y > MrAn.rows[0] && y < MrAn.rows[1]) {
            k = Canvas.KEY_NUM2;
        } else if (x > MrAn.columns[4] && x < MrAn.columns[5] && y > MrAn.rows[0] && y < MrAn.rows[1]) {
            k = Canvas.KEY_NUM3;
        } else if (x > MrAn.columns[5] && x < MrAn.w && y > MrAn.rows[0] && y < MrAn.rows[1]) {
            k = Canvas.KEY_STAR;
        } else if (x > MrAn.columns[2] && x < MrAn.columns[3] && y > MrAn.rows[1] && y < MrAn.rows[2]) {
            k = Canvas.KEY_NUM4;
        } else if (x > MrAn.columns[3] && x < MrAn.columns[4] && y > MrAn.rows[1] && y < MrAn.rows[2]) {
            k = Canvas.KEY_NUM5;
        } else if (x > MrAn.columns[4] && x < MrAn.columns[5] && y > MrAn.rows[1] && y < MrAn.rows[2]) {
            k = Canvas.KEY_NUM6;
        } else if (x > MrAn.columns[5] && x < MrAn.w && y > MrAn.rows[1] && y < MrAn.rows[2]) {
            k = Canvas.KEY_NUM0;
        } else if (x > MrAn.columns[2] && x < MrAn.columns[3] && y > MrAn.rows[2] && y < MrAn.h) {
            k = Canvas.KEY_NUM7;
        } else if (x > MrAn.columns[3] && x < MrAn.columns[4] && y > MrAn.rows[2] && y < MrAn.h) {
            k = Canvas.KEY_NUM8;
        } else if (x > MrAn.columns[4] && x < MrAn.columns[5] && y > MrAn.rows[2] && y < MrAn.h) {
            k = Canvas.KEY_NUM9;
        } else if (x > MrAn.columns[5] && x < MrAn.w && y > MrAn.rows[2] && y < MrAn.h) {
            k = Canvas.KEY_POUND;
        } else if (x < MrAn.columns[0] && y > MrAn.rows[1] && y < MrAn.rows[2]) {
            k = -3;
        } else if (x > MrAn.columns[1] && x < MrAn.columns[2] && y > MrAn.rows[1] && y < MrAn.rows[2]) {
            k = -4;
        } else if (x > MrAn.columns[0] && x < MrAn.columns[1] && y > MrAn.rows[0] && y < MrAn.rows[1]) {
            k = -1;
        } else if (x > MrAn.columns[0] && x < MrAn.columns[1] && y > MrAn.rows[2]) {
            k = -2;
        } else if (x > MrAn.columns[0] && x < MrAn.columns[1] && y > MrAn.rows[1] && y < MrAn.rows[2]) {
            k = -5;
        } else if (x < MrAn.columns[0] && y > MrAn.rows[2] && y < MrAn.h) {
            k = -10;
        }
        return k;
    }

    static Image createKeyImage(MrAn e) {
        int i;
        // Width is the whole screen and height three key rows; each label is drawn in a 7-wide
        // grid that matches the cell layout keyAt uses.
        Image imgFull = Image.createImage(MrAn.w, MrAn.keyWidth * 3);
        Graphics g = imgFull.getGraphics();
        g.setColor(0xffffffff);
        g.fillRect(0, 0, MrAn.w, MrAn.h);
        g.setColor(0xff000000);
        i = 1;
        while (i <= 6) {
            g.drawLine(MrAn.keyWidth * i, 0, MrAn.keyWidth * i, MrAn.keyWidth * 3);
            ++i;
        }
        g.drawLine(0, MrAn.keyWidth, MrAn.w, MrAn.keyWidth);
        g.drawLine(0, MrAn.keyWidth * 2, MrAn.w, MrAn.keyWidth * 2);
        String[] keys = { "...", "L", "...", "1", "2", "3", "*", "T", "OK", "P", "4", "5", "6", "0", "+", "X", "", "7", "8", "9", "#" };
        int hFont = Font.getDefaultFont().getHeight();
        int x = 0;
        int y = 0;
        i = 0;
        while (i < keys.length) {
            // The bottom anchor sits half the unused cell height above the cell's bottom edge,
            // which centres the text vertically. Example: keyWidth 34 and font height 16 put the
            // bottom 25 px down, so the text spans 9 to 25.
            g.drawString(keys[i], x * MrAn.keyWidth + MrAn.keyWidth / 2, y * MrAn.keyWidth + (MrAn.keyWidth - (MrAn.keyWidth - hFont) / 2), Graphics.BOTTOM | Graphics.HCENTER);
            ++x;
            if (x > 6) {
                x = 0;
                ++y;
            }
            ++i;
        }
        int imgW = imgFull.getWidth();
        int imgH = imgFull.getHeight();
        int[] temp = new int[imgW * imgH];
        imgFull.getRGB(temp, 0, imgW, 0, 0, imgW, imgH);
        // make the keypad overlay semi-transparent
        i = temp.length - 1;
        while (i >= 0) {
            // Clearing the top two alpha bits turns an opaque alpha of 0xff into 0x3f, about 25%
            // opacity, and leaves the colour bits untouched.
            temp[i] &= 0x3fffffff;
            --i;
        }
        // Passing true for alpha makes the new image honour the reduced alpha values; the mutable
        // source image cannot carry them.
        imgFull = Image.createRGBImage(temp, imgW, imgH, true);
        temp = null;
        g = null;
        System.gc();
        return imgFull;
    }

    public MrAn() {
        // Full-screen mode makes getWidth and getHeight report the whole display, which the
        // bottom-anchored grid relies on.
        this.setFullScreenMode(true);
        MrAn.open = false;
    }
}
