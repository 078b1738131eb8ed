/*
 * Joins TextValue, LabeledText and ReadableText and adds no members.
 */
package app.text;

public interface TextRange extends TextValue, LabeledText, ReadableText {
}
