/*
 * Shows a shuffle screen that draws one hypnotic-language card at random, from card 1 up to a
 * limit set by a stored key, and plays one remote audio track with a live countdown. onCreate
 * reads the key saved under "CARD" in the "MyPrefs2" preferences and turns it into count. It then
 * wires the first shuffle box, the repeat box and the play/pause icon. A draw sets num in
 * 1..count, and cardToShuffle writes that card into views shared by all cards, including
 * textView5A, which the audio countdown also writes. Playback builds a MediaPlayer whose remaining
 * time mUpdateTimeTask posts through mHandler every 100 ms, and a side menu inflated from the menu
 * icon leads to other screens and finishes this one.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Every listener, delayed runnable, MediaPlayer callback and countdown tick here runs on the main
 * thread, because the player and mHandler are created there, so the fields below are shared
 * without locking. The card views are reused for every draw, and the side menu fields are rebound
 * on each menu open, so a menu field refers to the latest copy.
 */
public class Shuffle_Activity extends FragmentActivity {


	/**
	 * URL passed to setDataSource on each play tap. onCreate loads it once from the audio table,
	 * and it stays the empty string when the query returns no row.
	 */
	String audioname1="";
	/**
	 * imageView4 is the play/pause icon, and imageView6 is shown only for cards 50 to 70.
	 * goPremiumImg and imageViewCross live in the side menu and are looked up again in every newly
	 * inflated copy.
	 */
	ImageView imageViewMenu,imageView6,imageView4,goPremiumImg,imageViewCross;

