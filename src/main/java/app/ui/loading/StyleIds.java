/*
 * Holds one integer constant, THEME_STYLE_ID, assigned in a static initializer.
 */
package app.ui.loading;

public final class StyleIds {
    public static final int THEME_STYLE_ID;

    static {
        THEME_STYLE_ID = 2131886080;
    }
}
