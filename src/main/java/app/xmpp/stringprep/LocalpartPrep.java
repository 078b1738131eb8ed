/*
 * Supplies jxmpp's string preparation with a simple scheme: register installs the lazily created
 * single instance, localparts are lowercased and rejected if they contain any listed character,
 * domainparts are only lowercased, and resourceparts are returned as is.
 */
package app.xmpp.stringprep;

import java.util.Locale;

import org.jxmpp.stringprep.XmppStringprepException;
import org.jxmpp.stringprep.XmppStringprep;

public final class LocalpartPrep implements XmppStringprep {

    static private LocalpartPrep instance;

    private LocalpartPrep() {}

    public static LocalpartPrep getInstance() {
        if (instance != null) return instance;

        instance = new LocalpartPrep();
        return instance;
    }

    public static void register() {
        // Installs this instance as jxmpp's global string preparation through XmppStringPrepUtil.
        org.jxmpp.stringprep.XmppStringPrepUtil.setXmppStringprep(getInstance());
    }

    private static String toLowerCase(String str) {
        // Locale.US keeps lowercasing independent of the device locale, so the Turkish dotless-i
        // mapping, for example, does not apply.
        return str.toLowerCase(Locale.US);
    }

    @Override
    public String localprep(String localpart) throws XmppStringprepException {
        localpart = toLowerCase(localpart);

        // Checks run on the lowercased text, so the exception reports that form: "Bob Smith" fails
        // on the space as "bob smith".
        for (char c : localpart.toCharArray()) {
            for (char fc : forbiddenChars) {
                if(c == fc) {
                    throw new XmppStringprepException(localpart, "Localpart must not contain '" + fc + "'");
                }
            }
        }
        return localpart;
    }

    @Override
    public String domainprep(String domainpart) throws XmppStringprepException {
        return toLowerCase(domainpart);
    }

    @Override
    public String resourceprep(String resourcepart) throws XmppStringprepException {
        // Resourceparts are returned unchanged.
        return resourcepart;
    }

    /**
     * Rejected in localparts: double quote, ampersand, apostrophe, slash, comma, less-than,
     * greater-than, at sign and space.
     */
    private static final char[] forbiddenChars = new char[] {
            '\"', '&', '\'', '/', ',', '<', '>', '@', ' '
    };
}
