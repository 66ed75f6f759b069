/*
 * Shows the first Imagination card page with styled rich text and previous and next links that
 * move the host pager to pages 0 and 2. It also has a button that opens AddToFlow_Activity for
 * this card and a narration player with a countdown. When the page becomes visible while resumed,
 * it records this card once in the MyPrefs2 store by adding 0.01 to the CARDSWIPED fraction and
 * setting CARD. Playback uses the same scheme as ImaginationStartActivity: first_audio_pressed
 * says whether a tap plays, mp1 is the current player, length1 the resume position, and
 * mUpdateTimeTask repaints the remaining time every 100 ms.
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
import java.util.concurrent.TimeUnit;

public class Imagination_Screen1 extends Fragment {
	
	TextView textPrev;
	TextView textNext;
	TextView textView1;
	TextView textView2;
	TextView textView5;
	TextView textView7;
	
	ImageView imageView1;
	
	/**
	 * Resume position in ms. It is saved on pause or hide while playing, and reset to 0 on
	 * completion.
	 */
	int length1;
	
	SharedPreferences sharedpreferences = null;
	SharedPreferences.Editor editor = null;
	public static final String MyPREFERENCES = "MyPrefs2" ;
	
	String cards_swiped = "";
	String card_number = "";
	
	DatabaseHelper dbhelper;
	
	/**
	 * Progress fraction kept on the instance. It starts at 0, so the first card recorded into an
	 * empty store writes 0.01.
	 */
	float update = 0.0f;

    String audioname1 = "";
	
	private Handler mHandler = new Handler();
	
	int total_duration;
	/**
	 * True when the next tap should start playback; false while a player is started or preparing.
	 */
	private boolean first_audio_pressed;
	
	ImageView imageView4;
	
	MediaPlayer mp1;
	
	@Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.imagination_screen1, container, false);
    	
    	dbhelper = new DatabaseHelper(getActivity());
    	
    	first_audio_pressed = true;
    	
    	textPrev = (TextView)v.findViewById(R.id.textPrev);
        textNext = (TextView)v.findViewById(R.id.textNext);
        
        // Both links cast the host to ImaginationMainActivity to reach its pager, so the fragment
        // must be hosted there.
        textPrev.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
            	
            	((ImaginationMainActivity)getActivity()).pager.setCurrentItem(0);
            	
            }
        });
        
        textNext.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
            	
            	((ImaginationMainActivity)getActivity()).pager.setCurrentItem(2);
            	
            }
        });
        
        Typeface typeFace2=Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Regular.ttf");
        Typeface typeFace3=Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Bold.ttf");
        
        textView7 = (TextView)v.findViewById(R.id.textView7);
        textView2 = (TextView)v.findViewById(R.id.textView2);
        textView1 = (TextView)v.findViewById(R.id.textView1);
        textView5 = (TextView)v.findViewById(R.id.textView5);
        
        textView1.setTypeface(typeFace3);
        
        textView7.setTypeface(typeFace2);
        textView2.setTypeface(typeFace2);
        
        // Renders the bold and italic markup into styled text for the card body.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>" 
        		+ "<b>Can you imagine</b> <i style='font-family:Lato-Italic'>going into trance</i>? <b>Imagine yourself</b> " 
        		+ "<i style='font-family:Lato-Italic'>drifting on a calm and beautiful river</i>. <b>Picture</b> your " 
        		+ "<i style='font-family:Lato-Italic'>muscles becoming loose and limp</i>. <b>See yourself</b> <i style='font-family:Lato-Italic'>" 
        		+ "feeling completely relaxed</i>. Then <b>imagine</b> <i style='font-family:Lato-Italic'>enjoying</i> the most exquisite " 
        		+ "<i style='font-family:Lato-Italic'>trance experience</i>. If you don't want to <b>imagine that</b>, you could always <b>picture it, visualize it, " 
        		+ "envisage it</b> or <b>see it in your mind's eye!</b></span></body></html>"));
        
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		
		// Read for the initial view; setUserVisibleHint reads both keys again before deciding
		// whether to record this card.
		cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
		card_number = sharedpreferences.getString("CARD", "");
		 
		imageView1 = (ImageView)v.findViewById(R.id.imageView1);
		 
		imageView1.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {

         		// Opens AddToFlow_Activity with the card label and colour index 0 as extras. The
         		// transition override placed right after startActivity applies to this launch.
         		Intent in = new Intent(getActivity() , AddToFlow_Activity.class);
                	    										        		
        		   Bundle b = new Bundle();
        		   b.putString("whichcard", "Imagine __________");
        		   b.putInt("cardcolor", 0);
        		
        		   in.putExtras(b);
        		
        	       startActivity(in);
        	       getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                   
               
             }
         });
		 
		 imageView4 = (ImageView)v.findViewById(R.id.imageView4);
		 
		 // Resolved once per view. A null path, or a media-host path while offline, only shows a
		 // toast on tap.
		 final String audioPath = Utils.getAudioPath(getActivity(),"img_1", "Imagination", 2);
		 
		 imageView4.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
             
            	 if (audioPath == null) {
            		Toast toast = Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT);
					toast.show();
            	 } else if (audioPath.startsWith("http://media.example") && !Utils.isConnected())
					 {
	                    	Toast toast = Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT);
							toast.show();
	             } else {
             
	         	// Play branch: the pause icon shows at once; sound starts only when asynchronous
	         	// preparation ends.
	         	if (first_audio_pressed) {
	         		 
	         		 imageView4.setImageResource(R.drawable.page_pause);
	         		 
	         		 // Every play tap creates a new player that resumes at length1, which is 0
	         		 // before any pause or hide.
	         		 mHandler.removeCallbacks(mUpdateTimeTask);
	         		 // Releasing the previous player first keeps at most one alive.
	         		 if (mp1 != null) {
	         			 mp1.release();
	         		 }
	         		 mp1 = new MediaPlayer();
	                  try {
	                      mp1.setDataSource(audioPath);
	                      mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	                          @Override
	                          public void onPrepared(MediaPlayer mp) {
	                              // Delivered on the main thread after the tap handler has cleared
	                              // the flag. It skips starting if a newer player replaced this
	                              // one or the user tapped pause in the meantime.
	                              if (mp != mp1 || first_audio_pressed) {
	                                  return;
	                              }
	                              mp1.seekTo(length1);
	                              mp1.start();
	                              total_duration = mp1.getDuration();

	                              // Minutes and leftover seconds: 95000 ms gives 1 and 95 - 60 =
	                              // 35, shown as 1:35.
	                              String hms = String.format(java.util.Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toMinutes(total_duration),
	                                      TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit
	                                          .MILLISECONDS.toMinutes(total_duration)));

	                              textView5.setText(hms);

	                              updateText();
	                          }
	                      });
	                      // Returning true handles the error, so completion is not also reported;
	                      // only the current player resets the button.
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
	                              // Completion resets the resume point, so the next play starts at
	                              // the beginning.
	                              length1 = 0;
	                              first_audio_pressed = true;
	                          }
	                      });
	                      mp1.prepareAsync();
	                  } catch (IOException e) {
	                      Log.e("AfterLoginActivity.this", "prepare() failed");
	                      Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
	                      mp1.release();
	                      mp1 = null;
	                      imageView4.setImageResource(R.drawable.page_play);
	                      return;
	                  }
	          		  // Cleared after prepareAsync, so a pause tap before onPrepared sets it back
	          		  // and onPrepared then does nothing.
	          		  first_audio_pressed = false;

	         	} else if (!first_audio_pressed) {
	         		 
	         		 imageView4.setImageResource(R.drawable.page_play);
	         		 
	         		 // While still preparing nothing is playing, so only the flag changes.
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
	 * Stores the given text under msg in the fragment arguments.
	 */
	public static Imagination_Screen1 newInstance(String text) {

        Imagination_Screen1 f = new Imagination_Screen1();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }
	
	@Override
    public void setUserVisibleHint(boolean visible) 
    {
        super.setUserVisibleHint(visible);
        // Progress is recorded only when the page is shown while the fragment is resumed; any hide
        // stops playback.
        if (visible && isResumed()) 
            {
        	
        	sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
    		editor = sharedpreferences.edit();
    		
    		cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
    		card_number = sharedpreferences.getString("CARD", "");
    		
    		// Empty CARDSWIPED means nothing is recorded yet. The code stores update + 0.01 (0.01
    		// on a fresh instance) and sets CARD, each appended to the stored empty strings.
    		if (cards_swiped.length() == 0) {
    			// It's empty
    			update = (float) (update + 0.01);
    		 
    			editor.putString("CARDSWIPED", sharedpreferences.getString("CARDSWIPED", "") + String.valueOf(update));
    			editor.putString("CARD", sharedpreferences.getString("CARD", "") + "Icard1");
    			// apply updates the in-memory preferences at once, so the reads just below already
    			// see the new values while the disk write happens later.
    			editor.apply();
    			
    			cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
    			card_number = sharedpreferences.getString("CARD", "");
    			
    			 // The profile update runs only on the two paths that record something.
    			 AnalyticsApplication.getInstance().updateUserProfile(false);	
    			
    			} else 
    			{
    				// Stored progress exists but no card is recorded, so 0.01 is added to it and
    				// CARD and AUDIO are stored; for example, CARDSWIPED 0.05 becomes about 0.06.
    				// When CARD is already set, the card has been counted and nothing changes.
    				if (card_number.length() == 0) {
    					
    					update = Float.valueOf(cards_swiped);
    	    			// The sum is done in double and cast to float before being written back as
    	    			// text.
    	    			update = (float) (update + 0.01);
    	    			
    	    			sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
    	
    	    	        editor.putString("CARDSWIPED", String.valueOf(update));
    	    	        editor.putString("AUDIO", "no");
    	    	        editor.putString("CARD", "Icard1");
    	    	        editor.apply();
    	    	        
    	    	        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
    	    	        card_number = sharedpreferences.getString("CARD", "");	

    	    	        AnalyticsApplication.getInstance().updateUserProfile(false);	
    	
    					} 
    	
    				}  
            }
        else
            {
        	// Hiding the page stops the ticker. A playing player saves its position in length1 and
        	// is stopped; a playing or paused one is then released.
        	mHandler.removeCallbacks(mUpdateTimeTask);
      	  // mp1 is nulled only after the ticker, which reads it, has been removed above.
      	  if (mp1 != null){
      		  if (mp1.isPlaying()) {
      			  length1 = mp1.getCurrentPosition();
      			  mp1.stop();
      		  }
      		  mp1.release();
      		  mp1= null;     	   
      		  imageView4.setImageResource(R.drawable.page_play);
      		  first_audio_pressed = true;
      	   
         }
        
            }
    }
	
	/**
	 * First tick 100 ms out; the runnable then reposts itself every 100 ms until removeCallbacks
	 * stops it.
	 */
	public void updateText() {

		mHandler.postDelayed(mUpdateTimeTask, 100);

	}

	@Override
	public void onDestroyView() {
		// Stops the ticker and frees the player along with the view.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mp1 != null) {
			mp1.release();
			mp1 = null;
		}
		super.onDestroyView();
	}

	
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			int current_postion = mp1.getCurrentPosition();

			Log.d("Strat", String.valueOf(current_postion));
			
			// Remaining is total minus position: 95000 - 20000 = 75000 ms, shown as 1:15.
			int timeRemaining = total_duration - current_postion;
			
			String hms = String.format(java.util.Locale.getDefault(), "%d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(timeRemaining), TimeUnit.MILLISECONDS.toSeconds(timeRemaining) - TimeUnit.MINUTES
					        .toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeRemaining)));
			
			textView5.setText(hms);

			mHandler.postDelayed(this, 100);
		}
	};

}
