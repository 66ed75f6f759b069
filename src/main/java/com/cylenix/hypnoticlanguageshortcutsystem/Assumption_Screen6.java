/*
 * Drives the sixth assumptions card. It renders styled example text and lets the user send the
 * card's sentence to AddToFlow_Activity, step the host pager back or forward, and play or pause
 * the card's audio. Tapping play creates a new MediaPlayer in mp1, prepares it asynchronously and,
 * once ready, seeks to length1 and starts a 100 ms countdown loop. first_audio_pressed records
 * which action the next tap performs. When shown after Assumption_Screen5 has stored card "Ass5",
 * it raises the CARDSWIPED progress by 0.01 and stores "Ass6"; hiding the page stops and releases
 * the player.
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

public class Assumption_Screen6 extends Fragment {
	TextView textPrev, textNext;
	/**
	 * length1 keeps the pause position in milliseconds and goes back to 0 at the end of a clip.
	 * total_duration holds the clip length taken in onPrepared.
	 */
	int length1, total_duration;
	String card_number = "";
	String cards_swiped = "";
	float update = 0;
	public static final String MyPREFERENCES = "MyPrefs2";
	SharedPreferences sharedpreferences;
	DatabaseHelper dbhelper;
	SharedPreferences.Editor editor;
	TextView textView1, textView2, textViewnxt, textViewanxt, textView7,
			textView5;
	/**
	 * When true, the next tap on imageView4 plays; when false, it pauses. Because it becomes false
	 * while the player is still preparing, a quick second tap cancels the start.
	 */
	private boolean first_audio_pressed;
	MediaPlayer mp1;
	ImageView imageView1, imageView4;

	String audioname1 = "";
	private Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.assumption_screen6, container,
				false);

		dbhelper = new DatabaseHelper(getActivity());
		// The first tap on the audio button therefore goes down the play path.
		first_audio_pressed = true;

		textPrev = (TextView) rootView.findViewById(R.id.textPrev);
		textNext = (TextView) rootView.findViewById(R.id.textNext);
		textView5 = (TextView) rootView.findViewById(R.id.textView5);

		// The host activity must be ImaginationMainActivity, or this cast throws a
		// ClassCastException on click.
		textPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ImaginationMainActivity) getActivity()).pager
						.setCurrentItem(53);

			}
		});

		textNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ImaginationMainActivity) getActivity()).pager
						.setCurrentItem(55);
			}
		});

		textView7 = (TextView) rootView.findViewById(R.id.textView7);
		textViewnxt = (TextView) rootView.findViewById(R.id.textViewnxt);
		textViewanxt = (TextView) rootView.findViewById(R.id.textViewanxt);
		textView2 = (TextView) rootView.findViewById(R.id.textView2);

		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Lato-Regular.ttf");
		Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Lato-Bold.ttf");

		textView1 = (TextView) rootView.findViewById(R.id.textView1);
		textView1.setTypeface(tf1);

		textView7.setTypeface(tf);
		textViewnxt.setTypeface(tf);
		textViewanxt.setTypeface(tf);
		textView2.setTypeface(tf);

		textView7
				.setText(Html
						.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>I wonder if you realize that</b> <i style='font-family:Lato-Italic'>you are a great hypnotist</i> <b>already? I wonder if <i style='font-family:Lato-Italic'>you</i> have already realized that</b> the best hypnotists <i style='font-family:Lato-Italic'>are</i> also the <i style='font-family:Lato-Italic'>best hypnotic subjects</i>? <b>I wonder if you have noticed that</b> you can <i style='font-family:Lato-Italic'>go in</i> and out of <i style='font-family:Lato-Italic'>trances</i> pretty <i style='font-family:Lato-Italic'>quickly and easily</i> <b>already? I wonder if you realize</b> that this means <i style='font-family:Lato-Italic'>you are a great hypnotist now</i>?</body></html>"));

		// The same "MyPrefs2" file is used by Assumption_Screen5, so progress keys written there
		// are read here.
		sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();

		cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

		imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);

		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Sends the card sentence as "whichcard" and a colour code as "cardcolor", with a
				// slide transition.
				Intent i = new Intent(getActivity(), AddToFlow_Activity.class);
				Bundle b = new Bundle();

				b.putString("whichcard", "I wonder if you reaize that __________ yet?");
				b.putInt("cardcolor", 47);

				i.putExtras(b);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_left_out,
						R.anim.slide_right_in);
			}
		});

		imageView4 = (ImageView) rootView.findViewById(R.id.imageView4);
		// The lookup runs once per view. The tap handler only checks it for null and for the http
		// prefix.
		final String audioPath = Utils.getAudioPath(getActivity(),
				"assumptions_6", "Assumptions", 55);

		imageView4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (audioPath == null) {
					Toast.makeText(getActivity(), "Audio not Available",
							Toast.LENGTH_SHORT).show();
				} else if (audioPath.startsWith("http://audio-cdn.example")
						&& !Utils.isConnected()) {
					// For an http path, Utils.isConnected() must return true. Otherwise a toast is
					// shown and nothing else changes.
					Toast.makeText(getActivity(), "Internet Connection Error",
							Toast.LENGTH_SHORT).show();

				} else {
					if (first_audio_pressed == true) {

						imageView4.setImageResource(R.drawable.page_pause);

						// The countdown is stopped and any previous player released before a new
						// one is built, so at most one player exists and it resumes from length1.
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
									// mp != mp1 skips a player that has since been replaced. The
									// flag check skips starting when the user paused during
									// preparation.
									if (mp != mp1 || first_audio_pressed) {
										return;
									}
									// length1 holds the pause position, so playback resumes where it
									// stopped, and starts at 0 the first time and after the clip ends.
									mp1.seekTo(length1);

									mp1.start();
									total_duration = mp1.getDuration();

									Log.d("TOTAL", String.valueOf(total_duration));

									// Splits milliseconds into minutes and leftover seconds. For
									// example, 61000 ms gives 1 minute and 61 − 60 = 1 second,
									// shown as "1:01".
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
									// Button and flag are reset only for the current player.
									// Returning true keeps MediaPlayer from calling onCompletion
									// after the error.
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
									// A finished clip restarts from 0 on the next play instead of
									// the last pause point.
									length1 = 0;
									first_audio_pressed = true;
								}
							});
							mp1.prepareAsync();
						} catch (IOException e) {
							Log.e("AfterLoginActivity.this", "prepare() failed");
							Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
							// setDataSource failed, so the player is discarded. Returning here
							// leaves first_audio_pressed true, so the next tap starts a fresh
							// attempt.
							mp1.release();
							mp1 = null;
							imageView4.setImageResource(R.drawable.page_play);
							return;
						}

						// This must already be false when onPrepared fires, or that callback
						// returns without starting.
						first_audio_pressed = false;
					} else if (first_audio_pressed == false) {

						imageView4.setImageResource(R.drawable.page_play);

						// A player still preparing reports isPlaying() as false, so length1 is not
						// overwritten. The flag change below makes onPrepared return early.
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
	 * Stores text under "msg" in the arguments, which survive the fragment being recreated.
	 */
	public static Assumption_Screen6 newInstance(String text) {

		Assumption_Screen6 f = new Assumption_Screen6();
		Bundle b = new Bundle();
		b.putString("msg", text);

		Log.d("Assumption_Screen6 Page", b.toString());

		f.setArguments(b);

		return f;
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Called on every visibility change. The else branch also covers a visible page that is
		// not yet resumed.
		if (isVisibleToUser && isResumed()) {

			sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
					Context.MODE_PRIVATE);
			editor = sharedpreferences.edit();
			cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

			card_number = sharedpreferences.getString("CARD", "");

			// Counts only the step from "Ass5". Storing "Ass6" below stops repeat visits from
			// adding 0.01 again.
			if (card_number.equals("Ass5")) {

				// Needs a numeric CARDSWIPED, because Float.valueOf throws NumberFormatException
				// on "" or other text. For example, "0.54" becomes a float near 0.55.
				update = (float) (Float.valueOf(cards_swiped) + 0.01);

				sharedpreferences = getActivity().getSharedPreferences(
						MyPREFERENCES, Context.MODE_PRIVATE);
				// "#.##" rounds to two decimals at most, so float noise such as 0.55000001 becomes
				// "0.55" and 0.7 stays "0.7". Locale.US keeps '.' so the value parses back later.
				DecimalFormat df2 = new DecimalFormat("#.##",
						DecimalFormatSymbols.getInstance(Locale.US));
				editor.putString("CARDSWIPED", df2.format(update));
				editor.putString("AUDIO", "no");
				editor.putString("CARD", "Ass6");
				editor.apply();

				// Because apply() changes the in-memory copy immediately, this read returns the
				// value just written.
				cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

				AnalyticsApplication.getInstance().updateUserProfile(false);

			}

		} else {
			Log.d("Assumption_Screen6", "No");
			// Leaving the page stops the countdown, saves the position if audio was playing, and
			// releases the player. The next play then builds a new player that seeks to length1.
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
		// mUpdateTimeTask uses mp1 and textView5, so it is cancelled before the player is released
		// and the view is destroyed.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mp1 != null) {
			mp1.release();
			mp1 = null;
		}
		super.onDestroyView();
	}

	public void updateText() {
		// Schedules the first tick 100 ms after playback starts.
		mHandler.postDelayed(mUpdateTimeTask, 100);

	}

	// Shows the remaining playback time, refreshed every 100 ms
	private Runnable mUpdateTimeTask = new Runnable() {

		@Override
		public void run() {

			// Every shown path that releases mp1 cancels this task beforehand, so mp1 refers to
			// the current player.
			int current_time = mp1.getCurrentPosition();

			// For example, 90000 − 30500 = 59500 ms, which formats as "0:59".
			int remaining_time = total_duration - current_time;

			String hms = String.format(
					Locale.getDefault(),
					"%d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(remaining_time),
					TimeUnit.MILLISECONDS.toSeconds(remaining_time)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes(remaining_time)));

			textView5.setText(hms);

			// Queues the next tick, so the loop runs until a removeCallbacks call in
			// setUserVisibleHint, the play path, onCompletion, onError or onDestroyView.
			mHandler.postDelayed(this, 100);

		}
	};

}
