/*
 * Shows one language-pattern card: formatted example text, links to the neighbouring pager pages,
 * a button that opens AddToFlow_Activity for this pattern, and a play/pause control for its
 * narration. When the page becomes visible while resumed and the last recorded card is Link7, it
 * adds 0.01 to the stored swipe score and records Pseudo1 as the current card. Because of that,
 * the score grows once per arrival from that card. Playback follows the same scheme as
 * Pseudo_MainScreen: the click handler, player callbacks, setUserVisibleHint and onDestroyView
 * share mp1, length1 and first_audio_pressed. mHandler ticks mUpdateTimeTask every 100 ms to show
 * the remaining time in textView5.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Pseudo_Screen1  extends Fragment {
    TextView textView1,textView2,textView5,textViewnxt,textView7,textPrev,textNext;
    ImageView imageView1,imageView4;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "MyPrefs2";
    DatabaseHelper dbhelper;
    /**
     * Resume position in milliseconds. It is saved on pause or hide, used by seekTo on the next
     * start, and reset to 0 on completion.
     */
    int length1;
    MediaPlayer mp1;
    int total_duration;
    /**
     * Card id read from the CARD preference each time the page becomes visible, and compared with
     * Link7.
     */
    String card_number="";
    String cards_swiped="";
    /**
     * Working copy of the swipe score while it is incremented.
     */
    float update=0;
    String audioname1 = "";
    /**
     * True when the next tap starts playback. The prepared and error listeners also read it to
     * drop a start that was cancelled during preparation.
     */
    private boolean first_audio_pressed;
    private Handler mHandler = new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pseudo_screen1, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        // Every new view starts stopped, so its first tap takes the start branch.
        first_audio_pressed=true;
        textPrev=(TextView)v.findViewById(R.id.textPrev);
        textNext=(TextView)v.findViewById(R.id.textNext);
        textPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(32);

            }
        });
        textNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(34);

            }
        });
        textView7=(TextView)v.findViewById(R.id.textView7);
        textView2=(TextView)v.findViewById(R.id.textView2);
        textViewnxt=(TextView)v.findViewById(R.id.textViewnxt);
        final  Typeface face1 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Regular.ttf");
        Typeface face2 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Bold.ttf");
        textView7.setTypeface(face1);
        textView2.setTypeface(face1);
        textViewnxt.setTypeface(face1);
        textView1=(TextView)v.findViewById(R.id.textView1);
        textView1.setTypeface(face2);
        String str0="<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>The more</b> you <i style='font-family:Lato-Italic'>listen to my voice</i>, <b>the more</b> you <i style='font-family:Lato-Italic'>go into hypnosis</i>.";
        String str1=" And <b>the more</b> you <i style='font-family:Lato-Italic'>focus inside</i>, <b>the more</b> <i style='font-family:Lato-Italic'>comfortable</i> you begin to feel. <b>The more</b> you steadily <i style='font-family:Lato-Italic'>enter hypnosis</i>, <b>the more</b> <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind is free to express itself <i style='font-family:Lato-Italic'>fully</i> in ways <i style='font-family:Lato-Italic'>beneficial</i> to your complete personality. So <b>the more</b> you <i style='font-family:Lato-Italic'>let go NOW</i>, <b>the greater</b> the rewards will be!</body></html>";
        // str0 opens the html and body tags and str1 closes them, so the two are joined before
        // parsing. Html.fromHtml turns the b and i tags into bold and italic spans.
        textView7.setText(Html.fromHtml(str0+""+str1));
        textView5=(TextView)v.findViewById(R.id.textView5);
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // Only read into the field here; the score itself changes in setUserVisibleHint, not at
        // view creation.
        cards_swiped=sharedpreferences.getString("CARDSWIPED", "");

        imageView1=(ImageView)v.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle bundle = new Bundle();
                // Passes this pattern's blank template as whichcard and 28 as cardcolor, then
                // applies a slide animation for the switch.
                bundle.putString("whichcard", "The more __________ ,the more __________");
                bundle.putInt("cardcolor", 28);

                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });
        imageView4=(ImageView)v.findViewById(R.id.imageView4);
        // Resolved once per view. When it is null, every tap only shows a toast and never touches
        // the player.
        final String audioPath=Utils.getAudioPath(getActivity(), "logic_1", "Pseudo Logic",34);
        imageView4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(audioPath==null){
                    Toast.makeText(getActivity(),"Audio not Available",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Remote audio needs a connection
                if (audioPath.startsWith("http://cdn.example")) {
                    if (!Utils.isConnected())
                    {
                        Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Start branch: replaces any earlier player and prepares a new one. The else
                // branch pauses.
                if(first_audio_pressed==true){
                    imageView4.setImageResource(R.drawable.page_pause);
                    // A new player is created on every start. seekTo(length1) resumes from the
                    // position saved on pause or hide, which is 0 before either.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Drops the callback for a player that a later tap replaced, or
                                // for a start the user tapped away before preparation ended.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // Resumes at length1, which is 0 after completion or before any
                                // pause.
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration=mp1.getDuration();
                                Log.d("TOTAL",String.valueOf(total_duration));
                                // Shows the full length as m:ss. For example, 125000 ms is 2
                                // minutes and 125 - 120 = 5 seconds, so 2:05.
                                String strTime = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
                                Log.d("Total Audio length",strTime);
                                textView5.setText(strTime);
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // Only the current player resets the control; errors from replaced
                                // players are just reported.
                                if (mp == mp1) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView4.setImageResource(R.drawable.page_play);
                                    first_audio_pressed = true;
                                }
                                // Returning true marks the error as handled, so the completion
                                // listener does not also run.
                                return true;
                            }
                        });
                        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                imageView4.setImageResource(R.drawable.page_play);
                                // Clears the resume point so the next tap starts from the
                                // beginning.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // The prepared callback arrives later on the main thread, after the flag
                        // below has been set to false.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        // The early return leaves the flag true, so the next tap builds a fresh
                        // player.
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    first_audio_pressed=false;
                }
                else if(first_audio_pressed==false){
                    imageView4.setImageResource(R.drawable.page_play);
                    // If preparation is still running the player is not playing yet. Flipping the
                    // flag alone is enough, because onPrepared then skips the start.
                    if(mp1!=null) {
                        if (mp1.isPlaying()) {
                            mp1.pause();
                            length1 = mp1.getCurrentPosition();
                        }
                    }
                    first_audio_pressed=true;
                }
            }
        });

        return v;
    }

    public static Pseudo_Screen1 newInstance(String text) {

        Pseudo_Screen1 f = new Pseudo_Screen1();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Pseudo_Screen1 Page",b.toString());
        f.setArguments(b);

        return f;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The score is only updated when the page is both visible and resumed, so a hint that
        // arrives before the fragment is resumed changes nothing.
        if (isVisibleToUser && isResumed()) {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();

            cards_swiped=sharedpreferences.getString("CARDSWIPED", "");
            card_number=sharedpreferences.getString("CARD", "");
            // Count this card as swiped when coming from the previous card
            if (card_number.equals("Link7")) {
                update=Float.valueOf(cards_swiped);
                // Adds one card's worth: a stored 0.34 becomes about 0.35 in float.
                update=(float)(update+0.01);
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // The pattern #.## with US symbols keeps at most two decimals and a dot separator.
                // So 0.35000002 is stored as 0.35, which Float.valueOf can parse later in any
                // locale.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED",df.format(update));
                editor.putString("AUDIO","no");
                // Recording Pseudo1 makes later arrivals skip the increment until CARD is Link7
                // again.
                editor.putString("CARD","Pseudo1");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the reread below already sees the new score.
                editor.apply();
                cards_swiped=sharedpreferences.getString("CARDSWIPED", "");
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }

        }
        else {
            Log.d("Pseudo_Screen1","No");
            // Leaving the page stops the ticker and releases the player, after saving the position
            // of a playing one, so the next tap resumes there.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if(mp1 != null){
                if(mp1.isPlaying()) {
                    // A paused player already saved its position at pause, so only a playing one
                    // is read here.
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // The icon and flag are reset only when a player existed, which implies the view
                // had been created.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }
        }
    }
    public void updateText (){
        // The first tick comes 100 ms after playback starts.
        mHandler.postDelayed(mUpdateTimeTask, 100);

    }

    //-----------------------------AUDIO--------------------------------------
    private Runnable mUpdateTimeTask = new Runnable(){
        public void run() {
            // Reads mp1 directly, so the task must be removed before mp1 is released or nulled, as
            // each release path here does.
            int progress = mp1.getCurrentPosition();
            // Remaining time: 125000 total minus 5000 played leaves 120000, shown as 2:00.
            int temp = total_duration-progress;
            String strTime = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(temp),
                    TimeUnit.MILLISECONDS.toSeconds(temp) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(temp)));
            textView5.setText(strTime);
            // Reposts itself every 100 ms until removeCallbacks runs when the page is hidden or
            // playback ends.
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onDestroyView() {
        // The ticker is removed first so a pending tick cannot read a released player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }
}
