/*
 * Checked exception that only passes its message string on to Exception.
 */
package statusapp.com.statussaver;

public class Base64DecoderException extends Exception
{
 
    private static final long serialVersionUID = 1L;
 
    public Base64DecoderException(String s)
    {
        super(s);
    }
 
}
