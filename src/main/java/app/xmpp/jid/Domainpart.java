/*
 * Builds a validated domain part: null is rejected, one trailing dot is removed, and the rest goes
 * through domain preparation and then the length checks.
 */
package app.xmpp.jid;

import org.jxmpp.stringprep.XmppStringprepException;
import org.jxmpp.stringprep.XmppStringPrepUtil;

public class Domainpart extends AbstractStringprepPart {

    private Domainpart(String value) {
        super(value);
    }

    public static Domainpart from(String domain) throws XmppStringprepException {
        if (domain == null)
        throw new XmppStringprepException(domain, "Input 'domain' must not be null");

        // A trailing dot is dropped before preparation
        String preparedDomain = XmppStringPrepUtil.domainprep(
                domain.length() > 0 && domain.charAt(domain.length() - 1) == '.'
                ? domain.substring(0, domain.length() - 1)
                : domain);

        // The checks apply to the prepared text, so "example.org." is measured as "example.org".
        validate(preparedDomain);

        return new Domainpart(preparedDomain);

    }

}
