package com.cylenix.hypnoticlanguageshortcutsystem;

/**
 * Tutorial step 6 of 6 (page 5 of the TutorialActivity pager): the profile.
 */
public class Tutorial_page6 extends Tutorial_page1 {

    @Override
    int step() {
        return 6;
    }

    public static Tutorial_page6 newInstance(String text) {
        return withMessage(new Tutorial_page6(), text);
    }
}
