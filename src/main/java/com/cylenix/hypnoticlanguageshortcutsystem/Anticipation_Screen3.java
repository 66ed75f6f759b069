/*
 * Shows one fixed page of styled text inside the host activity's pager. It has buttons that jump
 * the pager to neighbouring items, open AddToFlow_Activity for this page's card, and play or pause
 * the page's audio while counting down the time left. Playback state lives in mp1,
 * first_audio_pressed and length1, which the play button, the player listeners, the visibility
 * callback and onDestroyView all read and reset. When the page becomes visible and resumed, a
 * progress value in "MyPrefs2" rises by 0.01 only if the stored CARD is "ant2". Hiding the page
 * stops and releases the player.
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

public class Anticipation_Screen3 extends Fragment {

	TextView textView1, textView2, textView7, textView5, textNext, textPrev;
	/**
	 * True while the next tap on imageView4 should start playback, and false once a start has been
	 * requested so that the next tap pauses; every stop path sets it back to true.
	 */
	private boolean first_audio_pressed;
	ImageView imageView1, imageView4;
	DatabaseHelper dbhelper;
	String card_number = "", cards_swiped = "";
	float update = 0;
	MediaPlayer mp1;
	SharedPreferences sharedpreferences;
	SharedPreferences.Editor editor;
	public static final String MyPREFERENCES = "MyPrefs2";
	/**
	 * Both are in milliseconds: total_duration is read once the player is prepared, and length1 is
	 * the resume position saved on pause or hide and cleared on completion.
	 */
	int total_duration, length1;
	String audioname1 = "";

	/**
	 * The text goes into the arguments under "msg" because fragment arguments survive recreation,
	 * unlike constructor parameters.
	 */
	public static Anticipation_Screen3 newInstance(String text) {

		Anticipation_Screen3 f = new Anticipation_Screen3();
		Bundle b = new Bundle();
		b.putString("msg", text);
		Log.d("Anticipation_Screen3", b.toString());
		f.setArguments(b);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.anticipation_screen3, container,
				false);

		dbhelper = new DatabaseHelper(getActivity());
		first_audio_pressed = true;
		textPrev = (TextView) view.findViewById(R.id.textPrev);
		textNext = (TextView) view.findViewById(R.id.textNext);
		textView5 = (TextView) view.findViewById(R.id.textView5);
		// Previous and next move the pager to items 67 and 69, which this page sits between; the
		// cast requires the host to be ImaginationMainActivity.
		textPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ImaginationMainActivity mainact = (ImaginationMainActivity) getActivity();
				mainact.pager.setCurrentItem(67);
			}

		});
		textNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ImaginationMainActivity mainact = (ImaginationMainActivity) getActivity();
				mainact.pager.setCurrentItem(69);
			}

		});
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Lato-Regular.ttf");
		Typeface bold = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Lato-Bold.ttf");
		textView7 = (TextView) view.findViewById(R.id.textView7);
		textView2 = (TextView) view.findViewById(R.id.textView2);
		textView1 = (TextView) view.findViewById(R.id.textView1);
		textView1.setTypeface(bold);
		textView7.setTypeface(font);
		textView2.setTypeface(font);
		textView7
				.setText(Html
						.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>Will you</i> <i style='font-family:Lato-Italic'>go into hypnosis</i> <b>slowly</b>, <i>or will you start to</i> <i style='font-family:Lato-Italic'>relax</i> <b>slowly</b> and <i style='font-family:Lato-Italic'>comfortably</i> instead. <i>Because as you</i> <b>slowly</b> <i>begin</i> to <i style='font-family:Lato-Italic'>focus inside</i>, <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind will show you mental images of <i style='font-family:Lato-Italic'>tremendous importance</i> to you...<b>slowly</b> at first, <i>but then</i> with <i style='font-family:Lato-Italic'>increasing insistence</i>. <i>And you don't have to know</i> what they mean consciously yet. That understanding will come to you <b>slowly</b>.</body></html>"));

		// CARDSWIPED is read here at view creation, and setUserVisibleHint reads it again because
		// another page may have changed it since.
		sharedpreferences = getActivity().getSharedPreferences("MyPrefs2",
				Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),
						AddToFlow_Activity.class);
				Bundle bundle = new Bundle();
				// The label and colour code reach AddToFlow_Activity as the extras "whichcard" and
				// "cardcolor".
				String st = "Slowly __________";
				int cardColor = 58;
				bundle.putString("whichcard", st);
				bundle.putInt("cardcolor", cardColor);
				i.putExtras(bundle);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_left_out,
						R.anim.slide_right_in);
			}
		});
		imageView4 = (ImageView) view.findViewById(R.id.imageView4);
		
		// The path is resolved once per view and captured by the listener; when it is null, every
		// tap only shows the "not available" toast.
		final String path = Utils.getAudioPath(getActivity(), "others_11", "Others", 68);
		imageView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (path == null)
				{
				 Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
				 return;
				}
				// Only a path with this remote prefix needs a connection; any other path skips the
				// connectivity check.
				if (path.startsWith("http://audio-cdn.example")) {
					if (!Utils.isConnected()) {
						Toast.makeText(getActivity(),
								"Internet Connection Error", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}
				if (first_audio_pressed) {
					imageView4.setImageResource(R.drawable.page_pause);
					// Each play creates a new player. Seeking to length1, saved at the last pause
					// or hide, resumes where playback stopped.
					mHandler.removeCallbacks(mUpdateTimeTask);
					if (mp1 != null) {
						mp1.release();
					}
					mp1 = new MediaPlayer();
					try {
						mp1.setDataSource(path);
						mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								// Skips a stale player that was replaced or released, and a start
								// the user already cancelled. A pause tap during preparation sets
								// first_audio_pressed back to true, so nothing starts and length1
								// keeps its value.
								if (mp != mp1 || first_audio_pressed) {
									return;
								}
								mp1.seekTo(length1);
								mp1.start();
								total_duration = mp1.getDuration();
								Log.d("TOTAL", String.valueOf(total_duration));

								// Splits the total into minutes and leftover seconds, e.g. 125000
								// ms gives 2 minutes and 125 − 120 = 5 seconds, shown as "2:05".
								String hms = String.format(Locale.getDefault(), "%d:%02d",

										TimeUnit.MILLISECONDS.toMinutes(total_duration),
										TimeUnit.MILLISECONDS
												.toSeconds(total_duration)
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
								if (mp == mp1) {
									mHandler.removeCallbacks(mUpdateTimeTask);
									imageView4.setImageResource(R.drawable.page_play);
									first_audio_pressed = true;
								}
								// Returning true marks the error as handled, so MediaPlayer does
								// not go on to call the completion listener.
								return true;
							}
						});
						mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mHandler.removeCallbacks(mUpdateTimeTask);
								imageView4.setImageResource(R.drawable.page_play);
								// Clearing the saved position makes the next play start from the
								// beginning instead of seeking to the end.
								length1 = 0;
								first_audio_pressed = true;
							}
						});
						// Preparation finishes in the background in onPrepared or onError, and the
						// flag is cleared right after so that a second tap pauses even before
						// sound starts.
						mp1.prepareAsync();
					} catch (IOException e) {
						// Reached when setDataSource fails; the return comes before the flag is
						// cleared, so the button stays ready for another try.
						Log.e("AfterLoginActivity.this", "prepare() failed");
						Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
						mp1.release();
						mp1 = null;
						imageView4.setImageResource(R.drawable.page_play);
						return;
					}
					first_audio_pressed = false;
				} else {
					if (!first_audio_pressed) {
						imageView4.setImageResource(R.drawable.page_play);

						if (mp1 != null) {
							// The position is saved only while actually playing; a tap during
							// preparation just resets the flag, which the prepared listener then
							// honours.
							if (mp1.isPlaying()) {
								mp1.pause();
								length1 = mp1.getCurrentPosition();
							}
						}

						first_audio_pressed = true;
					}

				}

			}
		});
		
		return view;

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This callback can arrive before the fragment is resumed; the preference update runs only
		// once it is.
		if (isVisibleToUser && isResumed()) {
			sharedpreferences = getActivity().getSharedPreferences("MyPrefs2",
					Context.MODE_PRIVATE);
			editor = sharedpreferences.edit();
			cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
			card_number = sharedpreferences.getString("CARD", "");
			// The counter moves only when the stored card is "ant2". CARD becomes "ant3" in the
			// same edit, so swiping back over this page adds 0.01 just once.
			if (card_number.equals("ant2")) {
				update = (float) (Float.valueOf(cards_swiped) + 0.01);
				sharedpreferences = getActivity().getSharedPreferences(
						"MyPrefs2", Context.MODE_PRIVATE);
				// Locale.US keeps a dot separator so that Float.valueOf can parse the value later;
				// e.g. "1.23" plus 0.01 is stored as "1.24", and "#.##" drops trailing zeros, so
				// 2.0 is stored as "2".
				DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
				editor.putString("CARDSWIPED", df.format(update));
				editor.putString("AUDIO", "no");
				editor.putString("CARD", "ant3");
				editor.apply();
				cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
				AnalyticsApplication.getInstance().updateUserProfile(false);

			}
		} else {
			Log.d("Anticipation_Screen3", "No");
			// Stops the countdown when the page leaves view. A playing player saves its position
			// and is stopped; any player is then released.
			mHandler.removeCallbacks(mUpdateTimeTask);
			// length1 keeps the position of a player hidden while playing, so the next play
			// resumes there; the player is nulled so that the next play builds a new one.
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
		super.onDestroyView();
		// The tick is removed first so that it cannot read the player released just below.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mp1 != null) {
			mp1.release();
			mp1 = null;
		}
	}

	// Handler to set timer to total duration of audio

	private Handler mHandler = new Handler();

	// Updating the remaining time every 100 milliseconds

	public void updateText() {
		// Posts the first tick 100 ms out, after which run reposts itself, so one call keeps the
		// countdown going until the task is removed.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Reposts itself every 100 ms until it is removed on a hide, a new start, the end of playback,
	 * an error or destroy. Pausing does not remove it, so the shown time holds at the paused
	 * position.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			long currentDuration = mp1.getCurrentPosition();
			// Remaining time, e.g. a total of 125000 ms at position 65000 ms leaves 60000 ms,
			// shown as "1:00".
			long timeLeft = total_duration - currentDuration;
			String hms = String.format("%d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(timeLeft),
					TimeUnit.MILLISECONDS.toSeconds(timeLeft)
							- TimeUnit.MINUTES
									.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(timeLeft)));

			textView5.setText(hms);

			// Running this task again after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

}
