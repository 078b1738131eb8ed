/*
 * Adds to TextValue a single accessor that returns a Resourcepart cursor.
 */
package app.text;

import app.xmpp.jid.Resourcepart;

public interface SliceText extends TextValue {

    Resourcepart getCursor();
}
