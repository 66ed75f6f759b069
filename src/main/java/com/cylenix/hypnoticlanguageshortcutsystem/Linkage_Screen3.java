/*
 * Shows one linkage card page in the pager held by ImaginationMainActivity, with previous and next
 * links, a button that opens AddToFlow_Activity with the card's template, and a play/pause button
 * for the card's audio. Audio uses one MediaPlayer at a time, rebuilt on every play.
 * first_audio_pressed decides whether the next tap plays or pauses, and length1 carries the resume
 * position. When the page is shown while resumed, setUserVisibleHint advances the progress stored
 * in the "MyPrefs2" preferences if the stored card is "Link2". When the page is hidden, it stops
 * the countdown and releases the player, as onDestroyView also does.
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

public class Linkage_Screen3 extends Fragment {
	TextView textView7,textView2,textViewnxt,textView1,textView5,textNext,textPrev;
	ImageView imageView1,imageView4;
	DatabaseHelper dbhelper;
	MediaPlayer mp1;
	public static final String MyPREFERENCES = "MyPrefs2";
	SharedPreferences sharedpreferences;
	SharedPreferences.Editor editor;
	
	/**
	 * Mirror the "CARD" and "CARDSWIPED" preference strings; cards_swiped is a decimal such as
	 * "0.26" that grows by 0.01 for each newly reached card.
	 */
	String card_number="",cards_swiped="";
	/**
	 * The text goes into the argument Bundle under the key "msg" before the fragment is returned.
	 */
	public static Linkage_Screen3 newInstance(String text) {
		Linkage_Screen3 f = new Linkage_Screen3();
		Bundle b = new Bundle();
		b.putString("msg", text);
		Log.d("Linkage_MainScreen Page", b.toString());
		f.setArguments(b);
		return f;
	}
	
	/**
	 * length1 holds the pause or hide position in ms. A new player seeks there, so playback resumes
	 * instead of restarting.
	 */
	int length1,total_duration;
	float update=0;
	/**
	 * True means the next tap on imageView4 starts playback and false means it pauses; completion,
	 * errors and hiding the page set it back to true.
	 */
	private boolean first_audio_pressed;
	String audioname1="";
	@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.linkage_screen3, container, false);
	    dbhelper=new DatabaseHelper(getActivity());
	    
		first_audio_pressed=true;
		textView5=(TextView)view.findViewById(R.id.textView5);
		textPrev=(TextView)view.findViewById(R.id.textPrev);
		textNext=(TextView)view.findViewById(R.id.textNext);
		// Previous and next jump the host pager to fixed indexes, so these must change if the page
		// order changes.
		textPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			 ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(26);
			}
		});
		textNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			 ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(28);
			}
		});
		
		textView7 =(TextView) view.findViewById(R.id.textView7);
		textView2 =(TextView) view.findViewById(R.id.textView2);
		textViewnxt=(TextView) view.findViewById(R.id.textViewnxt);
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Regular.ttf");
		Typeface typefacebold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Bold.ttf");
		
		textView7.setTypeface(typeface);
		textView2.setTypeface(typeface);
		textViewnxt.setTypeface(typeface);
		textView1=(TextView) view.findViewById(R.id.textView1);
		textView1.setTypeface(typefacebold);
textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Whenever you</b> <i style='font-family:Lato-Italic'>blink</i>, <b>you'll</b> be very aware of the <i style='font-family:Lato-Italic'>unconscious activity</i>. <b>When you</b> <i style='font-family:Lato-Italic'>become</i> this sensitive to <i style='font-family:Lato-Italic'>unconscious</i> phenomena, <i style='font-family:Lato-Italic'>your (you're) unconscious</i> can start <i style='font-family:Lato-Italic'>the transition into an altered state</i>. <b>When</b> you realize that this is occurring, <b>you'll</b> notice yourself <i style='font-family:Lato-Italic'>going (go in) on a journey</i> <i style='font-family:Lato-Italic'>inside</i> your mind. So that <b>whenever you</b> <i style='font-family:Lato-Italic'>breathe deeper</i>, <i style='font-family:Lato-Italic'>you will</i> <i style='font-family:Lato-Italic'>go deeper and deeper into hypnosis</i>!</body></html>"));
		
	    // Here preferences only load cards_swiped; the progress update happens in
	    // setUserVisibleHint.
	    sharedpreferences=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		cards_swiped=sharedpreferences.getString("CARDSWIPED", "");
		imageView1 =(ImageView) view.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Passes the card's blank template and the color code 23 as extras to
				// AddToFlow_Activity.
				Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putString("whichcard", "When you __________ ,you __________");
				bundle.putInt("cardcolor", 23);
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
			}
		});
		imageView4=(ImageView) view.findViewById(R.id.imageView4);
		// Resolved once per created view; a null path is reported at tap time instead of building
		// a player.
		final String audioPath=Utils.getAudioPath(getActivity(), "link_3", "Linkage", 28);
		imageView4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			if(audioPath==null)
			{
				Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
			}
				else if(audioPath!=null && audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {
				Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
				}
				else {
					if (first_audio_pressed==true) {
						imageView4.setImageResource(R.drawable.page_pause);
						// A fresh player is built on every resume, and length1 carries the
						// position over from the last pause or hide.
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
									// Preparation is asynchronous, so by now the user may have
									// paused again or a newer player may be mp1; starting in
									// either case would play while the button shows play.
									if (mp != mp1 || first_audio_pressed) {
										return;
									}
									mp1.seekTo(length1);
									mp1.start();
									total_duration = mp1.getDuration();
									Log.d("TOTAL", String.valueOf(total_duration));
									// For a total_duration of 125000 ms, toMinutes gives 2 and 125
									// - 120 leaves 5 seconds, so the label reads "2:05".
									String total_length = String.format(Locale.getDefault(), "%d:%02d",
											TimeUnit.MILLISECONDS.toMinutes(total_duration),
											TimeUnit.MILLISECONDS.toSeconds(total_duration) -
													TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
									Log.d("Total Audio length", total_length);
									textView5.setText(total_length);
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
									// Returning true marks the error as handled, so the player
									// does not go on to call the completion listener for it.
									return true;
								}
							});
							mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									mHandler.removeCallbacks(mUpdateTimeTask);
									imageView4.setImageResource(R.drawable.page_play);
									// Completion clears the saved position so the next play starts
									// from the beginning.
									length1 = 0;
									first_audio_pressed = true;
								}
							});
							// prepareAsync returns at once; playback begins only in onPrepared.
							mp1.prepareAsync();
						} catch (IOException e) {
							Log.e("AfterLoginActivity.this", "prepare() failed");
							Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
							// If the data source fails, the return skips the flag change below, so
							// first_audio_pressed stays true and the next tap tries again with a
							// new player.
							mp1.release();
							mp1 = null;
							imageView4.setImageResource(R.drawable.page_play);
							return;
						}
						// Set before onPrepared runs, so its guard lets playback start unless the
						// user taps again first.
						first_audio_pressed = false;
					}
					else if (first_audio_pressed==false) {
						imageView4.setImageResource(R.drawable.page_play);
						// Before preparation finishes, isPlaying is false, so no position is
						// saved; flipping the flag still makes onPrepared return without starting.
						if (mp1 != null && mp1.isPlaying()) {
							mp1.pause();
							length1 = mp1.getCurrentPosition();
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
	    
	    // Only the visible-and-resumed case reads or writes preferences; every other call,
	    // including becoming visible before resume, goes to the else branch and stops audio.
	    if (isVisibleToUser && isResumed()) {
	    	sharedpreferences=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
			editor = sharedpreferences.edit();
	    	cards_swiped=sharedpreferences.getString("CARDSWIPED", "");
	        card_number=sharedpreferences.getString("CARD", "");
	    	// Progress moves only when the stored card is the previous one; afterwards CARD is
	    	// "Link3", so coming back to this page does not count it twice.
	    	if(card_number.equals("Link2")) {
	    	update=(float)(Float.valueOf(cards_swiped)+0.01);
	    	sharedpreferences=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
	    	// Locale.US keeps '.' as the separator so Float.valueOf can read the value next time;
	    	// "0.26" plus 0.01 gives about 0.27000001, which "#.##" stores as "0.27".
	    	DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
	    	editor.putString("CARDSWIPED", df.format(update));
	    	editor.putString("AUDIO", "no");
	    	editor.putString("CARD", "Link3");
	    	editor.apply();
	    	cards_swiped=sharedpreferences.getString("CARDSWIPED", "");
	    	AnalyticsApplication.getInstance().updateUserProfile(false);
	    }
	    }
	    else {
	    	Log.d("Linkage Screen 3", "No");
	    	// Hiding the page stops the countdown. A playing player saves its position and is
	    	// stopped; any player is then released.
	    	mHandler.removeCallbacks(mUpdateTimeTask);
	    	// The play state lets the next tap build a new player that seeks to length1.
	    	first_audio_pressed=true;
	    	if(imageView4!=null)
	    		imageView4.setImageResource(R.drawable.page_play);
	    	if(mp1!=null) 
			{
	    		if(mp1.isPlaying())
	    		{
	    			length1 = mp1.getCurrentPosition();
	    			mp1.stop();
	    		}
				mp1.release();
				mp1=null;
			}
	    }
	}

	@Override
	public void onDestroyView() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mp1 != null) {
			mp1.release();
			mp1 = null;
		}
		super.onDestroyView();
	}
	/**
	 * With mUpdateTimeTask it forms the countdown loop, which stops only through removeCallbacks.
	 */
	private Handler mHandler = new Handler();
	public void updateText() {
		// Starts the countdown loop. mUpdateTimeTask then reposts itself every 100 ms until
		// removeCallbacks runs.
		mHandler.postDelayed(mUpdateTimeTask,100);
	}
	// Shows the remaining playback time, refreshed every 100 ms
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// mp1 is read on every tick; each path that releases the player removes this callback
			// first. Pausing leaves the loop running, so the label holds the paused remaining
			// time.
			int curPosition = mp1.getCurrentPosition();
			int remain = total_duration - curPosition;
			// With 125000 ms total and 60500 ms played, remain is 64500, giving 1 minute and 64 -
			// 60 = 4 seconds, shown as "1:04".
			String duration = String.format("%d:%02d",TimeUnit.MILLISECONDS.toMinutes(remain),TimeUnit.MILLISECONDS.toSeconds(remain) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remain)));
			textView5.setText(duration);
			mHandler.postDelayed(this,100);
		}
	};
}
