package app.xmpp;

import org.jxmpp.util.cache.LruCache;

public class JidUtils {
    static {
        new LruCache<>(100);
        new LruCache<>(100);
    }

    public static String createJid(CharSequence localpart, CharSequence domainpart) {
        // domainpart must not be null here: toString() throws NullPointerException before the
        // IllegalArgumentException check.
        return createBareJid(localpart != null ? localpart.toString() : null, domainpart.toString());
    }

    public static String createBareJid(String localpart, String domainpart) {
        return createFullJid(localpart, domainpart, null);
    }

    public static String createFullJid(String localpart, String domainpart, String resourcepart) {

        if (domainpart == null) {
            throw new IllegalArgumentException("domainpart must not be null");
        }

        int localpartLength = localpart != null ? localpart.length() : 0;
        int domainpartLength = domainpart.length();
        int resourcepartLength = resourcepart != null ? resourcepart.length() : 0;

        // The extra 2 covers the '@' and the '/' separators.
        StringBuilder sb = new StringBuilder(localpartLength + domainpartLength
                + resourcepartLength + 2);

        // An empty localpart or resourcepart counts as absent, e.g. ("user","host","res") gives
        // "user@host/res" and ("","host","") gives "host".
        if (localpartLength > 0) {
            sb.append(localpart).append('@');
        }
        // Append the domainpart
        sb.append(domainpart);

        // If set, append the resourcepart
        if (resourcepartLength > 0) {
            sb.append('/');
            sb.append(resourcepart);
        }
        return sb.toString();
    }

    /**
     * Splitting on the first tab recovers both values only if jid1 contains no tab.
     */
    public static String joinTabbed(String jid1, String jid2) {
        return jid1 + "\t" + jid2;
    }

    /**
     * Returns the <b>localpart</b> of an XMPP address.
     *
     * @param jid the address from which you want to obtain the localpart.
     * @return the localpart, an empty string if none is set, or null if jid is null.
     */
    public static String getLocalpart(String jid) {
        if (jid == null) {
            return null;
        }
        int atIndex = jid.indexOf('@');

        // No '@', or '@' at index 0, means there is no localpart.
        if (atIndex <= 0) {
            return "";
        }
        int slashIndex = jid.indexOf('/');
        // An '@' inside the resourcepart does not count, e.g. "host/a@b" gives "".
        if (slashIndex >= 0 && slashIndex < atIndex) {
            return "";
        }
        return jid.substring(0, atIndex);
    }

    public static String getDomainpart(String jid) {
        // Find the first '@' and if present the first '/', and
        // return the domainpart between them
        if (jid == null) {
            return null;
        }
        int atIndex = jid.indexOf('@');
        int slashIndex = jid.indexOf('/');

        // A slash at index 0 is treated as absent. With no '@', atIndex is -1: "h/r@x" gives "h",
        // "u@h/r" gives "h", and "h" gives "h".
        if (slashIndex > 0) {
            if (slashIndex > atIndex) {
                return jid.substring(atIndex + 1, slashIndex);
            }
            else {
                return jid.substring(0, slashIndex);
            }
        }
        return jid.substring(atIndex + 1);
    }

    public static String getResourcepart(String jid) {
        // Everything after the first '/' is the resourcepart; empty if there is none
        if (jid == null) {
            return null;
        }

        int slash = jid.indexOf('/');
        // indexOf returns -1 when there is no slash, which becomes 0 and yields "". A trailing
        // slash yields "", and "a/b/c" gives "b/c".
        slash++;

        if (slash <= jid.length() && slash > 0) {
            return jid.substring(slash);
        }else {
            return "";
        }
    }
}
