package com.cylenix.hypnoticlanguageshortcutsystem;

/**
 * Tutorial step 3 of 6 (page 2 of the TutorialActivity pager): progress.
 */
public class Tutorial_page3 extends Tutorial_page1 {

    @Override
    int step() {
        return 3;
    }

    public static Tutorial_page3 newInstance(String text) {
        return withMessage(new Tutorial_page3(), text);
    }
}
