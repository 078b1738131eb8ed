/*
 * Joins TextValue and ReadableText and adds no members of its own.
 */
package app.text;

public interface EditableText extends TextValue, ReadableText {
}
