/*
 * Declares the contract shared by the text types: a serializable, comparable CharSequence. It
 * offers tests such as empty, blank, numeric and ASCII, and conversions that return the other
 * interfaces of this package.
 */
package app.text;

import app.xmpp.jid.Resourcepart;

import java.io.Serializable;

/**
 * Comparable is typed on TextValue, so an implementation must be able to compare itself with any
 * other TextValue.
 */
public interface TextValue extends Comparable<TextValue>, CharSequence, Serializable {

    LabeledText toBuilder();

    boolean isEmptyValue();

    CaseText trimmed();

    boolean isBlank();

    boolean isNumeric();

    boolean isAscii();

    Resourcepart getPrefix();

    boolean isSimple();

    EditableText toLowerText();

    Resourcepart getSuffix();

    boolean isInterned();

    SliceText getSlice();

    TextRange reverse();

    boolean startsWithText(CharSequence other);

    TextRange copy();

    ReadableText intern();

    String toString();

    boolean isFrozen();

    boolean isMutable();

    CaseText toUpperText();

    CaseText toLowerCase();
}
