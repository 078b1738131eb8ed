/*
 * Keeps one lazily created instance, handed out by getInstance; its support lookups return an
 * empty string for every company name, and isSupportEnabled returns false.
 */
package app.contact;

public class CompanyContact
{
    private CompanyContact()
    {

    }

    private static CompanyContact instance = null;

    public static CompanyContact getInstance()
    {
        if(instance == null)
            instance = new CompanyContact();

        return instance;
    }

    public String getSupportPhone(String companyName)
    {
        return "";
    }

    public String getSupportEmail(String companyName)
    {
        return "";
    }

    public String getSupportUrl(String companyName)
    {
        return "";
    }

    public boolean isSupportEnabled()
    {
        return false;
    }
}
