package app.text;

import app.xmpp.jid.d_2;

/**
 * A text value that also exposes a cursor through getCursor.
 */
public interface SliceText extends TextValue {

    d_2 getCursor();
}
