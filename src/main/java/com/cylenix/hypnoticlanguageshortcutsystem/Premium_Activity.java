/*
 * Runs the premium upgrade screen, which has three parts: a preview audio clip with play/pause and
 * a seek bar, a slide-in side menu that opens other screens, and two unlock panels that start an
 * in-app purchase. A tap on the play icon either builds a MediaPlayer that prepares
 * asynchronously, with onPrepared starting it, or resumes the existing one. While it plays, a
 * runnable posted on the seek bar once a second moves the progress and refreshes the
 * remaining-time label. The click, prepare, error, completion and seek handlers all share mp1 and
 * first_audio_pressed. On the purchase side, an unlock tap builds a BillingClient, queries the one
 * product and launches the billing flow. onPurchasesUpdated then stores the purchase in
 * preferences and posts a payment log, and a successful log response opens the shipping screen.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cylenix.hypnoticlanguageshortcutsystem.utils.BillingManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own MediaPlayer prepared listener, its BillingClient purchase listener and a
 * BillingManager listener; the BillingManager callbacks below only log or do nothing.
 */
public class Premium_Activity extends Activity implements MediaPlayer.OnPreparedListener, PurchasesUpdatedListener, BillingManager.BillingUpdatesListener {
	ImageView imageViewMenu,imageViewFirstAudio, imageViewCross;
	RelativeLayout rl_firstUnlock, rl_rest, rl_secondUnlock;
	View viewControl;
	LayoutInflater controlInflater = null;
	private Animation animInsShow,animInsHide;
	/**
	 * True means the next tap on the audio icon plays; false means it pauses. onCreate sets it,
	 * each tap flips it, and completion or a playback error resets it to true.
	 */
	private boolean first_audio_pressed;
	TextView scrollTextView,
			textViewDownloadAudio,textFeedback,txtaudio1,textView2,textView3,textView4,textView5,textView6,textViewAbout_the_app;
	SeekBar seekBar1;
	 /**
	  * Playback position in milliseconds, captured when the user pauses.
	  */
	 int length;
	 MediaPlayer mp1;
	String audioname="";
	/**
	 * Clip length in milliseconds from onPrepared; it is also the seek bar maximum, so seek bar
	 * progress is measured in milliseconds.
	 */
	private int duration = 0;
	private int current = 0;
	private boolean running = true;

