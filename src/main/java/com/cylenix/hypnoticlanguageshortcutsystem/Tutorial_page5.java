package com.cylenix.hypnoticlanguageshortcutsystem;

/**
 * Tutorial step 5 of 6 (page 4 of the TutorialActivity pager): shuffle.
 */
public class Tutorial_page5 extends Tutorial_page1 {

    @Override
    int step() {
        return 5;
    }

    public static Tutorial_page5 newInstance(String text) {
        return withMessage(new Tutorial_page5(), text);
    }
}
