// Stand-in for an unidentified global loading indicator (com.loading.indicator.LoadingIndicator).
package com.loading.indicator;

public final class LoadingIndicator {
    private LoadingIndicator() {
    }

    /** Hides the global loading view; the app never shows one, so there is nothing to hide. */
    public static void hide() {
    }
}
