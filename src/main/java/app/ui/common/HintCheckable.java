/*
 * Interface with a single query, isEnabled, that reports whether an implementer is enabled.
 */
package app.ui.common;

public interface HintCheckable {
    boolean isEnabled();
}
