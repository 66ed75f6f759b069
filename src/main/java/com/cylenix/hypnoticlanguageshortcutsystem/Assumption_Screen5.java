/*
 * Shows one card of the assumptions series: styled example text, a button that sends the card's
 * template sentence to AddToFlow_Activity, previous and next links that move the host activity's
 * pager, and a play/pause button for the card's audio. Playback keeps one MediaPlayer at a time in
 * mp1. first_audio_pressed tells the button whether the next tap starts or pauses, and length1
 * carries the pause position into the next player. A Handler repeats mUpdateTimeTask to count down
 * the time left in textView5. When the page becomes visible right after card "Ass4", it adds 0.01
 * to the CARDSWIPED progress and records "Ass5"; when hidden, it stops and frees the player.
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

public class Assumption_Screen5 extends Fragment {
	TextView textPrev, textNext;
	/**
	 * length1 is the resume position in milliseconds. It is saved on pause or when the page is
	 * hidden, and it is reset to 0 when a clip ends. total_duration is read in onPrepared and used
	 * by the countdown.
	 */
	int length1, total_duration;
	String card_number = "";
	String cards_swiped = "";
	float update = 0;
	public static final String MyPREFERENCES = "MyPrefs2";
	SharedPreferences sharedpreferences;
	DatabaseHelper dbhelper;
	SharedPreferences.Editor editor;
	TextView textView1, textView2, textViewnxt, textView7, textView5;
	/**
	 * True means the next tap on imageView4 starts playback, and false means it pauses. It turns
	 * false as soon as preparation begins, so a second tap before onPrepared sets it back and the
	 * prepared player does not start.
	 */
	private boolean first_audio_pressed;
	MediaPlayer mp1;
	ImageView imageView1, imageView4;

	String audioname1 = "";
	private Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.assumption_screen5, container,
				false);

		
		dbhelper = new DatabaseHelper(getActivity());
		// The page begins in the play state, so the first tap creates and prepares a player.
		first_audio_pressed = true;

		textPrev = (TextView) rootView.findViewById(R.id.textPrev);
		textNext = (TextView) rootView.findViewById(R.id.textNext);
		textView5 = (TextView) rootView.findViewById(R.id.textView5);

		// The cast requires the host activity to be ImaginationMainActivity, otherwise a
		// ClassCastException is thrown on click.
		textPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ImaginationMainActivity) getActivity()).pager
				.setCurrentItem(52);

			}
		});

		textNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ImaginationMainActivity) getActivity()).pager
				.setCurrentItem(54);
			}
		});

		textView7 = (TextView) rootView.findViewById(R.id.textView7);
		textView2 = (TextView) rootView.findViewById(R.id.textView2);
		textViewnxt = (TextView) rootView.findViewById(R.id.textViewnxt);

		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Lato-Regular.ttf");
		Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Lato-Bold.ttf");

		textView7.setTypeface(tf);
		textView2.setTypeface(tf);
		textViewnxt.setTypeface(tf);

		textView1 = (TextView) rootView.findViewById(R.id.textView1);

		textView1.setTypeface(tf1);

		textView7.setText(Html
				.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>And <b>I would like you to go right on</b> marvelling at all the learnings <i style='font-family:Lato-Italic'>you are</i> making <i style='font-family:Lato-Italic'>unconsciously</i> and <b>you can continue right on</b> <i style='font-family:Lato-Italic'>discovering</i> the <i style='font-family:Lato-Italic'>many ways</i> in which you can use language patterns to help someone <i style='font-family:Lato-Italic'>go into trance</i>. You can <i style='font-family:Lato-Italic'>relax</i> and <b>you can continue right on</b> <i style='font-family:Lato-Italic'>relax</i>ing whilst <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind <i style='font-family:Lato-Italic'>takes you deeper</i>.</body></html>"));

		// The "MyPrefs2" file is also used by Assumption_Screen6, so both pages read and write the
		// same CARD and CARDSWIPED keys.
		sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();

		cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

		imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);

		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Passes this card's sentence under "whichcard" and a colour code under
				// "cardcolor", then slides the new screen in.
				Intent i = new Intent(getActivity(), AddToFlow_Activity.class);
				Bundle b = new Bundle();

				b.putString("whichcard", "You can continue right on __________");
				b.putInt("cardcolor", 46);

				i.putExtras(b);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_left_out,
						R.anim.slide_right_in);
			}
		});

		imageView4 = (ImageView) rootView.findViewById(R.id.imageView4);
		// The path is resolved once when the view is built. The click handler only checks whether
		// it is null or starts with the http prefix.
		final String audioPath = Utils.getAudioPath(getActivity(),
				"assumptions_5", "Assumptions", 54);

		imageView4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (audioPath == null) {
					Toast.makeText(getActivity(), "Audio not Available",
							Toast.LENGTH_SHORT).show();
				} else if (audioPath.startsWith("http://audio-cdn.example")
						&& !Utils.isConnected()) {
					// A path with the http prefix also needs Utils.isConnected() to be true.
					// Otherwise only a toast is shown and the player state is left unchanged.
					Toast.makeText(getActivity(), "Internet Connection Error",
							Toast.LENGTH_SHORT).show();

				} else {
					if (first_audio_pressed == true) {

						imageView4.setImageResource(R.drawable.page_pause);

						// Each start builds a fresh MediaPlayer. The countdown stops and any
						// earlier player is released first, so only one exists, and the new one
						// resumes from length1 once prepared.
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
									// Ignores callbacks from a replaced player. It also skips
									// starting if the user paused, setting the flag back to true,
									// before preparation finished.
									if (mp != mp1 || first_audio_pressed) {
										return;
									}
									// Resumes at the position saved on the last pause. On the first play
									// and after the clip ends this is 0.
									mp1.seekTo(length1);

									mp1.start();
									total_duration = mp1.getDuration();

									Log.d("TOTAL", String.valueOf(total_duration));

									// Formats milliseconds as minutes:seconds. For example, 125000
									// ms gives 2 minutes and 125 − 120 = 5 seconds, shown as
									// "2:05".
									String hms = String.format(
											Locale.getDefault(),
											"%d:%02d",
											TimeUnit.MILLISECONDS.toMinutes(total_duration),
											TimeUnit.MILLISECONDS.toSeconds(total_duration)
													- TimeUnit.MINUTES
															.toSeconds(TimeUnit.MILLISECONDS
																	.toMinutes(total_duration)));

									Log.d("Total Audio length", hms);
									textView5.setText(hms);

									updateText();
								}
							});
							mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
								@Override
								public boolean onError(MediaPlayer mp, int what, int extra) {
									Log.e("AfterLoginActivity.this", "prepare() failed");
									Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
									// Only the current player resets the button and flag.
									// Returning true marks the error as handled, so MediaPlayer
									// does not also call the completion listener.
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
									// Clearing length1 makes the next play start from the
									// beginning instead of the last pause point.
									length1 = 0;
									first_audio_pressed = true;
								}
							});
							mp1.prepareAsync();
						} catch (IOException e) {
							Log.e("AfterLoginActivity.this", "prepare() failed");
							Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
							// Setup failed before prepareAsync. The player is dropped and the
							// method returns before first_audio_pressed is cleared, so the next
							// tap tries again from scratch.
							mp1.release();
							mp1 = null;
							imageView4.setImageResource(R.drawable.page_play);
							return;
						}

						// onPrepared tests this flag, so it must be false before preparation
						// completes for playback to begin.
						first_audio_pressed = false;
					} else if (first_audio_pressed == false) {

						imageView4.setImageResource(R.drawable.page_play);

						// While the player is still preparing, isPlaying() is false and length1
						// keeps its earlier value. Setting the flag to true below stops onPrepared
						// from starting.
						if (mp1 != null && mp1.isPlaying()) {

							mp1.pause();

							length1 = mp1.getCurrentPosition();

						}
						first_audio_pressed = true;
					}

				}
			}
		});

		return rootView;
	}

	/**
	 * Keeps the text in the fragment's arguments under "msg", which the framework restores when it
	 * recreates the fragment.
	 */
	public static Assumption_Screen5 newInstance(String text) {

		Assumption_Screen5 f = new Assumption_Screen5();
		Bundle b = new Bundle();
		b.putString("msg", text);

		Log.d("Assumption_Screen5 Page", b.toString());

		f.setArguments(b);

		return f;
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Runs on every visibility change. The else branch runs both when the page is hidden and
		// when it is visible but not yet resumed.
		if (isVisibleToUser && isResumed()) {
			Log.d("Assumption_Screen5", "YES");
			sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
					Context.MODE_PRIVATE);
			editor = sharedpreferences.edit();
			cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

			card_number = sharedpreferences.getString("CARD", "");

			// Only the step from card "Ass4" counts. Writing CARD as "Ass5" below means showing
			// this page again adds nothing.
			if (card_number.equals("Ass4")) {

				// CARDSWIPED must hold a number here, because Float.valueOf throws
				// NumberFormatException on an empty or non-numeric string. For example, "0.53"
				// plus 0.01 gives a float near 0.54.
				update = (float) (Float.valueOf(cards_swiped) + 0.01);

				sharedpreferences = getActivity().getSharedPreferences(
						MyPREFERENCES, Context.MODE_PRIVATE);
				// "#.##" rounds to at most two decimals, which turns 0.54000002 into "0.54" and
				// drops trailing zeros ("0.6", not "0.60"). Locale.US keeps '.' as the separator,
				// so Float.valueOf can parse the value next time.
				DecimalFormat df2 = new DecimalFormat("#.##",
						DecimalFormatSymbols.getInstance(Locale.US));
				editor.putString("CARDSWIPED", df2.format(update));
				editor.putString("AUDIO", "no");
				editor.putString("CARD", "Ass5");
				editor.apply();

				// apply() updates the in-memory preferences at once, so this read already sees the
				// new value.
				cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

				AnalyticsApplication.getInstance().updateUserProfile(false);

			}

		} else {
			Log.d("Assumption_Screen5", "No");
			// On a hidden page, the countdown stops and the player is released, saving the
			// position first if audio was playing. The next tap builds a new player that resumes
			// at length1.
			mHandler.removeCallbacks(mUpdateTimeTask);

			if (mp1 != null) {
				if (mp1.isPlaying()) {

					length1 = mp1.getCurrentPosition();
					mp1.stop();
				}
				mp1.release();
				mp1 = null;
				imageView4.setImageResource(R.drawable.page_play);
				first_audio_pressed = true;
			}
		}
	}

	@Override
	public void onDestroyView() {
		// The task reads mp1 and writes textView5, so it is removed before the player is released
		// and the view goes away.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mp1 != null) {
			mp1.release();
			mp1 = null;
		}
		super.onDestroyView();
	}

	public void updateText() {
		mHandler.postDelayed(mUpdateTimeTask, 100);

	}

	// Shows the remaining playback time, refreshed every 100 ms
	private Runnable mUpdateTimeTask = new Runnable() {

		@Override
		public void run() {

			// Each shown path that releases mp1 removes this task first, so mp1 is the live player
			// here.
			int current_time = mp1.getCurrentPosition();

			// For example, 125000 − 62300 = 62700 ms, shown as "1:02".
			int remaining_time = total_duration - current_time;

			String hms = String.format(
					"%d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(remaining_time),
					TimeUnit.MILLISECONDS.toSeconds(remaining_time)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes(remaining_time)));

			textView5.setText(hms);

			// Reschedules itself, so it keeps running until removeCallbacks in setUserVisibleHint,
			// a new play, the end of playback or onDestroyView.
			mHandler.postDelayed(this, 100);

		}
	};

}
