/*
 * Shows one card of a paged card sequence with styled HTML text, and has four controls: arrows
 * that move the host activity's pager, a button that opens AddToFlow_Activity for this card, and a
 * play/pause button for the card's audio. The click listener, the MediaPlayer callbacks,
 * setUserVisibleHint and the countdown Runnable share the audio state in mp1, first_audio_pressed,
 * length1 and total_duration. When the page becomes visible while resumed, it adds 0.01 to a
 * progress value kept in SharedPreferences, but only when the stored previous card is "Aware5". It
 * then opens TwentyFiveReached once, when progress reads exactly 25 percent. When the page is
 * hidden, the countdown stops and the player is released.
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

public class Awareness_Screen6 extends Fragment {
	TextView textPrev,textNext,textView1,textView2,textView7,textView5;
	MediaPlayer mp1;
	int total_duration;
	int percentage;
	/**
	 * True means the next tap starts playback and false means the next tap pauses. It is set false
	 * as soon as prepareAsync is queued, before onPrepared runs, so onPrepared checks it to skip a
	 * start that a pause tap has cancelled.
	 */
	private boolean first_audio_pressed;
	ImageView imageView1,imageView4;
	DatabaseHelper dbhelper;
	String card_number="",cards_swiped="";
	/**
	 * Because max is 1.0, percentage is update times 100. A stored "0.25" gives 25.
	 */
	float max=1.0f,update=0.0f;
	/**
	 * MyPrefs5 holds only the "25Card" marker, while MyPrefs2 holds CARDSWIPED, CARD and AUDIO.
	 */
	public static final String MyPREFERENCES5= "MyPrefs5" ;
	public static final String MyPREFERENCES = "MyPrefs2";
	SharedPreferences.Editor editor;
	SharedPreferences.Editor editor5;
	SharedPreferences sharedpreferences;
	SharedPreferences sharedpreferences5;
	/**
	 * An empty value means the 25 percent popup has not been shown yet. "done" is appended to it
	 * once the popup opens.
	 */
	String popup_25card="";
	/**
	 * Position in milliseconds that the next start seeks to. It is saved on pause or when the page
	 * is hidden, and reset to 0 when the clip completes.
	 */
	int length1;

	String audioname1="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.awareness_screen6, container,false);
		dbhelper = new DatabaseHelper(getActivity());

		first_audio_pressed=true;

		textPrev = (TextView) v.findViewById(R.id.textPrev);
		textNext = (TextView) v.findViewById(R.id.textNext);

		textPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					ImaginationMainActivity activity = (ImaginationMainActivity) getActivity();
					// The cast requires the host to be ImaginationMainActivity. The fixed page
					// indexes 21 and 23 must follow the pager's order.
					activity.pager.setCurrentItem(21);
			}
		});
		textNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					ImaginationMainActivity activity = (ImaginationMainActivity) getActivity();
					activity.pager.setCurrentItem(23);
			}
		});
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface boldfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
        textView7 = (TextView) v.findViewById(R.id.textView7);
        textView2 = (TextView) v.findViewById(R.id.textView2);
        textView1 = (TextView) v.findViewById(R.id.textView1); 
        textView1.setTypeface(boldfont);
        textView7.setTypeface(font);
        textView2.setTypeface(font);
       
		textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You might find yourself</b> thinking about <i style='font-family:Lato-Italic'>trance</i> and the <i style='font-family:Lato-Italic'>feelings of comfort</i> that it brings. Then <b>you could find yourself</b> experiencing a <i style='font-family:Lato-Italic'>sense</i> of <i style='font-family:Lato-Italic'>relaxation</i> and peace <i style='font-family:Lato-Italic'>beginning</i> to settle over yourself. <b>Find yourself</b> - <i style='font-family:Lato-Italic'>do that now</i> so that your inner mind begins to take you on a journey <i style='font-family:Lato-Italic'>inside your mind</i>, so that <b>you find yourself</b> going (<i style='font-family:Lato-Italic'>go in</i>)<i style='font-family:Lato-Italic'> deeper and deeper into hypnosis</i>...</body></html>"));
		sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		cards_swiped=sharedpreferences.getString("CARDSWIPED", "");

		textView5 = (TextView) v.findViewById(R.id.textView5);

		sharedpreferences5 = getActivity().getSharedPreferences(MyPREFERENCES5, Context.MODE_PRIVATE);
		editor5 = sharedpreferences5.edit();
		// Writes 25Card back with its own value, or an empty string when it is absent, so the key
		// exists without changing. commit() finishes the write before the read below.
		editor5.putString("25Card", sharedpreferences5.getString("25Card", ""));
		editor5.commit();
		popup_25card = sharedpreferences5.getString("25Card", "");

		imageView1=(ImageView) v.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
				Bundle bundle= new Bundle();
				bundle.putString("whichcard", "Find yourself __________" );
				// The label and the color code 19 identify this card to AddToFlow_Activity. The
				// next card sends 20.
				bundle.putInt("cardcolor",19 );
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
				
			}
		});
		
		imageView4=(ImageView) v.findViewById(R.id.imageView4); 

		// Resolved once when the view is built and captured by the listener. A null result means
		// the card has no audio, which each tap reports with a toast.
		final String audioPath = Utils.getAudioPath(getActivity(),"awareness_6","Awareness",23);
		imageView4.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {

				// Three cases: no audio, a streamed path that first needs a connection, and any
				// other path, which runs the same start/pause logic without that check.
				if (audioPath == null){
					Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
				}
				else if ((audioPath.startsWith("http://audio-cdn.example"))){
					// Streamed audio needs a connection
					if(!Utils.isConnected()) {
						Toast.makeText(getActivity(), "Internet Connection Error",Toast.LENGTH_SHORT).show();
					}
					else{

						if(first_audio_pressed)
						{

							imageView4.setImageResource(R.drawable.page_pause);
							// A new player is built on every start. seekTo(length1) resumes from
							// the last pause position, which is 0 before any pause and after the
							// clip ends.
							mHandler.removeCallbacks(mUpdateTimeTask);
							if (mp1 != null) {
								mp1.release();
							}
							// The old player is released before it is replaced, and its late
							// callbacks are ignored through the mp != mp1 checks.
							mp1 = new MediaPlayer();
							try {

								mp1.setDataSource(audioPath);
								mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										if (mp != mp1 || first_audio_pressed) {
											return;
										}
										// Seeking before start resumes from the saved position.
										// When length1 is 0 the clip plays from the beginning.
										mp1.seekTo(length1);
										mp1.start();
										total_duration = mp1.getDuration();
										Log.d("TOTAL", String.valueOf(total_duration));
										// Minutes and leftover seconds. For 185000 ms, toMinutes
										// is 3 and the seconds are 185 - 180 = 5, so the text is
										// "3:05".
										String string = String.format(Locale.getDefault(), "%d:%02d",
												TimeUnit.MILLISECONDS.toMinutes(total_duration),
												TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
										Log.d("Total Audio length", string);
										textView5.setText(string);
										// Starts the 100 ms countdown; it keeps running until removeCallbacks
										// is called when the card is hidden, on a new play, at the end of
										// playback or on onDestroyView.
										updateText();
									}
								});
								mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
									@Override
									public boolean onError(MediaPlayer mp, int what, int extra) {
										Log.e("AfterLoginActivity.this", "prepare() failed");
										Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
										// Only the current player may reset the button and flag,
										// so an error from a replaced player leaves the new
										// playback alone.
										if (mp == mp1) {
											mHandler.removeCallbacks(mUpdateTimeTask);
											imageView4.setImageResource(R.drawable.page_play);
											first_audio_pressed = true;
										}
										// Returning true marks the error handled, so MediaPlayer
										// does not go on to call onCompletion.
										return true;
									}
								});
								mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										mHandler.removeCallbacks(mUpdateTimeTask);
										imageView4.setImageResource(R.drawable.page_play);
										length1 = 0;
										first_audio_pressed = true;
									}
								});
								// Returns at once. Playback and the countdown begin only in
								// onPrepared.
								mp1.prepareAsync();
							} catch (IOException e) {
								Log.e("AfterLoginActivity.this", "prepare() failed");
								Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
								mp1.release();
								mp1 = null;
								imageView4.setImageResource(R.drawable.page_play);
								return;
							}

							// If the user taps again before preparation ends, the pause branch
							// finds isPlaying false, saves no position and sets the flag true, so
							// onPrepared then skips the start.
							first_audio_pressed = false;
						}
						else if(!first_audio_pressed)
						{
							imageView4.setImageResource(R.drawable.page_play);
							// The position is saved only while playing, and a clip that ended
							// has reset length1 to 0.
							if(mp1 != null && mp1.isPlaying()) {

								mp1.pause();
								length1= mp1.getCurrentPosition();
							}

							first_audio_pressed=true;
						}


					}}

				else{

					if(first_audio_pressed)
					{

						imageView4.setImageResource(R.drawable.page_pause);
						// Same sequence as the streaming branch: stop the countdown, replace the
						// player, attach guarded callbacks and prepare asynchronously.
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
									if (mp != mp1 || first_audio_pressed) {
										return;
									}
									mp1.seekTo(length1);
									mp1.start();
									total_duration = mp1.getDuration();
									Log.d("TOTAL", String.valueOf(total_duration));
									String string = String.format(Locale.getDefault(), "%d:%02d",
											TimeUnit.MILLISECONDS.toMinutes(total_duration),
											TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
									Log.d("Total Audio length", string);
									textView5.setText(string);
									updateText();
								}
							});
							mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
								@Override
								public boolean onError(MediaPlayer mp, int what, int extra) {
									Log.e("AfterLoginActivity.this", "prepare() failed");
									Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
									if (mp == mp1) {
										mHandler.removeCallbacks(mUpdateTimeTask);
										imageView4.setImageResource(R.drawable.page_play);
										first_audio_pressed = true;
									}
									return true;
								}
							});
							mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									mHandler.removeCallbacks(mUpdateTimeTask);
									imageView4.setImageResource(R.drawable.page_play);
									length1 = 0;
									first_audio_pressed = true;
								}
							});
							mp1.prepareAsync();
						} catch (IOException e) {
							Log.e("AfterLoginActivity.this", "prepare() failed");
							Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
							mp1.release();
							mp1 = null;
							imageView4.setImageResource(R.drawable.page_play);
							return;
						}

						first_audio_pressed = false;
					}
					else if(!first_audio_pressed)
					{
						imageView4.setImageResource(R.drawable.page_play);
						if(mp1 != null && mp1.isPlaying()) {

							mp1.pause();
							length1= mp1.getCurrentPosition();
						}

						first_audio_pressed=true;
					}

				}
		}});

		return v;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The visible branch runs only when the fragment is both visible and resumed. Every other
		// call, including hidden-while-resumed, takes the teardown branch.
		if (isVisibleToUser&&this.isResumed()) {
			
			 sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
			 editor = sharedpreferences.edit();
			 cards_swiped=sharedpreferences.getString("CARDSWIPED", "");
			 // CARD names the last card counted. Matching "Aware5" below counts this card only
			 // when arriving from that card.
			 card_number = sharedpreferences.getString("CARD","");

			sharedpreferences5 = getActivity().getSharedPreferences(MyPREFERENCES5, Context.MODE_PRIVATE);
			editor5 = sharedpreferences5.edit();
			editor5.putString("25Card", sharedpreferences5.getString("25Card", ""));
			editor5.apply();
			popup_25card = sharedpreferences5.getString("25Card", "");

			// Count this card once when arriving from the previous one
			if(card_number.equals("Aware5"))
			{

				// For a stored "0.24" this gives 0.25. DecimalFormat "#.##" with US symbols writes
				// "0.25" with a dot whatever the device locale, so later parseFloat calls can read
				// it.
				update=(float) (Float.parseFloat(cards_swiped)+0.01);
				 sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
					DecimalFormat format= new  DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
					editor.putString("CARDSWIPED", format.format(update));
                    editor.putString("AUDIO","no");
				    // Recording this card as counted means showing the page again does not add
				    // another 0.01.
				    editor.putString("CARD","Aware6");
					editor.apply();  
					// apply() updates the in-memory preferences immediately, so this read already
					// returns the new value.
					cards_swiped=sharedpreferences.getString("CARDSWIPED", "");

					AnalyticsApplication.getInstance().updateUserProfile(false);
						
						
			}
			
			// An empty CARDSWIPED counts as 0 progress.
			update=cards_swiped.isEmpty() ? 0 : Float.parseFloat(cards_swiped);
			percentage = (int) ((update/max) * 100);
			Log.d("Progress Value", String.valueOf(update));
			Log.d("Progress Percentage", String.valueOf(percentage));

			// Show the 25% popup only once
			if ((popup_25card.length() == 0) && (percentage == 25)) {
				Log.d("Before POPUpCaRd????", String.valueOf(popup_25card.length()));

				// Makes the marker non-empty before the activity launches, and commit() finishes
				// the write first.
				editor5.putString("25Card", sharedpreferences5.getString("25Card", "") + "done");
				editor5.commit();
				popup_25card = sharedpreferences5.getString("25Card", "");
				Log.d("After POPUpCaRd????", String.valueOf(popup_25card.length()));
				Intent intent = new Intent(getActivity(), TwentyFiveReached.class);
				startActivity(intent);
			}
		}
		else {
			Log.d("Awareness_Screen6","No");
			// On leaving the card the countdown stops; the player is stopped if it is still
			// playing, and then released.
			mHandler.removeCallbacks(mUpdateTimeTask);
			if(mp1!=null)
			{
				if (mp1.isPlaying()) {
					// Saving the position lets a tap after returning resume here, because the next
					// start seeks to length1.
					length1= mp1.getCurrentPosition();
					mp1.stop();
				}
				mp1.release();
				mp1 = null;
				imageView4.setImageResource(R.drawable.page_play);
				first_audio_pressed=true;
			}
		}
	}
	@Override
	public void onDestroyView() {
		// The countdown is removed before the release, so the Runnable cannot read the position of
		// a released player.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mp1 != null) {
			mp1.release();
			mp1 = null;
		}
		super.onDestroyView();
	}

	/**
	 * Factory that stores text under the "msg" argument key.
	 */
	public static Awareness_Screen6 newInstance(String text) {

		Awareness_Screen6 p = new Awareness_Screen6();
		Bundle b = new Bundle();
		b.putString("msg", text);
		Log.d("Awareness_Screen6 Page", b.toString());
		p.setArguments(b);

		return p;
	}

	/**
	 * Schedules the first tick 100 ms ahead. Each later tick is posted by the Runnable itself.
	 */
	public void updateText() {
		mHandler.postDelayed(mUpdateTimeTask, 100);

	}

	/**
	 * A Handler built without a Looper runs its posts on the thread that constructs the fragment.
	 */
	private Handler mHandler = new Handler();  

	// Shows the remaining play time every 100 ms
	private Runnable mUpdateTimeTask = new Runnable() { 
	        public void run() { 

	    	int currentPosition = mp1.getCurrentPosition();
	    	Log.d("Strat", String.valueOf(currentPosition));
	    	// For a total of 185000 ms at position 60500, 124500 ms remain. That is 2 minutes and
	    	// 124 - 120 = 4 seconds, shown as "2:04".
	    	int timeLeft = total_duration - currentPosition;
	        String string = String.format("%d:%02d",
	                TimeUnit.MILLISECONDS.toMinutes(timeLeft),
	                TimeUnit.MILLISECONDS.toSeconds(timeLeft) -
	                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft))
	        );
	        Log.d("Remaining Position Audio", string);
	        textView5.setText(string);
	            mHandler.postDelayed(this, 100); 
	        } 
	 };
}
