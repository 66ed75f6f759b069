/*
 * Android screen that shows information about the app, records a screen view with the app's
 * analytics tracker and links three rows to the terms page, logout and the tutorial. A menu icon
 * lays a side-menu overlay over the screen; most of its entries open another screen and finish
 * this one. Logout runs through removeToken, which posts the user id and push token to the server
 * while a progress dialog is shown, then calls logout to wipe local data and return to
 * MainActivity. The pDialog field is shared by the request callbacks and onDestroy, and whichever
 * of them runs first decides whether logout still happens.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AboutTheApp_Screen extends Activity {

	/**
	 * Name of the private SharedPreferences file; onCreate reads the stored login value from it,
	 * and the side menu reads the premium flag from it.
	 */
	public static final String MyPREFERENCES = "MyPrefs";
		/*-------Context Menu----------*/

	private Animation animInsShow = null;
	/**
	 * Both menu animations are loaded once in onCreate and reused by every overlay copy: show on
	 * open, hide on each close path.
	 */
	private Animation animInsHide = null;
	/**
	 * The side-menu overlay that is attached now; null until the menu icon is first tapped. The
	 * close listeners read this field rather than a captured local.
	 */
	View viewControl;
	LayoutInflater controlInflater = null;
	TextView textView2, textView3, textView4, textView5, textView6,textViewnextCard,
	textViewAbout_the_app,scrollTextView,textFeedback,textViewDownloadAudio,txtlogout,txtTutorial,txtHeadA,txtAtext,txtTnC;
	ImageView imageViewMenu,imageViewCross,goPremiumImg;
	DatabaseHelper dbhelper;
	RelativeLayout term;
	/*-------Context Menu----------*/
	private ArrayList<String> author_list;
	SharedPreferences sharedpreferences;
	SharedPreferences.Editor editor;
	/**
	 * Holds the value stored under "HLSSLOGIN"; the "" default keeps it non-null when nothing was
	 * stored, and it is handed to the tutorial as "key2".
	 */
	String login_success = "";
	TextView tvAppVersion;
	RelativeLayout rlone,rltwo;
	/**
	 * Non-null only while the remove-token request is pending; each callback and onDestroy dismiss
	 * it and set it back to null.
	 */
	private ProgressDialog pDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_the_app_screen);

		// Requires the application object to be AnalyticsApplication, or this cast throws
		// ClassCastException.
		Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
		
        t.setScreenName("About The App");
        t.send(new HitBuilders.ScreenViewBuilder().build());
		
		dbhelper = new DatabaseHelper(getApplicationContext());
		author_list = new ArrayList<String>();
		// Replaces the main thread's StrictMode policy with one that permits every operation, so
		// disk or network work on this thread is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		login_success = sharedpreferences.getString("HLSSLOGIN", "");
		Log.d("LoginActivity Value", login_success);

		author_list.add("By Jane Doe");
		author_list.add("By John Roe");
		author_list.add("By Sam Poe");
		animInsShow = AnimationUtils.loadAnimation(this,
				R.anim.popup_righttoleft_show);
		animInsHide = AnimationUtils.loadAnimation(this,
				R.anim.popup_righttoleft_hide);

		term= (RelativeLayout) findViewById(R.id.rlfour);
		rlone=(RelativeLayout) findViewById(R.id.rlone);
		rltwo=(RelativeLayout) findViewById(R.id.rltwo);
		txtlogout=(TextView) findViewById(R.id.txtlogout);
		txtTutorial=(TextView) findViewById(R.id.txtTutorial);
		txtHeadA=(TextView) findViewById(R.id.txtHeadA);
		txtAtext=(TextView) findViewById(R.id.txtAtext);
		txtTnC=(TextView) findViewById(R.id.txtTnC);
		imageViewMenu=(ImageView) findViewById(R.id.imageView1);
		tvAppVersion	= (TextView) findViewById(R.id.app_version);
		// The regular face is used for body text and the bold face for headings and row labels.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
		Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
		txtlogout.setTypeface(font1);
		txtTutorial.setTypeface(font1);
		txtHeadA.setTypeface(font1);
		txtAtext.setTypeface(font);
		txtTnC.setTypeface(font1);
		// Without a movement method, link spans in this text draw but do not respond to taps.
		txtAtext.setMovementMethod(new LinkMovementMethod());
		tvAppVersion.setText("Version 1.8 (32)");
		imageViewMenu.setOnClickListener(new DrawerMenuListener());
		
		// Opens the terms page through ACTION_VIEW in whatever app handles web links;
		// startActivity throws ActivityNotFoundException if none can.
		term.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("http://site.example/terms-and-conditions/"));
				startActivity(i);
			}
		});

		rlone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Starts the logout flow, which goes through the server first when the device is
				// connected.
				removeToken();
			}
		});

		rltwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passes the stored login value under "key2"; this screen is not finished here,
				// unlike the side-menu entries, so back returns to it.
				Intent tutorial= new Intent(AboutTheApp_Screen.this, TutorialActivity.class);
				tutorial.putExtra("key2",login_success);
				AboutTheApp_Screen.this.startActivity(tutorial);

				AboutTheApp_Screen.this.overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
			}
		});
	}

	/**
	 * Each tap removes the previous side menu, then inflates a new one and adds it to the content
	 * view. Hiding only sets it GONE,
	 * so the fields and the close listeners always refer to the most recently added copy.
	 */
	private class DrawerMenuListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// The parent check covers both the first tap, when viewControl is null, and an overlay
			// that is no longer attached.
			if (viewControl != null && viewControl.getParent() != null) {
				((ViewGroup) viewControl.getParent()).removeView(viewControl);
			}
			controlInflater = LayoutInflater
					.from(getApplicationContext());
			// Inflated with a null root, so the XML root's layout params are dropped; the explicit
			// fill-parent params given to addContentView make the overlay cover the whole window
			// above the existing content.
			viewControl = controlInflater.inflate(
					R.layout.side_menu, null);
			ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			addContentView(viewControl,
					layoutParamsControl);
				viewControl.setVisibility(View.VISIBLE);
				viewControl.startAnimation(animInsShow);
				Typeface font = Typeface.createFromAsset(getAssets(),"fonts/Lato-Regular.ttf");
				textView2 = (TextView) viewControl.findViewById(R.id.textView2);
				textView3 = (TextView) viewControl.findViewById(R.id.textView3);
				textView4 = (TextView) viewControl.findViewById(R.id.textView4);
				textView5 = (TextView) viewControl.findViewById(R.id.textView5);
				textView6 = (TextView) viewControl.findViewById(R.id.textView6);
				textViewAbout_the_app = (TextView) viewControl.findViewById(R.id.textViewAbout_the_app);
				textViewDownloadAudio = (TextView) viewControl.findViewById(R.id.textViewDownloadAudio);
				textFeedback = (TextView) viewControl.findViewById(R.id.textFeedback);
				textView2.setTypeface(font);
				textView3.setTypeface(font);
				textView4.setTypeface(font);
				textView5.setTypeface(font);
				textView6.setTypeface(font);
				textViewAbout_the_app.setTypeface(font);
				textViewDownloadAudio.setTypeface(font);
				textFeedback.setTypeface(font);
				
				// Three views close the menu the same way: this one, imageViewCross and
				// textViewAbout_the_app. Each plays the hide animation and sets the overlay GONE
				// while leaving it attached until the next open removes it.
				scrollTextView=(TextView) viewControl.findViewById(R.id.scrollTextView);
				scrollTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						viewControl.startAnimation(animInsHide);
						viewControl.setVisibility(View.GONE);
					}
				});
				imageViewCross=(ImageView)viewControl.findViewById(R.id.imageViewCross);
				textView2 = (TextView) viewControl.findViewById(R.id.textView2);
				imageViewCross.setOnClickListener(new View.OnClickListener()  {

					@Override
					public void onClick(View arg0) {
						viewControl.startAnimation(animInsHide);
						viewControl.setVisibility(View.GONE);
					}
				});

				// Sends "key1" set to "Login success" to the tutorial and finishes this screen;
				// this differs from the rltwo row, which sends "key2" and keeps this screen open.
				textView2.setOnClickListener(new View.OnClickListener()  {

					@Override
					public void onClick(View arg0) {
						 Intent startMain = new Intent(AboutTheApp_Screen.this, TutorialActivity.class);
						 startMain.putExtra("key1","Login success");
						 startActivity(startMain);
							overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
						AboutTheApp_Screen.this.finish();
					}
				});
				
				textView3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						 Intent startMain = new Intent(AboutTheApp_Screen.this, MYProfile_Activity.class);
						 startActivity(startMain);
						 overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
						AboutTheApp_Screen.this.finish();
					}
				});
				
				textView4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Premium users go straight to the card flow. Others trigger goPremiumImg,
						// which is assigned further down in this same onClick, before any menu tap
						// can happen; performClick runs its listener only if one was attached
						// there.
						if (AppPreferences.getPref(AboutTheApp_Screen.this,"premium").equals("yes")) {
							Intent startMain = new Intent(AboutTheApp_Screen.this, MyCardFlow_Activity.class);
							startActivity(startMain);
							overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
							AboutTheApp_Screen.this.finish();
						}else {
							goPremiumImg.performClick();
						}
					}
				});
				
				textView5.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						 Intent startMain = new Intent(AboutTheApp_Screen.this, TrainingResources_Activity.class);
						 startActivity(startMain);
						 overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
						AboutTheApp_Screen.this.finish();
					}
				});
				
				textView6.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						 Intent startMain = new Intent(AboutTheApp_Screen.this, Shuffle_Activity.class);
						 startActivity(startMain);
						 overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);

						AboutTheApp_Screen.this.finish();
					}
				});
				
				textViewAbout_the_app.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						viewControl.startAnimation(animInsHide);
						viewControl.setVisibility(View.GONE);
					}
				});
				
				textViewDownloadAudio.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						 Intent startMain = new Intent(AboutTheApp_Screen.this, DownloadAudio_Activity.class);
						 startActivity(startMain);
						 overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);

						AboutTheApp_Screen.this.finish();
						
					}
				});
				
				textFeedback.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						 Intent startMain = new Intent(AboutTheApp_Screen.this, FeedbackActivity.class);
						 startActivity(startMain);
						 overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);

						AboutTheApp_Screen.this.finish();
					}
				});
				// Premium users get the badge hidden and no listener. Everyone else gets a
				// listener that closes the menu and replaces this screen with the premium screen.
				SharedPreferences shareprefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

				goPremiumImg = (ImageView) viewControl.findViewById(R.id.goPremiumImg);
				if(shareprefs.getString("premium","").equals("yes")){
					goPremiumImg.setVisibility(View.GONE);
				}else{
					goPremiumImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewControl.startAnimation(animInsHide);
							viewControl.setVisibility(View.GONE);
							Intent startMain = new Intent(AboutTheApp_Screen.this, Premium_Activity.class);
							startActivity(startMain);
							overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

							AboutTheApp_Screen.this.finish();
						}
					});

				}
			}
	}


	@Override
	protected void onDestroy() {
		// Dismissing here stops the dialog from outliving its window. Setting the field to null
		// makes a request callback that arrives later return before calling logout.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Logout follows unless the screen is destroyed first. It happens at once when offline,
	 * otherwise after the server answers, whether with success or error.
	 */
	private void removeToken() {

		// When offline, the local logout runs at once without showing a dialog or sending a
		// request.
		if (!Utils.isConnected()) {
			logout();
			return;
		}

		// Not cancelable, so back cannot dismiss it; only a request callback or onDestroy closes
		// it.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();

		StringRequest request = new StringRequest(Request.Method.POST,
				"https://site.example/hlss-app/restapi/remove_token", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("DATA_TOKEN_RS_", response);

				// A null dialog means onDestroy already ran, so returning here keeps a destroyed
				// screen from wiping data and starting MainActivity.
				if (pDialog == null) return;
				pDialog.dismiss();
				pDialog = null;

				logout();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("DATA_TOKEN_ERR_", error.toString());

				if (pDialog == null) return;
				pDialog.dismiss();
				pDialog = null;

				logout();
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				// Every request carries the Basic authorization string built by Utils.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", Utils.getBasicAuthString());

				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				// These form fields are read when the request is sent. That happens before either
				// callback can call logout, so the user id and push token are still in preferences
				// at that point.
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", AppPreferences.getPref(getApplicationContext(), "user_id"));
				params.put("device_token", AppPreferences.getPref(getApplicationContext(), "FCM_TOKEN"));
				params.put("device_type", "android");

				return params;
			}
		};

		// The library default goes straight into the retry policy as the initial timeout. The policy
		// allows one retry, and a backoff multiplier of 1 leaves the timeout unchanged between
		// attempts.
		int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);

		request.setRetryPolicy(policy);
		// The request, tagged "string_req", goes onto the application-wide queue; Volley delivers
		// both callbacks on the main thread, so they can touch the dialog directly.
		AnalyticsApplication.getInstance().addToRequestQueue(request, "string_req");
	}

	/**
	 * Performs the local logout and navigates to MainActivity; it is reached from removeToken
	 * either directly or from a request callback.
	 */
	private void logout() {
		// keep the push token across the preference wipe
		String fireToken = AppPreferences.getPref(getApplicationContext(), "FCM_TOKEN");

		// Clears every stored preference, including the user id, the login value and the premium
		// flag, so the next session starts from nothing.
		AppPreferences.clearAllPref(this);
		// Removes the signed-in user's data from the local database as well as from preferences.
		Utils.clearUserDBData(this);

		AppPreferences.savePref(this, "FCM_TOKEN", fireToken);

		Intent intent = new Intent(this, MainActivity.class);
		// finish only marks this screen to close once the current callback returns, so the
		// startActivity call below still runs from it.
		finish();
		this.startActivity(intent);
		// Uses the same slide-in-left, slide-out-right pair as the menu's tutorial entry, the
		// reverse of the pair used by the other menu entries.
		this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
