/*
 * Keeps one lazily created manager plus a public static checksum; onChecksumChanged saves the
 * current value as a decimal string under the key checksum.
 */
package nothing;

public class GameManager
{

    private static GameManager instance;

    public static int checksum;

    public static GameManager getInstance()
    {
        if(instance == null)
        {
            instance = new GameManager();
        }
        return instance;
    }

    /**
     * Сохранение новой контрольной суммы
     */
    public void onChecksumChanged()
    {
        GameUtils.saveString("checksum", String.valueOf(checksum));
    }
}
