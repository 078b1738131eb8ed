/*
 * Marker interface that extends TextValue and declares no members of its own.
 */
package app.text;

public interface ReadableText extends TextValue {
}
