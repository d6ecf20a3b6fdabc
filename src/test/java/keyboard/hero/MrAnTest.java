/*
 * Checks the on-screen keypad of MrAn against a subclass that paints solid red and logs key
 * events, with a headless emulator started once for the class. One test shows that painting lays
 * out the keypad and that a tap on no key toggles it, which changes what covers the bottom of the
 * screen. The other maps tap points to key codes. keyWidth, rows and open are static, so paint
 * must run before the layout is read, and the open state is shared by every Game and between
 * tests.
 */
package keyboard.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MrAnTest
{

    /**
     * Opaque red in ARGB; any pixel that is not red shows something drawn over the game.
     */
    static final int RED = 0xffff0000;

    static class Game extends MrAn
    {

        /**
         * Each event is logged as p or r, then the code and a space, so a whole sequence compares
         * as one string.
         */
        StringBuffer log = new StringBuffer();

        protected void PAINT(Graphics g)
        {
            g.setColor(RED);
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        protected void keyPressed(int keyCode)
        {
            log.append('p').append(keyCode).append(' ');
        }

        protected void keyReleased(int keyCode)
        {
            log.append('r').append(keyCode).append(' ');
        }

        /**
         * One full touch: press and then release at the same point.
         */
        void tap(int x, int y)
        {
            pointerPressed(x, y);
            pointerReleased(x, y);
        }
    }

    @BeforeClass
    public static void startHost()
    {
        org.microemu.app.Headless.main(new String[0]);
    }

    /**
     * Reads a single pixel through getRGB with a one-element buffer and scan length 1.
     */
    static int pixel(Image im, int x, int y)
    {
        int[] argb = new int[1];
        im.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0];
    }

    @Test
    public void paintDrawsGameAndKeypadOnlyWhileOpen()
    {
        Game game = new Game();
        int w = game.getWidth();
        int h = game.getHeight();
        Image screen = Image.createImage(w, h);
        // Fills keyWidth and rows; for example, a 240-wide canvas gives keyWidth 34 and rows[0]
        // equal to h minus 102.
        game.paint(screen.getGraphics());
        assertEquals(w / 7, MrAn.keyWidth);
        assertEquals(h - 3 * MrAn.keyWidth, MrAn.rows[0]);
        // The bottom-left corner is still red, so no keypad is drawn there yet.
        assertEquals(RED, pixel(screen, 1, h - 1));

        // A tap at the top centre hits no key and opens the keypad; the top stays red, while the
        // bottom shows neither red nor white.
        game.tap(w / 2, 10);
        game.paint(screen.getGraphics());
        assertEquals(RED, pixel(screen, 1, 1));
        assertNotEquals(RED, pixel(screen, 1, h - 1));
        assertNotEquals(0xffffffff, pixel(screen, 1, h - 1));

        // A second tap closes it again, and neither tap reaches keyPressed or keyReleased.
        game.tap(w / 2, 10);
        game.paint(screen.getGraphics());
        assertEquals(RED, pixel(screen, 1, h - 1));
        assertEquals("", game.log.toString());
    }

    @Test
    public void tapOnKeySendsItsCodeAndTapOnNoKeyTogglesKeypad()
    {
        Game game = new Game();
        int w = game.getWidth();
        int h = game.getHeight();
        // Paint first so the static layout matches this canvas before tap points are worked out.
        game.paint(Image.createImage(w, h).getGraphics());
        int k = MrAn.keyWidth;
        // The vertical centre of each key row is its top plus half a key.
        int row0 = MrAn.rows[0] + k / 2;
        int row1 = MrAn.rows[1] + k / 2;
        int row2 = MrAn.rows[2] + k / 2;
        // Taps the centres of column 0 row 0, column 0 row 2, column 1 row 1, column 4 row 0 and
        // column 6 row 2; each produces a press and then a release with the same code.
        game.tap(k / 2, row0);
        game.tap(k / 2, row2);
        game.tap(k + k / 2, row1);
        game.tap(4 * k + k / 2, row0);
        game.tap(6 * k + k / 2, row2);
        assertEquals("p-6 r-6 p-10 r-10 p-5 r-5 p50 r50 p35 r35 ", game.log.toString());
        assertEquals(false, MrAn.open);

        // y 10 lies above all rows, so this tap hits no key and toggles open.
        game.tap(3 * k + k / 2, 10);
        assertEquals(true, MrAn.open);
        // The exact left edge of column 4 in row 0 maps to no key, giving 0, while its centre gave
        // 50.
        assertEquals(0, MrAn.keyAt(4 * k, row0));
    }
}
