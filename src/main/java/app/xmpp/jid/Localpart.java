/*
 * Local part built by from, which runs local preparation and then validate.
 */
package app.xmpp.jid;

import org.jxmpp.stringprep.XmppStringprepException;
import org.jxmpp.stringprep.XmppStringPrepUtil;

public class Localpart extends AbstractStringprepPart {
    /**
     * Built directly, bypassing validate, so this is the only way to get an empty local part.
     */
    public static final Localpart EMPTY = new Localpart("");

    private Localpart(String value) {
        super(value);
    }

    public static Localpart from(String localpart) throws XmppStringprepException {
        String preparedLocalpart = XmppStringPrepUtil.localprep(localpart);
        validate(preparedLocalpart);
        return new Localpart(preparedLocalpart);
    }
}
