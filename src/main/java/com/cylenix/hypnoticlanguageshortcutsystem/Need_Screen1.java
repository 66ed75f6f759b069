/*
 * A pager page that shows one styled text card, links to its neighbouring pages, opens a
 * card-adding screen and plays one audio clip with a live remaining-time display. onCreateView
 * wires the views and the play/pause toggle. The shared flag first_audio_pressed tells the toggle
 * whether the next tap starts or pauses, and the player callbacks and visibility changes set it
 * back to true. Each start tap builds a fresh MediaPlayer and prepares it asynchronously;
 * onPrepared seeks to length1, starts playback and begins mUpdateTimeTask, which reposts every 100
 * ms until removeCallbacks. Becoming visible advances a progress counter in shared preferences,
 * but only when the stored CARD is Icard7.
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

public class Need_Screen1 extends Fragment {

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
	 * True means the next tap on imageView4 starts playback and false means it pauses; it turns
	 * false only after prepareAsync has been queued.
	 */
	private boolean first_audio_pressed;
	/**
	 * length1 holds the pause (or hide) position in ms, so the next start resumes there through
	 * seekTo.
	 */
	int total_duration, length1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.need_screen1, container,
				false);

		dbhelper = new DatabaseHelper(getActivity());
		first_audio_pressed = true;
		textPrev = (TextView) rootView.findViewById(R.id.textPrev);
		textNext = (TextView) rootView.findViewById(R.id.textNext);

		// Previous goes to pager index 8 and next to 10, so this page sits between them in
		// ImaginationMainActivity's pager.
		textPrev.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((ImaginationMainActivity) getActivity()).pager
						.setCurrentItem(8);

			}
		});

		textNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((ImaginationMainActivity) getActivity()).pager
						.setCurrentItem(10);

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
								+ "<b>You really should</b> take your time to relax. <b>You should</b> begin by <i style='font-family:Lato-Italic'>relaxing "
								+ "your mind</i>. You body can relax too and <b>you really should</b> <i style='font-family:Lato-Italic'>relax</i>. Now you don't "
								+ "have to feel good whilst you are doing this, but <b>you really should</b> <i style='font-family:Lato-Italic'>allow your "
								+ "unconscious to make it happen</i> anyway. And <b>you should really</b> <i style='font-family:Lato-Italic'>enjoy</i> the "
								+ "feelings of <i style='font-family:Lato-Italic'>peace and tranquility</i> thoroughly NOW!</body></html>"));

		// The same MyPrefs2 file is used by Need_Screen2, so both screens read and write one
		// shared progress record.
		sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();

		cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

		imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
		// Opens AddToFlow_Activity with this card's sentence template and color code 7 as extras.
		imageView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),
						AddToFlow_Activity.class);
				Bundle b = new Bundle();
				b.putString("whichcard", "You really shoud __________");
				b.putInt("cardcolor", 7);
				i.putExtras(b);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_left_out,
						R.anim.slide_right_in);
			}
		});

		imageView4 = (ImageView) rootView.findViewById(R.id.imageView4);

		// Resolved once per view creation; a null path makes every tap only show a toast.
		final String audioPath = Utils.getAudioPath(getActivity(), "need_1", "Need", 10);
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

				// Start branch: the countdown is cancelled and any earlier player released before
				// a new one is built, so at most one player and one countdown exist.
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
								// Ignores a callback from a replaced player, or one that arrives
								// after the user tapped pause while loading (flag back to true),
								// so audio never starts after a pause request.
								if (mp != mp1 || first_audio_pressed) {
									return;
								}
								// length1 is 0 on the first start and after completion, otherwise
								// the saved pause or hide position.
								mp.seekTo(length1);
								mp.start();
								total_duration = mp.getDuration();

								// Formats as minutes and leftover seconds, e.g. 125000 ms gives 2
								// minutes and 125 - 120 = 5 seconds, shown as "2:05".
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
						// Returning true marks the error as handled, so MediaPlayer does not also
						// call the completion listener.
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
								// Resetting length1 makes the next start play from the beginning
								// instead of the end.
								length1 = 0;
								first_audio_pressed = true;
							}
						});
						// Returns at once; playback begins only in onPrepared.
						mp1.prepareAsync();
					} catch (IOException e) {
						Log.e("AfterLoginActivity.this", "prepare() failed");
						Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
						// The failed player is released and cleared while the flag stays true, so
						// the next tap retries from scratch.
						mp1.release();
						mp1 = null;
						imageView4.setImageResource(R.drawable.page_play);
						return;
					}

					// Set before preparation finishes, so a tap during loading takes the pause
					// branch and onPrepared then skips starting.
					first_audio_pressed = false;
				} else {

					if (first_audio_pressed == false) {

						imageView4.setImageResource(R.drawable.page_play);

						// A player still preparing is not playing, so only the icon and flag
						// change and length1 keeps its old value.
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
	 * Factory that stores the given text in the arguments under key msg.
	 */
	public static Need_Screen1 newInstance(String text) {
		Need_Screen1 f = new Need_Screen1();
		Bundle bundle = new Bundle();
		bundle.putString("msg", text);
		Log.d("Need_Screen1 Page", bundle.toString());
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isResumed filters out hints delivered before the page is live, so preferences are only
		// touched for a resumed page.
		if (isVisibleToUser && isResumed()) {

			sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
					Context.MODE_PRIVATE);
			editor = sharedpreferences.edit();

			cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
			card_number = sharedpreferences.getString("CARD", "");

			if (card_number.equals("Icard7")) {
				// Example: CARDSWIPED "0.05" becomes 0.06 as a float and is written back as a
				// string; rewriting CARD to Need1 stops a revisit from counting again and is what
				// Need_Screen2 checks for.
				update = (float) (Float.valueOf(cards_swiped) + 0.01);

				sharedpreferences = getActivity().getSharedPreferences(
						MyPREFERENCES, Context.MODE_PRIVATE);

				editor.putString("CARDSWIPED", String.valueOf(update));
				editor.putString("AUDIO", "no");
				editor.putString("CARD", "Need1");

				// apply updates the in-memory preferences at once, so the read right after already
				// sees the new value.
				editor.apply();
				cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
				AnalyticsApplication.getInstance().updateUserProfile(false);

			}
		} else {
			// Hiding the page always stops the countdown. A playing player saves its position and
			// is stopped; any player is then released, and its icon returns to play.
			mHandler.removeCallbacks(mUpdateTimeTask);
			// The released player is rebuilt on the next start tap, while length1 keeps the
			// position so playback resumes there.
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
		// The countdown is removed before release so the runnable never queries a released player.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mp1 != null) {
			mp1.release();
			mp1 = null;
		}
		super.onDestroyView();
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, where the runnable also runs
	 * and updates textView5.
	 */
	private Handler mHandler = new Handler();

	// Updates the remaining playback time
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// Remaining time is total minus position, e.g. 125000 - 65000 = 60000 ms, shown as
			// "1:00".
			int currentDuration = mp1.getCurrentPosition();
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
	 * Begins the countdown, which reposts itself until removeCallbacks runs.
	 */
	public void updateText() {
		// The first tick comes 100 ms later; until then textView5 shows the full duration set in
		// onPrepared.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

}
