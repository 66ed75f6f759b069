/*
 * Shows the "If you ..., then ..." pseudo-logic card as styled text, with an add-to-flow button,
 * previous and next links, and audio playback that counts down the time left. The audio button,
 * the player callbacks, setUserVisibleHint and onDestroyView share one MediaPlayer field, a
 * play/pause flag and a saved offset. Each play tap builds a new player and seeks to the offset,
 * and leaving the page or destroying the view releases it. When the page is shown and the stored
 * current card is "Pseudo4", the stored progress goes up by 0.01 and the current card becomes
 * "Pseudo5".
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

public class Pseudo_Screen5 extends Fragment {

	ImageView imageView1, imageView4;
	String card_number = "", cards_swiped = "";
	/**
	 * Holds the newly computed progress, for example 0.36 read back plus 0.01 gives 0.37.
	 */
	float update = (float) 0.00;
	String audioname1 = "";
	TextView textView1, textView2, textView7, textViewnxt, textNext,
			textPrev, textView5;
	/**
	 * Track length in milliseconds from the prepared player; the countdown is this value minus the
	 * play position.
	 */
	int total_duration;
	SharedPreferences sharedpreferences;
	Editor editor;
	public static final String MyPREFERENCES = "MyPrefs2";
	MediaPlayer mp1;
	/**
	 * Play position in milliseconds kept across pause and hide, then passed to seekTo on the next
	 * play; it goes back to 0 when the track ends.
	 */
	int length1;
	/**
	 * True while idle or paused, so a tap plays. False from the moment preparation is queued, so a
	 * tap pauses.
	 */
	private boolean first_audio_pressed;
	DatabaseHelper dbhelper;

	private Handler mHandler = new Handler();
	/**
	 * Every 100 ms it shows the remaining time. For example, 61000 ms gives 1 minute and 61 - 60 =
	 * 1 second, shown as "1:01". Because it dereferences mp1, every path that drops the player
	 * removes it first.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			int currentPosition = mp1.getCurrentPosition();
			int remain = total_duration - currentPosition;
			String display_time = String
					.format("%d:%02d",
							TimeUnit.MILLISECONDS.toMinutes((long) remain),
							TimeUnit.MILLISECONDS.toSeconds((long) remain)
									- TimeUnit.MINUTES
											.toSeconds(TimeUnit.MILLISECONDS
													.toMinutes((long) remain)));
			textView5.setText(display_time);
			mHandler.postDelayed(this, 100);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.pseudo_screen5, container,
				false);

		dbhelper = new DatabaseHelper(getActivity());
		// Idle at start, so the first tap begins playback.
		first_audio_pressed = true;

		textView5 = (TextView) rootView.findViewById(R.id.textView5);

		textPrev = (TextView) rootView.findViewById(R.id.textPrev);
		textNext = (TextView) rootView.findViewById(R.id.textNext);
		// Pager positions of the neighbouring pages. The host must be an ImaginationMainActivity
		// or the cast throws.
		textPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ImaginationMainActivity) getActivity()).pager.setCurrentItem(36);
			}
		});
		textNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ImaginationMainActivity) getActivity()).pager.setCurrentItem(38);
			}
		});

		textView7 = (TextView) rootView.findViewById(R.id.textView7);
		textView2 = (TextView) rootView.findViewById(R.id.textView2);
		textViewnxt = (TextView) rootView.findViewById(R.id.textViewnxt);

		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Lato-Regular.ttf");
		Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Lato-Bold.ttf");

		textView7.setTypeface(font);
		textView2.setTypeface(font);
		textViewnxt.setTypeface(font);
		textView1 = (TextView) rootView.findViewById(R.id.textView1);
		textView1.setTypeface(fontBold);

		textView7
				.setText(Html
						.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>If you</b> think about how you learned to speak as a child, <b>then</b> you'll realize that, by now, your language is hard-wired into you. <b>If</b> language is hard-wired into you now, <b>then</b> <i style='font-family:Lato-Italic'>you</i> already <i style='font-family:Lato-Italic'>know how to flow</i> with it elegantly. So, <b>if you</b> <i style='font-family:Lato-Italic'>allow yourself to relax</i>, <b>then</b> you will notice that <i style='font-family:Lato-Italic'>your language will flow with ease and elegance</i>!</body></html>"));

		sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		// Read at creation; setUserVisibleHint reads and writes it again.
		cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

		imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the add-to-flow screen with this card's template and colour code.
				Intent addToFlowIntent = new Intent(getActivity(),
						AddToFlow_Activity.class);
				Bundle arg = new Bundle();
				arg.putString("whichcard", "If you __________ ,then __________");
				arg.putInt("cardcolor", 32);
				addToFlowIntent.putExtras(arg);
				startActivity(addToFlowIntent);
				getActivity().overridePendingTransition(R.anim.slide_left_out,
						R.anim.slide_right_in);
			}
		});
		imageView4 = (ImageView) rootView.findViewById(R.id.imageView4);
		// Looked up once per view; null leads to the "Audio not Available" message on every tap.
		final String audioPath = Utils.getAudioPath(getActivity(), "logic_5",
				"Pseudo Logic", 38);
		imageView4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The missing-audio and offline checks come before the toggle, so neither case
				// changes the flag or the icon.
				if (audioPath == null) {
					Toast.makeText(getActivity(), "Audio not Available",
							Toast.LENGTH_SHORT).show();
				} else if (audioPath.startsWith("http://cdn.example")
						&& !Utils.isConnected()) {
					Toast.makeText(getActivity(), "Internet Connection Error",
							Toast.LENGTH_SHORT).show();
				} else if (first_audio_pressed == true) {
					imageView4.setImageResource(R.drawable.page_pause);
					// Stops the countdown and releases any earlier player before creating its
					// replacement.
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
								// Drops events from an outdated player, and does not start if a
								// pause tap arrived while preparing.
								if (mp != mp1 || first_audio_pressed) {
									return;
								}
								// Resumes from the position saved on the last pause or hide. On the first play
								// length1 is 0.
								mp1.seekTo(length1);
								mp1.start();
								total_duration = mp1.getDuration();
								Log.d("TOTAL", String.valueOf(total_duration));
								String total_time = String
										.format(Locale.getDefault(),
												"%d:%02d",
												TimeUnit.MILLISECONDS
														.toMinutes((long) total_duration),
												TimeUnit.MILLISECONDS
														.toSeconds((long) total_duration)
														- TimeUnit.MINUTES
																.toSeconds(TimeUnit.MILLISECONDS
																		.toMinutes((long) total_duration)));
								Log.d("Total Audio length", total_time);
								textView5.setText(total_time);
								updateText();
							}
						});
						// Handling the error here (returning true) keeps the completion listener
						// from also running. Only the current player resets the icon and flag.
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
								// After a full play-through the offset is cleared, so the next
								// play starts at the beginning.
								length1 = 0;
								first_audio_pressed = true;
							}
						});
						// Returns at once; onPrepared starts the audio when it is ready.
						mp1.prepareAsync();
					} catch (IOException e) {
						Log.e("AfterLoginActivity.this", "prepare() failed");
						Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
						// The player that failed in setDataSource is released and cleared.
						// Returning early leaves the flag true so another tap can retry.
						mp1.release();
						mp1 = null;
						imageView4.setImageResource(R.drawable.page_play);
						return;
					}

					// Flipped only after preparation is queued, so a second tap during loading
					// pauses.
					first_audio_pressed = false;

				} else if (first_audio_pressed == false) {
					imageView4.setImageResource(R.drawable.page_play);
					if (mp1 != null) {

						// A player still preparing is not playing, so nothing is saved. Setting
						// the flag to true makes the pending onPrepared skip the start.
						if (mp1.isPlaying()) {
							mp1.pause();
							length1 = mp1.getCurrentPosition();
						}
					}
					first_audio_pressed = true;

				}
			}
		});
		return rootView;
	}

	public static Pseudo_Screen5 newInstance(String text) {

		Pseudo_Screen5 f = new Pseudo_Screen5();
		Bundle b = new Bundle();
		b.putString("msg", text);
		Log.d("Pseudo_Screen5 Page", b.toString());
		f.setArguments(b);
		return f;
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// If the page is shown before it is resumed, it takes the else branch and tears the player
		// down.
		if (isVisibleToUser && isResumed()) {
			sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
					Context.MODE_PRIVATE);
			editor = sharedpreferences.edit();
			cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
			card_number = sharedpreferences.getString("CARD", "");
			// Advance the progress only when coming from the previous card
			if (card_number.equals("Pseudo4")) {
				// Expects CARDSWIPED to hold a number by now, since Float.valueOf throws on an
				// empty string. For example "0.36" plus 0.01 gives 0.37.
				update = (float) (Float.valueOf(cards_swiped) + 0.01);
				Log.d("Update Progress", String.valueOf(update));
				sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
						Context.MODE_PRIVATE);
				// The US symbols write '.' so the value parses back with Float.valueOf; "#.##"
				// keeps at most two decimals, so 0.37000001 becomes "0.37".
				DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
				editor.putString("CARDSWIPED", df.format(update));
				editor.putString("AUDIO", "no");
				// Once "Pseudo5" is stored, the "Pseudo4" check fails on later visits, so the
				// progress is added once per pass through the sequence.
				editor.putString("CARD", "Pseudo5");
				editor.apply();
				// apply changes the in-memory preferences at once, so this read returns the value
				// just written.
				cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
				AnalyticsApplication.getInstance().updateUserProfile(false);
			}
		} else {
			Log.d("Pseudo_Screen5", "No");
			// The tick stops before the player goes away, because run() reads mp1.
			mHandler.removeCallbacks(mUpdateTimeTask);
			if (mp1 != null) {
				if (mp1.isPlaying()) {
					// The position saved here lets a later play resume where the hidden page left
					// off.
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

	/**
	 * Schedules the first countdown tick 100 ms after playback starts.
	 */
	public void updateText() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	@Override
	public void onDestroyView() {
		// The tick is removed before release so no tick runs against a released player.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mp1 != null) {
			mp1.release();
			mp1 = null;
		}
		super.onDestroyView();
	}
}
