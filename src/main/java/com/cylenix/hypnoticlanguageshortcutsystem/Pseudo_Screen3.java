/*
 * A pager page for the three-facts pattern card. It shows HTML example text, links to the adjacent
 * pages, opens the add-to-flow screen and toggles the card's audio. A tap creates a MediaPlayer
 * that prepares asynchronously, resumes from the saved position, and drives a 100 ms countdown of
 * the remaining time. The click handler, player callbacks, visibility hook and onDestroyView
 * coordinate through first_audio_pressed, mp1 and length1. Showing the page while resumed advances
 * the shared "MyPrefs2" progress only when the last recorded card is "Pseudo2".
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
import android.view.View.OnClickListener;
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

public class Pseudo_Screen3 extends Fragment {

	/**
	 * Pseudo_Screen2 uses the same preferences name, so the CARD chain passes from that page to
	 * this one.
	 */
	public static final String MyPREFERENCES = "MyPrefs2";
	String card_number = "";
	String cards_swiped = "";
	float update = 0;
	DatabaseHelper dbhelper;
	SharedPreferences sharedpreferences;
	SharedPreferences.Editor editor;
	TextView textView1, textView2, textView5, textView7, textViewnxt,
			textPrev, textNext;
	ImageView imageView1, imageView4;
	/**
	 * True when a tap should start audio and false when it should pause. Pause, completion, a
	 * matched error and hiding the page set it back to true.
	 */
	private boolean first_audio_pressed;
	/**
	 * Playback position in ms saved on pause or hide. A new player seeks here, so playback
	 * resumes where it stopped; it starts at 0.
	 */
	int length1;
	MediaPlayer mp1;
	String audioname1 = "";
	/**
	 * Tied to the looper of the constructing thread. It carries only the countdown runnable, which
	 * is removed before a new player, on error, on completion, on hide and on view destruction.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Clip length in ms, set when preparation finishes. It is the base the countdown subtracts
	 * from.
	 */
	int total_duration;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.pseudo_screen3, container, false);
		dbhelper = new DatabaseHelper(getActivity());
		// A new view always begins in the play state.
		first_audio_pressed = true;

		textPrev = (TextView) view.findViewById(R.id.textPrev);
		textNext = (TextView) view.findViewById(R.id.textNext);
		textView5 = (TextView) view.findViewById(R.id.textView5);

		// Moves the host pager to position 34. It requires an ImaginationMainActivity host,
		// otherwise the cast throws ClassCastException.
		textPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImaginationMainActivity activity = (ImaginationMainActivity) getActivity();
				activity.pager.setCurrentItem(34);

			}
		});

		// Moves the host pager to position 36, with the same host requirement.
		textNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImaginationMainActivity activity = (ImaginationMainActivity) getActivity();
				activity.pager.setCurrentItem(36);

			}
		});

		textView7 = (TextView) view.findViewById(R.id.textView7);
		textView2 = (TextView)view.findViewById(R.id.textView2);
		textViewnxt = (TextView) view.findViewById(R.id.textViewnxt);
		

		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Lato-Regular.ttf");
		Typeface tf_bold = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Lato-Bold.ttf");
		textView7.setTypeface(tf);
		textView2.setTypeface(tf);
		textViewnxt.setTypeface(tf);

		textView1 = (TextView) view
				.findViewById(R.id.textView1);
		textView1.setTypeface(tf_bold);

		textView7.setText(Html
				.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>You are a human being <b>[1]</b>, all human beings have a past <b>[2]</b>, that past is available to you in the form of memories <b>[3]</b>, <b>and</b> you can recall a pleasant, peaceful memory now. As you that <b>[1]</b>, you can continue to listen to me <b>[2]</b>, you can continue to breathe <b>[3]</b>, <b>and</b> you can drift deeper inside your inner world of memories.</body></html>"));

		sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		// Starts AddToFlow_Activity with the three-facts template and the colour value 30 as
		// extras.
		imageView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), AddToFlow_Activity.class);
				Bundle b = new Bundle();
				b.putString("whichcard", "[Fact 1], [Fact 2], [Fact 3] and __________");
				b.putInt("cardcolor", 30);
				i.putExtras(b);

				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_left_out,
						R.anim.slide_right_in);

			}
		});

		imageView4 = (ImageView) view.findViewById(R.id.imageView4);

		String audioname = "logic_3";

		// Looked up once when the view is created. If it is null, taps only show "Audio not
		// Available".
		final String audioPath = Utils.getAudioPath(getActivity(), audioname,
				"Pseudo Logic",36);
		imageView4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (audioPath == null) {
					Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT)
							.show();
					return;

				}
				// Remote audio needs a connection
				if (audioPath.startsWith("http://audio-cdn.example")
						&& !Utils.isConnected()) {
					Toast.makeText(getActivity(), "Internet Connection Error",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Play branch: the old player and its ticks are cleared first, so only one player
				// and one loop run at a time.
				if (first_audio_pressed == true) {

					imageView4.setImageResource(R.drawable.page_pause);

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
								// Drops callbacks from a replaced player, and from a preparation
								// that completes after the user already paused, so stopped audio
								// is not restarted.
								if (mp != mp1 || first_audio_pressed) {
									return;
								}
								// Resumes at the saved offset. For example, a pause at 61000 ms
								// restarts playback at 61000.
								mp1.seekTo(length1);
								mp1.start();
								total_duration = mp1.getDuration();
								Log.d("TOTAL", String.valueOf(total_duration));

								// For example, 200000 ms gives toMinutes 3 and toSeconds 200 - 180
								// = 20, which shows as "3:20".
								String hms = String.format(
										Locale.getDefault(),
										"%d:%02d",
										TimeUnit.MILLISECONDS.toMinutes(total_duration),
										TimeUnit.MILLISECONDS.toSeconds(total_duration)
												- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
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
								if (mp == mp1) {
									mHandler.removeCallbacks(mUpdateTimeTask);
									imageView4.setImageResource(R.drawable.page_play);
									first_audio_pressed = true;
								}
								// Returning true means the error is handled, so MediaPlayer does
								// not also call onCompletion.
								return true;
							}
						});
						mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mHandler.removeCallbacks(mUpdateTimeTask);
								imageView4.setImageResource(R.drawable.page_play);
								// The end of the clip resets the saved position, so replay starts
								// at 0.
								length1 = 0;
								first_audio_pressed = true;
							}
						});
						// Preparation continues in the background. The flag below is cleared
						// immediately, so a second tap during preparation acts as a pause.
						mp1.prepareAsync();
					} catch (IOException e) {
						Log.e("AfterLoginActivity.this", "prepare() failed");
						Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
						// setDataSource threw: the player is discarded and the icon reset. The
						// flag stays true, so a later tap tries again.
						mp1.release();
						mp1 = null;
						imageView4.setImageResource(R.drawable.page_play);
						return;
					}

					first_audio_pressed = false;

				} else if (first_audio_pressed == false) {

					// Pause branch: the offset is stored only while audio is playing. During
					// preparation only the flag changes, and onPrepared then returns without
					// starting.
					imageView4.setImageResource(R.drawable.page_play);

					if (mp1 != null) {
						if (mp1.isPlaying()) {
							mp1.pause();
							length1 = mp1.getCurrentPosition();
						}
					}
					first_audio_pressed = true;

				}

			}
		});

		return view;
	}

	/**
	 * Creates the page with msg placed under "msg" in its arguments.
	 */
	public static Pseudo_Screen3 newInstance(String msg) {
		Pseudo_Screen3 screen = new Pseudo_Screen3();
		Bundle args = new Bundle();
		args.putString("msg", msg);
		Log.d("Pseudo_Screen3 Page", args.toString());
		screen.setArguments(args);
		return screen;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Needs both visibility and the resumed state. An early visible hint goes to the else
		// branch.
		if (isVisibleToUser && isResumed()) {

			sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
					Context.MODE_PRIVATE);
			editor = sharedpreferences.edit();
			cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
			card_number = sharedpreferences.getString("CARD", "");

			// Counts this card only right after "Pseudo2", then records "Pseudo3", so later visits
			// do not count. CARDSWIPED must parse as a float. For example, "0.34" becomes "0.35".
			if (card_number.equals("Pseudo2")) {
				update = (float) (Float.valueOf(cards_swiped) + .01);
				sharedpreferences = getActivity()
						.getSharedPreferences(MyPREFERENCES,
								Context.MODE_PRIVATE);
				// US symbols keep the separator a dot for the next parse, and "#.##" drops
				// trailing zeros, so 2.0 is written as "2".
				DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
				editor.putString("CARDSWIPED", twoDForm.format(update));
				editor.putString("AUDIO", "no");
				editor.putString("CARD", "Pseudo3");
				// The asynchronous write has already updated the in-memory preferences, so the
				// read below returns the new value.
				editor.apply();
				cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
				AnalyticsApplication.getInstance().updateUserProfile(false);

			}

		} else {
			Log.d("Pseudo_Screen3", "No");
			// Leaving the page cancels the countdown ticks. The player is released, after saving
			// the position of a playing one.
			mHandler.removeCallbacks(mUpdateTimeTask);
			if (mp1 != null) {
				if (mp1.isPlaying()) {
					length1 = mp1.getCurrentPosition();
					mp1.stop();
				}
				mp1.release();
				mp1 = null;
				// Back to the play state. The next tap builds a new player that seeks to length1.
				imageView4.setImageResource(R.drawable.page_play);
				first_audio_pressed = true;

			}
		}
	}

	/**
	 * Begins the countdown; the first update comes after 100 ms.
	 */
	public void updateText() {

		mHandler.postDelayed(mUpdateTimeTask, 100);

	}

	/**
	 * Every 100 ms it shows total_duration minus the current position and reposts itself until
	 * removed. For example, 200000 - 61000 = 139000 ms shows as "2:19". It reads mp1, so each
	 * release path removes it first.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			long currentDuration = mp1.getCurrentPosition();

			int diff = total_duration - (int) currentDuration;

			String hms = String.format(
					"%d:%02d",
					TimeUnit.MILLISECONDS.toMinutes((long) diff),
					TimeUnit.MILLISECONDS.toSeconds((long) diff)
							- TimeUnit.MINUTES
									.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes((long) diff)));

			textView5.setText(hms);

			mHandler.postDelayed(this, 100);

		}
	};

	@Override
	public void onDestroyView() {
		// The ticks are cancelled before release, so the runnable cannot touch a released or null
		// player once the view is gone.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mp1 != null) {
			mp1.release();
			mp1 = null;
		}
		super.onDestroyView();
	}

}
