/*
 * Tutorial page fragment: it inflates a shared layout and fills the step label, heading and text
 * for the number returned by step(). Subclasses only override step() and add a newInstance through
 * withMessage, which stores the "msg" argument. Both string tables must stay in the same order and
 * cover steps 1 to 6.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Tutorial step 1 of 6 (page 0 of the TutorialActivity pager): the card deck. The other five
 * steps extend it and name their own step.
 */
public class Tutorial_page1 extends Fragment {

    /**
     * Indexed by step() - 1, so step 1 reads index 0 and step 6 reads index 5; a step outside 1..6
     * would throw ArrayIndexOutOfBoundsException in onCreateView.
     */
    private static final int[] HEADINGS = {R.string.tutorial_heading1, R.string.tutorial_heading2,
            R.string.tutorial_heading3, R.string.tutorial_heading4, R.string.tutorial_heading5,
            R.string.tutorial_heading6};
    private static final int[] TEXTS = {R.string.tutorial_text1, R.string.tutorial_text2,
            R.string.tutorial_text3, R.string.tutorial_text4, R.string.tutorial_text5,
            R.string.tutorial_text6};

    TextView tutorial_step, tutorial_heading, tutorial_text;

    /** This page's step, 1 to 6. */
    int step() {
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tutorial_page, container, false);

        tutorial_step = (TextView) rootView.findViewById(R.id.tutorial_step);
        tutorial_heading = (TextView) rootView.findViewById(R.id.tutorial_heading);
        tutorial_text = (TextView) rootView.findViewById(R.id.tutorial_text);

        // R.string.tutorial_step is a format string that takes the step number as its argument.
        tutorial_step.setText(getString(R.string.tutorial_step, step()));
        tutorial_heading.setText(HEADINGS[step() - 1]);
        tutorial_text.setText(TEXTS[step() - 1]);

        return rootView;
    }

    /**
     * Factory used by the tutorial pager; the "msg" value travels in the fragment arguments.
     */
    public static Tutorial_page1 newInstance(String text) {
        return withMessage(new Tutorial_page1(), text);
    }

    /**
     * Generic so that each subclass's newInstance returns its own type; step() is called on the
     * new instance, so the log tag shows the subclass's step.
     */
    static <T extends Tutorial_page1> T withMessage(T f, String text) {
        Bundle b = new Bundle();
        b.putString("msg", text);

        Log.d("Tutorial Page " + f.step(), b.toString());
        f.setArguments(b);

        return f;
    }
}
