/*
 * Shows the ready-to-start page of the Imagination pager. It styles its text, draws two pie
 * progress indicators and a percent figure from stored progress values, and plays one narration
 * clip with a live countdown. Tapping the continue text moves the host pager to page 1. Playback
 * is a small state machine shared by the button listener, the MediaPlayer callbacks, the
 * visibility hook and onDestroyView. first_audio_pressed true means the next tap plays, mp1 is the
 * current player, length1 the resume position, and mUpdateTimeTask repaints the remaining time
 * every 100 ms while posted.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ImaginationStartActivity extends Fragment {
	
	TextView textView1;
	TextView textView2;
	TextView textView3;
	TextView textView4;
	TextView textView5;
	TextView textView6;
	
	/**
	 * Two pie-style indicators that always receive the same progress value; they differ only in
	 * colour.
	 */
	ProgressIndicator mProgressIndicator1, mProgressIndicator2;
	
	TextView txtContinue;
	
	/**
	 * Resume position in milliseconds. It is saved on pause or when the page is hidden while
	 * playing, and reset to 0 when a clip completes.
	 */
	int length1;
	
	SharedPreferences sharedpreferences;
	SharedPreferences.Editor editor;
	public static final String MyPREFERENCES = "MyPrefs2" ;
	
	String cards_swiped = "";
	
	/**
	 * update holds the progress fraction and max is its full scale, so percentage = update / max *
	 * 100.
	 */
	float max = 1.0f;
	float update = 0.0f;
	
	int percentage;
	
	DatabaseHelper dbhelper;
	
    boolean threadRunning = false;
            
    private Handler mHandler = new Handler();
    
    String audioname1 = "";
    
    /**
     * True when the next tap on the button should start playback; false once a player has been
     * started or is still preparing.
     */
    private boolean first_audio_pressed;
    
    ImageView imageView3;
    
    MediaPlayer mp1;
    
    /**
     * Clip length in ms, read once the player is prepared; the ticker subtracts the current
     * position from it.
     */
    int total_duration;
    
    @Override
	    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    	View v = inflater.inflate(R.layout.readytostart_screen, container, false);
	    	
	    	first_audio_pressed = true;
	    	
	    	sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            
            mProgressIndicator1 = (ProgressIndicator)v.findViewById(R.id.determinate_progress_indicator1);
			mProgressIndicator2 = (ProgressIndicator)v.findViewById(R.id.determinate_progress_indicator2);
	    	
	    	Typeface typeFace1=Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Light.ttf");
	        Typeface typeFace2=Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Black.ttf");
	        
	        textView1 = (TextView)v.findViewById(R.id.textView1);
	        textView2 = (TextView)v.findViewById(R.id.textView2);
	        textView3 = (TextView)v.findViewById(R.id.textView3);
	        textView4 = (TextView)v.findViewById(R.id.textView4);
	        textView5 = (TextView)v.findViewById(R.id.textView5);
	        textView6 = (TextView)v.findViewById(R.id.textView6);
	        
	        textView1.setTypeface(typeFace1);
	        textView2.setTypeface(typeFace1);
	        textView3.setTypeface(typeFace2);
	        textView4.setTypeface(typeFace2);
	        textView5.setTypeface(typeFace2);
	        
	        mProgressIndicator1.setForegroundColor(Color.parseColor("#e9b7b2"));
			mProgressIndicator1.setBackgroundColor(Color.parseColor("#e9b7b2"));
			mProgressIndicator1.setPieStyle(true);
			
			mProgressIndicator2.setForegroundColor(Color.parseColor("#e09c98"));
			mProgressIndicator2.setBackgroundColor(Color.parseColor("#e09c98"));
			mProgressIndicator2.setPieStyle(true);
			
			// Shown until a player is prepared, in the same m:ss form the ticker uses.
			textView6.setText("2:10");
			
			// Writes CARDSWIPED back with its own value, so a missing key is stored as an empty
			// string. The read below then gets either the saved fraction or an empty string.
			editor.putString("CARDSWIPED", "" + sharedpreferences.getString("CARDSWIPED", ""));
	        editor.apply();
	        
	        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
	        
	        // An empty value leaves the indicators at their default colour with no value. Any
	        // other value is read as a decimal fraction such as 0.01, and both indicators switch
	        // to the progress colours.
	        if (cards_swiped.length() == 0) {
				Log.d("ProgressCardsSwiped", String.valueOf(cards_swiped.length()));
			} else
			{
				Log.d("HAS VALUE Progress ", cards_swiped);
				
				mProgressIndicator1.setForegroundColor(Color.parseColor("#84cfc9"));
				mProgressIndicator2.setForegroundColor(Color.parseColor("#3fbfb5"));
				
				update = Float.valueOf(cards_swiped);
				
				// Each flag found adds a fixed bonus to the stored fraction: 0.05 for the audio
				// profile, 0.05 for a share, 0.1 for premium and 0.1 for the first card flow.
				// These bonuses are only displayed and are not written back.
				String audio = AppPreferences.getPrefP(getContext(), "AUDIOPROFILE");
				
				if (audio.equals("audio")) {
					update += 0.05f;
				}
				
				String shared = AppPreferences.getPrefSShare(getContext(), "FROMSHARE");
				
				if (shared.equals("sharedone")) {
					update += 0.05f;
				}
				
				String upgrade = AppPreferences.getPref(getContext(), "premium");
				
				if (upgrade.equals("yes")) {
					update += 0.1f;
				}
				
				String firstcard = AppPreferences.getPref(getContext(), "first_card_flow");
				
				if (firstcard.equals("yes")) {
					update += 0.1f;
				}	
				
				// The cast truncates. An update of 0.5 gives (int)(0.5 / 1.0 * 100) = 50, while a
				// float sum a hair below a whole percent shows one less.
				percentage = (int) (update / max * 100);
				Log.d("Progress Value", String.valueOf(update));
				Log.d("Progress Percentage", String.valueOf(percentage));
	
				mProgressIndicator1.setValue(update);
				mProgressIndicator2.setValue(update);
				
				textView1.setText(String.valueOf(percentage));
			}
	        
	        txtContinue = (TextView)v.findViewById(R.id.txtContinue);
	        txtContinue.setTypeface(typeFace2);
	        
	        // The host must be ImaginationMainActivity, since the cast reaches into its pager.
	        txtContinue.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view){
                	
                	((ImaginationMainActivity)getActivity()).pager.setCurrentItem(1);
                	
                }
            });
	        
	        // Resolved once per view. A null path, or a media-host path while offline, only shows
	        // a toast when the button is tapped.
	        final String audioPath = Utils.getAudioPath(getActivity(),"img_0", "Imagination", 1);
	        
	        imageView3 = (ImageView)v.findViewById(R.id.imageView3);
	        
	        imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                
                	if (audioPath == null) {
                		Toast toast = Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT);
    					toast.show();
                	}  else if (audioPath.startsWith("http://media.example") && !Utils.isConnected()) {
                    	Toast toast = Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT);
    					toast.show();
                    } else {
                    
	                	// Play branch: the pause icon appears at once, although audio only starts
	                	// when the asynchronous prepare finishes.
	                	if (first_audio_pressed) {
	                		
	                		imageView3.setImageResource(R.drawable.pause_button);
	                		
	                		// Every play tap builds a new player. seekTo(length1) resumes from the
	                		// position saved on the last pause or hide, which is 0 before either.
	                		mHandler.removeCallbacks(mUpdateTimeTask);
	                		// Releasing any earlier player before replacing it keeps at most one
	                		// MediaPlayer alive.
	                		if (mp1 != null) {
	                			mp1.release();
	                		}
	                		mp1 = new MediaPlayer();
	                        try {
	                            mp1.setDataSource(audioPath);
	                            mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	                                @Override
	                                public void onPrepared(MediaPlayer mp) {
	                                    // This callback is delivered later on the main thread,
	                                    // after the tap handler has cleared first_audio_pressed.
	                                    // It does nothing if a newer tap replaced this player or
	                                    // the user tapped pause before preparation ended, so a
	                                    // late prepare cannot start stale audio.
	                                    if (mp != mp1 || first_audio_pressed) {
	                                        return;
	                                    }
	                                    mp1.seekTo(length1);
	                                    mp1.start();
	                                    total_duration = mp1.getDuration();

	                                    // Formats minutes and leftover seconds: 130000 ms gives 2
	                                    // minutes and 130 - 120 = 10 seconds, shown as 2:10.
	                                    String hms = String.format(java.util.Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toMinutes(total_duration),
	                                            TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit
	                                                    .MILLISECONDS.toMinutes(total_duration)));

	                                    textView6.setText(hms);

	                                    // The ticker is started only after start(), so its first
	                                    // tick reads a prepared player.
	                                    updateText();
	                                }
	                            });
	                            // Returning true marks the error as handled, so the completion
	                            // listener is not also called. The button is reset only if the
	                            // failing player is still the current one.
	                            mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
	                                @Override
	                                public boolean onError(MediaPlayer mp, int what, int extra) {
	                                    Log.e("AfterLoginActivity.this", "prepare() failed");
	                                    Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
	                                    if (mp == mp1) {
	                                        mHandler.removeCallbacks(mUpdateTimeTask);
	                                        imageView3.setImageResource(R.drawable.play_button);
	                                        first_audio_pressed = true;
	                                    }
	                                    return true;
	                                }
	                            });
	                            // Resetting length1 makes the next play start from the beginning.
	                            mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                                @Override
	                                public void onCompletion(MediaPlayer mp) {
	                                    mHandler.removeCallbacks(mUpdateTimeTask);
	                                    imageView3.setImageResource(R.drawable.play_button);
	                                    length1 = 0;
	                                    first_audio_pressed = true;
	                                }
	                            });
	                            // Preparation runs in the background; setDataSource above is the
	                            // call here that can throw IOException.
	                            mp1.prepareAsync();
	                            
	                        } catch (IOException e) {
	                            Log.e("AfterLoginActivity.this", "prepare() failed");
	                            Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
	                            mp1.release();
	                            mp1 = null;
	                            imageView3.setImageResource(R.drawable.play_button);
	                            return;
	                        }

	                		 
	                		// Cleared after prepareAsync. A pause tap arriving before onPrepared
	                		// sets it back, and onPrepared then skips starting.
	                		first_audio_pressed = false;
	                		 
	                	} else if (!first_audio_pressed) {
	                		 
	                		 imageView3.setImageResource(R.drawable.play_button);
	                		 
	                		 // While still preparing nothing is playing, so only the flag flips
	                		 // and length1 keeps its older value.
	                		 if(mp1!=null && mp1.isPlaying()){
	                			 mp1.pause();  
	                             length1=mp1.getCurrentPosition();
	                         }
	                         
	                         first_audio_pressed = true;
	                	}
                    }
                }
            });

         return v;
    }
    
	/**
	 * Stores the given text under the key msg in the fragment arguments.
	 */
	public static ImaginationStartActivity newInstance(String text) {

        ImaginationStartActivity f = new ImaginationStartActivity();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Tutorial Page 1", b.toString());

        f.setArguments(b);

        return f;
    }
	
	@Override
    public void setUserVisibleHint(boolean visible) 
    {
        super.setUserVisibleHint(visible);
        // Showing the page only logs; hiding it tears playback down.
        if (visible) {
        	
        	 Log.d("MainScreen Imagination", "YES");
        	 
        }
        else
        {
        	Log.d("MainScreen Imagination", "No");
        	// Leaving the page stops the countdown. The player is released whether it is playing
        	// or paused; a playing one's position is kept in length1 first.
        	mHandler.removeCallbacks(mUpdateTimeTask);
        	  // The ticker reads mp1, so it is removed before mp1 is set to null here.
        	  if (mp1 != null ){
          		if (mp1.isPlaying()) {
          			length1 = mp1.getCurrentPosition();
          			mp1.stop();
          		}
           	   mp1.release();
           	   mp1= null;     	   
           	      imageView3.setImageResource(R.drawable.play_button);
           	      first_audio_pressed = true;
           	   
             }
        }
    }
	
	/**
	 * Schedules the first tick 100 ms out; each tick reposts itself until a removeCallbacks call
	 * stops it.
	 */
	public void updateText() {

		mHandler.postDelayed(mUpdateTimeTask, 100);

	}

	
	/**
	 * Each run shows total_duration minus the current position. At 45500 ms into a 130000 ms clip,
	 * 84500 ms remain, shown as 1:24.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			int current_postion = mp1.getCurrentPosition();

			Log.d("Strat", String.valueOf(current_postion));
			int timeRemaining = total_duration - current_postion;
			String hms = String.format("%d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(timeRemaining), TimeUnit.MILLISECONDS.toSeconds(timeRemaining) - TimeUnit.MINUTES
					        .toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeRemaining)));
			
			textView6.setText(hms);

			mHandler.postDelayed(this, 100);
		}
	};

	@Override
	public void onDestroyView() {
		// Stops the ticker and frees the player together with the view, so no tick runs against
		// the discarded views.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mp1 != null) {
			mp1.release();
			mp1 = null;
		}
		super.onDestroyView();
	}

}
