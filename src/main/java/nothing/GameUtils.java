/*
 * Shared static helpers for a MIDP game: integer trigonometry, random numbers, an integer
 * distance, record store persistence, and image manipulation. Trigonometry works in whole degrees
 * with results scaled by 1024, from a quarter-wave sine table built in the static initializer.
 * initTables must run before cos or atan2, because only it fills cosTable and tanTable.
 * Persistence keeps one record per store, with every byte inverted; saveString and loadString
 * layer UTF-8 text over saveRecord and loadRecord.
 */
package nothing;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameUtils
{

    /**
     * Объект Random для генерации случайных чисел
     */
    public static Random random;
    /**
     * Таблицы синусов/косинусов/тангенсов, используемые в функциях тригонометрии
     */
    private static short sinTable[];
    /**
     * Quarter-wave cosine table, indexed 0..90; it stays null until initTables runs.
     */
    private static short cosTable[];
    /**
     * Tangent times 1024 for 0..90 degrees, rising monotonically; atan2 scans it in order.
     */
    private static int tanTable[];
    static {
         random = new Random();
        // Sine of 0..90 degrees times 1024, 91 entries; for example, sinTable[30] is 512.
        sinTable = new short[] {
            0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 
            178, 195, 213, 230, 248, 265, 282, 299, 316, 333, 
            350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 
            512, 527, 543, 558, 573, 587, 602, 616, 630, 644, 
            658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 
            784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 
            887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 
            962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 
            1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 
            1024
        };

    }

    public static void initTables()
    {
        cosTable = new short[91];
        tanTable = new int[91];
        for(int i = 0; i <= 90; i++)
        {
            // cos(i) = sin(90 - i), so cosTable[0] is 1024 and cosTable[90] is 0.
            cosTable[i] = sinTable[90 - i];
            if(cosTable[i] == 0)
            {
                // Only i = 90 has a zero cosine; MAX_VALUE marks infinite tangent, so the atan2
                // scan always stops by 90.
                tanTable[i] = Integer.MAX_VALUE;
            } else
            {
                // Scaling the sine by 1024 before dividing keeps the result in the same
                // fixed-point scale; for example, tanTable[45] = (724 << 10) / 724 = 1024.
                tanTable[i] = (sinTable[i] << 10) / cosTable[i];
            }
        }

    }

    /**
     * Result is sin(degree) * 1024. normalizeAngle handles only one wrap, so input is expected to
     * lie in [-360, 720).
     */
    public static final int sin(int degree)
    {
        degree = normalizeAngle(degree);
        if(degree >= 0 && degree < 90)
        {
            return sinTable[degree];
        }
        if(degree >= 90 && degree < 180)
        {
            // Mirrors around 90, so sin(90) reads sinTable[90] = 1024 and sin(150) reads
            // sinTable[30] = 512.
            return sinTable[180 - degree];
        }
        if(degree >= 180 && degree < 270)
        {
            return -sinTable[degree - 180];
        } else
        {
            // Covers 270..359, where 360 - degree stays within 1..90.
            return -sinTable[360 - degree];
        }
    }

    /**
     * Same quadrant folding as sin, but it reads cosTable, so it requires initTables first.
     */
    public static final int cos(int degree)
    {
        degree = normalizeAngle(degree);
        if(degree >= 0 && degree < 90)
        {
            return cosTable[degree];
        }
        if(degree >= 90 && degree < 180)
        {
            return -cosTable[180 - degree];
        }
        if(degree >= 180 && degree < 270)
        {
            return -cosTable[degree - 180];
        } else
        {
            return cosTable[360 - degree];
        }
    }

    /**
     * Note the argument order: x comes before y. The result is an angle in whole degrees in [0,
     * 360), measured counter-clockwise from +x, rounded up to the next degree whose tangent
     * reaches |y/x|.
     */
    public final static int atan2(int x, int y)
    {
        int i;
        int angle;
        int tangent;
        if(x != 0)
        {
            // поиск первого угла, тангенс которого не меньше |y/x|
            tangent = (y << 10) / x;
            i = 0;
            for(angle = 0; angle <= 90;)
            {
                // Example: x = 1, y = 1 gives tangent 1024, and the first match is tanTable[45],
                // so i = 45. For x = -1, y = 1 the second-quadrant rule then gives 135.
                if(tanTable[angle] >= Math.abs(tangent))
                {
                    i = angle;
                    break;
                }
                angle++;
            }

            if(y >= 0 && x < 0)
            {
                i = 180 - i;
            }
            if(y < 0 && x < 0)
            {
                i = i + 180;
            }
            if(y < 0 && x >= 0)
            {
                i = 360 - i;
            }
        } else
        {
            // Vertical directions; x = 0, y = 0 also yields 270.
            i = y <= 0 ? 270 : 90;
        }
        return i;
    }

    /**
     * Folds at most one turn, so -360..719 map into 0..359; values further out come back unchanged
     * in range.
     */
    public static final int normalizeAngle(int degree)
    {
        if(degree >= 360)
        {
            degree -= 360;
        }
        if(degree < 0)
        {
            degree += 360;
        }
        return degree;
    }

    /**
     * Because nextInt() can be negative, the result lies in (-max, max); use randomInt for a
     * non-negative value.
     */
    public static int randomModulo(int max) {
        return random.nextInt() % max;
    }

    public static int randomInt(int max) {
        return random.nextInt(max);
    }

    /**
     * Функция случайного выбора из двух чисел
     */
    public static int randomPick(int first, int second)
    {
        if(randomInt(2) == 0)
        {
            return first;
        } else
        {
            return second;
        }
    }

    public static int abs(int value)
    {
        if(value >= 0)
        {
            return value;
        } else
        {
            return -value;
        }
    }

    //Вычисление расстояния между двумя точками на плоскости

    public static int distance(int x1, int y1, int x2, int y2)
    {
        // Integer Euclidean distance, rounded down or off by at most one, computed by Newton's
        // square-root iteration.
        int squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        if (squared <= 0)
            return 0;

        // Starting guess that is never zero for a positive input, which keeps the division below
        // from dividing by zero.
        int root = (squared + 1) / 2;

        while (true) {
            int previous = root;
            // Newton step root = (root + squared / root) / 2, split into two divisions. Example
            // with squared = 25: 13, then 6, then 5, and it stops once the change is at most 1.
            root = root / 2 + squared / (root << 1);
            if (Math.abs(previous - root) > 1)
                continue;

            return root;
        }
    }

    // инвертирование всех битов массива на месте
    private static byte[] xorBytes(byte byteArray[]) {
        if(byteArray != null)
        {
            for(int i = 0; i < byteArray.length; i++) {
                // XOR with all ones flips every bit, so applying it twice restores the original
                // bytes; loadRecord relies on this.
                byteArray[i] = (byte) (byteArray[i] ^ 0xffffffff);
            }

        }
        return byteArray;
    }
    
    /**
     * сохранение ресурса
     */
    public static void saveRecord(String prefix, byte[] data) throws RecordStoreException
    {
        // The inversion works in place, so the caller's array is left inverted after the call.
        data = xorBytes(data);
        // The store name is the fixed prefix plus the caller's name, and the store is created if
        // it does not exist.
        RecordStore rs = RecordStore.openRecordStore("2.5.0" + prefix, true);
        // Each store holds one logical value in record 1, overwritten on later saves.
        if(rs.getNumRecords() > 0)
            rs.setRecord(1, data, 0, data.length);
        else
            rs.addRecord(data, 0, data.length);
        rs.closeRecordStore();
    }

    /**
     * загрузка ресурса
     */
    public static byte[] loadRecord(String prefix)
    {
        byte data[];
        try
        {
            // Any failure, such as a store that does not exist (create is false) or a missing
            // record, leads to the null return below.
            RecordStore rs = RecordStore.openRecordStore("2.5.0" + prefix, false);
            data = rs.getRecord(1);
            rs.closeRecordStore();
        }
        catch(Exception ex)
        {
            return null;
        }
        return xorBytes(data);
    }

    /**
     * Сохранение строки под заданным именем
     */
    public static void saveString(String prefix, String data)
    {
        try
        {
            // Any encoding or record store error is printed and swallowed, so the caller cannot
            // tell whether the save happened.
            byte[] bytes = data.getBytes("UTF-8");
            saveRecord(prefix, bytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String loadString(String prefix)
    {
        byte data[] = loadRecord(prefix);
        if(data == null)
        {
            return null;
        }
        try
        {
            return new String(data, "UTF-8");
        }
        catch(Exception ex)
        {
            // Falls back to the platform default encoding if UTF-8 decoding throws.
            return new String(data);
        }
    }


    public static Image cropImage(int startX, int startY, int width, int height, Image fromImage)
    {
        int pixels[] = new int[width * height];
        // Scan length equals the crop width, so pixels is filled row by row with no padding. The
        // region must lie inside fromImage.
        fromImage.getRGB(pixels, 0, width, startX, startY, width, height);
        return Image.createRGBImage(pixels, width, height, true);
    }

    public static Image createImageFromBytes(byte byteArray[])
    {
        return Image.createImage(byteArray, 0, byteArray.length);
    }

    public static void updateChecksum()
    {
        // Starts at 1 and adds the hashCode of each registered element's key; the int sum wraps on
        // overflow. GameManager is notified once, after the full pass.
        GameManager.checksum = 1;
        for(int i = 0; i < ElementRegistry.getInstance().elements.size(); i++)
        {
            RegisteredElement reg = (RegisteredElement)ElementRegistry.getInstance().elements.elementAt(i);
            GameManager.checksum += reg.key.hashCode();
        }

        GameManager.getInstance().onChecksumChanged();
    }

    /**
     * Объединение двух массивов байт в картинку
     */
    public static Image createJoinedImage(byte[] first, byte[] second) {
        // The two arrays are joined end to end and decoded as a single image, so only the combined
        // bytes need to form a valid image file.
        byte data[] = new byte[first.length + second.length];
        System.arraycopy(first, 0, data, 0, first.length);
        System.arraycopy(second, 0, data, first.length, second.length);
        return Image.createImage(data, 0, data.length);
    }

    /**
     * Открытие InputStream на заданном ресурсе
     */
    public static InputStream openResource(String src) {
        // Loads through the Class object of String; getResourceAsStream returns null when the
        // resource is not found.
        return "".getClass().getResourceAsStream(src);
    }

    public static Image replaceColor(Image im, int srcClr)
    {
        int m = im.getWidth();
        int n = im.getHeight();
        int[] pixels = new int[m*n];
        im.getRGB(pixels, 0, m, 0, 0, m, n);
        for(int i=0; i< pixels.length; i++)
        {
            // Comparison includes the alpha byte of the ARGB value, and matches become 0x00ffffff,
            // which is fully transparent because createRGBImage is told to process alpha.
            if(pixels[i] ==srcClr)
                pixels[i] = 0xffffff;
        }
        return Image.createRGBImage(pixels, m, n, true);

    }
}
