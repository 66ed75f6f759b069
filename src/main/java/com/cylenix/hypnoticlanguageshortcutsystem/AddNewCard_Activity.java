/*
 * Collects a title, an optional subtitle and one of twelve thumbnail images for a new card flow,
 * then creates it on the server and mirrors it into the local hlss_cardflow_list table. onCreate
 * wires the views: imageView3 opens and closes the thumbnail panel, and each thumbnail records an
 * image code in image_track and closes the panel. Tapping rl_done checks the title against the
 * local table and builds a NewCardFirst at the next position. addNewCard posts it, and only a
 * successful reply calls insetFirstTable, which inserts the row and moves to the next screen. The
 * two preference files are updated on the tap itself, whether or not the server later accepts the
 * card.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewCard_Activity extends Activity {
    /**
     * FIRSTCARDFLOW lives in this file. Each submission appends "firstcard" to it, so its value
     * equals "firstcard" only after the first submission.
     */
    SharedPreferences sharedpreferences;
    /**
     * Holds CARDSWIPED, AUDIO and CARD. The first-submission block clears and rewrites all three.
     */
    SharedPreferences sharedpreferences2;
    public static final String MyPREFERENCES = "FirstNewCard" ;
    public static final String MyPREFERENCES2 = "MyPrefs2" ;
    SharedPreferences.Editor editor = null;
    SharedPreferences.Editor editor2;
    /**
     * Read back from FIRSTCARDFLOW after each append, to tell the first submission from later
     * ones.
     */
    String first_card = "";
    String card_number = "";
    /**
     * Read from CARDSWIPED in onCreate, then parsed as a float when the first submission computes
     * update.
     */
    String cards_swiped = "";
    /**
     * Starts at 0 in onCreate. The first submission sets it to 0.1, or to the stored CARDSWIPED
     * value plus 0.1, and writes it back to CARDSWIPED.
     */
    float update;
	private boolean pickerHidden;
	/**
	 * image_track is sent to the server as image_name and stored in the local image column.
	 * defaultIconBase64 is filled once in onCreate.
	 */
	String image_track,defaultIconBase64;
	EditText editText1,editTextA;
	ImageView imageView2,imageView3,imageView4,imageView5,imageView6,imageView7,imageView8,imageView9,imageView10,imageView11,imageView12,imageView13,imageView14,imageView15,imageView16;
	/**
	 * Two helpers are created in onCreate. dbHelper runs the count queries in the done handler,
	 * and dbhelper opens the writable database in insetFirstTable.
	 */
	DatabaseHelper dbhelper;
	DatabaseHelper dbHelper;
	RelativeLayout relative_cardimages,rl_done;
	Intent intent;
	/**
	 * Holds the "addtoflow" extra. The value "atf" selects AddToFlow_Activity as the next screen
	 * and the apply() branch of the preference update.
	 */
	String str_intent = "";
	/**
	 * card_textname and color_name are only passed on to AddToFlow_Activity. They stay "" and 0
	 * when the intent has no extras.
	 */
	String card_textname = "";
	int color_name = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_newcard_screen);
        dbHelper = new DatabaseHelper(getApplicationContext());
        update = 0;

        // permitAll lifts StrictMode thread checks, so the synchronous database queries in the
        // done handler run on the main thread without being flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        sharedpreferences2 = getSharedPreferences(MyPREFERENCES2, Context.MODE_PRIVATE);
        editor2 = sharedpreferences2.edit();
        // Both values are read once here. A later submission sees only the copies held in these
        // fields and in cards_swiped.
        cards_swiped = sharedpreferences2.getString("CARDSWIPED", "");
        card_number = sharedpreferences2.getString("CARD", "");

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // getStringExtra gives null when the extra is absent, which is why every later test of
        // str_intent checks for null first.
        str_intent = intent.getStringExtra("addtoflow");
        if(bundle!=null){
            card_textname = bundle.getString("whichcard");
            color_name = bundle.getInt("cardcolor");
        }

		dbhelper = new DatabaseHelper(getApplicationContext());
		// imageView3 flips it, and every thumbnail resets it to true.
		pickerHidden = true;
		// "8" is the same code imageView5 assigns, so a card saved without picking a thumbnail
		// carries that code.
		image_track = "8";
		
		// Decodes the default icon, compresses it to JPEG at quality 100 and Base64-encodes the
		// bytes into defaultIconBase64.
		Bitmap bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_default);
		ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
		bm1.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
		byte[] b1 = baos1.toByteArray();
		defaultIconBase64 = Base64.encodeToString(b1, Base64.DEFAULT);
		
		editText1 = (EditText)findViewById(R.id.editText1);
		editTextA = (EditText)findViewById(R.id.editTextA);
		imageView3 = (ImageView)findViewById(R.id.imageView3);
		imageView16 = (ImageView)findViewById(R.id.imageView16);
		imageView4 = (ImageView)findViewById(R.id.imageView4);
		imageView5 = (ImageView)findViewById(R.id.imageView5);
		imageView6 = (ImageView)findViewById(R.id.imageView6);
		imageView7 = (ImageView)findViewById(R.id.imageView7);
		imageView8 = (ImageView)findViewById(R.id.imageView8);
		imageView9 = (ImageView)findViewById(R.id.imageView9);
		imageView10 = (ImageView)findViewById(R.id.imageView10);
		imageView11 = (ImageView)findViewById(R.id.imageView11);
		imageView12 = (ImageView)findViewById(R.id.imageView12);
		imageView13 = (ImageView)findViewById(R.id.imageView13);
		imageView14 = (ImageView)findViewById(R.id.imageView14);
		imageView15 = (ImageView)findViewById(R.id.imageView15);
		imageView2 = (ImageView)findViewById(R.id.imageView2);
		relative_cardimages = (RelativeLayout)findViewById(R.id.relative_cardimages);
		rl_done = (RelativeLayout)findViewById(R.id.rl_done);
		
		// The back control only finishes this screen. Nothing is sent or stored.
		imageView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		imageView3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// hide keyboard
			    InputMethodManager inputmanager = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			    // A keyboard the user opened explicitly stays visible.
			    if(inputmanager != null) inputmanager.hideSoftInputFromWindow(((EditText)findViewById(R.id.editText1)).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// While the panel is hidden, a tap shows relative_cardimages and hides
				// imageView16. The next tap reverses this.
				if(pickerHidden){
					imageView16.setVisibility(View.GONE);
					relative_cardimages.setVisibility(View.VISIBLE);
				}
				else if(!pickerHidden){
					imageView16.setVisibility(View.VISIBLE);
					relative_cardimages.setVisibility(View.GONE);
			    }
				pickerHidden = !pickerHidden;
			}
		});
		
		// Each thumbnail handler follows one pattern: show the chosen drawable on imageView3,
		// close the panel and set its code. The code is always the drawable's number plus three,
		// so card_img2a gives "5" and card_img12a gives "15".
		imageView4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				imageView3.setImageResource(R.drawable.card_img2a);
				imageView16.setVisibility(View.VISIBLE);
				relative_cardimages.setVisibility(View.GONE);
				pickerHidden = true;
				image_track = "5";
			}
		});
		
		imageView5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				imageView3.setImageResource(R.drawable.card_img5a);
				imageView16.setVisibility(View.VISIBLE);
				relative_cardimages.setVisibility(View.GONE);
				pickerHidden = true;
				image_track = "8";
			}
		});
		imageView6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				imageView3.setImageResource(R.drawable.card_img8a);
				imageView16.setVisibility(View.VISIBLE);
				relative_cardimages.setVisibility(View.GONE);
				pickerHidden = true;
				image_track = "11";
			}
		});
		imageView7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				imageView3.setImageResource(R.drawable.card_img11a);
				imageView16.setVisibility(View.VISIBLE);
				relative_cardimages.setVisibility(View.GONE);
				pickerHidden = true;
				image_track = "14";
			}
		});
		imageView8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				imageView3.setImageResource(R.drawable.card_img1a);
				imageView16.setVisibility(View.VISIBLE);
				relative_cardimages.setVisibility(View.GONE);
				pickerHidden = true;
				image_track = "4";
			}
		});
		imageView9.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				imageView3.setImageResource(R.drawable.card_img3a);
				imageView16.setVisibility(View.VISIBLE);
				relative_cardimages.setVisibility(View.GONE);
				pickerHidden = true;
				image_track = "6";
			}
		});
		imageView10.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				imageView3.setImageResource(R.drawable.card_img4a);
				imageView16.setVisibility(View.VISIBLE);
				relative_cardimages.setVisibility(View.GONE);
				pickerHidden = true;
				image_track = "7";
			}
		});
		imageView11.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				imageView3.setImageResource(R.drawable.card_img6a);
				imageView16.setVisibility(View.VISIBLE);
				relative_cardimages.setVisibility(View.GONE);
				pickerHidden = true;
				image_track = "9";
			}
		});
		imageView12.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				imageView3.setImageResource(R.drawable.card_img7a);
				imageView16.setVisibility(View.VISIBLE);
				relative_cardimages.setVisibility(View.GONE);
				pickerHidden = true;
				image_track = "10";
			}
		});
		imageView13.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				imageView3.setImageResource(R.drawable.card_img9a);
				imageView16.setVisibility(View.VISIBLE);
				relative_cardimages.setVisibility(View.GONE);
				pickerHidden = true;
				image_track = "12";
			}
		});
		imageView14.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				imageView3.setImageResource(R.drawable.card_img10a);
				imageView16.setVisibility(View.VISIBLE);
				relative_cardimages.setVisibility(View.GONE);
				pickerHidden = true;
				image_track = "13";
			}
		});
		imageView15.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				imageView3.setImageResource(R.drawable.card_img12a);
				imageView16.setVisibility(View.VISIBLE);
				relative_cardimages.setVisibility(View.GONE);
				pickerHidden = true;
				image_track = "15";
			}
		});
		rl_done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Counts every row before the new card exists, so the new position is count + 1.
				// With 3 rows, the card is sent with position and reorder_id 4.
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				Cursor cursor = db.rawQuery("SELECT count(*) FROM hlss_cardflow_list", null);
				cursor.moveToFirst();
				int count = cursor.getInt(0);
				cursor.close();

                String game_text_sub = editTextA.getText().toString();

				// Only an empty title is rejected. A title of spaces has a nonzero length and
				// passes.
				if(editText1.getText().toString().length()==0)
				{
					Toast.makeText(AddNewCard_Activity.this, 	"Please enter new card flow field.", Toast.LENGTH_LONG).show();
				}
				else{

					int count2 = 0;
					// The bound parameter compares the title exactly against existing text values.
					// Any match blocks the save and shows the error on the field.
					Cursor cursor2 = db.rawQuery(
							"SELECT count(*) FROM hlss_cardflow_list WHERE text = ?",
							new String[] { editText1.getText().toString() });
					cursor2.moveToFirst();
					count2 = cursor2.getInt(0);
					cursor2.close();

					if(count2 > 0) {
						editText1.setError("Name Already Exist! Please enter another name.");
					}
					else {
						NewCardFirst ims = new NewCardFirst();
						ims.setUser_id(AppPreferences.getPref(AddNewCard_Activity.this, "user_id"));
						ims.setImage(image_track);
						ims.setImage_text(editText1.getText().toString());
						ims.setAuthor_text(game_text_sub);
						ims.setPosition(count + 1);
						// The request runs asynchronously, so the preference updates below run
						// before the server replies. The local row is written and the next screen
						// opened later, in the response handler.
						addNewCard(ims);

						// Both branches do the same work. This one saves with apply(), which
						// writes in the background, and the else branch saves with commit(), which
						// writes before returning.
						if(str_intent!=null && !str_intent.isEmpty() && str_intent.equals("atf")) {
							// Reading FIRSTCARDFLOW before appending means a second submission
							// stores "firstcardfirstcard", so the equals test below fails and the
							// swipe data is left untouched.
							editor.putString("FIRSTCARDFLOW", sharedpreferences.getString("FIRSTCARDFLOW", "") + "firstcard"); //Basically is used for STORING the data to the shared preferences.
							editor.apply();
							first_card = sharedpreferences.getString("FIRSTCARDFLOW", "");

							if (first_card.equals("firstcard")) {
								// With no stored value, update goes from 0 to 0.1. With "0.3"
								// stored, it becomes about 0.4. A CARDSWIPED value that isn't
								// numeric makes Float.valueOf throw NumberFormatException.
								if (cards_swiped.length() == 0) update += 0.1;
								else if (cards_swiped.length() > 0)
									update = (float) (Float.valueOf(cards_swiped) + 0.1);
								sharedpreferences2 = getSharedPreferences(MyPREFERENCES2, Context.MODE_PRIVATE);
								// Clearing first means the getString calls below return "", so
								// each key ends up holding just the new value: CARDSWIPED gets
								// update, AUDIO gets "no" and CARD gets card_number.
								sharedpreferences2.edit().clear().apply();

								editor2.putString("CARDSWIPED", sharedpreferences2.getString("CARDSWIPED", "") + update); //Basically is used for STORING the data to the shared preferences.
								editor2.putString("AUDIO", sharedpreferences2.getString("AUDIO", "") + "no"); //Basically is used for STORING the data to the shared preferences.
								editor2.putString("CARD", sharedpreferences2.getString("CARD", "") + card_number); //Basically is used for STORING the data to the shared preferences.
								editor2.apply();
								// Refreshes the field so it matches the value just written.
								cards_swiped = sharedpreferences2.getString("CARDSWIPED", "");
							}
						}
						else {
							editor.putString("FIRSTCARDFLOW", sharedpreferences.getString("FIRSTCARDFLOW", "") + "firstcard"); //Basically is used for STORING the data to the shared preferences.
							editor.commit();
							first_card = sharedpreferences.getString("FIRSTCARDFLOW", "");

							if (first_card.equals("firstcard")) {
								// Same computation as the atf branch. For example, CARDSWIPED
								// "0.3" is rewritten as about "0.4".
								if (cards_swiped.length() == 0) update += 0.1;
								else if (cards_swiped.length() > 0)
									update = (float) (Float.valueOf(cards_swiped) + 0.1);
								sharedpreferences2 = getSharedPreferences(MyPREFERENCES2, Context.MODE_PRIVATE);
								// commit() clears the file synchronously before editor2 writes the
								// three keys again.
								sharedpreferences2.edit().clear().commit();

								editor2.putString("CARDSWIPED", sharedpreferences2.getString("CARDSWIPED", "") + update); //Basically is used for STORING the data to the shared preferences.
								editor2.putString("AUDIO", sharedpreferences2.getString("AUDIO", "") + "no"); //Basically is used for STORING the data to the shared preferences.
								editor2.putString("CARD", sharedpreferences2.getString("CARD", "") + card_number); //Basically is used for STORING the data to the shared preferences.
								editor2.commit();
								cards_swiped = sharedpreferences2.getString("CARDSWIPED", "");
							}
						}
					}
				}
			}
		});
    }

	/**
	 * Shows a modal "Adding..." dialog and queues a form-encoded POST of image_details. Only the
	 * success path of the response handler reaches insetFirstTable.
	 */
	private void addNewCard(final NewCardFirst image_details) {
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage("Adding...");
		pDialog.show();

		StringRequest strReq = new StringRequest(Request.Method.POST,
				"https://app.example/hlss-app/restapi/create_card_flow", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);

					// The reply must hold a data object with a success flag, plus Card_id on
					// success or Message on failure. A missing key throws JSONException and falls
					// into the catch.
					JSONObject user = jsonObj.getJSONObject("data");
					boolean success = user.getBoolean("success");

					if (success) {
						// The server's Card_id becomes the local row id, so local and server
						// records share one key.
						image_details.setId(user.getString("Card_id"));

						insetFirstTable(image_details);
						// Sets first_card_flow to "yes" only after a card flow was accepted by the
						// server.
						AppPreferences.savePref(AddNewCard_Activity.this, "first_card_flow", "yes");
					} else {
						String errorMsg = user.getString("Message");
						Toast.makeText(AddNewCard_Activity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged. The dialog is still dismissed below, and no
					// local row is written.
					e.printStackTrace();
				}

				// A reply that comes after the screen is destroyed, as on a rotation, finds the
				// dialog's window already removed, and dismiss would throw.
				if (!isDestroyed()) pDialog.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error only closes the dialog with a message, so no local row is created
				// and the user stays on this screen.
				if (!isDestroyed()) pDialog.dismiss();
				Toast.makeText(AddNewCard_Activity.this, "Request failed. Please check your connection and try again.", Toast.LENGTH_LONG).show();
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// Every request carries the Basic authorization string that Utils builds.
				headers.put("Authorization", Utils.getBasicAuthString());
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", image_details.getUser_id());
				params.put("image_name", image_details.getImage());
				params.put("title", image_details.getImage_text());
				params.put("sub_title", image_details.getAuthor_text());
				// ispreset is always "no" for cards made here. reorder_id carries the count + 1
				// position computed in the done handler.
				params.put("ispreset", "no");
				params.put("reorder_id", String.valueOf(image_details.getPosition()));
				return params;
			}
		};

		// Retry policy for the request
		strReq.setRetryPolicy(new DefaultRetryPolicy(
				DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, // initial timeout in ms
				1, // number of retries
				1.0f)); // backoff multiplier

		// Adding request to volley request queue
		AnalyticsApplication.getInstance().addToRequestQueue(strReq, "string_req");
	}
	
	/**
	 * Stores the card under the id the server returned, at the same position that was sent. Then
	 * it replaces this screen with AddToFlow_Activity for the atf extra, or MyCardFlow_Activity
	 * otherwise.
	 */
	protected void insetFirstTable(NewCardFirst image_details) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();

		// The id comes from the server rather than from SQLite, and position is the count + 1 that
		// was sent as reorder_id.
		values.put("id", image_details.getId());
		values.put("user_id", image_details.getUser_id());
		values.put("image", image_details.getImage());
		values.put("text", image_details.getImage_text());
		values.put("author", image_details.getAuthor_text());
		values.put("position", image_details.getPosition());
		
		db.insert("hlss_cardflow_list", null, values);
        // Closes this connection right after the single insert. The count queries open their own
        // database through dbHelper.
        db.close();

		Toast.makeText(getApplicationContext(), "New card flow created", Toast.LENGTH_LONG).show();

		if(str_intent!=null && !str_intent.isEmpty() && str_intent.equals("atf")) {
			Intent correct = new Intent(this, AddToFlow_Activity.class);
			Bundle extras = new Bundle();
			extras.putString("whichcard", card_textname);
			extras.putInt("cardcolor", color_name);
			correct.putExtras(extras);
			startActivity(correct);
		}
		else {
			startActivity(new Intent(this, MyCardFlow_Activity.class));
		}
		// Called right after startActivity, so the slide animations apply to this switch. finish
		// then removes this screen from the back stack.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		this.finish();
	}
}
