package app.xmpp.jid;

import org.jxmpp.stringprep.XmppStringprepException;
import org.jxmpp.stringprep.a_2;

public class Resourcepart extends AbstractStringprepPart {
    private Resourcepart(String inputString) {
        super(inputString);
    }

    /**
     * The prepared text, not the input, must be 1 to 1023 chars.
     */
    public static Resourcepart from(String inputString) throws XmppStringprepException {
        String preparedString = a_2.b(inputString);
        validate(preparedString);
        return new Resourcepart(preparedString);
    }
}