	/**
	 * viewControl is the most recently inflated side menu and is null until the first menu tap; it
	 * is detached from its parent before a new copy replaces it.
	 */
	View viewControl,viewLine1,viewLine2;
	LayoutInflater controlInflater = null;
	/**
	 * textView7 holds the card body, textView2A the pattern heading, textViewnxt and textViewanxt
	 * its continuation rows, and txtCardName the topic. textView5A is written both by each card,
	 * with a fixed label, and by the audio countdown, so whichever wrote last is what shows.
	 * textView2 to textView6 and the menu entries belong to the side menu copy.
	 */
	TextView textFeedback,textViewnxt,textViewanxt,textViewDownloadAudio,textViewAbout_the_app,textView2,textView3,textView4,textView5,textView6,textView7,textView2A,textView5A,scrollTextView,txtshuffle,
	txtshuffcards,txtshuffcardsT,txtCardName;
	/**
	 * rlshuffle is the first box tapped to shuffle, and rlshuffleT takes over for later draws.
	 * rltextpart and rlheadingbox take the per-card background colours.
	 */
	RelativeLayout rlshuffle,rlshuffleT,rltextpart,rlheadingbox,rlExtraSpaceT;
	/**
	 * Private preferences file holding the card key; it is distinct from the "MyPrefs" file that
	 * the side menu reads for the premium flag.
	 */
	public static final String MyPREFERENCES = "MyPrefs2";
	SharedPreferences sharedpreferences;
	SharedPreferences.Editor editor;
	/**
	 * count is the highest card number a draw may return: 0 when the key is empty or matches none
	 * of the chained keys, otherwise 1 to 70. num is the last drawn number and is 0 before any
	 * draw. length1 is the saved playback position in milliseconds, used to resume.
	 */
	int count=0,num=0,length1;
	/**
	 * Key read from "CARD" in onCreate. The shuffle listeners test only its length to decide
	 * whether any cards are available.
	 */
	String card_number="";
	LinearLayout linear;
	/**
	 * Side menu slide animations, loaded once in onCreate and reused on every menu copy, so they
	 * are ready before the menu icon can be tapped.
	 */
	private Animation animInsHide, animInsShow;
	/**
	 * Bold typeface kept as a field because the delayed runnable in the shuffle listener applies
	 * it to txtshuffcardsT after onCreate has returned.
	 */
	Typeface tf2;
	/**
	 * Current audio player: null until the first play tap, and null again after a setDataSource
	 * failure or onDestroy. The callbacks compare their own player with this field so they can
	 * ignore players that a later play tap has replaced.
	 */
	MediaPlayer mp1;
	/**
	 * Built with the application context in onCreate; it serves the single audio URL read and the
	 * writable handle in insetFirstTable.
	 */
	DatabaseHelper dbhelper;
	private ArrayList<String> author_list;
	/**
	 * Runs the whole setup once: analytics hit, thread policy, key to count, animations, view
	 * binding, the two shuffle listeners, the menu icon, the audio URL read and the play/pause
	 * listener. Taps reach the listeners only after onCreate returns, so each listener sees count,
	 * audioname1 and the bound views already set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede every findViewById below, since those lookups search this layout.
		setContentView(R.layout.shuffle_screen);


		//Code for Google Analytics Start

		Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
		// The screen name is set on the shared tracker before the hit is built, so the view hit is
		// tagged "Shuffle". A new hit goes out each time the activity is created, including when
		// it is recreated.
		t.setScreenName("Shuffle");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		// The database reads run on the main thread. This policy removes StrictMode's disk and
		// network checks for this thread, so those calls are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		// A missing key yields "", which the shuffle listeners treat as no cards unlocked and
		// which the chain below leaves as count 0.
		card_number = sharedpreferences.getString("CARD", "");

		// Maps the key to count in ten runs of seven. Icard1..7 give 1..7, then Need, Aware, Link,
		// Pseudo, Nega, Ass, lang, ant and act each continue seven higher, so count = 7 × run
		// index + digit. Aware3 is run 2, giving 14 + 3 = 17, and act7 gives 63 + 7 = 70. Matching
		// is a case-sensitive equals, and any other string leaves count at 0.
		if(card_number.equals("Icard1")){
			count=1;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Icard2")){
			count=2;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Icard3")){
			count=3;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Icard4")){
			count=4;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Icard5")){
			count=5;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Icard6")){
			count=6;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Icard7")){
			count=7;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Need1")){
			count=8;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Need2")){
			count=9;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Need3")){
			count=10;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Need4")){
			count=11;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Need5")){
			count=12;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Need6")){
			count=13;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Need7")){
			count=14;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Aware1")){
			count=15;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Aware2")){
			count=16;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Aware3")){
			count=17;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Aware4")){
			count=18;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Aware5")){
			count=19;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Aware6")){
			count=20;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Aware7")){
			count=21;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Link1")){
			count=22;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Link2")){
			count=23;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Link3")){
			count=24;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Link4")){
			count=25;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Link5")){
			count=26;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Link6")){
			count=27;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Link7")){
			count=28;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Pseudo1")){
			count=29;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Pseudo2")){
			count=30;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Pseudo3")){
			count=31;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Pseudo4")){
			count=32;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Pseudo5")){
			count=33;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Pseudo6")){
			count=34;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Pseudo7")){
			count=35;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Nega1")){
			count=36;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Nega2")){
			count=37;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Nega3")){
			count=38;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Nega4")){
			count=39;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Nega5")){
			count=40;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Nega6")){
			count=41;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Nega7")){
			count=42;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Ass1")){
			count=43;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Ass2")){
			count=44;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Ass3")){
			count=45;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Ass4")){
			count=46;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Ass5")){
			count=47;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Ass6")){
			count=48;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("Ass7")){
			count=49;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("lang1")){
			count=50;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("lang2")){
			count=51;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("lang3")){
			count=52;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("lang4")){
			count=53;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("lang5")){
			count=54;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("lang6")){
			count=55;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("lang7")){
			count=56;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("ant1")){
			count=57;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("ant2")){
			count=58;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("ant3")){
			count=59;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("ant4")){
			count=60;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("ant5")){
			count=61;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("ant6")){
			count=62;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("ant7")){
			count=63;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("act1")){
			count=64;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("act2")){
			count=65;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("act3")){
			count=66;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("act4")){
			count=67;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("act5")){
			count=68;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("act6")){
			count=69;
			Log.d("Count Value", String.valueOf(count));
		}else if(card_number.equals("act7")){
			count=70;
			Log.d("Count Value", String.valueOf(count));
		}
		//Animation
		animInsShow = AnimationUtils.loadAnimation(this, R.anim.popup_righttoleft_show);
		// Both menu animations come from the same right-to-left popup pair: show plays when a menu
		// copy opens, and hide plays when a close control is tapped.
		animInsHide = AnimationUtils.loadAnimation(this, R.anim.popup_righttoleft_hide);
		// The application context keeps the helper independent of this activity's lifetime; the
		// database handle is opened and closed around each use below.
		dbhelper = new DatabaseHelper(getApplicationContext());
		// Play/pause state: true means the next tap on imageView4 starts playback, and false means
		// it pauses.
		first_audio_pressed=true; //For Audio to detect whether pause pressed first or audio pause press first
		author_list=new ArrayList<String>();
		author_list.add("By Alex Example");
		author_list.add("By Robin Sample");
		author_list.add("By Sam Placeholder");
		// These lookups run after setContentView and bind views of shuffle_screen. viewLine1 and
		// viewLine2 are the divider lines that each card shows or hides.
		viewLine1=findViewById(R.id.viewLine1);
		viewLine2=findViewById(R.id.viewLine2);
		imageView6 = (ImageView)findViewById(R.id.imageView6);
		imageView4 = (ImageView)findViewById(R.id.imageView4);
		txtshuffle=(TextView)findViewById(R.id.txtshuffle);
		txtshuffcards=(TextView)findViewById(R.id.txtshuffcards);
		txtshuffcardsT=(TextView)findViewById(R.id.txtshuffcardsT);
		txtCardName=(TextView)findViewById(R.id.txtCardName);
		textView5A=(TextView)findViewById(R.id.textView5A);
		textView2A=(TextView)findViewById(R.id.textView2A);
		textViewnxt=(TextView)findViewById(R.id.textViewnxt);
		textViewanxt=(TextView)findViewById(R.id.textViewanxt);
		// The regular face is local and applied only in onCreate, while the bold face is kept in
		// tf2 for later use. Both are read from the assets folder on every onCreate.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
		tf2 = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
		txtshuffle.setTypeface(tf2);
		txtshuffcards.setTypeface(tf2);
		txtCardName.setTypeface(tf2);
		rlshuffle=(RelativeLayout)findViewById(R.id.rlshuffle);
		rlshuffleT=(RelativeLayout)findViewById(R.id.rlshuffleT);
		rltextpart=(RelativeLayout)findViewById(R.id.rltextpart);
		rlheadingbox=(RelativeLayout)findViewById(R.id.rlheadingbox);
		// linear is the card panel. cardToShuffle reorders its parent's children so that
		// rlshuffleT draws above its siblings.
		linear = (LinearLayout) findViewById(R.id.linear);
		textView7 = (TextView)findViewById(R.id.textView7);
		// The card body uses the regular face; the HTML set later adds bold and italic spans on
		// top of it.
		textView7.setTypeface(tf);
		textView2A.setTypeface(tf);
		textViewnxt.setTypeface(tf);
		textViewanxt.setTypeface(tf);
		// First shuffle. With no key it only shows a toast. Otherwise it slides the box away,
		// shows rlshuffleT after 900 ms and draws a card after 1100 ms.
		rlshuffle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only the key's length is tested: an empty key stops here, and any other key goes
				// on to the draw with the count the chain gave.
				if(card_number.length()==0){
					Log.d("IF ZERO", String.valueOf(card_number.length()));
					Toast.makeText(Shuffle_Activity.this, "No cards unlocked.", Toast.LENGTH_SHORT).show();
				}else if(card_number.length()>0){
				Log.d("IF NOT ZERO", String.valueOf(card_number.length()));
				Log.d("Shuffle box", "Right");
				// slide_up plays on the tapped box itself and is loaded per tap, so each tap gets
				// a fresh Animation object.
				Animation _mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
				arg0.startAnimation(_mAnimation); 
				
				// Hidden at once, and a GONE view receives no touches, so the box cannot be tapped
				// again while the delayed steps are pending.
				rlshuffle.setVisibility(View.GONE);
				// Created on the main thread, so both runnables run there and may touch views.
				// Both delays count from this tap, so the second fires 200 ms after the first.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// The second box appears; later draws go through its own listener.
						rlshuffleT.setVisibility(View.VISIBLE);
						// tf2 is applied here, each time the box is revealed, rather than in
						// onCreate.
						txtshuffcardsT.setTypeface(tf2);
						
					}
				}, 900);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// The panel is shown before it is filled; cardToShuffle then starts its
						// slide_down animation on it.
						linear.setVisibility(View.VISIBLE);	
						// A new Random per draw makes the draws independent, so the same card can
						// come up twice in a row.
						Random r = new Random();
						// nextInt(count) returns 0..count-1, and adding 1 gives 1..count. With
						// count 17 (key Aware3), num is any of 1 to 17, each equally likely.
						// nextInt needs a positive bound, so this step relies on count being at
						// least 1.
						num = r.nextInt(count-1+1)+1;
						Log.d("Random Number is:", String.valueOf(num));
                        // Reads num from the field, so num has to be set on the line above first.
                        cardToShuffle();				        
					}
				}, 1100);
			}
				}
		});

		// Later draws: no delays, and a new number and card on every tap.
		rlshuffleT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The panel is made visible before the key check, so with an empty key it shows
				// whatever the views already hold.
				linear.setVisibility(View.VISIBLE);	
				if(card_number.length()==0){
					// An empty key forces count to 0 and skips the draw, leaving num and the shown
					// card as they were.
					count=0;
					Log.d("Count Value", String.valueOf(count));
					}else if(card_number.length()>0){
					Log.d("How many cardsSwiped?", card_number);
				Random r = new Random();
				// Same 1..count draw as the first shuffle, for example 1 to 25 for key Link4.
				num = r.nextInt(count-1+1)+1;
				Log.d("Random Number is:", String.valueOf(num));
                cardToShuffle();
			}
			}
			});
		
		//Open left Menu
		imageViewMenu = (ImageView)findViewById(R.id.imageView1);
		// Each tap inflates a fresh side menu copy through DrawerMenuListener.
		imageViewMenu.setOnClickListener(new DrawerMenuListener());
		// Read-only handle, opened for the single query below and closed right after it.
		SQLiteDatabase db=dbhelper.getReadableDatabase();
		// Selects the URL of the row whose audio_id is 80; this is the only track the play icon
		// can play.
		String query="SELECT audio_url FROM hlss_audio_list WHERE audio_id =80";
		Cursor cursor=db.rawQuery(query, null);
		// moveToFirst is false for an empty result, which leaves audioname1 as the empty string.
		// When several rows match, only the first is read.
		if(cursor.moveToFirst()){
			// getColumnIndex looks the column up by name; here it is the only selected column.
			audioname1=cursor.getString(cursor.getColumnIndex("audio_url"));
			Log.d("WHICH AUDIO",audioname1);
		}
		// The cursor is closed before the database it came from.
		cursor.close();
		db.close();
		// Play/pause toggle driven by first_audio_pressed. A play tap builds and prepares a new
		// player asynchronously and sets the flag to false. A pause tap pauses the player, saves
		// the position and sets the flag back to true.
		imageView4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// true means no playback has been requested since the last pause, completion or
				// error, so this tap plays.
				if(first_audio_pressed){
				// The icon switches to pause before preparing, so during a slow prepare the icon
				// already shows a playing state, and the next tap takes the pause branch.
				imageView4.setImageResource(R.drawable.page_pause);
			    // A fresh MediaPlayer is built on every play tap. The field then points at the
			    // newest one, and the pause branch acts only on that one. The previous one and its
			    // countdown are dropped first.
			    mHandler.removeCallbacks(mUpdateTimeTask);
			    if (mp1 != null) {
			        mp1.release();
			    }
			    // New player in its idle state; setDataSource must come before prepareAsync.
			    mp1 = new MediaPlayer();
			    try {
			        // URL from the audio table; an IOException thrown here jumps to the catch
			        // below.
			        mp1.setDataSource(audioname1);
			        // The remote track is prepared without blocking the screen. It starts only if
			        // it is still the current player and no pause tap came while it prepared.
			        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			            @Override
			            public void onPrepared(MediaPlayer mp) {
			                if (mp != mp1 || first_audio_pressed) {
			                    return;
			                }
			                // length1 holds the position in milliseconds saved by the last pause, 0
			                // before any pause and after the track ends. Each play creates a new
			                // player and seeks to it, so playback resumes where it stopped.
			                mp.seekTo(length1);
			                // Starts only after the seek has been issued, so playback begins at
			                // the resume point.
			                mp.start();
			                // Length in milliseconds, kept in the field for the countdown's
			                // remaining-time subtraction.
			                total_duration=mp.getDuration();
			                Log.d("TOTAL", String.valueOf(total_duration));
			                // Formats minutes and leftover seconds: 125000 ms gives 2 minutes and
			                // 125 - 120 = 5 seconds, so "2:05". Seconds are truncated, not
			                // rounded.
			                String hms = String.format("%d:%02d",

			                TimeUnit.MILLISECONDS.toMinutes(total_duration),

			                TimeUnit.MILLISECONDS.toSeconds(total_duration) - 

			                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));

			                Log.d("Total Audio length", hms);
			                // Shows the full length, which replaces the card's label until the
			                // first countdown tick 100 ms later.
			                textView5A.setText(hms);
			                // Starts the countdown loop only once playback has actually begun.
			                updateText();
			            }
			        });
			        // Reports failures that arrive after prepareAsync, such as an unreachable URL
			        // or an unsupported stream.
			        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			            @Override
			            public boolean onError(MediaPlayer mp, int what, int extra) {
			                Log.e("AfterLoginActivity.this", "prepare() failed");
			                Toast.makeText(Shuffle_Activity.this, "Audio could not be played", Toast.LENGTH_SHORT).show();
			                // A failure from a player that a later tap has replaced still shows
			                // the toast, but leaves the current player's icon, flag and countdown
			                // alone.
			                if (mp == mp1) {
			                    mHandler.removeCallbacks(mUpdateTimeTask);
			                    imageView4.setImageResource(R.drawable.page_play);
			                    // Flag back to true, so the next tap tries to play again with a
			                    // new player.
			                    first_audio_pressed=true;
			                }
			                // Returning true marks the error as handled, so the completion
			                // listener is not invoked for it and length1 keeps its value.
			                return true;
			            }
			        });
			        // Runs when the track plays to its end.
			        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			            @Override
			            public void onCompletion(MediaPlayer mp) {
			                // Stops the countdown, which would otherwise keep rewriting textView5A
			                // with the final position.
			                mHandler.removeCallbacks(mUpdateTimeTask);
			                imageView4.setImageResource(R.drawable.page_play);
			                length1 = 0;
			                // The next tap plays again; the finished player is kept until that tap
			                // releases it.
			                first_audio_pressed=true;
			            }
			        });
			        // Returns at once. onPrepared or onError comes later on the main thread, after
			        // this handler has returned and set the flag below.
			        mp1.prepareAsync();
			    } catch (IOException e) {
			        // A failed setDataSource is logged, the player dropped and the icon reset; the
			        // next tap tries again.
			        Log.e("AfterLoginActivity.this", "prepare() failed");
			        Toast.makeText(Shuffle_Activity.this, "Audio could not be played", Toast.LENGTH_SHORT).show();
			        mp1.release();
			        mp1 = null;
			        imageView4.setImageResource(R.drawable.page_play);
			        return;
			    }
    			// Reached only when preparation has started; the catch returns before this line,
    			// so a failed setDataSource leaves the flag true. The flag must be false before
    			// onPrepared runs, because onPrepared returns early while it is true.
    			first_audio_pressed=false;
				}else{
					if(!first_audio_pressed){	
						imageView4.setImageResource(R.drawable.page_play);
					 // During preparation isPlaying is false, so nothing is paused and length1
					 // keeps its last saved value. The pending onPrepared then finds the flag true
					 // and does not start.
					 if (mp1 != null && mp1.isPlaying()) {
					        mp1.pause();
					        // Read after the pause, so the saved value is where playback stopped:
					        // for example 95000 ms if paused at 1:35. The next play seeks there.
					        length1=mp1.getCurrentPosition();
					    }
				        first_audio_pressed=true;
					}
			
				}
			}
		});
	}
	
	/**
	 * Fills the shared card panel for num. It raises rlshuffleT above its siblings, hides
	 * txtshuffle and colours the heading and rows by range. One switch case then sets the topic,
	 * colours, body, label, heading and heading layout. Cases exist for 1 to 70.
	 */
	public void cardToShuffle(){
	        // The loop scans the siblings that come before linear in the parent's child order.
	        // When rlshuffleT is among them, bringChildToFront moves it to the end of that order,
	        // so it draws on top.
	        ViewGroup parent = (ViewGroup) linear.getParent();
            int index = parent.indexOfChild(linear);
             for(int i = 0; i  < index; i++){
                  if (parent.getChildAt(i) == rlshuffleT)
                     {
                          parent.bringChildToFront(parent.getChildAt(i));
                     } 
             }
             // The instruction text is hidden at the first draw, and nothing in this screen shows
             // it again.
             txtshuffle.setVisibility(View.GONE);
             // Numbers above 50 get pre_back for the heading, the divider lines and the
             // continuation rows; 1 to 50 get white. For example, 51 gives pre_back and 12 gives
             // white.
             if(num>50){
            	 textView2A.setTextColor(getResources().getColor(R.color.pre_back));
                 viewLine1.setBackgroundColor(getResources().getColor(R.color.pre_back));
                 viewLine2.setBackgroundColor(getResources().getColor(R.color.pre_back));  
                 textView2A.setTextColor(getResources().getColor(R.color.pre_back));
                 textViewnxt.setTextColor(getResources().getColor(R.color.pre_back));
                 textViewanxt.setTextColor(getResources().getColor(R.color.pre_back));
                
				}else{
            	textView2A.setTextColor(getResources().getColor(R.color.white));
                viewLine1.setBackgroundColor(getResources().getColor(R.color.white));
                viewLine2.setBackgroundColor(getResources().getColor(R.color.white));                
                textView2A.setTextColor(getResources().getColor(R.color.white));
                textViewnxt.setTextColor(getResources().getColor(R.color.white));
                textViewanxt.setTextColor(getResources().getColor(R.color.white));
                
            }			        
            // Each case writes every card view it uses, visibilities included, because the views
            // still hold the previous draw's state. A case that skipped one would leave the last
            // card's value showing.
            switch (num) {
			// Imagination card 1, reachable with any recognised key, since each one sets count to
			// at least 1. Its heading fits one line, so both divider lines show and the two
			// continuation rows are hidden. In textView7's HTML, b and i tags become bold and
			// italic spans.
			case 1:
				// slide_down is reloaded and restarted on linear for every draw, so even the same
				// number drawn twice visibly drops in again.
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
		        linear.startAnimation(animation);
				 rltextpart.setBackgroundColor(getResources().getColor(R.color.imagination1));
				 rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
				 // imageView6 is hidden for cards 1 to 49 and shown from 50 on. Setting it in
				 // every case undoes whatever the previous draw left.
				 imageView6.setVisibility(View.GONE);
				txtCardName.setText("Imagination");
				textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Can you imagine</b> <i style='font-family:Lato-Italic'>going into trance</i>? <b>Imagine yourself</b> <i style='font-family:Lato-Italic'>drifting on a calm and beautiful river</i>. <b>Picture</b> your <i style='font-family:Lato-Italic'>muscles becoming loose and limp</i>. <b>See yourself</b> <i style='font-family:Lato-Italic'>feeling completely relaxed</i>. Then <b>imagine</b> <i style='font-family:Lato-Italic'>enjoying</i> the most exquisite <i style='font-family:Lato-Italic'>trance experience</i>. If you don't want to <b>imagine that</b>, you could always <b>picture it, visualize it, envisage it</b> or <b>see it in your mind's eye!</b></span></body></html>"));
				textView5A.setText("7:50");
				textView2A.setText("Imagine");
				// With a one-line heading, the divider lines frame it. The continuation rows are
				// hidden, and their old text stays in place but is not shown.
				viewLine1.setVisibility(View.VISIBLE);
				viewLine2.setVisibility(View.VISIBLE);
				textViewnxt.setVisibility(View.GONE);	
				textViewanxt.setVisibility(View.GONE);	
				break;
				// Imagination card 2, offered once count is 2 or more, that is key Icard2 or any
				// later key. Same one-line heading layout as card 1, drawn with white labels.
				case 2:
					Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation2);
			        imageView6.setVisibility(View.GONE);
			    	 rltextpart.setBackgroundColor(getResources().getColor(R.color.imagination1));
			    	 rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Imagination");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Just pretend</b> that <i style='font-family:Lato-Italic'>you are a great hypnotic subject</i>. <b>Act as if</b> <i style='font-family:Lato-Italic'>you are going into hypnosis</i> and soon your mind forgets to pretend. Why not <b>make believe</b> <i style='font-family:Lato-Italic'>you are going deeper and deeper into trance</i>. As Erickson used to say, \"You can <i style='font-family:Lato-Italic'>pretend</i> anything <i style='font-family:Lato-Italic'>and master it</i>!\" What, then, if you were to <b>just pretend</b> that <i style='font-family:Lato-Italic'>you are deeply in trance NOW</i>!</body></html>"));
					textView5A.setText("4:09");
					textView2A.setText("Just pretend");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);	
					textViewanxt.setVisibility(View.GONE);						
					break;
				// Imagination card 3, which needs count of at least 3 (Icard3 onward). This
				// heading continues over two more rows, so the divider lines are hidden and
				// textViewnxt and textViewanxt are shown and filled.
				case 3:
					Animation animation3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation3);
				    imageView6.setVisibility(View.GONE);
				    rltextpart.setBackgroundColor(getResources().getColor(R.color.imagination1));
				    rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Imagination");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>What's it like when</b> you <i style='font-family:Lato-Italic'>go into hypnosis</i>? When you think about <b>what it is like when</b> <i style='font-family:Lato-Italic'>you are relaxing</i>, your body starts to have the experience. And <b>what is it like when</b> <i style='font-family:Lato-Italic'>you are deeply in trance</i>? <b>What does</b> your body <i style='font-family:Lato-Italic'>feel like</i> in <i style='font-family:Lato-Italic'>trance</i>? <b>What's it like</b> inside your mind <b>when</b> <i style='font-family:Lato-Italic'>you go into a trance</i>?</body></html>"));
					textView5A.setText("3:55");
					textView2A.setText("What's it like");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);	
					textViewanxt.setVisibility(View.VISIBLE);	
					// Rows get their text only in the two-row layout; the one-line cases hide them
					// instead of clearing them.
					textViewnxt.setText("when ___________");
					textViewanxt.setText("_______________");					
					break;
				// Imagination card 4 (count 4 or more, from Icard4). Two-row heading layout like
				// card 3, with the heading's later parts in textViewnxt and textViewanxt.
				case 4:
					Animation animation4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation4);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.imagination1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Imagination");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>What would it be like if</b> you began to <i style='font-family:Lato-Italic'>relax deeply</i>? <b>What would it be like if</b> your mind could <i style='font-family:Lato-Italic'>go into a trance</i> state quite naturally and give you any experience you wanted or needed? Now <b>what would it be like if</b> you <i style='font-family:Lato-Italic'>relax deeply into hypnosis</i>. And <b>if</b> you could <i style='font-family:Lato-Italic'>experience a deeper and more pleasant state of hypnosis</i>, <b>what would <i style='font-family:Lato-BoldItalic'>that</i> be like?</b></body></html>"));
					textView5A.setText("7:59");
					textView2A.setText("What would it be");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);	
					textViewanxt.setVisibility(View.VISIBLE);	
					textViewnxt.setText("like if ___________");
					textViewanxt.setText("_______________");
					break;
				// Imagination card 5, from Icard5 onward. One-line heading, so the lines are shown
				// and the rows hidden.
				case 5:
					Animation animation5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation5);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.imagination1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Imagination");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>Your mind can make all kinds of connections. <b>It's as if</b> your mind <i style='font-family:Lato-Italic'>takes</i> you on <i style='font-family:Lato-Italic'>a journey inside</i>. <b>It's as if</b> <i style='font-family:Lato-Italic'>you are floating gently on a cloud</i>. Can you feel a sense of comfort growing? <b>It's as if</b> you <i style='font-family:Lato-Italic'>enter the most peaceful scene</i>. And that is <b>just like when</b> you <i style='font-family:Lato-Italic'>go into a trance</i> and <i style='font-family:Lato-Italic'>let your unconscious do the learning for a change</i>.</body></html>"));
					textView5A.setText("5:25");
					textView2A.setText("It's as if");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);	
					textViewanxt.setVisibility(View.GONE);							
					break;	
				// Imagination card 6, which needs count 6 (Icard6 or later). One-line heading
				// layout with white labels.
				case 6:
					Animation animation6 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation6);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.imagination1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Imagination");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Suppose</b> that <i style='font-family:Lato-Italic'>your unconscious</i> mind could do almost anything you can imagine. Now <b>suppose</b> that you were going into trance. <b>Just suppose</b> that <i style='font-family:Lato-Italic'>trance begins to deepen more and more</i>. Then <b>suppose</b> you could simply <i style='font-family:Lato-Italic'>let go</i> of all things that might be holding you back. I <b>suppose</b> that you would <i style='font-family:Lato-Italic'>drift into a pleasant trance automatically</i>.</body></html>"));
					textView5A.setText("5:04");
					textView2A.setText("Suppose");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);	
					textViewanxt.setVisibility(View.GONE);												
					break;		
				// Imagination card 7, the last card reachable with an Icard key and the top of the
				// draw for Icard7. Two-row heading layout, with text in both continuation rows.
				case 7:
					Animation animation7 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation7);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.imagination1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Imagination");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>And you can experience</b> <i style='font-family:Lato-Italic'>reading this</i> <b>as if</b> you were <i style='font-family:Lato-Italic'>floating on a cloud</i>. Of course, you can make sense of these words. In fact, <b>you can experience</b> <i style='font-family:Lato-Italic'>these words</i> <b>as if</b> they <i style='font-family:Lato-Italic'>are little bubbles of relaxation</i>, popping into your mind, <i style='font-family:Lato-Italic'>soothing</i> your <i style='font-family:Lato-Italic'>thoughts</i>. <b>Can you experience</b> <i style='font-family:Lato-Italic'>your thoughts changing</i> <b>as if</b> you were a baby being <i style='font-family:Lato-Italic'>rocked to sleep</i> in your mother's arms?</body></html>"));
					textView5A.setText("3:26");
					textView2A.setText("And you can");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);	
					textViewnxt.setText("experience _____");
					textViewanxt.setText("as if ____________");		
					break;	
				// First Need card. Its panel switches to the need1 colour while the heading box
				// keeps other_rel, as it does for every card up to 49. Needs count 8, so Need1 or
				// any later key.
				case 8:
					Animation animation8 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation8);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.need1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Need");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You really should</b> take your time to relax. <b>You should</b> begin by <i style='font-family:Lato-Italic'>relaxing your mind</i>. You body can relax too and <b>you really should</b> <i style='font-family:Lato-Italic'>relax</i>. Now you don't have to feel good whilst you are doing this, but <b>you really should</b> <i style='font-family:Lato-Italic'>allow your unconscious to make it happen</i> anyway. And <b>you should really</b> <i style='font-family:Lato-Italic'>enjoy</i> the feelings of <i style='font-family:Lato-Italic'>peace and tranquility</i> thoroughly NOW!</body></html>"));
					textView5A.setText("2:17");
					textView2A.setText("You really should");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);													
					break;	
				// Need card 9, reachable from Need2 onward; one-line heading with the divider
				// lines shown.
				case 9:
					Animation animation9 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation9);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.need1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Need");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>I want you to</b> <i style='font-family:Lato-Italic'>experience trance</i> comfortably. Now, the first thing <b>I want you to</b> do is to <i style='font-family:Lato-Italic'>take a deep breath</i>, and as <i style='font-family:Lato-Italic'>you breathe out</i> <b>I want you to</b> <i style='font-family:Lato-Italic'>relax</i> both <i style='font-family:Lato-Italic'>deeply and comfortably</i>. <b>I really want you to</b> <i style='font-family:Lato-Italic'>enjoy that sensation</i>, because in a moment <b>I want you</b> to go ahead and <i style='font-family:Lato-Italic'>deepen the experience of hypnosis</i> even more.</body></html>"));
					textView5A.setText("4:39");
					textView2A.setText("I want you to");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);												
					break;
				// Need card 10 (Need3 onward). The heading continues on both rows, so the lines
				// are hidden.
				case 10:
					Animation animation10 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation10);
			        imageView6.setVisibility(View.GONE);
			    	rltextpart.setBackgroundColor(getResources().getColor(R.color.need1));
			    	rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Need");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>I know you want to</b> learn how to <i style='font-family:Lato-Italic'>go into hypnosis</i>. <b>I know you want to</b> <i style='font-family:Lato-Italic'>experience the comfort of going inside</i> your mind and <i style='font-family:Lato-Italic'>feel</i> the <i style='font-family:Lato-Italic'>peaceful tranquility</i> that is there. And <b>I know you want to</b> <i style='font-family:Lato-Italic'>begin to relax into trance</i> comfortably, which is why <b>I know you want to</b> <i style='font-family:Lato-Italic'>enjoy hypnosis NOW</i>! So go ahead and do what you want to do anyway.</body></html>"));
					textView5A.setText("4:52");
					textView2A.setText("I know you want");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("to ______________");
					textViewanxt.setText("_________________");										
					break;
				// Need card 11, reachable from Need4; two-row heading layout.
				case 11:
					Animation animation11 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation11);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.need1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Need");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You should remember</b> to <i style='font-family:Lato-Italic'>relax comfortably</i> when you need to. <b>You should remember</b> that <i style='font-family:Lato-Italic'>relaxation</i> will make you <i style='font-family:Lato-Italic'>feel safe and calm</i>, which means <b>you really should remember</b> that you can <i style='font-family:Lato-Italic'>relax deeply into hypnosis</i> by simply allowing this process to occur naturally. And <b>you should remember</b> to thoroughly <i style='font-family:Lato-Italic'>enjoy the process of learning to go into hypnosis</i>!</body></html>"));
					textView5A.setText("4:35");
					textView2A.setText("You should");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("remember ______");
					textViewanxt.setText("_________________");										
					break;
				// Need card 12, from Need5. Its heading text matches card 8's, and the two rows
				// carry the part that tells them apart.
				case 12:
					Animation animation12 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation12);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.need1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Need");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You should discover for yourself that</b> <i style='font-family:Lato-Italic'>relaxation brings</i> feelings of <i style='font-family:Lato-Italic'>peace and tranquility</i>. <b>You should have discovered for yourself</b>, by now, <b>that</b> <i style='font-family:Lato-Italic'>you can go into a calming, relaxing place</i> inside your mind, by <i style='font-family:Lato-Italic'>thinking on a peaceful scene</i>. So <b>you really should discover for yourself</b> that you can <i style='font-family:Lato-Italic'>drift into hypnosis</i> naturally without a care in the world.</body></html>"));
					textView5A.setText("5:41");
					textView2A.setText("You really should");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("discover for");
					textViewanxt.setText("yourself that ____");										
					break;
				// Need card 13, from Need6; one-line heading.
				case 13:
					Animation animation13 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation13);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.need1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Need");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>I need to tell you</b> that <i style='font-family:Lato-Italic'>going into trance</i> is the most <i style='font-family:Lato-Italic'>wonderful experience</i>. And <b>I need to tell you</b> that you can <i style='font-family:Lato-Italic'>go into trance</i> wherever and whenever you need to. <b>I also need to tell you that you</b> that you really should <i style='font-family:Lato-Italic'>discover the pleasures of going into trance</i> by yourself. And <b>I absolutely need to tell you</b> to enjoy the experience fully.</body></html>"));
					textView5A.setText("4:10");
					textView2A.setText("I need to tell you");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);												
					break;	
				// Need card 14, the last Need card and the top of the draw for Need7; one-line
				// heading.
				case 14:
					Animation animation14 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation14);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.need1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Need");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You must</b> take your time to <i style='font-family:Lato-Italic'>go into trance</i> fully, and <b>you must</b> <i style='font-family:Lato-Italic'>remember to enjoy the process</i>. <b>You must</b> <i style='font-family:Lato-Italic'>allow yourself to drift down</i> deeper and deeper, which means that <b>you must</b> simply get out of your way long enough to <i style='font-family:Lato-Italic'>surprise yourself</i> with how it <i style='font-family:Lato-Italic'>really is easy</i>. Above all, <b>you must</b> <i style='font-family:Lato-Italic'>simply</i> make plenty of time to <i style='font-family:Lato-Italic'>practice going into hypnosis</i> until it all becomes easy!</body></html>"));
					textView5A.setText("5:28");
					textView2A.setText("You must");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);												
					break;	
				// First Awareness card, with panel colour awareness1. Needs count 15, so Aware1 or
				// later. One-line heading.
				case 15:
					Animation animation15 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation15);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.awareness1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Awareness");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Notice</b> that you're breathing at a certain rate and <b>you may notice</b> that your mind can begin to <i style='font-family:Lato-Italic'>relax</i> and <i style='font-family:Lato-Italic'>space out</i> a little. <b>You may notice</b> that you're breathing in and out and how with each breath <b>you can notice</b> yourself <i style='font-family:Lato-Italic'>getting calmer</i>, stiller, <i style='font-family:Lato-Italic'>more peaceful</i>...<b>you may have noticed</b> that <i style='font-family:Lato-Italic'>calm</i>...<i style='font-family:Lato-Italic'>going deeper and deeper inside</i> and you feel good.</body></html>"));
					textView5A.setText("1:51");
					textView2A.setText("Notice");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);												
					break;	
				// Awareness card 16 (Aware2 onward); one-line heading, lines shown.
				case 16:
					Animation animation16 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation16);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.awareness1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Awareness");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Have you ever</b> read a story and <i style='font-family:Lato-Italic'>become</i> so <i style='font-family:Lato-Italic'>engaged</i> that you <i style='font-family:Lato-Italic'>lose yourself</i> in the pages? <b>Have you ever</b> <i style='font-family:Lato-Italic'>fallen asleep</i> and <b>did you ever</b> notice that you then <i style='font-family:Lato-Italic'>drift into a sleep-like state</i> as you <i style='font-family:Lato-Italic'>go inside</i>? <b>Have you ever</b> wondered what it would be like to <i style='font-family:Lato-Italic'>go into that state</i> at will? And <b>have you ever</b> felt as <i style='font-family:Lato-Italic'>comfortable</i> as you do <i style='font-family:Lato-Italic'>right now</i>?</body></html>"));
					textView5A.setText("3:00");
					textView2A.setText("Have you ever");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);												
					break;	
				// Awareness card 17, the top of the draw for key Aware3 (14 + 3); two-row heading.
				case 17:
					Animation animation17 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation17);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.awareness1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Awareness");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Focus your awareness on</b> your right shoulder, and notice that as you do so, it <i style='font-family:Lato-Italic'>begins to relax</i>. <i style='font-family:Lato-Italic'>Now</i>, <b>focus your awareness on</b> the quality of <i style='font-family:Lato-Italic'>relaxation</i> that you <i style='font-family:Lato-Italic'>experience</i> there and realize that when <b>you focus your awareness</b> your <i style='font-family:Lato-Italic'>comfort and relaxation begin to deepen</i>. So <b>focus your awareness on</b> the <i style='font-family:Lato-Italic'>deepening comfort more and more</i> completely and enjoy the experience thoroughly!</body></html>"));
					textView5A.setText("3:58");
					textView2A.setText("Focus your");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("awareness on ____");
					textViewanxt.setText("_________________");												
					break;	
				// Awareness card 18 (Aware4 onward); one-line heading.
				case 18:
					Animation animation18 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation18);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.awareness1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Awareness");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Can you remember</b> a time you were <i style='font-family:Lato-Italic'>deeply relaxed</i>? <b>Do you remember</b> that feeling <i style='font-family:Lato-Italic'>continuing</i> <i style='font-family:Lato-Italic'>deeper</i> and <i style='font-family:Lato-Italic'>spreading</i> as your mind went <i style='font-family:Lato-Italic'>inside</i>? <b>Remember</b> how <i style='font-family:Lato-Italic'>good</i> that feels. Now, <b>can you remember</b> a time you were <i style='font-family:Lato-Italic'>in a trance</i>. <b>Remember</b> the first sensation of <i style='font-family:Lato-Italic'>hypnosis beginning</i> and in time you'll <b>remember</b> the <i style='font-family:Lato-Italic'>trance deepening automatically</i>. Eventually you'll <b>remember</b> all the <i style='font-family:Lato-Italic'>good trance feelings</i>.</body></html>"));
					textView5A.setText("5:21");
					textView2A.setText("Remember");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);												
					break;	
				// Awareness card 19 (Aware5 onward); two-row heading with both rows filled.
				case 19:
					Animation animation19 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation19);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.awareness1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Awareness");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>I know you're wondering</b> how <i style='font-family:Lato-Italic'>you'll experience hypnosis today</i>. If I told you that <i style='font-family:Lato-Italic'>hypnosis is natural</i>, <b>I know you would wonder</b> how you'd <i style='font-family:Lato-Italic'>begin going into trance</i>. <i style='font-family:Lato-Italic'>Now</i> it is a good thing to wonder. <b>I know you're wondering</b> why your breathing has changed. Perhaps <b>you're even wondering</b> why <i style='font-family:Lato-Italic'>hypnosis deepens</i> with <i style='font-family:Lato-Italic'>your (you're) breathing</i>...<i style='font-family:Lato-Italic'>naturally</i>....takes you deeper.</body></html>"));
					textView5A.setText("2:45");
					textView2A.setText("I know you're");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("wondering _______");
					textViewanxt.setText("_________________");												
					break;	
				// Awareness card 20 (Aware6 onward); one-line heading.
				case 20:
					Animation animation20 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation20);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.awareness1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Awareness");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You might find yourself</b> thinking about <i style='font-family:Lato-Italic'>trance</i> and the <i style='font-family:Lato-Italic'>feelings of comfort</i> that it brings. Then <b>you could find yourself</b> experiencing a <i style='font-family:Lato-Italic'>sense</i> of <i style='font-family:Lato-Italic'>relaxation</i> and peace <i style='font-family:Lato-Italic'>beginning</i> to settle over yourself. <b>Find yourself</b> - <i style='font-family:Lato-Italic'>do that now</i> so that your inner mind begins to take you on a journey <i style='font-family:Lato-Italic'>inside your mind</i>, so that <b>you find yourself</b> going (<i style='font-family:Lato-Italic'>go in</i>)<i style='font-family:Lato-Italic'> deeper and deeper into hypnosis</i>...</body></html>"));
					textView5A.setText("4:27");
					textView2A.setText("Find yourself");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);												
					break;	
				// Awareness card 21, the last of its run, reachable from Aware7; one-line heading.
				case 21:
					Animation animation21 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation21);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.awareness1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Awareness");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You realize</b> that <i style='font-family:Lato-Italic'>your body relaxes automatically</i> in all kinds of unusual ways. <b>You may in fact realize</b> that as you <i style='font-family:Lato-Italic'>think about that</i>, your <i style='font-family:Lato-Italic'>breathing shifts</i> into a <i style='font-family:Lato-Italic'>more comfortable rhythm</i>. Of course, <b>you</b> <b><i>might</i> realize</b> that <i style='font-family:Lato-Italic'>you are going into a very pleasant trance</i> whenever <i style='font-family:Lato-Italic'>you're breathing comfortably</i>. <b>You might also realize</b> that this trance is a particularly educational one.</body></html>"));
					textView5A.setText("6:19");
					textView2A.setText("Realize");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);												
					break;	
				// First Linkage card, with colour linkage1; needs Link1 or later. Its heading
				// starts with a blank but still fits one line, so the divider layout is used.
				case 22:
					Animation animation22 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation22);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.linkage1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Linkage");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>You are reading this <b>and</b> you can <i style='font-family:Lato-Italic'>breathe</i> in and out <i style='font-family:Lato-Italic'>comfortably</i> <b>and</b> <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind can absorb all sorts of information <b>and</b> when will the <i style='font-family:Lato-Italic'>trance</i> process <i style='font-family:Lato-Italic'>begin</i>? You can notice the sensation in your left foot <b>and</b> begin to realize that you are <i style='font-family:Lato-Italic'>feeling</i> a little more <i style='font-family:Lato-Italic'>comfortable</i> and that such associations are quite natural for you to make!</body></html>"));
					textView5A.setText("1:40");
					textView2A.setText("_______________ and");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);												
					break;	
				// Linkage card 23 (Link2 onward); two-row heading whose first part ends with a
				// comma.
				case 23:
					Animation animation23 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation23);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.linkage1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Linkage");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>As soon as</b> you notice your breathing, <b>you'll</b> realize that <i style='font-family:Lato-Italic'>your (you're) unconscious</i> has been breathing for you all along. <b>As soon as</b> you make that realization, <b>you will</b> <i style='font-family:Lato-Italic'>begin to go into a very comfortable trance</i>...<b>As</b> you <i style='font-family:Lato-Italic'>go into a trance</i>, <b>you may</b> begin to notice the way in which your mind can drift through inner experiences without having to think of anything in particular.</body></html>"));
					textView5A.setText("2:34");
					textView2A.setText("As soon as ______ ,");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("you'll ____________");
					textViewanxt.setText("_________________");												
					break;	
				// Linkage card 24 (Link3 onward); two-row heading.
				case 24:
					Animation animation24 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation24);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.linkage1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Linkage");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Whenever you</b> <i style='font-family:Lato-Italic'>blink</i>, <b>you'll</b> be very aware of the <i style='font-family:Lato-Italic'>unconscious activity</i>. <b>When you</b> <i style='font-family:Lato-Italic'>become</i> this sensitive to <i style='font-family:Lato-Italic'>unconscious</i> phenomena, <i style='font-family:Lato-Italic'>your (you're) unconscious</i> can start <i style='font-family:Lato-Italic'>the transition into an altered state</i>. <b>When</b> you realize that this is occurring, <b>you'll</b> notice yourself <i style='font-family:Lato-Italic'>going (go in) on a journey</i> <i style='font-family:Lato-Italic'>inside</i> your mind. So that <b>whenever you</b> <i style='font-family:Lato-Italic'>breathe deeper</i>, <i style='font-family:Lato-Italic'>you will</i> <i style='font-family:Lato-Italic'>go deeper and deeper into hypnosis</i>!</body></html>"));
					textView5A.setText("3:25");
					textView2A.setText("When you _______ ,");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("you _______________");
					textViewanxt.setText("_________________");												
					break;	
				// Linkage card 25, the top of the draw for Link4 (21 + 4); two-row heading.
				case 25:
					Animation animation25 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation25);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.linkage1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Linkage");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>You can take a deep breath <b>as well as</b> <i style='font-family:Lato-Italic'>going</i> <i style='font-family:Lato-Italic'>inside</i>, and you can feel your <i style='font-family:Lato-Italic'>breathing going deeper</i> <b>as well as</b> <i style='font-family:Lato-Italic'>feel the comfort inside</i> your body beginning to <i style='font-family:Lato-Italic'>expand</i>. You might simply want to listen carefully <b>as well as</b> <i style='font-family:Lato-Italic'>go into a trance</i> all in your own time. So let yourself enjoy this process <b>as well as</b> <i style='font-family:Lato-Italic'>go deeper and deeper all the time</i>.</body></html>"));
					textView5A.setText("2:36");
					textView2A.setText("________________ as");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("well as ___________");
					textViewanxt.setText("_________________");												
					break;	
				// Linkage card 26 (Link5 onward); two-row heading.
				case 26:
					Animation animation26 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation26);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.linkage1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Linkage");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>It is a good thing you've</b> decided to <i style='font-family:Lato-Italic'>go into hypnosis</i>. You have studied and learned many things in the past...and <b>it's a good thing</b> <i style='font-family:Lato-Italic'>you have learned things in the past</i>, and <b>it's a good thing <i style='font-family:Lato-Italic'>you're</b> learning things right now</i>. And <b>what a good thing to know</b> that you can learn to <i style='font-family:Lato-Italic'>go into a deep and pleasant trance <b>right NOW!</b></i></body></html>"));
					textView5A.setText("2:44");
					textView2A.setText("It's a good thing");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("you've ___________");
					textViewanxt.setText("_________________");										
					break;
				// Linkage card 27 (Link6 onward); two-row heading whose first row starts with a
				// blank.
				case 27:
					Animation animation27 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation27);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.linkage1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Linkage");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Every time you</b> breathe in, <b>you'll</b> find yourself <i style='font-family:Lato-Italic'>getting more and more comfortable</i>, and <b>every time</b> you <i style='font-family:Lato-Italic'>feel comfortable</i>, you <i style='font-family:Lato-Italic'>begin to go into trance</i>. It's easy to <i style='font-family:Lato-Italic'>experience hypnosis</i> as long as <b>you</b> <i style='font-family:Lato-Italic'>breathe deeply</i> <b>every time you</b> <i style='font-family:Lato-Italic'>go deeper and deeper</i>. So <b>every time you</b> feel yourself <i style='font-family:Lato-Italic'>going (go in) deeper, your (you're) unconscious</i> will make you <i style='font-family:Lato-Italic'>feel a deep sense of comfort and ease</i>.</body></html>"));
					textView5A.setText("1:50");
					textView2A.setText("Every time you");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("______________, you");
					textViewanxt.setText("_________________");												
					break;	
				// Linkage card 28, the last Linkage card, reachable from Link7; two-row heading.
				case 28:
					Animation animation28 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation28);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.linkage1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Linkage");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>As you</b> <i style='font-family:Lato-Italic'>listen to my voice</i>, <b>you</b> can start to <i style='font-family:Lato-Italic'>focus your attention inside</i>. <b>As your</b> attention <i style='font-family:Lato-Italic'>focuses inward</i>, <b>so <i style='font-family:Lato-Italic'>your (you're) unconscious</i></b> mind begins to <i style='font-family:Lato-Italic'>take you into trance</i>. <b>As you</b> breathe in and out, <b>you</b> will notice an <i style='font-family:Lato-Italic'>ever deepening comfort</i> starting to develop. <b>As</b> you do that, <b>you'll</b> find yourself in <i style='font-family:Lato-Italic'>deeper and deeper</i> levels of <i style='font-family:Lato-Italic'>hypnosis</i>!</body></html>"));
					textView5A.setText("3:43");
					textView2A.setText("As you __________,");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("so you ___________");
					textViewanxt.setText("_________________");										
					break;
				// First Pseudo Logic card, with colour pseudo1; needs Pseudo1 or later. Every card
				// of this run, 29 to 35, uses the two-row heading layout.
				case 29:
					Animation animation29 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation29);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pseudo1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Pseudo Logic");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>The more</b> you <i style='font-family:Lato-Italic'>listen to my voice</i>, <b>the more</b> you <i style='font-family:Lato-Italic'>go into hypnosis</i>. And <b>the more</b> you <i style='font-family:Lato-Italic'>focus inside</i>, <b>the more</b> <i style='font-family:Lato-Italic'>comfortable</i> you begin to feel. <b>The more</b> you steadily <i style='font-family:Lato-Italic'>enter hypnosis</i>, <b>the more</b> <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind is free to express itself <i style='font-family:Lato-Italic'>fully</i> in ways <i style='font-family:Lato-Italic'>beneficial</i> to your complete personality. So <b>the more</b> you <i style='font-family:Lato-Italic'>let go NOW</i>, <b>the greater</b> the rewards will be!</body></html>"));
					textView5A.setText("4:21");
					textView2A.setText("The more ________,");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("the more _________");
					textViewanxt.setText("_________________");										
					break;	
				// Pseudo Logic card 30 (Pseudo2 onward); the heading starts with a blank and
				// carries on over both rows.
				case 30:
					Animation animation30 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation30);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pseudo1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Pseudo Logic");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>Allow your attention to focus <b>to the point where</b> you <i style='font-family:Lato-Italic'>drift into a calm, peaceful state of mind</i>. Then let that state develop <b>to the point where</b> you <i style='font-family:Lato-Italic'>go into a trance</i>. The more you go with the flow of that experience, the more you learn about yourself <b>to the point where</b> <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind reminds you of memories and experiences you haven't thought about in years!</body></html>"));
					textView5A.setText("3:14");
					textView2A.setText("____________ to the");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("point where _____");
					textViewanxt.setText("_________________");										
					break;	
				// Pseudo Logic card 31 (Pseudo3 onward). The heading spreads its bracketed
				// placeholders across the heading and the first row.
				case 31:
					Animation animation31 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation31);
			        imageView6.setVisibility(View.GONE);
			    	 rltextpart.setBackgroundColor(getResources().getColor(R.color.pseudo1));
			    	 rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Pseudo Logic");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>You are a human being <b>[1]</b>, all human beings have a past <b>[2]</b>, that past is available to you in the form of memories <b>[3]</b>, <b>and</b> you can recall a pleasant, peaceful memory now. As you that <b>[1]</b>, you can continue to listen to me <b>[2]</b>, you can continue to breathe <b>[3]</b>, <b>and</b> you can drift deeper inside your inner world of memories.</body></html>"));
					textView5A.setText("7:48");
					textView2A.setText("[Fact 1], [Fact 2],");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("[Fact 3] and ______");
					textViewanxt.setText("_________________");										
					break;
				// Pseudo Logic card 32 (Pseudo4 onward); two-row heading.
				case 32:
					Animation animation32 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation32);
			        imageView6.setVisibility(View.GONE);
			    	rltextpart.setBackgroundColor(getResources().getColor(R.color.pseudo1));
			    	rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Pseudo Logic");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Because</b> you are interested in hypnotic language patterns, <b>your</b> mind can <i style='font-family:Lato-Italic'>learn them more quickly</i>. <b>Because</b> <i style='font-family:Lato-Italic'>you are learning more quickly</i>, <b>you'll</b> <i style='font-family:Lato-Italic'>find yourself using hypnotic language</i> in everyday situations. <b>Because</b> of this, <b>you'll</b> discover how <i style='font-family:Lato-Italic'>simple</i> it really is <i style='font-family:Lato-Italic'>to flow</i> with hypnotic language. And <b>because</b> you have an <i style='font-family:Lato-Italic'>unconscious</i> mind, <b>so</b> you'll find yourself even <i style='font-family:Lato-Italic'>dreaming</i> about these patterns.</body></html>"));
					textView5A.setText("1:47");
					textView2A.setText("Because _________,");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("so ________________");
					textViewanxt.setText("_________________");										
					break;
				// Pseudo Logic card 33 (Pseudo5 onward); two-row heading.
				case 33:
					Animation animation33 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation33);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pseudo1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Pseudo Logic");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>If you</b> think about how you learned to speak as a child, <b>then</b> you'll realize that, by now, your language is hard-wired into you. <b>If</b> language is hard-wired into you now, <b>then</b> <i style='font-family:Lato-Italic'>you</i> already <i style='font-family:Lato-Italic'>know how to flow</i> with it elegantly. So, <b>if you</b> <i style='font-family:Lato-Italic'>allow yourself to relax</i>, <b>then</b> you will notice that <i style='font-family:Lato-Italic'>your language will flow with ease and elegance</i>!</body></html>"));
					textView5A.setText("4:03");
					textView2A.setText("If you ____________,");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("then _____________");
					textViewanxt.setText("_________________");										
					break;
				// Pseudo Logic card 34 (Pseudo6 onward); the rows finish the heading with a
				// bracketed slot.
				case 34:
					Animation animation34 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation34);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pseudo1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Pseudo Logic");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>A person can, you know, <i>John</i></b>, <i style='font-family:Lato-Italic'>learn hypnosis quickly</i> and easily. It is interesting to note that when you mention a person by name, <b>a person will, you know, <i>John</i></b>, <i style='font-family:Lato-Italic'>respond unconsciously</i> more fully. So, though it seems that you are talking about others, <b>a person can, you know,<i> John</i></b>, <i style='font-family:Lato-Italic'>absorb the message at the unconscious level</i>!</body></html>"));
					textView5A.setText("6:18");
					textView2A.setText("A person can, you");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("know, [insert");
					textViewanxt.setText("name] ____________");										
					break;
				// Pseudo Logic card 35, the last of the run, reachable from Pseudo7.
				case 35:
					Animation animation35 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation35);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pseudo1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Pseudo Logic");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>You have been studying these language patterns for some time now, <b>which means that</b> <i style='font-family:Lato-Italic'>you are learning</i> something of tremendous value. The fact that you are reading this right now <b>means that</b> <i style='font-family:Lato-Italic'>you are</i> learning at the <i style='font-family:Lato-Italic'>unconscious</i> level, <b>and that means</b> you are <i style='font-family:Lato-Italic'>absorbing hypnotic</i> patterns at a vastly accelerated rate...<b>which means that</b> <i style='font-family:Lato-Italic'>you're becoming a great hypnotist NOW</i>!</body></html>"));
					textView5A.setText("3:53");
					textView2A.setText("____________ which");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("means ____________");
					textViewanxt.setText("_________________");										
					break;			
				// First Negation card, with colour negation1, from Nega1; two-row heading.
				case 36:
					Animation animation36 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation36);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.negation1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Negation");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You really shouldn't</b> <i style='font-family:Lato-Italic'>go into a trance</i> all that quickly. Feel free to take your time. And <b>you really shouldn't</b> think too much about how <i style='font-family:Lato-Italic'>peaceful and relaxing</i> it can be <i style='font-family:Lato-Italic'>in trance</i>. <b>You really shouldn't</b> <i style='font-family:Lato-Italic'>remember</i> that there is no negation in primary experience, so if I say <b>you really shouldn't</b> <i style='font-family:Lato-Italic'>think of a red cat</i>, what do you start to think of first?!?</body></html>"));
					textView5A.setText("2:17");
					textView2A.setText("You really");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("shouldn't ________");
					textViewanxt.setText("_________________");										
					break;	
				// Negation card 37 (Nega2 onward); two-row heading.
				case 37:
					Animation animation37 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation37);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.negation1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Negation");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>I don't know if you can</b> <i style='font-family:Lato-Italic'>remember</i> the last time you were in <i style='font-family:Lato-Italic'>a deep and pleasant trance</i>. And <b>I don't know if you can</b> take a deep breath in and <i style='font-family:Lato-Italic'>re-experience</i> it again as you breathe out. <b>I don't know if you can</b> continue to <i style='font-family:Lato-Italic'>deepen the feelings of relaxation</i>, because <b>I really don't know if you can</b> <i style='font-family:Lato-Italic'>experience that trance deepening all by itself</i>.</body></html>"));
					textView5A.setText("3:00");
					textView2A.setText("I don't know");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("if you can ________");
					textViewanxt.setText("_________________");										
					break;	
				// Negation card 38 (Nega3 onward); two-row heading.
				case 38:
					Animation animation38 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation38);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.negation1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Negation");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You could</b> hear these words whilst <i style='font-family:Lato-Italic'>experiencing</i> <i style='font-family:Lato-Italic'>a pleasant sensation</i>, <b>couldn't you?</b> And <b>you could</b> take that experience and <i style='font-family:Lato-Italic'>deepen it</i> some more, <b>could you not?</b> Now <b>you could</b> <i style='font-family:Lato-Italic'>allow your mind to drift</i>, <b>couldn't you?</b> So <b>you might</b> find yourself <i style='font-family:Lato-Italic'>going into hypnosis automatically</i>, <b>might you not?</b> Because you could let <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind guide you effortlessly into that state.</body></html>"));
					textView5A.setText("8:35");
					textView2A.setText("You could ________,");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("couldn't you? ____");
					textViewanxt.setText("_________________");										
					break;	
				// Negation card 39 (Nega4 onward); one-line heading, so the lines are shown and
				// the rows hidden.
				case 39:
					Animation animation39 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation39);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.negation1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Negation");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>It is not necessary</b> for you to <i style='font-family:Lato-Italic'>go into a deep trance</i> to learn. In fact, <b>it's not necessary that</b> you notice any sign that <i style='font-family:Lato-Italic'>you are in trance</i> at all. <b>It really is not necessary</b> for you to <i style='font-family:Lato-Italic'>begin to feel more relaxed and at ease</i>, because <b>it's not necessary</b> that you sense <i style='font-family:Lato-Italic'>your (you're) unconscious doing the work for you.</body></html>"));
					textView5A.setText("2:49");
					textView2A.setText("It's not necessary");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);												
					break;	
				// Negation card 40 (Nega5 onward); two-row heading.
				case 40:
					Animation animation40 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation40);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.negation1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Negation");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>There's no need for you to</b> <i style='font-family:Lato-Italic'>go into a trance</i> <b>until</b> your <i style='font-family:Lato-Italic'>eyes close</i> naturally. And <b>there's no need for</b> those <i style='font-family:Lato-Italic'>eyes</i> to <i style='font-family:Lato-Italic'>close</i> until you have taken a <i style='font-family:Lato-Italic'>deep</i> breath in and <i style='font-family:Lato-Italic'>let it all go</i>. Now <b>there's no need for you to</b> <i style='font-family:Lato-Italic'>let go completely</i> <b>until</b> you realize that <i style='font-family:Lato-Italic'>it's safe</i> for you to do so <i style='font-family:Lato-Italic'>right now</i>!</body></html>"));
					textView5A.setText("3:41");
					textView2A.setText("There's no need");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("to ______, until");
					textViewanxt.setText("_________________");												
					break;	
				// Negation card 41 (Nega6 onward); one-line heading.
				case 41:
					Animation animation41 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation41);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.negation1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Negation");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You don't have to</b> <i style='font-family:Lato-Italic'>relax deeply</i> in order to <i style='font-family:Lato-Italic'>go into a trance</i>. <b>You don't have to</b> <i style='font-family:Lato-Italic'>feel comfortable</i> in order for <i style='font-family:Lato-Italic'>your (you're) unconscious</i> to learn right now. <b>You really don't have to</b> do anything at all....it is after all <i style='font-family:Lato-Italic'>your (you're) unconscious</i> that does it all! Oh and by the way, <b>you don't have to</b> think of a red cat again...or do you?!?</body></html>"));
					textView5A.setText("1:20");
					textView2A.setText("You don't have to");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);												
					break;
				// Negation card 42, the last of the run, reachable from Nega7; two-row heading.
				case 42:
					Animation animation42 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation42);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.negation1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Negation");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You don't need to be aware of</b> a growing sense of <i style='font-family:Lato-Italic'>comfort developing inside</i>. <b>You don't need to be aware of</b> that <i style='font-family:Lato-Italic'>comfort spreading</i> a <i style='font-family:Lato-Italic'>peaceful feeling inside</i> you. <b>You really don't need to be aware of</b> that <i style='font-family:Lato-Italic'>comfort growing deeper and deeper</i>. Just like <b>you don't know need to be aware of</b> a little red cat popping up inside your imagination <i style='font-family:Lato-Italic'>NOW!</i></body></html>"));
					textView5A.setText("7:35");
					textView2A.setText("You really don't");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("need to be aware");
					textViewanxt.setText("of _______________");										
					break;
				// First Assumptions card, with colour assump1, from Ass1; two-row heading with
				// text in both rows.
				case 43:
					Animation animation43 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation43);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.assump1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Assumptions");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Will you</b> begin to <i style='font-family:Lato-Italic'>relax</i> <b>immediately, or</b> will your body take its time to <i style='font-family:Lato-Italic'>find inner peace settling (settle in) in</i>? <b>Will you</b> <i style='font-family:Lato-Italic'>go into a deep trance</i> <b>now</b> and learn, <b>or will your</b> mind <i style='font-family:Lato-Italic'>slip into</i> multiple mini <i style='font-family:Lato-Italic'>trances</i> <b>during the course of the days to come</b> to do that? <b>Will you</b> <i style='font-family:Lato-Italic'>enjoy that trance</i> <b>now, or</b> <i style='font-family:Lato-Italic'>feel deep comfort</i> <b>later?</b></body></html>"));
					textView5A.setText("1:42");
					textView2A.setText("Will you _________");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("now, or __________");
					textViewanxt.setText("later? ____________");										
					break;
				// Assumptions card 44 (Ass2 onward); one-line heading.
				case 44:
					Animation animation44 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation44);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.assump1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Assumptions");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Sooner or later</b> you will <i style='font-family:Lato-Italic'>go into a trance</i>, just like <b>sooner or later</b> you will begin to <i style='font-family:Lato-Italic'>feel the comfort of relaxation</i>, which means that <b>sooner or later</b> you will <i style='font-family:Lato-Italic'>sink deeply into a relaxed state</i> in which <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind takes you on a <i style='font-family:Lato-Italic'>wonderful journey inside</i>. <b>Sooner or later</b> you'll get to appreciate and <i style='font-family:Lato-Italic'>enjoy that now</i>!</body></html>"));
					textView5A.setText("2:04");
					textView2A.setText("Sooner or later");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);												
					break;
				// Assumptions card 45 (Ass3 onward); two-row heading.
				case 45:
					Animation animation45 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation45);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.assump1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Assumptions");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Consciously</b> you can <i style='font-family:Lato-Italic'>wonder about hypnosis</i>, <b>whilst unconsciously</b> you can have the <i style='font-family:Lato-Italic'>experience</i> of <i style='font-family:Lato-Italic'>trance</i>. <b>Consciously</b> you can be un<i style='font-family:Lato-Italic'>sure</i> about <i style='font-family:Lato-Italic'>your (you're)</i> skills as <i style='font-family:Lato-Italic'>a hypnotist</i>, <b>whilst unconsciously</b> your mind can be constructing patterns and <i style='font-family:Lato-Italic'>integrating the learnings</i>. <b>Consciously</b> you can be distracted, <b>whilst unconsciously</b> the <i style='font-family:Lato-Italic'>real work gets done</i>! So <b>whilst</b> you <i style='font-family:Lato-Italic'>feel comfortable</i> <b>consciously</b>, <i style='font-family:Lato-Italic'>your (you're)</i> <b>unconscious</b>....</body></html>"));
					textView5A.setText("2:16");
					textView2A.setText("Consciously _____,");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("whilst");
					textViewanxt.setText("unconsciously ___");										
					break;
				// Assumptions card 46 (Ass4 onward); one-line heading.
				case 46:
					Animation animation46 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation46);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.assump1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Assumptions");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You can begin to</b> wonder how much <i style='font-family:Lato-Italic'>you're learning already</i>. Because <b>you can</b> <i style='font-family:Lato-Italic'>relax</i> and <b>you can</b> <i style='font-family:Lato-Italic'>focus your mind inside</i>, so that <b>you can begin to</b> <i style='font-family:Lato-Italic'>access trance</i> in a way that you haven't experienced before. And <b>you can begin to</b> <i style='font-family:Lato-Italic'>deepen</i> that <i style='font-family:Lato-Italic'>trance</i> bit by bit at the rate and pace <i style='font-family:Lato-Italic'>that feels</i> most <i style='font-family:Lato-Italic'>comfortable</i> to you.</body></html>"));
					textView5A.setText("1:34");
					textView2A.setText("You can begin to");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Assumptions card 47 (Ass5 onward); two-row heading.
				case 47:
					Animation animation47 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation47);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.assump1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Assumptions");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>And <b>I would like you to go right on</b> marvelling at all the learnings <i style='font-family:Lato-Italic'>you are</i> making <i style='font-family:Lato-Italic'>unconsciously</i> and <b>you can continue right on</b> <i style='font-family:Lato-Italic'>discovering</i> the <i style='font-family:Lato-Italic'>many ways</i> in which you can use language patterns to help someone <i style='font-family:Lato-Italic'>go into trance</i>. You can <i style='font-family:Lato-Italic'>relax</i> and <b>you can continue right on</b> <i style='font-family:Lato-Italic'>relax</i>ing whilst <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind <i style='font-family:Lato-Italic'>takes you deeper</i>.</body></html>"));
					textView5A.setText("1:46");
					textView2A.setText("You can continue");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("right on __________");
					textViewanxt.setText("_________________");
					
					break;
				// Assumptions card 48 (Ass6 onward); two-row heading.
				case 48:
					Animation animation48 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation48);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.assump1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Assumptions");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>I wonder if you realize that</b> <i style='font-family:Lato-Italic'>you are a great hypnotist</i> <b>already? I wonder if <i style='font-family:Lato-Italic'>you</i> have already realized that</b> the best hypnotists <i style='font-family:Lato-Italic'>are</i> also the <i style='font-family:Lato-Italic'>best hypnotic subjects</i>? <b>I wonder if you have noticed that</b> you can <i style='font-family:Lato-Italic'>go in</i> and out of <i style='font-family:Lato-Italic'>trances</i> pretty <i style='font-family:Lato-Italic'>quickly and easily</i> <b>already? I wonder if you realize</b> that this means <i style='font-family:Lato-Italic'>you are a great hypnotist now</i>?</body></html>"));
					textView5A.setText("1:39");
					textView2A.setText("I wonder if you");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("realize that _____");
					textViewanxt.setText("_____________ yet ?");
					
					break;
				// Assumptions card 49, the last card with a topic panel colour, reachable from
				// Ass7; two-row heading.
				case 49:
					Animation animation49 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation49);
			        imageView6.setVisibility(View.GONE);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.assump1));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.other_rel));
					txtCardName.setText("Assumptions");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>And how will you know when</b> <i style='font-family:Lato-Italic'>you are a great hypnotist</i>? <b>How will you</b> be standing? <b>How will you</b> be breathing <b>and how will</b> you be talking? <b>And how will you know that</b> <i style='font-family:Lato-Italic'>you are going into trance</i> yourself? <b>How will your</b> <i style='font-family:Lato-Italic'>internal awareness change</i>? <b>And how will</b> that <i style='font-family:Lato-Italic'>trance experience</i> help you <i style='font-family:Lato-Italic'>become a great hypnotist</i> naturally?</body></html>"));
					textView5A.setText("1:17");
					textView2A.setText("And how will you");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("_________________");
					textViewanxt.setText("__________________ ?");
					
					break;
				// First Language Softeners card, from lang1. From here on, every case uses
				// pre_back for the panel and pre_rel for the heading box, and shows imageView6.
				case 50:
					Animation animation50 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation50);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Language Softeners");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Maybe</b> <i>you will</i> <i style='font-family:Lato-Italic'>go into an instant trance</i> <i>now, or</i> <b>maybe you will</b> <i style='font-family:Lato-Italic'>drift a while</i> first. <b>Maybe</b> <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind will remind you of <i style='font-family:Lato-Italic'>pleasant memories</i> from the past, <i>or</i> <b>maybe</b> you'll just sit there and <i style='font-family:Lato-Italic'>feel comfortable</i> without really knowing why. And <i>you really should know that</i> <b>maybe</b> you will <i style='font-family:Lato-Italic'>experience hypnosis</i> in a totally different way today.</body></html>"));
					textView5A.setText("5:18");
					textView2A.setText("Maybe");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Language Softeners card 51 (lang2 onward), the first number that the colour test
				// above sends to pre_back labels; one-line heading.
				case 51:
					Animation animation51 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation51);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Language Softeners");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Perhaps</b> <i>you can begin</i> to <i style='font-family:Lato-Italic'>experience yourself relaxing</i> in a way that your'e not used to. <b>Perhaps</b> <i>you'll find that</i> as <i style='font-family:Lato-Italic'>your body relaxes, your arm floats up</i>. <b>Perhaps</b> the <i style='font-family:Lato-Italic'>left arm</i> will lift as the <i style='font-family:Lato-Italic'>right arm relaxes deeply</i>, or <b>perhaps</b> your <i style='font-family:Lato-Italic'>right arm</i> will <i style='font-family:Lato-Italic'>move</i> as your <i style='font-family:Lato-Italic'>left arm feels more comfort</i>. But then again, <b>perhaps</b> you'll <i style='font-family:Lato-Italic'>go into trance</i> completely differently.</body></html>"));
					textView5A.setText("3:09");
					textView2A.setText("Perhaps");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Language Softeners card 52 (lang3 onward); one-line heading, as for every card
				// from 50 to 69.
				case 52:
					Animation animation52 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation52);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Language Softeners");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You might like</b> to <i>notice</i> that your breathing is <i style='font-family:Lato-Italic'>getting deeper</i>. <i>And as</i> your breathing <i style='font-family:Lato-Italic'>deepens</i>, <b>you might</b> <i>be wondering</i> what the next sign will be that <i style='font-family:Lato-Italic'>you're going into hypnosis. Now</i>, <b>you might want to</b> <i>just pretend for a moment</i> that <i style='font-family:Lato-Italic'>your trance is deepening</i>. <i>And</i> <b>you might</b> really enjoy <i>discovering for yourself that</i> <i style='font-family:Lato-Italic'>you are deep in hypnosis</i>.</body></html>"));
					textView5A.setText("4:47");
					textView2A.setText("You might");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Language Softeners card 53 (lang4 onward); one-line heading.
				case 53:
					Animation animation53 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation53);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Language Softeners");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>Perhaps</i> <b>you could</b> <i>imagine</i> yourself lying on a beautiful beach and <i>maybe</i> <b>you could</b> begin to <i style='font-family:Lato-Italic'>feel</i> a sense of <i style='font-family:Lato-Italic'>relaxation beginning</i>. <i style='font-family:Lato-Italic'>Now</i>, <i>you should remember that</i> <b>you could</b> <i style='font-family:Lato-Italic'>let your mind drift</i> at any time and <b>you could</b> <i>remember</i> the <i style='font-family:Lato-Italic'>most deeply relaxed</i> sensations you have had. <i>And</i> <b>you could</b> <i style='font-family:Lato-Italic'>enjoy your internal imagery</i> <i>as well as</i> <b>you could</b> <i style='font-family:Lato-Italic'>go deeper into hypnosis</i>.</body></html>"));
					textView5A.setText("4:54");
					textView2A.setText("You could");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Language Softeners card 54 (lang5 onward); one-line heading.
				case 54:
					Animation animation54 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation54);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Language Softeners");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Would you</b> <i>prefer</i> going <i style='font-family:Lato-Italic'>(go in) into a deep trance now</i>, or simply to <i style='font-family:Lato-Italic'>relax comfortably</i> <i>in a few moments time? So</i> <b>would you</b> like to <i style='font-family:Lato-Italic'><i>experience</i> hypnosis</i> <i>as if</i> you were <i style='font-family:Lato-Italic'>going on holiday</i> to the most amazing and <i style='font-family:Lato-Italic'>relaxing place</i>. <i>And it's a good thing</i> <i style='font-family:Lato-Italic'>you're relaxing</i>, <b>would you</b> like to let that <i style='font-family:Lato-Italic'>relaxation go deeper and deeper</i> as you breathe in and out?</body></html>"));
					textView5A.setText("4:08");
					textView2A.setText("Would you");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Language Softeners card 55 (lang6 onward); one-line heading.
				case 55:
					Animation animation55 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation55);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Language Softeners");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>I'm not sure</b> how you will <i style='font-family:Lato-Italic'>go into a trance now</i>. <i>Because</i> <b>I am not sure</b> if <i style='font-family:Lato-Italic'>one of your arms</i> will <i style='font-family:Lato-Italic'>lift</i> <i>the more</i> you <i style='font-family:Lato-Italic'>focus your attention</i> on your breathing. <i>And</i> <b>I'm not sure</b> <i>how you will know</i> that the <i style='font-family:Lato-Italic'>hypnosis is deepening</i>. <i>Perhaps you may notice</i> <i style='font-family:Lato-Italic'>that hand twitching</i> as <i>you</i> <i style='font-family:Lato-Italic'>breathe in</i>, <i>and</i> <b>I am not sure</b> how you'll <i style='font-family:Lato-Italic'>experience that now</i>.</body></html>"));
					textView5A.setText("3:49");
					textView2A.setText("I'm not sure");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Language Softeners card 56, the last of the run, reachable from lang7.
				case 56:
					Animation animation56 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation56);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Language Softeners");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>Simply <b>allow</b> yourself to <i style='font-family:Lato-Italic'>relax now</i>. <i>Because when you</i> <b>allow</b> your <i style='font-family:Lato-Italic'>body</i> to <i style='font-family:Lato-Italic'>relax</i>, <i>you can find yourself</i> <i style='font-family:Lato-Italic'>drifting deeper and deeper</i> into a wonderful state of <i style='font-family:Lato-Italic'>internalized attention</i>. <i style='font-family:Lato-Italic'>Now</i> <i>every time you</i> <b>allow</b> your attention to <i>focus</i> on your breathing, you will <b>allow</b> that <i style='font-family:Lato-Italic'>relaxation</i> to <i>go right on</i> <i style='font-family:Lato-Italic'>getting deeper and deeper</i> <i>as you</i> <i style='font-family:Lato-Italic'>thoroughly enjoy this experience</i>.</body></html>"));
					textView5A.setText("5:25");
					textView2A.setText("Allow");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// First Anticipation Builders card, from ant1, with the same pre_back styling and
				// a one-line heading.
				case 57:
					Animation animation57 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation57);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Anticipation Builders");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>Soon</b> you will <i style='font-family:Lato-Italic'>go into trance</i>. <i>Because</i> you came here to <i style='font-family:Lato-Italic'>experience hypnosis</i>, <i>so</i> you will enjoy a <i style='font-family:Lato-Italic'>deeply comfortable hypnotic state</i> <b>soon</b>. <i>Now you don't have to</i> <i style='font-family:Lato-Italic'>go into hypnosis</i> <b>too soon</b>, <i>because</i> you've yet to <i>allow</i> <i style='font-family:Lato-Italic'>your eyes</i> to <i style='font-family:Lato-Italic'>close automatically</i>. <i>And when you find yourself</i> wanting to <i style='font-family:Lato-Italic'>close your eyes</i> <b>shortly</b>, <i>you'll <b>soon</b> discover</i> the <i style='font-family:Lato-Italic'>great pleasure</i> of being <i style='font-family:Lato-Italic'>in trance</i>.</body></html>"));
					textView5A.setText("4:07");
					textView2A.setText("Soon");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Card 58 (ant2 onward). Its body has no b or i tags, so Html.fromHtml yields
				// plain text with no bold or italic spans.
				case 58:
					Animation animation58 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation58);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Anticipation Builders");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>Sooner or later you will eventually go into a trance. Now I don't know if you'll go into a trance comfortably straight away...eventually you'll find yourself relaxed and deeply at peace. So eventually you'll find yourself wondering about your unconscious mind's capacity to make positive changes, which means that you'll eventually go into a deep trance NOW!</body></html>"));
					textView5A.setText("4:30");
					textView2A.setText("Eventually");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Anticipation Builders card 59 (ant3 onward); one-line heading.
				case 59:
					Animation animation59 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation59);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Anticipation Builders");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>Will you</i> <i style='font-family:Lato-Italic'>go into hypnosis</i> <b>slowly</b>, <i>or will you start to</i> <i style='font-family:Lato-Italic'>relax</i> <b>slowly</b> and <i style='font-family:Lato-Italic'>comfortably</i> instead. <i>Because as you</i> <b>slowly</b> <i>begin</i> to <i style='font-family:Lato-Italic'>focus inside</i>, <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind will show you mental images of <i style='font-family:Lato-Italic'>tremendous importance</i> to you...<b>slowly</b> at first, <i>but then</i> with <i style='font-family:Lato-Italic'>increasing insistence</i>. <i>And you don't have to know</i> what they mean consciously yet. That understanding will come to you <b>slowly</b>.</body></html>"));
					textView5A.setText("2:34");
					textView2A.setText("Slowly");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Anticipation Builders card 60 (ant4 onward); one-line heading.
				case 60:
					Animation animation60 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation60);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Anticipation Builders");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>Notice</i> how you are <b>gradually</b> <i style='font-family:Lato-Italic'>relaxing</i>. <i>You may notice</i> that <i style='font-family:Lato-Italic'>relaxation</i> <i>beginning</i> in your chest and <b>gradually</b> <i style='font-family:Lato-Italic'>spreading through</i> the rest of your <i style='font-family:Lato-Italic'>body</i>. <i>And what a good thing to know</i> that the <i style='font-family:Lato-Italic'>trance is developing</i> <b>gradually</b> <i>so that</i> <b>bit by bit</b> you're <i style='font-family:Lato-Italic'>going into a deep and comfortable trance</i>. <i>And I don't know how</i> <b>gradually</b> you'll <i style='font-family:Lato-Italic'>go into a deep trance</i> <i>suddenly right NOW!</i></body></html>"));
					textView5A.setText("2:01");
					textView2A.setText("Gradually");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Anticipation Builders card 61 (ant5 onward); one-line heading.
				case 61:
					Animation animation61 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation61);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Anticipation Builders");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>You might want to</i> <b>begin</b> to <i style='font-family:Lato-Italic'>experience</i> a sense of <i style='font-family:Lato-Italic'>comfort inside</i>. <i>Now I don't know if</i> you'll <b>begin</b> to <i>notice</i> that <i style='font-family:Lato-Italic'>comfort growing</i> all by itself, <i>or if you'll discover that you're</i> <b>beginning</b> to <i style='font-family:Lato-Italic'>go into hypnosis</i>, faintly at first <i>and then</i> you <b>start</b> <i style='font-family:Lato-Italic'>going deeper and deeper all the time</i>. <i>So allow yourself to notice</i> that <i style='font-family:Lato-Italic'>trance</i> <b>beginning</b> <i style='font-family:Lato-Italic'>to develop</i> <i>NOW!</i></body></html>"));
					textView5A.setText("2:17");
					textView2A.setText("Begin");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Anticipation Builders card 62 (ant6 onward); one-line heading.
				case 62:
					Animation animation62 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation62);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Anticipation Builders");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>In a moment</b> <i>I want you to, Jim</i>, <i style='font-family:Lato-Italic'>close your eyes</i>. <i>And as soon as</i> <i style='font-family:Lato-Italic'>you close your eyes</i> <b>in a moment</b>, <i>you'll find yourself</i> <i style='font-family:Lato-Italic'>going into a deep trance</i>, but <i>not yet</i>! <i>Because</i> <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind is <i style='font-family:Lato-Italic'>preparing everything</i> on the <i style='font-family:Lato-Italic'>inside</i> for you to <i style='font-family:Lato-Italic'>experience a deep and pleasant trance</i> <b>in a moment's time</b>. <i>So</i> <i style='font-family:Lato-Italic'>close your eyes and go into trance <i>NOW!</i></i></body></html>"));
					textView5A.setText("3:47");
					textView2A.setText("In a moment");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Anticipation Builders card 63, the last of the run, reachable from ant7.
				case 63:
					Animation animation63 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation63);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Anticipation Builders");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>I know you want to</i> <i style='font-family:Lato-Italic'>go into a trance</i>, but <b>not yet</b>. First you'll have to <i>allow</i> <i style='font-family:Lato-Italic'>your eyes</i> to <i style='font-family:Lato-Italic'>get heavy</i>. Then <i>you can</i> <i style='font-family:Lato-Italic'>close your eyes</i>, but <b>not yet!</b> You see, <i style='font-family:Lato-Italic'>you are</i> <b>not yet</b> <i style='font-family:Lato-Italic'>ready</i> to <i style='font-family:Lato-Italic'>go deeply into hypnosis</i>. So <i>you can feel</i> <i style='font-family:Lato-Italic'>your eyelids getting heavier</i>, <i>and you can</i> desire to <i style='font-family:Lato-Italic'>go into hypnosis</i>, but <b>not yet....<i>NOW!</i></b></body></html>"));
					textView5A.setText("5:11");
					textView2A.setText("Not yet");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// First Action Accelerators card, from act1, with pre_back styling and a one-line
				// heading.
				case 64:
					Animation animation64 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation64);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Action Accelerators");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>People can you know, Jane</i>, <b>suddenly</b> <i style='font-family:Lato-Italic'>go into a trance</i> without knowing how they did it. <i>If you were to</i> <b>suddenly</b> <i style='font-family:Lato-Italic'>relax deeply</i>, that <i>might be</i> an indication <i style='font-family:Lato-Italic'>you are going into hypnosis</i>. <i>Because people don't know, Jane</i>, how they <b>suddenly</b> <i style='font-family:Lato-Italic'>relax deeply into hypnosis</i> <i>until</i> <i style='font-family:Lato-Italic'>you're ready</i> <i>which means that</i> <i style='font-family:Lato-Italic'>your (you're) unconscious</i> can surprise you by making you <i style='font-family:Lato-Italic'>feel good</i> <b>suddenly</b> <i>NOW!</i></body></html>"));
					textView5A.setText("2:09");
					textView2A.setText("Suddenly");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Action Accelerators card 65 (act2 onward); one-line heading.
				case 65:
					Animation animation65 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation65);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Action Accelerators");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>Now I want you to</i> <i style='font-family:Lato-Italic'>relax</i> <b>immediately</b> <i>by</i> <i style='font-family:Lato-Italic'>focusing your attention inside</i>. <i>And I don't know if you can, Mary</i>, sense yourself <i style='font-family:Lato-Italic'>relaxing <b>immediately</b></i>, <i>or if</i> your body will know it before you do. <i>Because</i> <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind can <i style='font-family:Lato-Italic'>make changes <b>immediately</b></i> without <i>your conscious mind becoming aware of</i> the <i style='font-family:Lato-Italic'>transformation</i>. <i>NOW find yourself</i> <i style='font-family:Lato-Italic'>in hypnosis</i> <b>immediately!</b></body></html>"));
					textView5A.setText("3:05");
					textView2A.setText("Immediately");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Action Accelerators card 66 (act3 onward); one-line heading.
				case 66:
					Animation animation66 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation66);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Action Accelerators");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>As soon as you focus</i> on the sound of my voice, you'll <b>instantly</b> <i style='font-family:Lato-Italic'>feel</i> a sense of <i style='font-family:Lato-Italic'>comfort wash over your body</i>. So <i>when</i> I ask you to <i style='font-family:Lato-Italic'>shut your eyes</i>, <i>you can</i> <i style='font-family:Lato-Italic'>shut your eyes</i> and <b>instantly</b> <i style='font-family:Lato-Italic'>go into hypnosis</i>. <i>And I don't know how</i> you will <i style='font-family:Lato-Italic'>experience trance</i> today, <i>because when you</i> <i style='font-family:Lato-Italic'>go into hypnosis <b>instantly</b></i> you'll <i style='font-family:Lato-Italic'>go deeper</i> than ever before.</body></html>"));
					textView5A.setText("1:52");
					textView2A.setText("Instantly");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Action Accelerators card 67 (act4 onward); one-line heading.
				case 67:
					Animation animation67 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation67);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Action Accelerators");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>Allow yourself</i> to <i style='font-family:Lato-Italic'>relax</i> <b>fully</b> <i>so that</i> you begin to <i style='font-family:Lato-Italic'>feel a warm wave of comfort</i> <b>fully</b> spreading through your body. <i>Now if you</i> <i style='font-family:Lato-Italic'>focus</i> on your breathing, <i>you might find yourself</i> <b>fully</b> <i style='font-family:Lato-Italic'>experiencing</i> that <i style='font-family:Lato-Italic'>comfort</i> as you <b>completely</b> <i style='font-family:Lato-Italic'>go into hypnosis</i> <i>Now! Before</i> you <i style='font-family:Lato-Italic'>go into trance</i> <b>completely</b>, <i>I want you to</i> <b>fully</b> <i style='font-family:Lato-Italic'>enjoy that warm wave of relaxation going deeper and deeper</i>.</body></html>"));
					textView5A.setText("2:50");
					textView2A.setText("Fully");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;

				// Action Accelerators card 68 (act5 onward); one-line heading.
				case 68:
					Animation animation68 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation68);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Action Accelerators");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Now</b> <i>you can imagine</i> yourself <i style='font-family:Lato-Italic'>drifting</i> on a beautiful <i style='font-family:Lato-Italic'>calm</i> lake. <i>Just allow</i> yourself to <i style='font-family:Lato-Italic'>drift on that lake</i> <b>now</b> <i style='font-family:Lato-Italic'>because you can</i> <i style='font-family:Lato-Italic'>relax</i> easily <i>when you</i> <i style='font-family:Lato-Italic'>picture a calming scene</i>. <b>Now</b> <i>you'll find yourself</i> <i style='font-family:Lato-Italic'>getting more and more calm</i>. <i>And I don't know where</i> that <i style='font-family:Lato-Italic'>relaxation</i> will <i style='font-family:Lato-Italic'>begin <b>now</b></i>. <i>Perhaps</i> it will be in your chest as your <i style='font-family:Lato-Italic'>breathing</i> becomes <i style='font-family:Lato-Italic'>deep and even</i> <b>NOW</b>.</body></html>"));
					textView5A.setText("1:59");
					textView2A.setText("Now");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Action Accelerators card 69 (act6 onward); one-line heading.
				case 69:
					Animation animation69 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation69);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Action Accelerators");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>What's it like when you find yourself</i> <b>rapidly</b> <i style='font-family:Lato-Italic'>drifting inside</i> <i>as you remember</i> <i style='font-family:Lato-Italic'>pleasant memories</i> from the past <b>rapidly</b> <i style='font-family:Lato-Italic'>forming inside your mind</i>. <i>Now, I don't know when you'll realize that</i> <i style='font-family:Lato-Italic'>hypnosis is forming</i> <b>rapidly</b>, <i>because you may notice</i> yourself <b>quickly</b> <i style='font-family:Lato-Italic'>relaxing</i> and <i style='font-family:Lato-Italic'>dropping into hypnosis</i> <i>so</i> <b>rapidly</b> <i>that</i> <i style='font-family:Lato-Italic'>you don't need to keep track of anything that is happening</i> <b>quickly</b> <i>NOW!</i></body></html>"));
					textView5A.setText("2:03");
					textView2A.setText("Rapidly");
					viewLine1.setVisibility(View.VISIBLE);
					viewLine2.setVisibility(View.VISIBLE);
					textViewnxt.setVisibility(View.GONE);
					textViewanxt.setVisibility(View.GONE);
					break;
				// Card 70, reachable only with key act7, since it needs count 70. It is the only
				// card from 50 up with a two-row heading, so here the pre_back-coloured lines are
				// hidden and the rows shown.
				case 70:
					Animation animation70 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			        linear.startAnimation(animation70);
			        rltextpart.setBackgroundColor(getResources().getColor(R.color.pre_back));
			        rlheadingbox.setBackgroundColor(getResources().getColor(R.color.pre_rel));
			        imageView6.setVisibility(View.VISIBLE);
			        txtCardName.setText("Action Accelerators");
					textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>I want you to know that you can, Jane</i>, <i style='font-family:Lato-Italic'>go into hypnosis</i> all <b>at once</b>, <i>by</i> <i style='font-family:Lato-Italic'>drifting in relaxation</i> <i>until you suddenly realize</i> <i style='font-family:Lato-Italic'>you're in trance</i>. <i style='font-family:Lato-Italic'><b>At once</b></i> <i>you will know</i> that <i style='font-family:Lato-Italic'>your (you're) unconscious</i> has taken you <i style='font-family:Lato-Italic'>into hypnosis</i>. <i>And what a good thing to know</i> that <i style='font-family:Lato-Italic'>your (you're) unconscious</i> can take you <i style='font-family:Lato-Italic'>into a deep trance</i> and make you <i style='font-family:Lato-Italic'>feel good</i> <b>at once!</b></body></html>"));
					textView5A.setText("1:17");
					textView2A.setText("__________________ ?");
					viewLine1.setVisibility(View.GONE);
					viewLine2.setVisibility(View.GONE);
					textViewnxt.setVisibility(View.VISIBLE);
					textViewanxt.setVisibility(View.VISIBLE);
					textViewnxt.setText("_________________");
					textViewanxt.setText("_________ at once");
					break;
			// Any num outside 1..70 matches no case; the panel keeps its previous content, while
			// the colour and visibility steps above still apply.
			default:
				break;
				}
	        }

    /**
     * Opens the side menu over the screen and binds its entries. One instance serves the menu icon
     * for the activity's lifetime, and each click builds a fresh menu copy.
     */
    private class DrawerMenuListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Each tap removes the previous copy, then inflates and adds a new copy of the side
			// menu over the whole window. The close handlers only hide it. viewControl and the
			// menu text view fields always point at the newest copy.
			if (viewControl != null && viewControl.getParent() != null) {
				((ViewGroup) viewControl.getParent()).removeView(viewControl);
			}
			// Inflater taken from the application context, created again on every tap.
			controlInflater = LayoutInflater.from(getApplicationContext());
	        // Inflated with a null parent, so the root's XML layout parameters are not applied;
	        // the full-window params below are passed to addContentView instead.
	        viewControl = controlInflater.inflate(R.layout.side_menu, null);
	        // FILL_PARENT in both directions makes the menu copy cover the whole window.
	        ViewGroup.LayoutParams layoutParamsControl
	            = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	        // Adds the copy as an extra child on top of the existing content rather than replacing
	        // the layout.
	        addContentView(viewControl, layoutParamsControl);
	        viewControl.setVisibility(View.VISIBLE);
			// The shared show animation, loaded in onCreate, plays on this copy.
			viewControl.startAnimation(animInsShow);
			
			// The regular face is loaded from assets again on each menu open.
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
			
			// Lookups go through viewControl, so they find this copy's entries and not the card
			// screen's views.
			textView2 = (TextView)viewControl.findViewById(R.id.textView2);
			textView3 = (TextView)viewControl.findViewById(R.id.textView3);
			textView4 = (TextView)viewControl.findViewById(R.id.textView4);
			textView5 = (TextView)viewControl.findViewById(R.id.textView5);
			textView6 = (TextView)viewControl.findViewById(R.id.textView6);
			textViewAbout_the_app = (TextView)viewControl.findViewById(R.id.textViewAbout_the_app);
			textViewDownloadAudio = (TextView)viewControl.findViewById(R.id.textViewDownloadAudio);
			textFeedback = (TextView)viewControl.findViewById(R.id.textFeedback);
			
			textView2.setTypeface(tf);
			textView3.setTypeface(tf);
			textView4.setTypeface(tf);
			textView5.setTypeface(tf);
			textView6.setTypeface(tf);
			textViewAbout_the_app.setTypeface(tf);
			textViewDownloadAudio.setTypeface(tf);
			textFeedback.setTypeface(tf);
			
			// Tapping this text closes the menu: the hide animation starts and the copy is set to
			// GONE. It stays attached until the next menu tap removes it.
			scrollTextView = (TextView)viewControl.findViewById(R.id.scrollTextView);
			scrollTextView.setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View v) {
					viewControl.startAnimation(animInsHide);
	    			viewControl.setVisibility(View.GONE);
				}
			});
			
			// Close icon, with the same hide behaviour as the text above.
			imageViewCross = (ImageView)viewControl.findViewById(R.id.imageViewCross);
			textView2 = (TextView)viewControl.findViewById(R.id.textView2);
			
			imageViewCross.setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View v) {
					viewControl.startAnimation(animInsHide);
	    			viewControl.setVisibility(View.GONE);
				}
			});
			
			// Tutorial entry. It passes a string extra under "key1", uses the
			// slide_left_in/slide_right_out pair unlike the other entries, and finishes this
			// activity.
			textView2.setOnClickListener(new View.OnClickListener() {		
				
				public void onClick(View v) {
					Intent i = new Intent(Shuffle_Activity.this, TutorialActivity.class);
                	i.putExtra("key1", "Login success");
                	startActivity(i);
					overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
					// Finishing removes this screen from the back stack, so Back from the opened
					// screen does not return here; each navigating entry below does the same.
					Shuffle_Activity.this.finish();
				}
			});
			
			// Profile entry, with the slide_left_out/slide_right_in transition shared by the
			// remaining entries.
			textView3.setOnClickListener(new View.OnClickListener() {		
				
				public void onClick(View v) {
					Intent i = new Intent(Shuffle_Activity.this, MYProfile_Activity.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
					Shuffle_Activity.this.finish();
				}
			});
			
			// Card flow entry, gated by the premium flag read through AppPreferences.
			textView4.setOnClickListener(new View.OnClickListener() {		
				
				public void onClick(View v) {
					String premium = AppPreferences.getPref(Shuffle_Activity.this, "premium");

					// Only the exact string "yes" opens the card flow.
					if(premium.equals("yes")) {
						Intent i = new Intent(Shuffle_Activity.this, MyCardFlow_Activity.class);
						startActivity(i);
						overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
						Shuffle_Activity.this.finish();
					} else {
						// Otherwise it simulates a tap on the go-premium image, reusing that
						// image's listener. goPremiumImg is assigned further down in this same
						// onClick, before any tap can reach this handler.
						goPremiumImg.performClick();
					}					
				}
			});
			
			// Training resources entry.
			textView5.setOnClickListener(new View.OnClickListener() {		
				
				public void onClick(View v) {
					Intent i = new Intent(Shuffle_Activity.this, TrainingResources_Activity.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
					Shuffle_Activity.this.finish();
				}
			});
			
			// This entry only closes the menu, with the same hide animation as the close icon.
			textView6.setOnClickListener(new View.OnClickListener() {		
				
				public void onClick(View v) {
					viewControl.startAnimation(animInsHide);
	    			viewControl.setVisibility(View.GONE);
				}
			});

			// About entry.
			textViewAbout_the_app.setOnClickListener(new View.OnClickListener() {		
				
				public void onClick(View v) {
					Intent i = new Intent(Shuffle_Activity.this, AboutTheApp_Screen.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
					Shuffle_Activity.this.finish();
				}
			});
			
			// Download audio entry.
			textViewDownloadAudio.setOnClickListener(new View.OnClickListener() {		
				
				public void onClick(View v) {
					Intent i = new Intent(Shuffle_Activity.this, DownloadAudio_Activity.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
					Shuffle_Activity.this.finish();
				}
			});			
			// Feedback entry.
			textFeedback.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {					
					Intent i = new Intent(Shuffle_Activity.this, FeedbackActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
					Shuffle_Activity.this.finish();
				}
			});
			

			// This is a different preferences file from MyPREFERENCES ("MyPrefs2"), which holds
			// the card key.
			SharedPreferences sharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
			
			// Go-premium image of this copy; the textView4 handler above reaches it through this
			// field.
			goPremiumImg = (ImageView) viewControl.findViewById(R.id.goPremiumImg);
			// A missing flag reads as "" and counts as not premium.
			String premium = sharedPrefs.getString("premium", "");
			
			// Premium users get no button and no listener.
			if(premium.equals("yes")) {
				goPremiumImg.setVisibility(View.GONE);
			} else {
				// Non-premium users: the tap hides the menu, opens the premium screen, then
				// finishes this one.
				goPremiumImg.setOnClickListener(new View.OnClickListener() {				
					public void onClick(View v) {					
						viewControl.startAnimation(animInsHide);
		    			viewControl.setVisibility(View.GONE);
		    			
						Intent i = new Intent(Shuffle_Activity.this, Premium_Activity.class);
						startActivity(i);
						overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
						Shuffle_Activity.this.finish();
					}
				});
			}

		}
    }	
    
    /**
     * Keeps the default Back behaviour, which finishes the activity; onDestroy then stops the
     * countdown and releases the player.
     */
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}

	/**
	 * Tears down audio in a fixed order: the countdown is removed first because a tick reads mp1,
	 * then the player is released and nulled.
	 */
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mp1 != null) {
			// After release the player object can no longer be used, hence the null on the next
			// line.
			mp1.release();
			mp1 = null;
		}
		// Framework teardown runs last, after this activity's own resources are gone.
		super.onDestroy();
	}
    /**
     * Countdown tick. It reads mp1's position and rewrites textView5A with the remaining time,
     * then queues itself again 100 ms later. Until it is removed (next play tap, end of the track,
     * error or destroy) it keeps overwriting textView5A, including the duration label a later
     * shuffle sets.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
          
    	   	// Position of the current player in milliseconds. mp1 is set whenever a tick runs,
    	   	// since every release or null of mp1 comes after the countdown has been removed.
    	   	int currentDuration = mp1.getCurrentPosition();  		   	
			Log.d("Strat", String.valueOf(currentDuration));
   			// Remaining time: with total_duration 125000 and position 65500, 59500 ms remain,
   			// shown as "0:59".
   			int time_remaining_audio=total_duration-currentDuration;
   			
   			// Same minutes:seconds formatting as the total in onPrepared, with seconds truncated.
   			String hms = String.format("%d:%02d",

   			TimeUnit.MILLISECONDS.toMinutes(time_remaining_audio),

   			TimeUnit.MILLISECONDS.toSeconds(time_remaining_audio) - 

   			TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time_remaining_audio)));

   			Log.d("Remai Position Audio", hms);
   			textView5A.setText(hms);
            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
     };   
	/**
	 * Created with the activity on the main thread, so posts run on the main looper. Field
	 * initialisers run in textual order, but mUpdateTimeTask touches mHandler only inside run,
	 * after construction.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Track length in milliseconds from onPrepared; 0 until a prepare succeeds.
	 */
	int total_duration;
	/**
	 * Queues the first countdown tick 100 ms from now. Each playback start calls this again.
	 */
	public void updateText() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
	/**
	 * Declared here but set to true in onCreate before any tap can read it.
	 */
	private boolean first_audio_pressed;
	
	protected void insetFirstTable(NewCardFirst cardFirst){
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("image", cardFirst.getImage());
		values.put("text", cardFirst.getImage_text());
		values.put("author", cardFirst.getAuthor_text());
		values.put("position", cardFirst.getPosition());
		
		db.close(); // Closing database connection
	} }
