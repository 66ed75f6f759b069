/*
 * Shows the next card of the same pager sequence with styled HTML text, and has arrows to pages 22
 * and 24, a button that opens AddToFlow_Activity with this card's label, and a play/pause button
 * for its audio. Playback is shared among the click listener, the player callbacks,
 * setUserVisibleHint and a 100 ms countdown Runnable through mp1, first_audio_pressed, length1 and
 * total_duration. When the page becomes visible while resumed and the stored previous card is
 * "Aware6", progress in MyPrefs2 grows by 0.01 and the card is recorded as "Aware7". Unlike the
 * previous card, it has no 25 percent popup. Hiding the page stops the countdown and releases the
 * player.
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

public class Awareness_Screen7 extends Fragment {
	 TextView textPrev,textNext,textView1,textView2,textView7,textView5;
	 MediaPlayer mp1;
	 int total_duration;
	 /**
	  * True means a tap starts playback and false means a tap pauses. It is set false once
	  * prepareAsync is queued, and onPrepared rechecks it so that a start cancelled by a pause tap
	  * is skipped.
	  */
	 private boolean first_audio_pressed;
	 ImageView imageView1,imageView4;
	 DatabaseHelper dbhelper;
	 String card_number="",cards_swiped="";
	 float update=0.0f; 
	 /**
	  * The same preference file the other cards use for CARDSWIPED, CARD and AUDIO.
	  */
	 public static final String MyPREFERENCES = "MyPrefs2";
	 SharedPreferences.Editor editor;
	 SharedPreferences sharedpreferences;
	 /**
	  * Millisecond position the next start seeks to. It is set on pause or hide and reset to 0
	  * when the clip completes.
	  */
	 int length1;

	 String audioname1="";
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	  View v = inflater.inflate(R.layout.awareness_screen7, container,false);
	  dbhelper = new DatabaseHelper(getActivity());

	  first_audio_pressed=true;

	  textPrev = (TextView) v.findViewById(R.id.textPrev);
	  textNext = (TextView) v.findViewById(R.id.textNext);

	  textPrev.setOnClickListener(new View.OnClickListener() {

	   @Override
	   public void onClick(View v) {
		   ImaginationMainActivity activity = (ImaginationMainActivity) getActivity();
		   // Needs an ImaginationMainActivity host. The page numbers 22 and 24 are fixed to this
		   // card's place in the pager.
		   activity.pager.setCurrentItem(22);
	   }
	  });
	  textNext.setOnClickListener(new View.OnClickListener() {

	   @Override
	   public void onClick(View v) {
		   ImaginationMainActivity activity = (ImaginationMainActivity) getActivity();
		   activity.pager.setCurrentItem(24);
	   }
	  });
	  Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
      Typeface boldfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
      textView7 = (TextView) v.findViewById(R.id.textView7);

      textView2 = (TextView) v.findViewById(R.id.textView2);
      textView1 = (TextView) v.findViewById(R.id.textView1); 
      textView1.setTypeface(boldfont);
      textView7.setTypeface(font);
    
      textView2.setTypeface(font);
      textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You realize</b> that <i style='font-family:Lato-Italic'>your body relaxes automatically</i> in all kinds of unusual ways. <b>You may in fact realize</b> that as you <i style='font-family:Lato-Italic'>think about that</i>, your <i style='font-family:Lato-Italic'>breathing shifts</i> into a <i style='font-family:Lato-Italic'>more comfortable rhythm</i>. Of course, <b>you</b> <b><i>might</i> realize</b> that <i style='font-family:Lato-Italic'>you are going into a very pleasant trance</i> whenever <i style='font-family:Lato-Italic'>you're breathing comfortably</i>. <b>You might also realize</b> that this trance is a particularly educational one.</body></html>"));
      
        
     textView5 = (TextView) v.findViewById(R.id.textView5);

      sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
      editor = sharedpreferences.edit();
      cards_swiped=sharedpreferences.getString("CARDSWIPED", "");
      imageView1=(ImageView) v.findViewById(R.id.imageView1);
      imageView1.setOnClickListener(new View.OnClickListener() {
    	  
    	  @Override
    	  public void onClick(View v) {
    		  Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
    		  Bundle bundle= new Bundle();
    		  bundle.putString("whichcard", "Realize __________" );
    		  // Label and color code 20 identify this card to AddToFlow_Activity.
    		  bundle.putInt("cardcolor",20 );
    		  intent.putExtras(bundle);
    		  startActivity(intent);
    		  getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

    	  	}
      });
      imageView4=(ImageView) v.findViewById(R.id.imageView4);

	     // Computed once per view and captured by the listener. A null result is reported as
	     // "Audio not Available" on each tap.
	     final String audioPath = Utils.getAudioPath(getActivity(),"awareness_7","Awareness",24);
	     imageView4.setOnClickListener(new View.OnClickListener() {

	      @Override
	      public void onClick(View v) {

			  // Null path, then streamed path with a connection check, then any other path with
			  // the same start/pause handling.
			  if (audioPath == null){
				  Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
			  }
			  else if ((audioPath.startsWith("http://audio-cdn.example"))){
				  // Streamed audio needs a connection
				  if(!Utils.isConnected()) {
					  Toast.makeText(getActivity(), "Internet Connection Error",Toast.LENGTH_SHORT).show();
				  }
				  else{
					  if (first_audio_pressed) {

						  imageView4.setImageResource(R.drawable.page_pause);
						  // A new player is built on every start. seekTo(length1) resumes from the
						  // saved pause position, which is 0 at first and after the clip ends.
						  mHandler.removeCallbacks(mUpdateTimeTask);
						  // The previous player is released before being replaced, and its pending
						  // callbacks are filtered out by mp != mp1.
						  if (mp1 != null) {
							  mp1.release();
						  }
						  mp1 = new MediaPlayer();
						  try {

							  mp1.setDataSource(audioPath);
							  mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								  @Override
								  public void onPrepared(MediaPlayer mp) {
									  // Drops callbacks from a replaced player and a start the
									  // user paused before preparation finished.
									  if (mp != mp1 || first_audio_pressed) {
										  return;
									  }
									  mp1.seekTo(length1);
									  mp1.start();
									  total_duration = mp1.getDuration();
									  Log.d("TOTAL", String.valueOf(total_duration));
									  // For 62000 ms, toMinutes is 1 and the seconds are 62 - 60 =
									  // 2, giving "1:02".
									  String string = String.format(Locale.getDefault(), "%d:%02d",
											  TimeUnit.MILLISECONDS.toMinutes(total_duration),
											  TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
									  Log.d("Total Audio length", string);
									  textView5.setText(string);
									  updateText();
								  }
							  });
							  mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
								  @Override
								  public boolean onError(MediaPlayer mp, int what, int extra) {
									  Log.e("AfterLoginActivity.this", "prepare() failed");
									  Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
									  // An error from a player that was already replaced leaves
									  // the current button and flag unchanged.
									  if (mp == mp1) {
										  mHandler.removeCallbacks(mUpdateTimeTask);
										  imageView4.setImageResource(R.drawable.page_play);
										  first_audio_pressed = true;
									  }
									  // True means handled, so onCompletion is not called after
									  // the error.
									  return true;
								  }
							  });
							  mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								  @Override
								  public void onCompletion(MediaPlayer mp) {
									  mHandler.removeCallbacks(mUpdateTimeTask);
									  imageView4.setImageResource(R.drawable.page_play);
									  // The next start begins from the top of the clip.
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

						  first_audio_pressed = false;
					  } else if (!first_audio_pressed) {
						  imageView4.setImageResource(R.drawable.page_play);
						  // When the tap comes before onPrepared, isPlaying is false, so no
						  // position is saved and onPrepared later skips the start.
						  if (mp1 != null && mp1.isPlaying()) {

							  mp1.pause();
							  length1 = mp1.getCurrentPosition();
						  }

						  first_audio_pressed = true;
					  }
				  }

			  }
			  else{
				  // Same start/pause logic as above, without the connection check.
				  if (first_audio_pressed) {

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
								  if (mp != mp1 || first_audio_pressed) {
									  return;
								  }
								  mp1.seekTo(length1);
								  mp1.start();
								  total_duration = mp1.getDuration();
								  Log.d("TOTAL", String.valueOf(total_duration));
								  String string = String.format(Locale.getDefault(), "%d:%02d",
										  TimeUnit.MILLISECONDS.toMinutes(total_duration),
										  TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
								  Log.d("Total Audio length", string);
								  textView5.setText(string);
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
						  // Asynchronous preparation. The button already shows pause while waiting
						  // for onPrepared.
						  mp1.prepareAsync();
					  } catch (IOException e) {
						  Log.e("AfterLoginActivity.this", "prepare() failed");
						  Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
						  mp1.release();
						  mp1 = null;
						  imageView4.setImageResource(R.drawable.page_play);
						  return;
					  }

					  first_audio_pressed = false;
				  } else if (!first_audio_pressed) {
					  imageView4.setImageResource(R.drawable.page_play);
					  if (mp1 != null && mp1.isPlaying()) {

						  mp1.pause();
						  length1 = mp1.getCurrentPosition();
					  }

					  first_audio_pressed = true;
				  }


			  }



	     }
	     });

	  return v;
	 }
	 @Override
	 public void setUserVisibleHint(boolean isVisibleToUser) {
	  super.setUserVisibleHint(isVisibleToUser);
	  // The visible branch runs only when the fragment is visible and resumed. Other calls fall
	  // through to the teardown.
	  if (isVisibleToUser&&this.isResumed()) {
	   
		  Log.d("Awareness_Screen7","YES");

		  sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		  editor = sharedpreferences.edit();
		  cards_swiped=sharedpreferences.getString("CARDSWIPED", "");
		  // Counting only when CARD is "Aware6" keeps repeat visits to this page from adding
		  // progress.
		  card_number = sharedpreferences.getString("CARD","");
		   // Count this card once when arriving from the previous one
		   if(card_number.equals("Aware6"))
		   {
			   // A stored "0.26" becomes 0.27. DecimalFormat "#.##" with US symbols writes it back
			   // with a dot regardless of locale.
			   update=(float) (Float.parseFloat(cards_swiped)+0.01);
               Log.d("Update Progress",String.valueOf(update));
				 sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
					DecimalFormat format= new  DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
					editor.putString("CARDSWIPED", format.format(update));
					editor.putString("AUDIO","no");
			        // The next card can check for "Aware7" to count itself once.
			        editor.putString("CARD","Aware7");
					editor.apply();  
					// apply() updates memory immediately, so this read sees the new value.
					cards_swiped=sharedpreferences.getString("CARDSWIPED", "");

					AnalyticsApplication.getInstance().updateUserProfile(false);
			}
	  }
		  else {
		  Log.d("Awareness_Screen7","No");
		  // Leaving the card stops the countdown; the player is stopped if playing and then
		  // released.
		  mHandler.removeCallbacks(mUpdateTimeTask);
		  if(mp1!=null)
		  {
			  if (mp1.isPlaying()) {
				  // The saved position lets a later start resume here, since each start seeks to
				  // length1.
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
		 // Removing the countdown first keeps it from reading a released player.
		 mHandler.removeCallbacks(mUpdateTimeTask);
		 if (mp1 != null) {
			 mp1.release();
			 mp1 = null;
		 }
		 super.onDestroyView();
	 }

	 /**
	  * Factory that stores text under the "msg" argument key.
	  */
	 public static Awareness_Screen7 newInstance(String text) {

	  Awareness_Screen7 p = new Awareness_Screen7();
	  Bundle b = new Bundle();
	  b.putString("msg", text);
	  Log.d("Awareness_Screen7 Page", b.toString());
	  p.setArguments(b);

	  return p;
	 }

	 /**
	  * Posts the first tick 100 ms ahead, and each tick then reposts itself until removeCallbacks.
	  */
	 public void updateText() {
		 mHandler.postDelayed(mUpdateTimeTask, 100);

	 }

	 /**
	  * Bound to the Looper of the thread constructing the fragment.
	  */
	 private Handler mHandler = new Handler();

	 // Shows the remaining play time every 100 ms
	 private Runnable mUpdateTimeTask = new Runnable() {
		 public void run() {

			 int currentPosition = mp1.getCurrentPosition();
			 Log.d("Strat", String.valueOf(currentPosition));
			 // For total 200000 ms at position 15000, 185000 ms remain, shown as "3:05".
			 int timeLeft = total_duration - currentPosition;
			 String string = String.format("%d:%02d",
					 TimeUnit.MILLISECONDS.toMinutes(timeLeft),
					 TimeUnit.MILLISECONDS.toSeconds(timeLeft) -
							 TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft))
			 );
			 textView5.setText(string);
			 mHandler.postDelayed(this, 100);
		 }
	 };
}
