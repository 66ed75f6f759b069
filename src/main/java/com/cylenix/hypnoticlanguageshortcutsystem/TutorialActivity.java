/*
 * Hosts a pager whose pages depend on which intent extra started the activity. key1 gives a single
 * card deck page. key2 gives six tutorial pages followed by the after-login and card deck pages.
 * start gives the after-login and card deck pages. The extras are checked in the order key1, key2,
 * start, and each non-empty one replaces the adapter set before it. The skip button hides itself
 * and jumps the pager forward without animation, and fragments can hide it through hideSkipButton.
 * On creation the activity also reads the audio URLs from the local database and updates the
 * analytics user profile.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist.CustomViewPager;

import java.text.ParseException;
import java.util.ArrayList;

public class TutorialActivity extends FragmentActivity implements CardDeckActivity.OnFragmentInteractionListener {

    public TextView skipButton;
    DatabaseHelper dbHelper;
    ArrayList<AudiosFirst> arraylist, mylist;
    String key1 = "", key2 = "", start = "";
    Intent intent;
    CustomViewPager pager=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_screen);
        skipButton = findViewById(R.id.skip_button);
        dbHelper = new DatabaseHelper(getApplicationContext());
        try {
            // The audio list is read before the pager is set up. If GetList throws, arraylist
            // stays null.
            arraylist = GetList();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        pager = (CustomViewPager) findViewById(R.id.viewPager);
        intent = getIntent();
        key1 = intent.getStringExtra("key1");
        key2 = intent.getStringExtra("key2");
        start = intent.getStringExtra("start");
        // With key1 the pager has only one page, so the skip button is hidden.
        if (key1 != null && !key1.isEmpty()) {
            skipButton.setVisibility(View.GONE);
            pager.setAdapter(new MyPagerAdapterAfterLogin(getSupportFragmentManager()));
        }
        if (key2 != null && !key2.isEmpty()) {
            pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        }
        // Checked last, so start overrides key1 or key2 when several extras are sent. If none of
        // the three is non-empty, no adapter is set.
        if (start != null && !start.isEmpty()) {
            pager.setAdapter(new MyPagerAdapterFromCardDeck(getSupportFragmentManager()));
        }
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipButton.setVisibility(View.GONE);
                pager.setCurrentItem(8, false);
            }
        });

        AnalyticsApplication.getInstance().updateUserProfile(true);
    }

    private class MyPagerAdapterFromCardDeck extends FragmentPagerAdapter {

        MyPagerAdapterFromCardDeck(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 and any position outside the cases both give the after-login page.
            // getCount limits the pager to positions 0 and 1.
            switch (position) {
                case 0:
                    return AfterLoginActivity.newInstance(start);
                case 1:
                    return CardDeckActivity.newInstance(start);
                default:
                    return AfterLoginActivity.newInstance(start);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private class MyPagerAdapterAfterLogin extends FragmentPagerAdapter {

        MyPagerAdapterAfterLogin(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position gets a card deck built from key1. A count of 1 means only position 0
            // is requested.
            return CardDeckActivity.newInstance(key1);
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 5 are the tutorial pages, and 6 and 7 are the after-login and card
            // deck pages, both given key2. The default case only matters for a position beyond 7.
            switch (position) {
                case 0:
                    return Tutorial_page1.newInstance("FirstFragment, Instance 1");
                case 1:
                    return Tutorial_page2.newInstance("SecondFragment, Instance 2");
                case 2:
                    return Tutorial_page3.newInstance("ThirdFragment, Instance 3");
                case 3:
                    return Tutorial_page4.newInstance("FourthFragment, Instance 4");
                case 4:
                    return Tutorial_page5.newInstance("FifthFragment, Instance 5");
                case 5:
                    return Tutorial_page6.newInstance("SixthFragment, Instance 6");
                case 6:
                    return AfterLoginActivity.newInstance(key2);
                case 7:
                    return CardDeckActivity.newInstance(key2);
                default:
                    return AfterLoginActivity.newInstance(key2);
            }
        }

        @Override
        public int getCount() {
            return 8;
        }
    }

    /**
     * Exposes key2 to the hosted fragments. It is null when the activity was opened without that
     * extra.
     */
    public String getMyData() {
        // Method to get String data from host Activity.

        return key2;
    }

    @Override
    public void hideSkipButton() {
        skipButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads every row of hlss_audio_list and keeps only its audio_url column, one AudiosFirst per
     * row in cursor order. An empty table gives an empty list. The method also resets mylist to a
     * new empty list, and it closes the cursor and the database before returning.
     */
    private ArrayList<AudiosFirst> GetList() throws ParseException {
        mylist = new ArrayList<AudiosFirst>();
        ArrayList<AudiosFirst> listData = new ArrayList<AudiosFirst>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("hlss_audio_list", null, null, null, null,
                null, null);
        while (cursor.moveToNext()) {
            String audio_url = cursor.getString(cursor.getColumnIndex("audio_url"));
            AudiosFirst audiosFirst = new AudiosFirst();
            audiosFirst.setAudio(audio_url);
            listData.add(audiosFirst);
        }
        Log.d("AUDIO LIST", listData.toString());
        Log.d("AUDIO LIST Number", String.valueOf(listData.size()));
        cursor.close();
        db.close();
        return listData;
    }
}
