/*
 * Shows another linkage card page with the same layout, template button and play/pause audio
 * player as its neighbours in the pager held by ImaginationMainActivity. Each play builds a new
 * MediaPlayer that resumes from length1, and a Handler loop counts down the remaining time. When
 * the page is shown while resumed, setUserVisibleHint advances the "CARDSWIPED" progress in
 * "MyPrefs2" if the stored card is "Link3". It then turns that progress into a percentage and, the
 * first time it equals 25, records a marker in "MyPrefs5" and opens TwentyFiveReached. Hiding the
 * page or destroying its view stops the countdown and releases the player.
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

public class Linkage_Screen4 extends Fragment {
	TextView textView7,textView2,textViewnxt,textView1,textView5,textNext,textPrev;
	ImageView imageView1,imageView4;
	DatabaseHelper dbhelper;
	MediaPlayer mp1;
	public static final String MyPREFERENCES = "MyPrefs2";
	/**
	 * Holds the "25Card" marker, which is empty until the 25% screen has been shown and non-empty
	 * after that.
	 */
	public static final String MyPREFERENCES5 = "MyPrefs5";
	SharedPreferences sharedpreferences;
	SharedPreferences.Editor editor;
	SharedPreferences sharedpreferences5;
	SharedPreferences.Editor editor5;
	int percentage;
	String card_number="",cards_swiped="";
	/**
	 * max is the full-progress value; with max 1, a stored progress of 0.25 is 25 percent.
	 */
	float update=0,max=1;
	String popup_25card="";
	public static Linkage_Screen4 newInstance(String text) {
		Linkage_Screen4 f = new Linkage_Screen4();
		Bundle b = new Bundle();
		b.putString("msg", text);
		Log.d("Linkage_MainScreen Page", b.toString());
		f.setArguments(b);
		return f;
	}
	
	int length1,total_duration;
	private boolean first_audio_pressed;
	String audioname1="";
	@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.linkage_screen4, container, false);
		dbhelper=new DatabaseHelper(getActivity());
		first_audio_pressed=true;
		textView5=(TextView)view.findViewById(R.id.textView5);
		textPrev=(TextView)view.findViewById(R.id.textPrev);
		textNext=(TextView)view.findViewById(R.id.textNext);
		textPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			 ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(27);
			}
		});
		textNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			 ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(29);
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
textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>You can take a deep breath <b>as well as</b> <i style='font-family:Lato-Italic'>going</i> <i style='font-family:Lato-Italic'>inside</i>, and you can feel your <i style='font-family:Lato-Italic'>breathing going deeper</i> <b>as well as</b> <i style='font-family:Lato-Italic'>feel the comfort inside</i> your body beginning to <i style='font-family:Lato-Italic'>expand</i>. You might simply want to listen carefully <b>as well as</b> <i style='font-family:Lato-Italic'>go into a trance</i> all in your own time. So let yourself enjoy this process <b>as well as</b> <i style='font-family:Lato-Italic'>go deeper and deeper all the time</i>.</body></html>"));
		
		sharedpreferences=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		cards_swiped=sharedpreferences.getString("CARDSWIPED", "");
		sharedpreferences5=getActivity().getSharedPreferences(MyPREFERENCES5, Context.MODE_PRIVATE);
		editor5 = sharedpreferences5.edit();
		// Writes "25Card" back with its current value, or "" if it is absent, so the value does
		// not change; popup_25card stays empty until the milestone fires.
		editor5.putString("25Card", sharedpreferences5.getString("25Card",""));
		editor5.commit();
		popup_25card=sharedpreferences5.getString("25Card","");
		Log.d("POPUpCaRd????",String.valueOf(popup_25card.length()));
		imageView1 =(ImageView) view.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putString("whichcard", "__________ as well as __________");
				// Sends this card's blank template and the color code 24 to AddToFlow_Activity.
				bundle.putInt("cardcolor", 24);
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
			}
		});
		imageView4=(ImageView) view.findViewById(R.id.imageView4);
		// Resolved once per created view; a null result is reported as unavailable when the button
		// is tapped.
		final String audioPath=Utils.getAudioPath(getActivity(), "link_4", "Linkage", 29);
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
						mHandler.removeCallbacks(mUpdateTimeTask);
						// The old player is released before it is replaced; listener callbacks
						// from it are ignored because it is no longer mp1.
						if (mp1 != null) {
							mp1.release();
						}
						mp1 = new MediaPlayer();
						try {
							mp1.setDataSource(audioPath);
							mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									// Skips starting if the user paused during preparation or a
									// newer player replaced this one.
									if (mp != mp1 || first_audio_pressed) {
										return;
									}
									// length1 is 0 on the first play and the last paused or hidden
									// position afterwards.
									mp1.seekTo(length1);
									mp1.start();
									total_duration = mp1.getDuration();
									Log.d("TOTAL", String.valueOf(total_duration));
									// For example, 61000 ms gives 1 minute and 61 - 60 = 1 second,
									// shown as "1:01".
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
									// Returning true means the error is handled, so no completion
									// callback follows for it.
									return true;
								}
							});
							mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									mHandler.removeCallbacks(mUpdateTimeTask);
									imageView4.setImageResource(R.drawable.page_play);
									// Clearing the position makes the next play start at the
									// beginning.
									length1 = 0;
									first_audio_pressed = true;
								}
							});
							mp1.prepareAsync();
						} catch (IOException e) {
							Log.e("AfterLoginActivity.this", "prepare() failed");
							Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
							// A failed data source leaves first_audio_pressed true, so the next
							// tap retries with a new player.
							mp1.release();
							mp1 = null;
							imageView4.setImageResource(R.drawable.page_play);
							return;
						}
						// Set before preparation ends so onPrepared's guard lets playback start.
						first_audio_pressed = false;
					}
					else if (first_audio_pressed==false) {
						imageView4.setImageResource(R.drawable.page_play);
						// A player still preparing is not playing, so no position is saved; the
						// flag change alone stops onPrepared from starting it.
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
    
    // Preferences are touched only when the page is visible and resumed; any other call is treated
    // as hidden.
    if (isVisibleToUser && isResumed()) {
    	sharedpreferences=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
    	cards_swiped=sharedpreferences.getString("CARDSWIPED", "");
        card_number=sharedpreferences.getString("CARD", "");
		sharedpreferences5=getActivity().getSharedPreferences(MyPREFERENCES5, Context.MODE_PRIVATE);
		editor5 = sharedpreferences5.edit();
		editor5.putString("25Card", sharedpreferences5.getString("25Card",""));
		editor5.apply();
		popup_25card=sharedpreferences5.getString("25Card","");
        // Only a visit coming straight after card "Link3" adds progress, and CARD becomes "Link4"
        // so a revisit adds nothing.
        if(card_number.equals("Link3")) {
    	update=(float)(Float.valueOf(cards_swiped)+0.01);
    	Log.d("Update Progress",String.valueOf(update));
    	sharedpreferences=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
    	// "0.24" plus 0.01 gives about 0.25, stored as "0.25"; Locale.US keeps the '.' that
    	// Float.valueOf expects.
    	DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    	editor.putString("CARDSWIPED", df.format(update));
    	editor.putString("AUDIO", "no");
    	editor.putString("CARD", "Link4");
    	editor.apply();
    	cards_swiped=sharedpreferences.getString("CARDSWIPED", "");
    	AnalyticsApplication.getInstance().updateUserProfile(false);
    }
	// Progress is read back from cards_swiped whether or not it just changed; an empty string
	// counts as 0.
	update=cards_swiped.isEmpty() ? 0 : Float.valueOf(cards_swiped);
	// The cast truncates, so 0.25f / 1 * 100 gives exactly 25 and 0.26 gives 26.
	percentage = (int)((update / max) * 100); 
	// Show the 25% milestone screen only once
	if (popup_25card.length() == 0 && percentage == 25) {
		// Appending "done" makes the marker non-empty, so the check above fails on later visits;
		// commit writes it before the screen opens.
		editor5.putString("25Card", sharedpreferences5.getString("25Card","")+ "done");
		editor5.commit();
		popup_25card=sharedpreferences5.getString("25Card","");
		startActivity(new Intent(getActivity(), TwentyFiveReached.class));
	}
    }
    else {
    	Log.d("Linkage Screen 4", "No");
    	// Stops the countdown when the page is hidden. A playing player saves its position and is
    	// stopped; any player is then released and has its icon reset.
    	mHandler.removeCallbacks(mUpdateTimeTask);
    	// The icon and first_audio_pressed are reset only inside this check, so they stay as they
    	// are when there is no player.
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
        	first_audio_pressed=true;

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
	private Handler mHandler = new Handler();
	/**
	 * Starts the countdown loop; mUpdateTimeTask then posts itself again every 100 ms.
	 */
	public void updateText() {
		mHandler.postDelayed(mUpdateTimeTask,100);

	}
	// Shows the remaining playback time, refreshed every 100 ms
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// The loop keeps running while paused, showing the frozen remaining time, and ends
			// only when removeCallbacks runs.
			int curPosition = mp1.getCurrentPosition();
			int remain = total_duration - curPosition;
			// A total of 90000 ms with 30000 ms played leaves 60000, shown as "1:00".
			String duration = String.format("%d:%02d",TimeUnit.MILLISECONDS.toMinutes(remain),TimeUnit.MILLISECONDS.toSeconds(remain) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remain)));
			textView5.setText(duration);
			mHandler.postDelayed(this,100);
		}
	};
}
