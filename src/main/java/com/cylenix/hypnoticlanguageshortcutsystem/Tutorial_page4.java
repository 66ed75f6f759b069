package com.cylenix.hypnoticlanguageshortcutsystem;

/**
 * Tutorial step 4 of 6 (page 3 of the TutorialActivity pager): card flows.
 */
public class Tutorial_page4 extends Tutorial_page1 {

    @Override
    int step() {
        return 4;
    }

    public static Tutorial_page4 newInstance(String text) {
        return withMessage(new Tutorial_page4(), text);
    }
}
