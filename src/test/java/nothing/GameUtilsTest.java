/*
 * Tests GameUtils once the headless emulator is running and initTables has been called: sine and
 * cosine in degrees scaled by 1024, atan2 and angle wrapping, integer distance, random helpers,
 * record storage, PNG decoding and joining, resource loading, cropping, colour replacement and the
 * checksum. Saved records and the ElementRegistry singleton live across tests, so data written by
 * one test stays visible to later ones.
 */
package nothing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

public class GameUtilsTest
{

    @BeforeClass
    public static void startHost()
    {
        org.microemu.app.Headless.main(new String[0]);
        GameUtils.initTables();
    }

    static int[] pixels(Image im)
    {
        // Read row by row with scan length equal to the width, so index y * width + x holds pixel
        // (x, y).
        int[] argb = new int[im.getWidth() * im.getHeight()];
        im.getRGB(argb, 0, im.getWidth(), 0, 0, im.getWidth(), im.getHeight());
        return argb;
    }

    // PNG 3x2: red, green, blue / white, black, red
    static byte[] png() throws Exception
    {
        // Real PNG bytes are produced through AWT and ImageIO, so no image resource is needed.
        BufferedImage im = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
        int[] argb = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff, 0xff000000, 0xffff0000 };
        im.setRGB(0, 0, 3, 2, argb, 0, 3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    @Test
    public void sinCosInAllQuadrants()
    {
        assertEquals(1024, GameUtils.cos(0));
        assertEquals(1024, GameUtils.sin(90));
        // sin 150 is 0.5, which scales to 512; the -30 case shows that negative angles are
        // accepted.
        assertEquals(512, GameUtils.sin(150));
        assertEquals(-512, GameUtils.sin(210));
        assertEquals(-512, GameUtils.sin(-30));
        assertEquals(-512, GameUtils.cos(120));
        assertEquals(-512, GameUtils.cos(240));
        assertEquals(512, GameUtils.cos(300));
        // Wraps by 360: 370 becomes 10 and -30 becomes 330.
        assertEquals(10, GameUtils.normalizeAngle(370));
        assertEquals(330, GameUtils.normalizeAngle(-30));
    }

    @Test
    public void atan2InWholeDegrees()
    {
        // The cases read as (x, y): x 5, y 0 gives 0, x 0, y 4 gives 90, and x -3, y -3 gives 225.
        assertEquals(0, GameUtils.atan2(5, 0));
        assertEquals(45, GameUtils.atan2(3, 3));
        assertEquals(135, GameUtils.atan2(-3, 3));
        assertEquals(225, GameUtils.atan2(-3, -3));
        // 512 and -887 are cos 300 and sin 300 times 1024, rounded, so the angle comes back as
        // 300.
        assertEquals(300, GameUtils.atan2(512, -887));
        assertEquals(90, GameUtils.atan2(0, 4));
        assertEquals(270, GameUtils.atan2(0, -4));
    }

    @Test
    public void distanceAndAbs()
    {
        // The points differ by 3 and 4, so the distance is exactly 5.
        assertEquals(5, GameUtils.distance(1, 1, 4, 5));
        assertEquals(0, GameUtils.distance(2, 2, 2, 2));
        // Accepts 499 to 501 rather than exactly 500.
        assertTrue(Math.abs(GameUtils.distance(0, 0, 300, -400) - 500) <= 1);
        assertEquals(7, GameUtils.abs(-7));
        assertEquals(7, GameUtils.abs(7));
    }

    @Test
    public void randomStaysInRange()
    {
        boolean first = false;
        boolean second = false;
        // 200 draws make it very likely that both randomPick values appear at least once.
        for(int i = 0; i < 200; i++)
        {
            int n = GameUtils.randomInt(3);
            assertTrue(n >= 0 && n < 3);
            // randomModulo can be negative, with results strictly between -3 and 3.
            n = GameUtils.randomModulo(3);
            assertTrue(n > -3 && n < 3);
            n = GameUtils.randomPick(4, 9);
            assertTrue(n == 4 || n == 9);
            first |= n == 4;
            second |= n == 9;
        }
        assertTrue(first && second);
    }

    @Test
    public void savedDataIsStoredInvertedAndReplacedBySecondSave() throws Exception
    {
        GameUtils.saveRecord("level", new byte[] { 1, 2 });
        // Saving to the same name again replaces the first record, so only one remains.
        GameUtils.saveRecord("level", new byte[] { 0, 5, 127 });
        assertArrayEquals(new byte[] { 0, 5, 127 }, GameUtils.loadRecord("level"));
        // Opened directly to see the raw bytes: each stored byte is the bitwise NOT of the saved
        // one, so 0 becomes -1, 5 becomes -6 and 127 becomes -128.
        RecordStore rs = RecordStore.openRecordStore("2.5.0level", false);
        assertArrayEquals(new byte[] { -1, -6, -128 }, rs.getRecord(1));
        assertEquals(1, rs.getNumRecords());
        rs.closeRecordStore();

        // Cyrillic text comes back unchanged, so non-ASCII characters survive saving.
        GameUtils.saveString("name", "Вася");
        assertEquals("Вася", GameUtils.loadString("name"));
        // A name that was never saved gives null from both loaders rather than an exception.
        assertNull(GameUtils.loadString("never saved"));
        assertNull(GameUtils.loadRecord("never saved"));
    }

    @Test
    public void imagesFromBytes() throws Exception
    {
        byte[] png = png();
        Image im = GameUtils.createImageFromBytes(png);
        assertEquals(3, im.getWidth());
        assertEquals(2, im.getHeight());
        // Splits the PNG after byte 20; joining the two parts must decode to the same pixels as
        // the whole file.
        byte[] first = new byte[20];
        byte[] second = new byte[png.length - 20];
        System.arraycopy(png, 0, first, 0, 20);
        System.arraycopy(png, 20, second, 0, second.length);
        assertArrayEquals(pixels(im), pixels(GameUtils.createJoinedImage(first, second)));
    }

    @Test
    public void openResourceReadsFileInJar() throws Exception
    {
        // MIDletResourceLoader is pointed at this loader, and GameUtils is loaded and called by
        // reflection, so its resource lookups go through that loader.
        MIDletClassLoader cl = new MIDletClassLoader(getClass().getClassLoader());
        cl.addClassURL("nothing.GameUtils");
        cl.addClassURL("nothing.GameUtilsTest");
        cl.disableClassPreporcessing(org.microemu.Injected.class);
        MIDletResourceLoader.classLoader = cl;
        Method open = cl.loadClass("nothing.GameUtils").getMethod("openResource", new Class[] { String.class });
        InputStream in = (InputStream) open.invoke(null, new Object[] { "/nothing/level.txt" });
        byte[] data = new byte[16];
        // Reads once into a 16-byte buffer and decodes only the bytes actually returned.
        assertEquals("level 1\n", new String(data, 0, in.read(data), "UTF-8"));
        // A missing resource gives null, not an exception.
        assertNull(open.invoke(null, new Object[] { "/missing.txt" }));
    }

    @Test
    public void cropAndReplaceColor() throws Exception
    {
        Image im = GameUtils.createImageFromBytes(png());
        // Crops column 2, one pixel wide and two high, from the 3x2 image: blue above red.
        assertArrayEquals(new int[] { 0xff0000ff, 0xffff0000 }, pixels(GameUtils.cropImage(2, 0, 1, 2, im)));
        // Both red pixels, at indices 0 and 5, get alpha 0, while green at index 1 keeps its
        // value.
        int[] replaced = pixels(GameUtils.replaceColor(im, 0xffff0000));
        assertEquals(0, replaced[0] >>> 24);
        assertEquals(0, replaced[5] >>> 24);
        assertEquals(0xff00ff00, replaced[1]);
    }

    @Test
    public void checksumAddsKeysOfRegisteredElements()
    {
        ElementRegistry.getInstance().elements.addElement(new RegisteredElement("a"));
        ElementRegistry.getInstance().elements.addElement(new RegisteredElement("bc"));
        GameUtils.updateChecksum();
        // The sum starts at 1 and adds each key's hashCode: "a" is 97 and "bc" is 98 * 31 + 99 =
        // 3137, so the total is 3235.
        int expected = 1 + "a".hashCode() + "bc".hashCode();
        assertEquals(expected, GameManager.checksum);
        // The total is also saved as a decimal string under checksum, the same way
        // GameManager.onChecksumChanged writes it.
        assertEquals(String.valueOf(expected), GameUtils.loadString("checksum"));
    }
}
