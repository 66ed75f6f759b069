/*
 * A pager page that shows one styled example text, opens an add-to-flow screen for its card
 * pattern, plays one audio track with a live countdown, and advances a stored card-progress marker
 * when it is shown right after the previous card. The play/pause image is driven by
 * first_audio_pressed: true means the next tap builds a fresh MediaPlayer, false means the next
 * tap pauses. Preparation is asynchronous; onPrepared seeks to length1, starts, and begins the 100
 * ms countdown runnable on mHandler. Hiding the page or destroying its view removes that runnable
 * and releases the player.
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
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Imagination_Screen4 extends Fragment{
	TextView textPrev,textNext,textView5, textView7, textView2,textViewnxt,textView1;
	ImageView imageView1,imageView4;
	DatabaseHelper dbhelper;
	MediaPlayer mp1;
	/**
	 * Track length in ms, set in onPrepared; the countdown subtracts the current position from it.
	 */
	int total_duration;
	/**
	 * True when the next tap on imageView4 should start playback, false while playing; pause,
	 * completion, error, hiding and view creation all set it back to true.
	 */
	private boolean first_audio_pressed;
	/**
	 * CARDSWIPED holds a decimal number as a string; CARD holds the last card reached, such as
	 * Icard3.
	 */
	String card_number="",cards_swiped="";
	/**
	 * Imagination_Screen5 uses the same file name, so both pages read and write the same CARD and
	 * CARDSWIPED keys.
	 */
	public static final String MyPREFERENCES = "MyPrefs2";
	SharedPreferences.Editor editor;
	SharedPreferences sharedpreferences;
	float update=0.0f;
	String audioname1="";
	/**
	 * Playback position in ms saved on pause. The next start seeks here, so the audio resumes
	 * rather than restarting. Hiding the page while it plays also saves it.
	 */
	int length1;

	
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
		
		View v = inflater.inflate(R.layout.imagination_screen4, container, false);
		dbhelper=new DatabaseHelper(getActivity());
		
		first_audio_pressed = true;

		textPrev=v.findViewById(R.id.textPrev);
		textNext=v.findViewById(R.id.textNext);
		textView5=v.findViewById(R.id.textView5);

		// Both arrows jump the host's pager to the neighbouring indices 3 and 5; the cast requires
		// the fragment to live in ImaginationMainActivity.
		textPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImaginationMainActivity)getActivity()).pager.setCurrentItem(3);
			}
		});
		
		textNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImaginationMainActivity)getActivity()).pager.setCurrentItem(5);
				
			}
		});
		textView7=v.findViewById(R.id.textView7);
		textView2=v.findViewById(R.id.textView2);
		textViewnxt=v.findViewById(R.id.textViewnxt);
		Typeface font2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
		Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
		textView7.setTypeface(font2);
		textView2.setTypeface(font2);
		textViewnxt.setTypeface(font2);
		textView1=v.findViewById(R.id.textView1);
		textView1.setTypeface(font1);
		textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>What would it be like if</b> you began to <i style='font-family:Lato-Italic'>relax deeply</i>? <b>What would it be like if</b> your mind could <i style='font-family:Lato-Italic'>go into a trance</i> state quite naturally and give you any experience you wanted or needed? Now <b>what would it be like if</b> you <i style='font-family:Lato-Italic'>relax deeply into hypnosis</i>. And <b>if</b> you could <i style='font-family:Lato-Italic'>experience a deeper and more pleasant state of hypnosis</i>, <b>what would <i style='font-family:Lato-BoldItalic'>that</i> be like?</b></body></html>"));

		sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		editor=sharedpreferences.edit();
		// Read once at view creation; setUserVisibleHint reads it again before changing it, so
		// this copy may be stale.
		cards_swiped=sharedpreferences.getString("CARDSWIPED","");
		
		imageView1=v.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens AddToFlow_Activity with this card's template text and colour number 3;
				// nothing on this page changes.
				Intent it = new Intent(getActivity(), AddToFlow_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putString("whichcard", "What would it be like if __________");
				bundle.putInt("cardcolor", 3);
				it.putExtras(bundle);
				startActivity(it);
				getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
			}

		});

		
		
		
		imageView4=v.findViewById(R.id.imageView4);
		// Resolved once per view creation; a null result makes every tap show only the 'not
		// available' toast.
		final String audioPath = Utils.getAudioPath(getActivity(), "img_4", "Imagination", 5);

		imageView4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (audioPath == null) {
					Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
					return;
				}

				// Only paths with the remote prefix need a connection; any other path skips the
				// check.
				if (audioPath.startsWith("http://audio-cdn.example") && Utils.isConnected() == false) {
					Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
					return;
				}

				if (first_audio_pressed) {
					// start playing
					imageView4.setImageResource(R.drawable.page_pause);
					// Cancels any running countdown and releases a leftover player, so at most one
					// player is held in mp1.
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
								// Drops callbacks from a player that has since been replaced, and
								// from one whose start tap was followed by a pause tap before
								// preparation finished.
								if (mp != mp1 || first_audio_pressed) {
									return;
								}
								// length1 is 0 on first play and after completion, so seekTo
								// restarts there; otherwise it resumes from the saved pause
								// position.
								mp1.seekTo(length1);
								mp1.start();
								total_duration = mp1.getDuration();
								Log.d("TOTAL", String.valueOf(total_duration));
								// Splits ms into minutes and leftover seconds, e.g. 125000 ms
								// gives 2 minutes and 125 - 120 = 5 seconds, shown as 2:05.
								String hms = String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toMinutes(total_duration), TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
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
								// Returning true marks the error handled, so MediaPlayer does not
								// also call the completion listener.
								return true;
							}
						});
						mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mHandler.removeCallbacks(mUpdateTimeTask);
								imageView4.setImageResource(R.drawable.page_play);
								// Clears the saved position so the next play starts from the
								// beginning.
								length1 = 0;
								first_audio_pressed = true;
							}
						});
						// Returns at once; onPrepared or onError runs later on the handler thread.
						mp1.prepareAsync();
					} catch (IOException e) {
						Log.e("AfterLoginActivity.this", "prepare() failed");
						Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
						mp1.release();
						mp1 = null;
						imageView4.setImageResource(R.drawable.page_play);
						return;
					}
					// Reached only after prepareAsync was queued; the IOException path returns
					// earlier and leaves the flag true.
					first_audio_pressed = false;
				} else {
					// pause the audio
					if (!first_audio_pressed) {
						imageView4.setImageResource(R.drawable.page_play);
						if (mp1 != null) {
							// A tap while still preparing finds the player not playing, so only
							// the flag flips; the onPrepared guard then skips the start.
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
					
		
			

		return v;
	}
	/**
	 * Stores text under msg; nothing in this class reads that argument back.
	 */
	public static Imagination_Screen4 newInstance(String text) {

		Imagination_Screen4 f = new Imagination_Screen4();
		Bundle b = new Bundle();
		b.putString("msg", text);
		Log.d("Tutorial Page 1",b.toString());

		f.setArguments(b);

		return f;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The else branch runs whenever this test fails, which includes being visible but not yet
		// resumed.
		if (isVisibleToUser && isResumed()) {
			sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
			editor=sharedpreferences.edit();
			cards_swiped=sharedpreferences.getString("CARDSWIPED","");


			card_number=sharedpreferences.getString("CARD", "");
			// Advances only when the stored card is exactly the previous one, so revisiting the
			// page does not count again: CARDSWIPED gains 0.01, AUDIO becomes no and CARD becomes
			// Icard4.
			if(card_number.equals("Icard3")){
				update=Float.valueOf(cards_swiped);
				update=(float)(update+0.01);
				sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
				editor.putString("CARDSWIPED", String.valueOf(update));
				editor.putString("AUDIO", "no");
				editor.putString("CARD","Icard4");
				// apply writes to disk in the background but updates the in-memory preferences at
				// once, so the read below already sees the new value.
				editor.apply();
				cards_swiped=sharedpreferences.getString("CARDSWIPED","");
				AnalyticsApplication.getInstance().updateUserProfile(false);
			}
			     
		} else {
			// this page is no longer visible
			Log.d("Imagination 4","No");
			mHandler.removeCallbacks(mUpdateTimeTask);
			if(mp1!=null)
			{
				// A playing player saves its position in length1 and is stopped. A playing or
				// paused one is then released, and length1 keeps its position.
				if(mp1.isPlaying())
				{
					length1 = mp1.getCurrentPosition();
					mp1.stop();
				}
				mp1.release();
				mp1=null;
				// Icon and flag are reset only when a player existed.
				imageView4.setImageResource(R.drawable.page_play);
				first_audio_pressed = true;
			}
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The countdown is removed before release so it cannot query a released player.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mp1 != null) {
			mp1.release();
			mp1 = null;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment; the
	 * countdown and its view updates run there.
	 */
	private Handler mHandler = new Handler();


	/**
	 * The first tick comes after 100 ms. The task then reposts itself until it is removed at the end of
	 * playback or when the page is hidden.
	 */
	public void updateText(){
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	// shows the remaining play time, refreshed every 100 ms
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// Remaining time is total_duration minus the current position, e.g. 125000 - 5000 =
			// 120000 ms, shown as 2:00.
			int start =mp1.getCurrentPosition();
			Log.d("Strat",String.valueOf(start));
			int remaining_duration=total_duration-start;

			String hms = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(remaining_duration), TimeUnit.MILLISECONDS.toSeconds(remaining_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining_duration)));
			textView5.setText(hms);
			mHandler.postDelayed(this, 100);
		}
	};

}
