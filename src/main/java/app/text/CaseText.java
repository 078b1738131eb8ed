/*
 * Combines TextValue, SliceText's cursor and LabeledText's label, range and source, and adds
 * nothing.
 */
package app.text;

public interface CaseText extends TextValue, SliceText, LabeledText {
}
