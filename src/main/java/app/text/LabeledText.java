package app.text;

import app.xmpp.jid.b_2;

/**
 * A text value that also exposes a label, a range and a source.
 */
public interface LabeledText extends TextValue {

    String getLabel();

    TextRange getRange();

    b_2 getSource();
}
