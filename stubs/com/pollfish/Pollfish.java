package com.pollfish;

/**
 * Stand-in for the Pollfish survey SDK, which no reachable registry serves: no survey and no open
 * panel until a test's own call says otherwise.
 */
public class Pollfish {
    private static boolean present;
    private static boolean panelOpen;

    public static boolean isPollfishPresent() {
        return present;
    }

    public static boolean isPollfishPanelOpen() {
        return panelOpen;
    }

    public static void hide() {
        panelOpen = false;
    }

    /** For tests only: a survey has been received. */
    public static void setPollfishPresent(boolean value) {
        present = value;
    }

    /** For tests only: the survey panel is showing. */
    public static void setPollfishPanelOpen(boolean value) {
        panelOpen = value;
    }
}
