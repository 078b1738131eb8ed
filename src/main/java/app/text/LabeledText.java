/*
 * Adds a label, a TextRange and a Localpart source to TextValue.
 */
package app.text;

import app.xmpp.jid.Localpart;

public interface LabeledText extends TextValue {

    String getLabel();

    TextRange getRange();

    Localpart getSource();
}