	private ArrayList<String> author_list;
	/**
	 * Replaced by a fresh client on every unlock tap.
	 */
	private BillingClient mBillingClient;
	DatabaseHelper dbhelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.premium_screen);
		Tracker mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
		mTracker.setScreenName("Upgrade to Premium");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		imageViewFirstAudio = findViewById(R.id.imageViewFirstAudio);
		txtaudio1 = findViewById(R.id.txtaudio1);
		seekBar1 = findViewById(R.id.seekBar1);

		dbhelper = new DatabaseHelper(getApplicationContext());

		author_list = new ArrayList<String>();
		author_list.add("By Alex Morgan");
		author_list.add("By Sam Carter");
		author_list.add("By Jordan Blake");

		Typeface face_lato_light = Typeface.createFromAsset(getAssets(),
				"fonts/Lato-Light.ttf");

		Typeface face_lato_bold = Typeface.createFromAsset(getAssets(),
				"fonts/Lato-Bold.ttf");

		rl_firstUnlock = findViewById(R.id.rl_firstUnlock);
		rl_firstUnlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks connectivity before any billing client is built; when offline only a
				// toast is shown.
				boolean isConnected = Utils.isConnected();
				if (isConnected) {
					setUpBilling();
				}
				else {
					Toast.makeText(Premium_Activity.this, "You are not connected to the internet", Toast.LENGTH_SHORT).show();
				}
			}
		});
		rl_secondUnlock=(RelativeLayout)findViewById(R.id.rl_secondUnlock);

		rl_secondUnlock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				boolean isConnected = Utils.isConnected();
				if (isConnected) {
					setUpBilling();
				}
				else
				{
					Toast.makeText(Premium_Activity.this, "You are not connected to the internet", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Starts in the "next tap plays" state.
		first_audio_pressed = true;

		final String audioPath = Utils.getAudioPath(getApplicationContext(), "premium0", "Premium", 92);

		imageViewFirstAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (audioPath == null) {
					Toast.makeText(Premium_Activity.this, "Audio not Available", Toast.LENGTH_SHORT).show();
					return;
				}

				// Streamed audio needs a connection
				if (audioPath.startsWith("http://audio-cdn.example")
						&& !Utils.isConnected()) {
					Toast.makeText(Premium_Activity.this, "Internet Connection Error", Toast.LENGTH_SHORT).show();
					return;
				}

				// Trace of a first tap: mp1 is null, so a player is built and prepareAsync starts.
				// The flag becomes false, and onPrepared later sees false and starts playback. A
				// second tap before preparation finishes goes to the else branch and drops the
				// player.
				if (first_audio_pressed) {
					imageViewFirstAudio.setImageResource(R.drawable.push_battan);
					if (mp1 == null) {
						// A new player prepares without blocking; onPrepared starts it.
						setUpMediaPlayer1(audioPath);
						// Null here means setDataSource threw and the player was released;
						// returning before the flag flips keeps the state at "next tap plays", so
						// a later tap retries.
						if (mp1 == null) {
							return;
						}
					} else {
						// The tick must be reposted on resume because onEverySecond stops
						// rescheduling itself once the player is not playing.
						mp1.start();
						seekBar1.postDelayed(onEverySecond, 1000);
					}
					first_audio_pressed = false;
				} else if (!first_audio_pressed) {
					imageViewFirstAudio.setImageResource(R.drawable.play_battan);
					// A player that is already prepared is paused and kept, so the next tap
					// resumes it with start().
					if (mp1 != null && mp1.isPlaying()) {
						mp1.pause();
						length = mp1.getCurrentPosition();
					} else if (mp1 != null) {
						// Still preparing: it is dropped, and the next tap builds a new one.
						mp1.release();
						mp1 = null;
					}
					first_audio_pressed = true;
				}

				// The completion listener is set again on every tap. On completion it stops the
				// tick, restores the play icon, and releases and nulls the player, so the next tap
				// builds and prepares a new one.
				if (mp1 != null) {
					mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							seekBar1.removeCallbacks(onEverySecond);
							imageViewFirstAudio.setImageResource(R.drawable.play_battan);
							first_audio_pressed = true;
							mp1.stop();
							mp1.release();
							mp1 = null;
						}
					});
				}
			}
		});

		seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Not while a new player is still preparing.
				if (fromUser && mp1 != null && (first_audio_pressed || mp1.isPlaying())) {
					mp1.seekTo(progress);
					updateTime();
				}
			}
		});

		animInsShow = AnimationUtils.loadAnimation(this, R.anim.popup_righttoleft_show);
		animInsHide = AnimationUtils.loadAnimation(this, R.anim.popup_righttoleft_hide);


		imageViewMenu = findViewById(R.id.imageView1);
		imageViewMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Detaches the previous menu view before inflating a new one, so repeated menu
				// taps don't stack overlays.
				if (viewControl != null && viewControl.getParent() != null) {
					((ViewGroup) viewControl.getParent()).removeView(viewControl);
				}
				controlInflater = LayoutInflater.from(Premium_Activity.this);
				// Inflated without a parent; addContentView then adds it with full-screen layout
				// params on top of the existing layout.
				viewControl = controlInflater.inflate(R.layout.side_menu, null);
				ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				addContentView(viewControl, layoutParamsControl);
				viewControl.setVisibility(View.VISIBLE);
				viewControl.startAnimation(animInsShow);

				Typeface face_lato_regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");

				textView2 = viewControl.findViewById(R.id.textView2);
				textView3 = viewControl.findViewById(R.id.textView3);
				textView4 = viewControl.findViewById(R.id.textView4);
				textView5 = viewControl.findViewById(R.id.textView5);
				textView6 = viewControl.findViewById(R.id.textView6);
				textViewAbout_the_app = viewControl.findViewById(R.id.textViewAbout_the_app);
				textViewDownloadAudio = viewControl.findViewById(R.id.textViewDownloadAudio);
				textFeedback = viewControl.findViewById(R.id.textFeedback);
				textView2.setTypeface(face_lato_regular);
				textView3.setTypeface(face_lato_regular);
                textView4.setTypeface(face_lato_regular);
                textView5.setTypeface(face_lato_regular);
                textView6.setTypeface(face_lato_regular);
                textViewAbout_the_app.setTypeface(face_lato_regular);
                textViewDownloadAudio.setTypeface(face_lato_regular);
                textFeedback.setTypeface(face_lato_regular);
                scrollTextView = viewControl.findViewById(R.id.scrollTextView);
				scrollTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The hide animation is started and the view is set to GONE right away.
						viewControl.startAnimation(animInsHide);
						viewControl.setVisibility(View.GONE);
					}
				});

				imageViewCross = viewControl.findViewById(R.id.imageViewCross);
				imageViewCross.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewControl.startAnimation(animInsHide);
						viewControl.setVisibility(View.GONE);
					}
				});

				textView2.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{	
						Intent intent = new Intent(Premium_Activity.this,TutorialActivity.class);
						// The tutorial screen receives this extra under "key1".
						intent.putExtra("key1", "Login success");
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
					} 
				});

				textView3.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{	
						Intent intent = new Intent(Premium_Activity.this,MYProfile_Activity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
					} 
				});

				textView4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewControl.startAnimation(animInsHide);
						viewControl.setVisibility(View.GONE);
					}
				});

				textView5.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{	
						Intent intent = new Intent(Premium_Activity.this,TrainingResources_Activity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
					} 
				});

				textView6.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{	
						Intent intent = new Intent(Premium_Activity.this,Shuffle_Activity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
					} 
				});

				textViewAbout_the_app.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{	
						Intent intent = new Intent(Premium_Activity.this,AboutTheApp_Screen.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
					} 
				});

				textViewDownloadAudio.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{	
						Intent intent = new Intent(Premium_Activity.this,DownloadAudio_Activity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
					} 
				});

				textFeedback.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{	
						Intent intent = new Intent(Premium_Activity.this,FeedbackActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
					} 
				});

			}
		});

	}


		/**
		 * Attaches the prepared and error listeners before setDataSource and prepareAsync, so both
		 * are in place when asynchronous preparation finishes or fails. If setDataSource throws
		 * IOException, the player is released and mp1 is left null, and the click handler checks
		 * for that null.
		 */
		private void setUpMediaPlayer1(String localPath) {
        mp1 = new MediaPlayer();
        mp1.setOnPreparedListener(this);
        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                Log.e("Premium_Activity", "prepare() failed");
                Toast.makeText(Premium_Activity.this, "Audio could not be played", Toast.LENGTH_SHORT).show();
                // State is reset only when the failing player is still the current one. Returning
                // true marks the error as handled, so MediaPlayer does not go on to call its
                // completion listener.
                if (player == mp1) {
                    seekBar1.removeCallbacks(onEverySecond);
                    mp1.release();
                    mp1 = null;
                    imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                    first_audio_pressed = true;
                }
                return true;
            }
        });

        try {
            mp1.setDataSource(localPath);

            mp1.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(Premium_Activity.this, "Audio could not be played", Toast.LENGTH_SHORT).show();
            mp1.release();
            mp1 = null;
            imageViewFirstAudio.setImageResource(R.drawable.play_battan);
        }
    }

	@Override
	public void onPrepared(MediaPlayer player) {

		// Starts only if this is still the current player and the user has not tapped pause since.
		// A pause during preparation releases the player and sets the flag to true, so neither
		// case starts a dropped player.
		if (player == mp1 && !first_audio_pressed) {
			// Example: a three-minute clip gives 180000, so the seek bar runs from 0 to 180000 ms.
			duration = mp1.getDuration();
			seekBar1.setMax(duration);
			mp1.start();
			seekBar1.postDelayed(onEverySecond, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		// The pending tick is removed before the player is released so the runnable never touches
		// a released player.
		seekBar1.removeCallbacks(onEverySecond);
		if (mp1 != null) {
			mp1.release();
			mp1 = null;
		}
		super.onDestroy();
	}

	/**
	 * Reads the current position and shows the remaining time, duration minus current, in the
	 * label. Example: duration 200000 and current 65000 give diff 135000, which is 2 min 15 s and
	 * is shown as "02:15".
	 */
	private void updateTime() {
	    do {

            current = mp1.getCurrentPosition();
            System.out.println("duration - " + duration + " current- " + current);

            int intDurationSec = (duration / 1000) % 60;
            int intDurationMin = (duration / (1000 * 60)) % 60;
            int intDurationHours = (duration / (1000 * 60 * 60)) % 24;

            int intCurrentSec = (current / 1000) % 60;
            int intCurrentMin = (current / (1000 * 60)) % 60;
            int intCurrentHours = (current / (1000 * 60 * 60)) % 24;

            // Remaining time
            int diff = duration - current;
            int intSec = (diff / 1000) % 60;
            int intMin = (diff / (1000 * 60)) % 60;
            int intHours = (diff / (1000 * 60 * 60)) % 24;

            // The format is chosen from the clip's total length, not the time left. A clip of
            // 3900000 ms (1 h 5 min) keeps the hh:mm:ss form even when less than an hour remains.
            // Hours wrap modulo 24.
            if (intDurationHours == 0) {
                txtaudio1.setText(String.format("%02d:%02d", intMin, intSec));
            } else {
                txtaudio1.setText(String.format("%02d:%02d:%02d", intHours, intMin, intSec));
            }

            try {
                // Any exception here is caught and ignored, including the division when duration
                // is still 0.
                Log.d("Value: ", String.valueOf(current * 100 / duration));
                if (seekBar1.getProgress() >= 100) {
                    return;
                }
            } catch (Exception e) {
            }

        } while (false);

    }

    /**
     * Each tick moves the seek bar to the current position in milliseconds and reposts itself only
     * while the player is playing. Pause or completion therefore ends the loop, and any code that
     * resumes playback must post the runnable again.
     */
    private Runnable onEverySecond = new Runnable() {
		@Override
		public void run() {

			if (mp1 != null && running) {
				if (seekBar1 != null) {
					seekBar1.setProgress(mp1.getCurrentPosition());
				}

				if (mp1.isPlaying()) {
					seekBar1.postDelayed(onEverySecond, 1000);
					updateTime();
				}

			}
		}
	};

	/**
	 * Opens a writable database, fills ContentValues with the model's image, text, author and
	 * position fields, and closes the database.
	 */
	protected void insetFirstTable(NewCardFirst model) {

		SQLiteDatabase db_first = dbhelper.getWritableDatabase();
		ContentValues values_first = new ContentValues();
		values_first.put("image", model.getImage());
		values_first.put("text", model.getImage_text());
		values_first.put("author", model.getAuthor_text());
		values_first.put("position", model.getPosition());

		db_first.close();
	}

	/**
	 * Builds a new client with this activity as the purchase listener and connects asynchronously.
	 * When setup returns OK, it queries details for the single in-app product and launches the
	 * purchase flow for it. The purchase result arrives later in onPurchasesUpdated.
	 */
	private void setUpBilling() {
		mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(int billingResponseCode) {
				if (billingResponseCode == BillingClient.BillingResponse.OK) {
					List<String> skuList = new ArrayList<>();
					skuList.add("com.hlss.premium");
					SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
					params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
					mBillingClient.querySkuDetailsAsync(params.build(),
							new SkuDetailsResponseListener() {
								@Override
								public void onSkuDetailsResponse(int responseCode, List skuDetailsList) {
									// Process the result.
									if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
										// The returned list is matched by SKU, so the flow
										// launches only for the requested product id.
										for (Object skuDetailsObject : skuDetailsList) {
											SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
											String sku = skuDetails.getSku();

											if ("com.hlss.premium".equals(sku)) {
												BillingFlowParams flowParams = BillingFlowParams.newBuilder()
														.setSku(sku)
														.setType(BillingClient.SkuType.INAPP)
														.build();
												mBillingClient.launchBillingFlow(Premium_Activity.this, flowParams);
											}
										}
									}
								}
							});
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				// Shows a message only; no reconnect is attempted, and the user can tap an unlock
				// panel again to build a new client.
				Toast.makeText(Premium_Activity.this, "Connection with server has been lost. Please try after sometime.", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onBillingClientSetupFinished() {
		Log.d("BILLING_LIB", "setup finished");
	}

	@Override
	public void onPurchasesUpdated(int resultCode, @Nullable List<Purchase> purchases) {

		// For each purchase, writes the premium flag, token, order id and JSON to preferences and
		// queues one payment log. The keys are overwritten, so the stored values are the last
		// purchase's. Each log sends whatever order_json holds when Volley builds the request
		// body.
		if (resultCode == BillingClient.BillingResponse.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				AppPreferences.savePref(this, "premium", "yes");
				AppPreferences.savePref(this, "purchase_token", purchase.getPurchaseToken());
				AppPreferences.savePref(this, "order_id", purchase.getOrderId());
				AppPreferences.savePref(this, "order_json", purchase.getOriginalJson());
				savePaymentLog();
			}
		} else if (resultCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
			Toast.makeText(this, "Item already purchased", Toast.LENGTH_SHORT).show();
		} else if (resultCode == BillingClient.BillingResponse.USER_CANCELED) {
			Toast.makeText(this, "Purchase Canceled", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "Some error occured. Please try after sometime.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Required by BillingManager.BillingUpdatesListener; this screen receives purchase results
	 * through the two-argument onPurchasesUpdated instead.
	 */
	@Override
	public void onConsumeFinished(String token, int result) {

	}

	@Override
	public void onPurchasesUpdated(List<Purchase> purchases) {

	}

	private void savePaymentLog() {

		// Posts the payment log with a Basic auth header and form parameters. Success marks the
		// user profile as premium through the application and opens the shipping screen. The error
		// listener does nothing, so on failure the user stays here.
		StringRequest strReq = new StringRequest(Request.Method.POST, "https://app-backend.example/hlss-app/restapi/save_payment_log", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				AnalyticsApplication.getInstance().updateUserProfile(true);
				startActivity(new Intent(Premium_Activity.this, Shipping_Activity.class));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {

			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", Utils.getBasicAuthString());
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				// Values are read from preferences when Volley asks for the body, not when the
				// request is created.
				params.put("user_id", AppPreferences.getPref(Premium_Activity.this, "user_id"));
				params.put("payment_type", "premium");
				params.put("log_type", "post_vars");
				params.put("ip_address", getIpAddress());
				params.put("response", AppPreferences.getPref(Premium_Activity.this, "order_json"));
				params.put("device_type", "android");

				return params;
			}
		};

		// Adding request to request queue
		strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Queued on the application's shared request queue under the tag "string_req".
		AnalyticsApplication.getInstance().addToRequestQueue(strReq, "string_req");
	}

	/**
	 * Reads the device's Wi-Fi IPv4 address from WifiManager and converts the int to dotted form
	 * with Formatter.formatIpAddress. It is static, so it goes through the application instance
	 * rather than this activity.
	 */
	public static String getIpAddress() {
		//set IP address
		String ipAddress = null;
        WifiManager wifiManager = (WifiManager) AnalyticsApplication.getInstance().getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifiManager != null) {
            ipAddress = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        }

        // Replaces null with an empty string, so the ip_address parameter in the payment log is
        // never null when the Wi-Fi service is unavailable.
        if (ipAddress == null) {
            ipAddress = "";
        }

		return ipAddress;
	}
}
