/*
 * Returns true only when the whole string matches Android's Patterns.EMAIL_ADDRESS pattern.
 */
package app.contact;

import android.util.Patterns;

public class EmailValidator
{
    public static boolean isValidEmail(String emailAddr)
    {
        return Patterns.EMAIL_ADDRESS.matcher(emailAddr).matches();
    }
}
