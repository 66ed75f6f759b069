/*
 * Runs the launch screen: a background thread fills a progress indicator while a Handler waits
 * 7000 ms, then opens MainActivity when no login value is stored, or TutorialActivity with that
 * value otherwise. Alongside this, onCreate counts the rows of the local hlss_audio_list table.
 * Only when that table is empty does it start GetAudioURL, which posts to a web service, walks a
 * fixed list of category arrays in the JSON reply and hands each audio link to insetFirstTable.
 * The Firebase messaging token is fetched and cached once. Navigation is driven only by the timer,
 * never by the download finishing.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	ProgressIndicator mProgressIndicator1;
	/**
	 * Progress runs from update 0 up to max 1; update is written by the progress thread and read
	 * on the UI thread.
	 */
	float max = 1,update = 0;
	/**
	 * Set true while the progress thread is looping and false once its loop ends.
	 */
	boolean threadRunning = false;
    TextView textView1,textView2,textView3,textView4;
    ImageView animation;
    DatabaseHelper dbhelper;
    /**
     * Holds the stored HLSSLOGIN value; an empty string means no login is stored and selects
     * MainActivity.
     */
    String login_success = "";
    ConnectionDetector cd;
	Boolean isInternetPresent = false;
	String URL = "https://audio-service.example/hlss-app/hlss_webservice/action.php?action=Audios";
	/**
	 * Scratch values overwritten for each JSON entry during parsing; only audio_link is written to
	 * the table.
	 */
	String audio = "",page_no = "",audio_link = "";
	public static final String MyPREFERENCES = "MyPrefs";
	SharedPreferences sharedpreferences;
	SharedPreferences.Editor editor;
	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run on the
	 * UI thread; onBackPressed clears its queue.
	 */
	Handler handler = new Handler();
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.splash_screen);

			       /* FCM Token */
			       getFCMToken();

			// Lets main-thread disk work, such as the row count below, run without StrictMode
			// reporting it.
			StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
			StrictMode.setThreadPolicy(tp); 
			dbhelper = new DatabaseHelper(getApplicationContext());
			
				
				mProgressIndicator1 = (ProgressIndicator) findViewById(R.id.determinate_progress_indicator1);
				mProgressIndicator1.setForegroundColor(Color.parseColor("#00D1C9"));
				mProgressIndicator1.setBackgroundColor(Color.TRANSPARENT);
				// The progress animation starts before the timer is posted; the two are
				// independent, and the bar reaching full does not trigger navigation.
				startThread(); 

				sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
				editor = sharedpreferences.edit();
				login_success = sharedpreferences.getString("HLSSLOGIN", "");
				
				textView1 = (TextView) findViewById(R.id.textView1);
				textView2 = (TextView) findViewById(R.id.textView2);
				textView3 = (TextView) findViewById(R.id.textView3);
				textView4 = (TextView) findViewById(R.id.textView4);
				
      Typeface face = Typeface.createFromAsset(getAssets(),"fonts/Raleway-Heavy.ttf");
      Typeface face1 = Typeface.createFromAsset(getAssets(),"fonts/Raleway-Medium.ttf");
      textView1.setTypeface(face);
      textView2.setTypeface(face);
      textView3.setTypeface(face1);
      textView4.setTypeface(face1);
      
       
      cd = new ConnectionDetector(getApplicationContext());
 		// The result only decides whether a toast is shown; both branches below navigate the same
 		// way after the same delay.
 		isInternetPresent = cd.isConnectingToInternet();
 		
 		if(isInternetPresent)
			{

 		// 7000 ms is longer than the roughly 3 s the progress fill takes, so the bar is full
 		// before the next screen opens.
 		handler.postDelayed(new Runnable(){
 			@Override
			public void run() {

 			    // An empty login opens MainActivity; otherwise TutorialActivity receives the
 			    // stored value under key1. finish() drops the splash from the back stack, and
 			    // overridePendingTransition right after it sets the fade animations for this
 			    // switch.
 			    if(login_success.length() == 0){
 			    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition ( R.anim.mainfadein , R.anim.splashfadeout );
				
 			        }
 			    else
 			    {
 			    Intent intent = new Intent(SplashActivity.this, TutorialActivity.class);
 			    intent.putExtra("key1", login_success);
				startActivity(intent);
				finish();
				overridePendingTransition ( R.anim.mainfadein , R.anim.splashfadeout );
				
 			    }
 				}
			}, 7000);
			}
 		else
 		{
 			handler.postDelayed(new Runnable(){
 			@Override
			public void run() {
				// The toast uses the application context, so it stays visible after this activity
				// finishes on the next lines.
				Toast.makeText(getApplicationContext(), "You don't have internet connection",Toast.LENGTH_LONG).show();
				 if(login_success.length() == 0){
	 			    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition ( R.anim.mainfadein , R.anim.splashfadeout );
	 			 }
				 else
				 {
					 Intent intent = new Intent(SplashActivity.this, TutorialActivity.class);
					 intent.putExtra("key1", login_success);
 					startActivity(intent);
 					finish();
 					overridePendingTransition ( R.anim.mainfadein , R.anim.splashfadeout );
					
				 }

 				 }
 			}, 7000);
 		
 		}
 		SQLiteDatabase db = dbhelper.getWritableDatabase();
 		
 		String table_name = "hlss_audio_list";
 		// count(*) always returns exactly one row, so moveToFirst and getInt(0) read the total;
 		// for example, 0 rows on a fresh install leads to the download branch.
 		Cursor cursor = db.rawQuery("SELECT count(*) FROM "+table_name,null);
 		cursor.moveToFirst();
 		if (cursor.getInt(0) > 0) {
 		    // table is not empty
 			Log.d("table", "not empty");
 			cursor.close();
 			// The connection is closed before the task starts, since insetFirstTable opens its own
 			// connection for each row.
 			db.close();
 		} else {
 		    // table is empty
 			Log.d("table", "is empty");
 			cursor.close();
 			db.close();
 			// Started even when offline; a network failure then inserts nothing, the table stays
 			// empty, and the next launch tries again.
 			new GetAudioURL().execute();	//audio stores start
 		}
 		
 	}
	
	
	 @SuppressWarnings("static-access")
		private void startThread() {
			 // Fills the indicator in steps of 0.005 every 15 ms. From 0 the loop stops once
			 // update passes 1, which takes about 200 steps, roughly 3 seconds plus scheduling
			 // delay.
			 Thread progressThread = new Thread( new Runnable()
				{
					public void run()
					{
						threadRunning = true;

						update = 0;
						while( update <= max )
						{
							update += 0.005;
							updateProgressIndicatorValue();
							try {
								// An interruption or any other exception here is ignored and the
								// loop continues.
								Thread.currentThread().sleep(15);
							}
							catch (Exception e) {
							}
						}
						threadRunning = false;
					}
				});
				progressThread.start();
			}
	 
	 private void updateProgressIndicatorValue() 
			{
				 // Views must be touched on the UI thread; the runnable reads update when it runs,
				 // so it may show a later value than the one current when it was posted.
				 runOnUiThread(new Runnable()
				 {
					@Override
					public void run() 
					{
						mProgressIndicator1.setValue( update );
					}
				});
			}     
	 
	 @Override
	 public void onBackPressed()
	    {
		 // Cancels the pending 7000 ms navigation so that backing out does not open the next
		 // screen later.
		 handler.removeCallbacksAndMessages(null);
		 super.onBackPressed();
		 finish();
		      
	    }
	 /**
	  * Downloads the audio catalogue off the main thread; the result goes straight to the
	  * database, not through onPostExecute.
	  */
	 public class GetAudioURL extends AsyncTask<Void, Void, Void>{
	    	
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	        }
	     
	        @Override
	        protected Void doInBackground(Void... arg0) {
	     
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(URL);
				
				  try {
					  Log.d(" GET AUDIO URL",""+httppost.toString());
					  // Sends a POST to URL with no body; the whole reply is read into a string
					  // before parsing.
					  HttpResponse response = httpclient.execute(httppost);
					  String responseBody = EntityUtils.toString(response.getEntity());
					  Log.e("response =", " " + responseBody);
					  try{
							JSONObject jobject = new JSONObject(responseBody);
							Log.d("AUDIO",""+jobject.toString());
							// getBoolean throws JSONException if success is missing; the value
							// itself is only logged, and parsing continues whether it is true or
							// false.
							String status = String.valueOf(jobject.getBoolean("success"));
							Log.d("AUDIO URL STATUS",""+status);
							
							// Audio may arrive as a nested object or as a JSON-encoded string:
							// getString turns either into JSON text, which is parsed again below.
							audio = jobject.getString("Audio");
							
								Log.d("SECOnD JsON ObJEct",""+audio);
								JSONObject jobject1 = new JSONObject(audio);
								JSONArray jarray1 = null;
								
								// Categories are read in this fixed order and each array in index
								// order, so rows are inserted in that sequence. For example, with
								// three Imagination entries and two Need entries, the first Need
								// link is the fourth row inserted. A missing category key throws
								// and ends parsing.
								jarray1 = jobject1.getJSONArray("Imagination");
								
								for( int j=0 ; j < jarray1.length() ; j++ ){
									JSONObject jimagination = jarray1.getJSONObject(j);
									// page_no must be present, since getString throws otherwise,
									// but it is only logged; only audio_link reaches
									// insetFirstTable.
									page_no = jimagination.getString("page_no");
									audio_link = jimagination.getString("audio_link");
									Log.d("page number Ps", ""+page_no);
									Log.d("audio link Ps", ""+audio_link);
									AudiosFirst a = new AudiosFirst();
									a.setAudio(audio_link);
					    		
					                //Store in db
					                insetFirstTable(a);

								}
								jarray1 = jobject1.getJSONArray("Need");
								
								for( int k=0 ; k < jarray1.length() ; k++ ){
									JSONObject jneed = jarray1.getJSONObject(k);
									page_no = jneed.getString("page_no");
									audio_link = jneed.getString("audio_link");
									Log.d("page number Ps", ""+page_no);
									Log.d("audio link Ps", ""+audio_link);
									AudiosFirst b = new AudiosFirst();
									b.setAudio(audio_link);
					    		
					                //Store in db
					                insetFirstTable(b);

								}
								jarray1 = jobject1.getJSONArray("Awareness");
								
								for( int l=0 ; l < jarray1.length() ; l++ ){
									JSONObject jawareness = jarray1.getJSONObject(l);
									page_no = jawareness.getString("page_no");
									audio_link = jawareness.getString("audio_link");
									Log.d("page number Ps", ""+page_no);
									Log.d("audio link Ps", ""+audio_link);
									AudiosFirst c = new AudiosFirst();
									c.setAudio(audio_link);
					    		
					                //Store in db
					                insetFirstTable(c);
	
								}
								jarray1 = jobject1.getJSONArray("Linkage");
								
								for( int m=0 ; m < jarray1.length() ; m++ ){
									JSONObject jlinkage = jarray1.getJSONObject(m);
									page_no = jlinkage.getString("page_no");
									audio_link = jlinkage.getString("audio_link");
									Log.d("page number Ps", ""+page_no);
									Log.d("audio link Ps", ""+audio_link);
									AudiosFirst d = new AudiosFirst();
									d.setAudio(audio_link);
					    		
					                //Store in db
					                insetFirstTable(d);

								}
								// Keys with spaces, such as this one, must match the reply
								// exactly, including the space.
								jarray1 = jobject1.getJSONArray("Pseudo Logic");
								
								for( int n=0 ; n < jarray1.length() ; n++ ){
									JSONObject jpseudo = jarray1.getJSONObject(n);
									page_no = jpseudo.getString("page_no");
									audio_link = jpseudo.getString("audio_link");
									Log.d("page number Ps", ""+page_no);
									Log.d("audio link Ps", ""+audio_link);
									AudiosFirst e = new AudiosFirst();
									e.setAudio(audio_link);
					    		
					                //Store in db
					                insetFirstTable(e);

								}
								jarray1 = jobject1.getJSONArray("Negation");
								
								for( int o=0 ; o < jarray1.length() ; o++ ){
									JSONObject jnegation = jarray1.getJSONObject(o);
									page_no = jnegation.getString("page_no");
									audio_link = jnegation.getString("audio_link");
									Log.d("page number Ps", ""+page_no);
									Log.d("audio link Ps", ""+audio_link);
									AudiosFirst f = new AudiosFirst();
									f.setAudio(audio_link);
					    		
					                //Store in db
					                insetFirstTable(f);

								}
								jarray1 = jobject1.getJSONArray("Assumptions");
								
								for( int p=0 ; p < jarray1.length() ; p++ ){
									JSONObject jassumptions = jarray1.getJSONObject(p);
									page_no = jassumptions.getString("page_no");
									audio_link = jassumptions.getString("audio_link");
									Log.d("page number Ps", ""+page_no);
									Log.d("audio link Ps", ""+audio_link);
									AudiosFirst g = new AudiosFirst();
									g.setAudio(audio_link);
					    		
					                //Store in db
					                insetFirstTable(g);

								}
								jarray1 = jobject1.getJSONArray("Language Softeners");
								
								for( int q=0 ; q < jarray1.length() ; q++ ){
									JSONObject jsoftner = jarray1.getJSONObject(q);
									page_no = jsoftner.getString("page_no");
									audio_link = jsoftner.getString("audio_link");
									Log.d("page number Ps", ""+page_no);
									Log.d("audio link Ps", ""+audio_link);
									AudiosFirst h = new AudiosFirst();
									h.setAudio(audio_link);
					    		
					                //Store in db
					                insetFirstTable(h);

								}
								jarray1 = jobject1.getJSONArray("Anticipation Builders");
								
								for( int r=0 ; r < jarray1.length() ; r++ ){
									JSONObject janticipationbuilder = jarray1.getJSONObject(r);
									page_no = janticipationbuilder.getString("page_no");
									audio_link = janticipationbuilder.getString("audio_link");
									Log.d("page number Ps", ""+page_no);
									Log.d("audio link Ps", ""+audio_link);
									AudiosFirst i = new AudiosFirst();
									i.setAudio(audio_link);
					    		
					                //Store in db
					                insetFirstTable(i);

								}
								jarray1 = jobject1.getJSONArray("Action Accelerators");
								
				                for( int s=0 ; s < jarray1.length() ; s++ ){
									JSONObject jactionaccelerator = jarray1.getJSONObject(s);
									page_no = jactionaccelerator.getString("page_no");
									audio_link = jactionaccelerator.getString("audio_link");
									Log.d("page number Ps", ""+page_no);
									Log.d("audio link Ps", ""+audio_link);
									AudiosFirst j = new AudiosFirst();
									j.setAudio(audio_link);
					    		
					                //Store in db
					                insetFirstTable(j);

								}
				                jarray1 = jobject1.getJSONArray("Before You Start");
								
				                for( int t=0 ; t < jarray1.length() ; t++ ){
									JSONObject jbeforeyoustart = jarray1.getJSONObject(t);
									page_no = jbeforeyoustart.getString("page_no");
									audio_link = jbeforeyoustart.getString("audio_link");
									Log.d("page number Ps", ""+page_no);
									Log.d("audio link Ps", ""+audio_link);
									AudiosFirst k = new AudiosFirst();
									k.setAudio(audio_link);
					    		
					                //Store in db
					                insetFirstTable(k);

								}
				                jarray1 = jobject1.getJSONArray("Hypnotic Games");
								
				                for( int u=0 ; u < jarray1.length() ; u++ ){
									JSONObject jhypnoticgame = jarray1.getJSONObject(u);
									page_no = jhypnoticgame.getString("page_no");
									audio_link = jhypnoticgame.getString("audio_link");
									Log.d("page number Ps", ""+page_no);
									Log.d("audio link Ps", ""+audio_link);
									AudiosFirst l = new AudiosFirst();
									l.setAudio(audio_link);
					    		
					                //Store in db
					                insetFirstTable(l);

								}
				                jarray1 = jobject1.getJSONArray("Hypnotic Judo");
								
				                for( int v=0 ; v < jarray1.length() ; v++ ){
									JSONObject jhypnoticjudo = jarray1.getJSONObject(v);
									page_no = jhypnoticjudo.getString("page_no");
									audio_link = jhypnoticjudo.getString("audio_link");
									Log.d("page number Ps", ""+page_no);
									Log.d("audio link Ps", ""+audio_link);
									AudiosFirst m = new AudiosFirst();
									m.setAudio(audio_link);
					    		
					                //Store in db
					                insetFirstTable(m);

								}
				                jarray1 = jobject1.getJSONArray("POCHV");
								
				                for( int w=0 ; w < jarray1.length() ; w++ ){
									JSONObject jpochv = jarray1.getJSONObject(w);
									page_no = jpochv.getString("page_no");
									audio_link = jpochv.getString("audio_link");
									Log.d("page number Ps", ""+page_no);
									Log.d("audio link Ps", ""+audio_link);
									AudiosFirst n = new AudiosFirst();
									n.setAudio(audio_link);
					    		
					                //Store in db
					                insetFirstTable(n);

								}
				                // This is the last category read; any other keys in the Audio
				                // object are ignored.
				                jarray1 = jobject1.getJSONArray("Premium Upgrade");
								
				                for( int x=0 ; x < jarray1.length() ; x++ ){
									JSONObject jpremiumupgrade = jarray1.getJSONObject(x);
									page_no = jpremiumupgrade.getString("page_no");
									audio_link = jpremiumupgrade.getString("audio_link");
									Log.d("page number Ps", ""+page_no);
									Log.d("audio link Ps", ""+audio_link);
									AudiosFirst o = new AudiosFirst();
									o.setAudio(audio_link);
					    		
					                //Store in db
					                insetFirstTable(o);

								}
										}
						  catch (JSONException e) {
						  // Parsing stops at the first JSONException; links inserted before it
						  // stay in the table, and later categories are skipped.
						  e.printStackTrace();
						}
				  
					   } catch (ClientProtocolException e) {
				           e.printStackTrace();
					   } catch (IOException e) {
				           e.printStackTrace();
					   }
			// AsyncTask<Void, Void, Void> has no result to return.
			return null;
	        	
	        }
	         
	        
	       
	        @Override
	        protected void onPostExecute(Void result) {
	            // No UI update follows the download, so the activity may already be finished when
	            // the task completes.
	            super.onPostExecute(result);
	            
	        }
	         
	    }
	 
	 /**
	  * Opens a writable connection, inserts one row with only the audio_url column set from the
	  * object's link, and closes it; it is called once per link from the background task.
	  */
	 protected void insetFirstTable(AudiosFirst a){
		 
		 SQLiteDatabase db = dbhelper.getWritableDatabase();
		 
		 	ContentValues contentValues = new ContentValues();
			contentValues.put("audio_url",a.getAudio());				
			db.insert("hlss_audio_list", null, contentValues);
			db.close();
		 
	 
	 }
	 
	/* FCM Token */
	   private void getFCMToken() {
		   // A token is requested only when none is cached under FCM_TOKEN, so later launches
		   // reuse the stored one.
		   if (AppPreferences.getPref(SplashActivity.this, "FCM_TOKEN").isEmpty())
		   {
			   FirebaseMessaging.getInstance().getToken()
					   .addOnCompleteListener(new OnCompleteListener<String>() {
						   @Override
						   public void onComplete(@NonNull Task<String> task) {
							   // A failed request saves nothing, so the empty check lets the next
							   // launch try again.
							   if (task.isSuccessful()) {
								   Log.d("_MONITORING_1_", "" + task.getResult());
								   AppPreferences.savePref(SplashActivity.this, "FCM_TOKEN", task.getResult());
							   }
						   }
					   });
		   }

       }

	 /* FCM Token */
}
