/*
 * Keeps one lazily created registry whose vector holds registered elements; the checksum test
 * appends to it before updating the checksum.
 */
package nothing;

import java.util.Vector;

public class ElementRegistry
{

    private static ElementRegistry instance;

    /**
     * Зарегистрированные элементы (RegisteredElement)
     */
    public Vector elements = new Vector();

    public static ElementRegistry getInstance()
    {
        if(instance == null)
        {
            instance = new ElementRegistry();
        }
        return instance;
    }
}
