/*
 * Joins TextValue and SliceText, so getCursor is its only extra member.
 */
package app.text;

public interface SortedText extends TextValue, SliceText {
}
