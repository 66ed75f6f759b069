package com.cylenix.hypnoticlanguageshortcutsystem;

/**
 * Tutorial step 2 of 6 (page 1 of the TutorialActivity pager): lesson pages with audio.
 */
public class Tutorial_page2 extends Tutorial_page1 {

    @Override
    int step() {
        return 2;
    }

    public static Tutorial_page2 newInstance(String text) {
        return withMessage(new Tutorial_page2(), text);
    }
}
