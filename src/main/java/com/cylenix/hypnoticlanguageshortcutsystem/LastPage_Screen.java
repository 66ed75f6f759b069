/*
 * Shows the final page: its image opens a fixed web address through an ACTION_VIEW intent. Each
 * time the page is reported visible, it sends an analytics profile update.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class LastPage_Screen extends Fragment {

    ImageView imagWebsite;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.last_screen, container, false);

        imagWebsite = (ImageView) rootView.findViewById(R.id.imagWebsite);


        imagWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // view intent.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.company.example"));
                startActivity(intent);
            }
        });


        return rootView;
    }


    public static LastPage_Screen newInstance(String text) {

        LastPage_Screen f = new LastPage_Screen();
        Bundle b = new Bundle();
        b.putString("msg", text);

        Log.d("LastPage_Screen Page", b.toString());
        f.setArguments(b);

        return f;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Unlike the language screens, there is no isResumed check and no progress marker, so
        // every visible hint sends the update, repeat visits included.
        if (isVisibleToUser) {
            AnalyticsApplication.getInstance().updateUserProfile(false);
        }
    }
}
