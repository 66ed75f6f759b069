package com.cylenix.hypnoticlanguageshortcutsystem;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Tutorial step 2 of 6 (page 1 of the TutorialActivity pager): lesson pages with audio.
 */
public class Tutorial_page2 extends Fragment {

    TextView tutorial_step, tutorial_heading, tutorial_text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tutorial_page, container, false);

        tutorial_step = (TextView) rootView.findViewById(R.id.tutorial_step);
        tutorial_heading = (TextView) rootView.findViewById(R.id.tutorial_heading);
        tutorial_text = (TextView) rootView.findViewById(R.id.tutorial_text);

        tutorial_step.setText(getString(R.string.tutorial_step, 2));
        tutorial_heading.setText(R.string.tutorial_heading2);
        tutorial_text.setText(R.string.tutorial_text2);

        return rootView;
    }

    /**
     * Factory used by the tutorial pager; the "msg" value travels in the fragment arguments.
     */
    public static Tutorial_page2 newInstance(String text) {

        Tutorial_page2 f = new Tutorial_page2();
        Bundle b = new Bundle();
        b.putString("msg", text);

        Log.d("Tutorial Page 2", b.toString());
        f.setArguments(b);

        return f;
    }
}
