/*
 * Pairs an element with a string key, whose hashCode feeds the checksum.
 */
package nothing;

public class RegisteredElement
{

    public String key;

    public RegisteredElement(String key)
    {
        this.key = key;
    }
}
