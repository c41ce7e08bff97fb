package app.ui.common;

/**
 * Default check for a {@link HintCheckable}; it always allows.
 */
public final class HintGuard {

    /**
     * Ignores its argument, including null, and never calls isEnabled.
     */
    public static boolean isAllowed(HintCheckable checkable) {
        return true;
    }
}
