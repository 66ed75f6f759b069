/*
 * A pager page that shows one styled text card, links to its neighbours, opens a card-adding
 * screen and plays an audio clip while counting down the remaining time. onCreateView binds the
 * views and the play/pause toggle. The toggle, the player listeners and visibility changes share
 * first_audio_pressed, length1 and the single mp1 player. Each start builds a new player that
 * prepares in the background; onPrepared resumes at length1 and starts mUpdateTimeTask, which
 * reposts itself every 100 ms until removed. On becoming visible it bumps a progress counter in
 * shared preferences, only when the stored CARD is Need1, the value Need_Screen1 writes.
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
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Need_Screen2 extends Fragment {

	TextView textView1, textView2, textView5, textView7, textPrev, textNext;
	String card_number = "", cards_swiped = "";
	float update = 0;
	String audioname1 = "";
	DatabaseHelper dbhelper;
	ImageView imageView1, imageView4;
	MediaPlayer mp1;
	public static final String MyPREFERENCES = "MyPrefs2";
	SharedPreferences sharedpreferences;
	SharedPreferences.Editor editor;

	/**
	 * True means the next tap on imageView4 starts audio, false means it pauses; set false only
	 * once preparation has been queued.
	 */
	private boolean first_audio_pressed;
	/**
	 * length1 is the pause (or hide) position in ms and is handed to seekTo on the next start.
	 */
	int total_duration, length1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.need_screen2, container,
				false);

		dbhelper = new DatabaseHelper(getActivity());
		first_audio_pressed = true;
		textPrev = (TextView) rootView.findViewById(R.id.textPrev);
		textNext = (TextView) rootView.findViewById(R.id.textNext);

		// Previous and next go to pager indexes 9 and 11, placing this page between them.
		textPrev.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((ImaginationMainActivity) getActivity()).pager
						.setCurrentItem(9);

			}
		});

		textNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((ImaginationMainActivity) getActivity()).pager
						.setCurrentItem(11);

			}
		});

		Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Lato-Regular.ttf");
		Typeface face2 = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Lato-Bold.ttf");

		textView7 = (TextView) rootView.findViewById(R.id.textView7);
		textView2 = (TextView) rootView.findViewById(R.id.textView2);
		textView1 = (TextView) rootView.findViewById(R.id.textView1);
		textView5 = (TextView) rootView.findViewById(R.id.textView5);
		textView1.setTypeface(face2);
		textView7.setTypeface(face);
		textView2.setTypeface(face);

		textView7
				.setText(Html
						.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>"
								+ "<b>I want you to</b> <i style='font-family:Lato-Italic'>experience trance</i> comfortably. Now, the first thing <b>I want you to</b> do is to "
								+ "<i style='font-family:Lato-Italic'>take a deep breath</i>, and as <i style='font-family:Lato-Italic'>you breathe out</i> <b>I want you to</b> "
								+ "<i style='font-family:Lato-Italic'>relax</i> both <i style='font-family:Lato-Italic'>deeply and comfortably</i>. <b>I really want you to</b> "
								+ "<i style='font-family:Lato-Italic'>enjoy that sensation</i>, because in a moment <b>I want you</b> to go ahead and <i style='font-family:Lato-Italic'>deepen"
								+ " the experience of hypnosis</i> even more.</body></html>"));

		// MyPrefs2 is the same file Need_Screen1 uses, so the CARD and CARDSWIPED keys are shared
		// between the screens.
		sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();

		cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

		imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
		// Launches AddToFlow_Activity with this card's sentence template and color code 8.
		imageView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),
						AddToFlow_Activity.class);
				Bundle b = new Bundle();
				b.putString("whichcard", "I want you to __________");
				b.putInt("cardcolor", 8);
				i.putExtras(b);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_left_out,
						R.anim.slide_right_in);
			}
		});
		imageView4 = (ImageView) rootView.findViewById(R.id.imageView4);

		// Looked up once per view creation; when it is null, taps only show a toast.
		final String audioPath = Utils.getAudioPath(getActivity(), "need_2", "Need", 11);
		imageView4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(audioPath == null) {
					Toast.makeText(getActivity(), "Audio not Available",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Remote audio needs a network connection
				if(audioPath.startsWith("http://media-cdn.example") && !Utils.isConnected()) {
					Toast.makeText(getActivity(), "Internet Connection Error",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Start branch: the countdown is removed and any previous player released first,
				// keeping a single player and a single countdown.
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
								// Skips a callback from a superseded player, or from one whose
								// loading the user already paused (flag true again), so no audio
								// starts after pause.
								if (mp != mp1 || first_audio_pressed) {
									return;
								}
								// Resumes at the saved pause or hide position; 0 on a first start
								// or after completion.
								mp.seekTo(length1);
								mp.start();
								total_duration = mp.getDuration();

								Log.d("TOTAL", String.valueOf(total_duration));

								// E.g. 95000 ms gives 1 minute and 95 - 60 = 35 seconds, displayed
								// as "1:35".
								String duration = String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS
										.toMinutes(total_duration), TimeUnit.MILLISECONDS
										.toSeconds(total_duration)
										- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
												.toMinutes(total_duration)));

								Log.d("Total Audio length", duration);

								textView5.setText(duration);

								updateText();
							}
						});
						// Returning true handles the error, so the completion listener is not also
						// invoked.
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
								// Clearing length1 makes the next start begin at the start of the
								// clip.
								length1 = 0;
								first_audio_pressed = true;
							}
						});
						// Non-blocking; the actual start happens in onPrepared.
						mp1.prepareAsync();
					} catch (IOException e) {
						Log.e("AfterLoginActivity.this", "prepare() failed");
						Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
						// Releases and clears the player that could not take the path; the flag
						// stays true so the next tap tries again.
						mp1.release();
						mp1 = null;
						imageView4.setImageResource(R.drawable.page_play);
						return;
					}

					// Flipped before onPrepared runs, so a tap during loading takes the pause
					// branch and cancels the pending start.
					first_audio_pressed = false;
				} else {

					if (first_audio_pressed == false) {

						imageView4
								.setImageResource(R.drawable.page_play);

						// While still preparing the player is not playing, so only the icon and
						// flag change and length1 is kept.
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
	 * Factory that puts the given text into the arguments under key msg.
	 */
	public static Need_Screen2 newInstance(String text) {
		Need_Screen2 f = new Need_Screen2();
		Bundle bundle = new Bundle();
		bundle.putString("msg", text);
		Log.d("Need_Screen2 Page", bundle.toString());
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only a resumed page updates progress; hints delivered before resume are ignored.
		if (isVisibleToUser && isResumed()) {

			sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
					Context.MODE_PRIVATE);
			editor = sharedpreferences.edit();

			cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
			card_number = sharedpreferences.getString("CARD", "");

			if (card_number.equals("Need1")) {
				// Example: CARDSWIPED "0.06" becomes 0.07 and is stored as a string; moving CARD
				// to Need2 prevents a second count on revisit.
				update = (float) (Float.valueOf(cards_swiped) + 0.01);

				sharedpreferences = getActivity().getSharedPreferences(
						MyPREFERENCES, Context.MODE_PRIVATE);

				editor.putString("CARDSWIPED", String.valueOf(update));
				editor.putString("AUDIO", "no");
				editor.putString("CARD", "Need2");

				// apply changes the in-memory values immediately, so the following read returns
				// the updated count.
				editor.apply();
				cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
				AnalyticsApplication.getInstance().updateUserProfile(false);
			}
		} else {
			Log.d("Need 2", "No");
			// Leaving the page always cancels the countdown. A playing player saves its position
			// and is stopped; any player is then released and reset to the play icon.
			mHandler.removeCallbacks(mUpdateTimeTask);
			// After release a new player is built on the next start, and length1 lets it resume
			// where it stopped.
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
		// The countdown is removed before release so it never reads a released player.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mp1 != null) {
			mp1.release();
			mp1 = null;
		}
		super.onDestroyView();
	}

	/**
	 * Uses the looper of the thread that constructs the fragment, so ticks run there and may
	 * update textView5.
	 */
	private Handler mHandler = new Handler();

	// Updates the remaining playback time
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			int currentDuration = mp1.getCurrentPosition();
			Log.d("Strat", String.valueOf(currentDuration));

			// Remaining time, e.g. 95000 - 35000 = 60000 ms, displayed as "1:00".
			int duration = total_duration - currentDuration;

			String duration_string = String
					.format("%d:%02d", TimeUnit.MILLISECONDS
							.toMinutes((long) duration), TimeUnit.MILLISECONDS
							.toSeconds((long) duration)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes((long) duration)));

			// Displaying remaining time
			textView5.setText(duration_string);

			// Running again after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Begins the self-reposting countdown, which ends only through removeCallbacks.
	 */
	public void updateText() {
		// The first tick comes 100 ms later; before that textView5 shows the full length set in
		// onPrepared.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

}
