/*
 * A pager page that shows one styled example text, sends its card pattern to the add-to-flow
 * screen, plays one audio track with a remaining-time display, and moves the stored card progress
 * forward when reached directly from the previous card. A single flag, first_audio_pressed,
 * decides whether a tap on the play image creates and prepares a new MediaPlayer or pauses the
 * current one. When async preparation completes, playback seeks to length1 and mHandler starts
 * reposting the countdown runnable every 100 ms. Hiding the page or tearing down its view stops
 * that runnable and releases the player.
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

public class Imagination_Screen5 extends Fragment{

	TextView textPrev,textNext,textView5, textView7, textView2,textView1;
	ImageView imageView1,imageView4;
	DatabaseHelper dbhelper;
	MediaPlayer mp1;
	/**
	 * Duration in ms read once playback starts; each countdown tick subtracts the current position
	 * from it.
	 */
	int total_duration;
	/**
	 * Start/pause switch for imageView4: true means start on next tap, false means pause; it
	 * returns to true on pause, completion, error, hiding and view creation.
	 */
	private boolean first_audio_pressed;
	String card_number="",cards_swiped="";
	/**
	 * Same preference file as Imagination_Screen4, so the CARD and CARDSWIPED values pass between
	 * the pages.
	 */
	public static final String MyPREFERENCES = "MyPrefs2";
	SharedPreferences.Editor editor;
	SharedPreferences sharedpreferences;
	float update=0.0f;
	String audioname1="";
	/**
	 * Millisecond position captured on pause and used by seekTo on the next start. Stopping
	 * because the page was hidden captures it too.
	 */
	int length1;

	
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
		
		View v = inflater.inflate(R.layout.imagination_screen5, container, false);
		dbhelper=new DatabaseHelper(getActivity());

		first_audio_pressed = true;

		textPrev=v.findViewById(R.id.textPrev);
		textNext=v.findViewById(R.id.textNext);
		textView5=v.findViewById(R.id.textView5);
		// The arrows set the host pager to indices 4 and 6; getActivity must be an
		// ImaginationMainActivity or the cast fails.
		textPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImaginationMainActivity)getActivity()).pager.setCurrentItem(4);
			}
		});
		
		textNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImaginationMainActivity)getActivity()).pager.setCurrentItem(6);
				
			}
		});
		
		textView7=v.findViewById(R.id.textView7);
		textView2=v.findViewById(R.id.textView2);
		Typeface font2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
		Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
		textView1=v.findViewById(R.id.textView1);
		textView1.setTypeface(font1);
		textView7.setTypeface(font2);
		textView2.setTypeface(font2);
		textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>Your mind can make all kinds of connections. " +
				"<b>It's as if</b> your mind <i style='font-family:Lato-Italic'>takes</i> you on <i style='font-family:Lato-Italic'>a journey inside</i>." +
				" <b>It's as if</b> <i style='font-family:Lato-Italic'>you are floating gently on a cloud</i>. Can you feel a sense of comfort" +
				" growing? <b>It's as if</b> you <i style='font-family:Lato-Italic'>enter the most peaceful scene</i>." +
				" And that is <b>just like when</b> you <i style='font-family:Lato-Italic'>go into a trance</i>" +
				" and <i style='font-family:Lato-Italic'>let your unconscious do the learning for a change</i>.</body></html>"));

		sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		editor=sharedpreferences.edit();
		// Only a snapshot; setUserVisibleHint rereads CARDSWIPED before it writes.
		cards_swiped=sharedpreferences.getString("CARDSWIPED","");
		
		imageView1=v.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hands AddToFlow_Activity this card's template text and colour number 4; the page
				// itself keeps its state.
				Intent it = new Intent(getActivity(), AddToFlow_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putString("whichcard", "It's as if __________");
				bundle.putInt("cardcolor", 4);
				it.putExtras(bundle);
				startActivity(it);
				getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
			}
		

		});
	
		
		
		imageView4=(ImageView)v.findViewById(R.id.imageView4);
		// Computed once when the view is built; null leaves only the 'not available' toast on
		// every tap.
		final String audioPath = Utils.getAudioPath(getActivity(), "img_5", "Imagination", 6);

		imageView4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (audioPath == null) {
					Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
					return;
				}

				// The connection check applies only to paths with the remote prefix.
				if (audioPath.startsWith("http://audio-cdn.example") && Utils.isConnected() == false) {
					Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(first_audio_pressed){
					// start playing
					imageView4.setImageResource(R.drawable.page_pause);
					// Stops the old countdown and frees a leftover player before creating a new
					// one, keeping one live player.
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
								// Ignores a player that was replaced meanwhile, and one whose
								// start was cancelled by a pause tap during preparation.
								if (mp != mp1 || first_audio_pressed) {
									return;
								}
								// seekTo(length1) resumes from the last pause; length1 is 0 before
								// first play and after completion.
								mp1.seekTo(length1);
								mp1.start();
								total_duration = mp1.getDuration();
								Log.d("TOTAL", String.valueOf(total_duration));
								// Formats ms as minutes and two-digit seconds, e.g. 61000 ms gives
								// 1 minute and 61 - 60 = 1 second, shown as 1:01.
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
								// Handling the error here keeps MediaPlayer from calling the
								// completion listener afterwards.
								return true;
							}
						});
						mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mHandler.removeCallbacks(mUpdateTimeTask);
								imageView4.setImageResource(R.drawable.page_play);
								// Zeroed so a replay begins at the start of the track.
								length1 = 0;
								first_audio_pressed = true;
							}
						});
						// Preparation runs in the background; the prepared or error listener
						// reports the result later.
						mp1.prepareAsync();
					} catch (IOException e) {
						Log.e("AfterLoginActivity.this", "prepare() failed");
						Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
						mp1.release();
						mp1 = null;
						imageView4.setImageResource(R.drawable.page_play);
						return;
					}
					// Only reached once prepareAsync is queued; after an IOException the method
					// has returned and the flag is still true.
					first_audio_pressed = false;
				}
				else	{
					// pause the audio
					if (!first_audio_pressed) {
						imageView4.setImageResource(R.drawable.page_play);
						if (mp1 != null) {
							// If the player is still preparing it is not playing, so only the icon
							// and flag change and onPrepared later declines to start.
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
	 * Puts text under msg in the arguments; this class never reads msg.
	 */
	public static Imagination_Screen5 newInstance(String text) {

		Imagination_Screen5 f = new Imagination_Screen5();
		Bundle b = new Bundle();
		b.putString("msg", text);
		Log.d("Tutorial Page 1",b.toString());

		f.setArguments(b);

		return f;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Fails both when hidden and when visible before being resumed; either way the else branch
		// stops audio.
		if (isVisibleToUser && isResumed()) {
			sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
			editor=sharedpreferences.edit();
			cards_swiped=sharedpreferences.getString("CARDSWIPED","");


			card_number=sharedpreferences.getString("CARD", "");
			// Counts the swipe only when the stored card is the previous one, Icard4, so a later
			// visit does not add again: CARDSWIPED rises by 0.01, AUDIO is set to no and CARD
			// moves to Icard5.
			if(card_number.equals("Icard4")){
				// The stored string is parsed and 0.01 added, e.g. a stored 0.04 becomes about
				// 0.05.
				update=Float.valueOf(cards_swiped);
				update=(float)(update+0.01);
				sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
				editor.putString("CARDSWIPED", String.valueOf(update));
				editor.putString("AUDIO", "no");
				editor.putString("CARD","Icard5");
				// apply updates the in-memory map immediately while the disk write finishes in the
				// background, so the getString below sees the new value.
				editor.apply();
				cards_swiped=sharedpreferences.getString("CARDSWIPED","");
				AnalyticsApplication.getInstance().updateUserProfile(false);
			}

		} else {
			// this page is no longer visible
			mHandler.removeCallbacks(mUpdateTimeTask);
			// A playing player saves its position and is stopped. A playing or paused player is
			// then released; its position stays in length1.
			if(mp1!=null)
			{
				if(mp1.isPlaying())
				{
					length1 = mp1.getCurrentPosition();
					mp1.stop();
				}
				mp1.release();
				mp1=null;
				imageView4.setImageResource(R.drawable.page_play);
				first_audio_pressed = true;
			}
		}
	}


	/**
	 * Bound to the looper of the constructing thread; ticks and text updates run on it.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onDestroyView() {
		// Here the runnable and player are cleaned up before the superclass tears down the view.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mp1 != null) {
			mp1.release();
			mp1 = null;
		}
		super.onDestroyView();
	}


	/**
	 * Schedules the first countdown tick 100 ms out. The task keeps reposting itself until
	 * removeCallbacks runs at the end of playback or when the page is hidden.
	 */
	public void updateText(){
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	// shows the remaining play time, refreshed every 100 ms
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			int start =mp1.getCurrentPosition();
			Log.d("Strat",String.valueOf(start));
			// Remaining time equals total_duration minus the position, e.g. 90000 - 30000 = 60000
			// ms, shown as 1:00.
			int remaining_duration=total_duration-start;

			String hms = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(remaining_duration), TimeUnit.MILLISECONDS.toSeconds(remaining_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining_duration)));
			Log.d("Remaining Position Audio", hms);
			textView5.setText(hms);
			mHandler.postDelayed(this, 100);
		}
	};
}
