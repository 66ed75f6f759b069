/*
 * Shows one language-pattern card as a page inside the activity's pager, with styled text,
 * previous/next links, a button that opens AddToFlow_Activity with the card's template, and an
 * audio play/pause button. Playback state lives in mp1, length1, total_duration and
 * first_audio_pressed, which are shared by the button's click handler, the player callbacks, the
 * 100 ms countdown task, the visibility hook and onDestroyView. When the page becomes visible
 * while resumed, setUserVisibleHint advances a progress value in the "MyPrefs2" preferences, but
 * only if the stored CARD marker names the preceding card. Hiding the page or destroying the view
 * stops the countdown and releases the player.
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

public class Pseudo_Screen6 extends Fragment {
	

	TextView textPrev, textNext, textViewnxt, textViewanxt,textView7,textView2;
	TextView textView1, textView5;
	ImageView imageView1, imageView4;
	/**
	 * Playback position in milliseconds to resume from; saved on pause or hide, reset to 0 when
	 * playback completes.
	 */
	int length1;

	String card_number = "", cards_swiped = "";
	/**
	 * Last progress value computed in setUserVisibleHint, held as a float before it is formatted
	 * and stored.
	 */
	float update = 0;

	SharedPreferences sharedpreferences;
	SharedPreferences.Editor editor;
	public static final String MyPREFERENCES = "MyPrefs2";

	
	private Handler mHandler = new Handler();

	MediaPlayer mp1;
	String audioname1 = "";
	/**
	 * True while idle or paused, so the next tap starts playback; false from a successful start
	 * request until pause, error, completion or hide.
	 */
	private boolean first_audio_pressed;
	/**
	 * Length of the current track in milliseconds, read once the player is prepared and used by
	 * the countdown task.
	 */
	int total_duration;
	DatabaseHelper dbhelper;

	/**
	 * Bundles the given text under "msg" as the fragment's arguments.
	 */
	public static Pseudo_Screen6 newInstance(String text) {

		Pseudo_Screen6 f = new Pseudo_Screen6();
		Bundle b = new Bundle();
		b.putString("msg", text);
		Log.d("Pseudo_Screen6 Page", b.toString());
		f.setArguments(b);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.pseudo_screen6, container,
				false);

		dbhelper = new DatabaseHelper(getActivity());

		// Every new view starts in the idle state, so the first tap plays.
		first_audio_pressed = true;

		textView5 = (TextView) rootView.findViewById(R.id.textView5);
		textPrev = (TextView) rootView.findViewById(R.id.textPrev);
		textNext = (TextView) rootView.findViewById(R.id.textNext);
		
		textPrev.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImaginationMainActivity obj = (ImaginationMainActivity) getActivity();
				// Pages are addressed by absolute index in the activity's pager; 37 and 39 are the
				// neighbours of this card.
				obj.pager.setCurrentItem(37);
			}
		});
		
		textNext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImaginationMainActivity obj = (ImaginationMainActivity) getActivity();
				obj.pager.setCurrentItem(39);
			}
		});
		
		textView7 = (TextView) rootView.findViewById(R.id.textView7);
		textViewnxt = (TextView) rootView.findViewById(R.id.textViewnxt);
		textViewanxt = (TextView) rootView.findViewById(R.id.textViewanxt);
		textView2 = (TextView) rootView.findViewById(R.id.textView2);
	

		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Lato-Regular.ttf");
		Typeface font_bold = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Lato-Bold.ttf");

		textView1 = (TextView) rootView.findViewById(R.id.textView1);
		textView1.setTypeface(font_bold);

		textView7.setTypeface(font);
		textViewnxt.setTypeface(font);
		textViewanxt.setTypeface(font);
		textView2.setTypeface(font);


		textView7.setText(Html.fromHtml(
				"<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>" +
						"<b>A person can, you know, <i>John</i></b>, <i style='font-family:Lato-Italic'>learn hypnosis quickly</i> and easily." +
						" It is interesting to note that when you mention a person by name, " +
						"<b>a person will, you know, <i>John</i></b>, <i style='font-family:Lato-Italic'>respond unconsciously</i> more fully." +
						" So, though it seems that you are talking about others, " +
						"<b>a person can, you know,<i> John</i></b>, <i style='font-family:Lato-Italic'>absorb the message at the unconscious level</i>!" +


				        "</body></html>"));


		sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

		imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);

		imageView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent1 = new Intent(getActivity(),
						AddToFlow_Activity.class);
				Bundle extra1 = new Bundle();
				extra1.putString("whichcard",
						"A person can, you know, [insert name] __________");
				// Colour code passed along with the template text; this card sends 33.
				extra1.putInt("cardcolor", 33);
				intent1.putExtras(extra1);
				startActivity(intent1);

				getActivity().overridePendingTransition(R.anim.slide_left_out,
						R.anim.slide_right_in);
			}

		});

		imageView4 = (ImageView) rootView.findViewById(R.id.imageView4);

		// --------Check if audio paths or not -----------//

		final String audioPath = Utils.getAudioPath(getActivity(),"logic_6","Pseudo Logic",39);

		//------------Audio button ----------//
		imageView4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(audioPath == null){
					Toast.makeText(getActivity(),"Audio not Available",Toast.LENGTH_SHORT).show();
					return;
				}

				//if the audio is downloaded from online then check if connected to internet, else no audio
				if(audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()){
					Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_SHORT).show();
					return;
				}

				if (first_audio_pressed) {
					imageView4.setImageResource(R.drawable.page_pause);

					// Stops any tick chain left from an earlier play, so onPrepared starts exactly
					// one; without it two chains could update the countdown.
					mHandler.removeCallbacks(mUpdateTimeTask);
					if (mp1 != null) {
						mp1.release();
					}
					// A fresh player is made on every play; resuming relies on seeking to length1
					// rather than reusing the paused player.
					mp1 = new MediaPlayer();

					try {
						mp1.setDataSource(audioPath);
						mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								// Ignores a prepare callback from a player that has since been
								// replaced, and one that finishes after the user tapped pause
								// while it was still preparing.
								if (mp != mp1 || first_audio_pressed) {
									return;
								}
								// Resumes from the position saved on the last pause or hide. length1 stays 0
								// until then.
								mp1.seekTo(length1);

								mp1.start();
								total_duration = mp1.getDuration();

								Log.d("TOTAL", String.valueOf(total_duration));
								// Formats minutes and leftover seconds, e.g. 125000 ms gives 2
								// minutes and 125 - 120 = 5 seconds, shown as "2:05".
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
								if (mp == mp1) {
									mHandler.removeCallbacks(mUpdateTimeTask);
									imageView4.setImageResource(R.drawable.page_play);
									first_audio_pressed = true;
								}
								// Returning true marks the error as handled, so MediaPlayer does
								// not also call the completion listener.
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
						// Preparation runs in the background; this returns at once and playback
						// starts in onPrepared.
						mp1.prepareAsync();
					} catch (IOException e) {
						Log.e("AfterLoginActivity.this", "prepare() failed");
						Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
						mp1.release();
						mp1 = null;
						imageView4.setImageResource(R.drawable.page_play);
						return;
					}

					// Reached only when prepareAsync was requested without an exception; the catch
					// block returns first and leaves the idle state for a retry.
					first_audio_pressed = false;

				} else if (first_audio_pressed == false) {
					imageView4.setImageResource(R.drawable.page_play);

					// A player still preparing reports not playing, so no position is saved; the
					// flag change below makes onPrepared skip starting it.
					if (mp1 != null && mp1.isPlaying()) {
						mp1.pause();
						length1 = mp1.getCurrentPosition();

					}

					first_audio_pressed = true;

				}

			}

		});
	
		return rootView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Pager visibility hints can arrive before the fragment is resumed; those calls fall
		// through to the else branch, which only tears down audio.
		if (isVisibleToUser && isResumed()) {
			Log.d("Pseudo_Screen6", "YES");

			sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
					Context.MODE_PRIVATE);
			editor             = sharedpreferences.edit();

			cards_swiped = sharedpreferences.getString("CARDSWIPED","");
			card_number = sharedpreferences.getString("CARD", "");

			// Counts this card only when the stored marker names the card before it; rewriting the
			// marker to "Pseudo6" below stops a second visit from counting and lets the next
			// card's check pass.
			if(card_number.equals("Pseudo5")){
				double current_value = Float.valueOf(cards_swiped);
				// Example: stored "0.37" plus 0.01 gives 0.38, written back as "0.38"; the "#.##"
				// pattern with US symbols keeps at most two decimals and a dot, so Float.valueOf
				// can read it next time.
				update = (float) (current_value + 0.01);

				sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
				DecimalFormat df         = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

				editor.putString("CARDSWIPED", df.format(update));
				editor.putString("AUDIO","no");
				editor.putString("CARD", "Pseudo6");
				editor.apply();
				// apply updates the in-memory preferences at once, so this read already returns
				// the new value.
				cards_swiped = sharedpreferences.getString("CARDSWIPED","");
				AnalyticsApplication.getInstance().updateUserProfile(false);
			}

		} else {
			Log.d("Pseudo_Screen6", "No");

			// The task is removed before the player is released, so no tick reads a null or
			// released player.
			mHandler.removeCallbacks(mUpdateTimeTask);

			if (mp1 != null) {
				if (mp1.isPlaying()) {
					// Saves the position so the next play on this page resumes where it was
					// hidden.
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

	public void updateText() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Repeats every 100 ms on the main thread and shows the time left. Pausing leaves it
	 * scheduled; hiding the page, a new play, the end of playback or destroying the view removes
	 * it.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			// Relies on mp1 being non-null; each path that releases or nulls it removes this task
			// first.
			int current_position = mp1.getCurrentPosition();

			Log.d("Strat", String.valueOf(current_position));

			int remaining_value = total_duration - current_position;
			String hms1 = String.format(
					"%d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(remaining_value),
					TimeUnit.MILLISECONDS.toSeconds(remaining_value)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes(remaining_value)));
			textView5.setText(hms1);

			mHandler.postDelayed(this, 100);

		}
	};

	@Override
	public void onDestroyView() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mp1 != null) {
			mp1.release();
			mp1 = null;
		}
		super.onDestroyView();
	}

}
