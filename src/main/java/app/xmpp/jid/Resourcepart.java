/*
 * Resource part built through resourceprep and validate; the constructor is private, so from is
 * the only way in.
 */
package app.xmpp.jid;

import org.jxmpp.stringprep.XmppStringprepException;
import org.jxmpp.stringprep.XmppStringPrepUtil;

public class Resourcepart extends AbstractStringprepPart {
    private Resourcepart(String inputString) {
        super(inputString);
    }

    public static Resourcepart from(String inputString) throws XmppStringprepException {
        String preparedString = XmppStringPrepUtil.resourceprep(inputString);
        validate(preparedString);
        return new Resourcepart(preparedString);
    }
}
