/*
 * Base for prepared address parts, acting as a CharSequence over one immutable string. Subclasses
 * prepare the input, call validate, then store the result through the constructor.
 */
package app.xmpp.jid;

import java.io.Serializable;

import org.jxmpp.stringprep.XmppStringprepException;

public abstract class AbstractStringprepPart implements CharSequence, Serializable {

    protected static void validate(String part) throws XmppStringprepException {
        char[] partChars = part.toCharArray();

        // The limit counts UTF-16 chars: 1023 passes and 1024 throws.
        if (partChars.length > 1023) {
            throw new XmppStringprepException(part, "Given string is longer then 1023 bytes");
        }

        // A part left empty after preparation is rejected.
        if (partChars.length == 0) {
            throw new XmppStringprepException(part, "Argument can't be the empty string");
        }
    }

    private final String value;

    protected AbstractStringprepPart(String value) {
        this.value = value;
    }

    @Override
    public final char charAt(int index) {
        return value.charAt(index);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // Matches any object whose toString has the same text, including a plain String.
        return this.value.equals(other.toString());
    }

    @Override
    public final int hashCode() {
        return value.hashCode();
    }

    @Override
    public final int length() {
        return value.length();
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        return value.subSequence(start, end);
    }

    @Override
    public final String toString() {
        return value;
    }

}
