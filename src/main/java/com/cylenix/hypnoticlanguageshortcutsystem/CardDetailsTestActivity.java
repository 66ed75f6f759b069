/*
 * Shows one card flow. The flow name arrives in the launching Intent as "keyText", and the cards
 * stored under that name are loaded from SQLite in position order into a DragNDropListView. A
 * header above the list has fifteen fixed slots, filled with built-in text and colours for "PRESET
 * 1" to "PRESET 3" and hidden for any other name, and a footer button moves on to
 * ListOfCards_Activity. onCreate loads the rows into arraylist, but the adapter that shows them is
 * only built in onResume. Tapping a row opens Edit_CardText_Activity with that row's fields, and a
 * long press turns on dragging through a synthetic touch.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist.DragNDropListView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class CardDetailsTestActivity extends Activity {
	TextView text_card;
	/**
	 * Coloured backgrounds of the fifteen header slots, numbered 1 to 15 like the other slot
	 * fields; the preset branch in onCreate picks each colour.
	 */
	RelativeLayout rl_back1,rl_back2,rl_back3,rl_back4,rl_back5,rl_back6,
	rl_back7,rl_back8,rl_back9,rl_back10,rl_back11,rl_back12,rl_back13,
	rl_back14,rl_back15;

	/**
	 * Text of header slot N, set from a preset string resource only when card_text names a preset
	 * that uses that slot.
	 */
	TextView txtACard1;
	TextView txtACard2;
	TextView txtACard3;
	TextView txtACard4;
	TextView txtACard5;
	TextView txtACard6;
	TextView txtACard7;
	TextView txtACard8;
	TextView txtACard9;
	TextView txtACard10;
	TextView txtACard11;
	TextView txtACard12;
	TextView txtACard13;
	TextView txtACard14;
	TextView txtACard15;

	/**
	 * Container of header slot N, set to GONE together with the matching vAimgCard view for each
	 * slot the current preset does not use.
	 */
	RelativeLayout rlAImgcard1;
	RelativeLayout rlAImgcard2;
	RelativeLayout rlAImgcard3;
	RelativeLayout rlAImgcard4;
	RelativeLayout rlAImgcard5;
	RelativeLayout rlAImgcard6;
	RelativeLayout rlAImgcard7;
	RelativeLayout rlAImgcard8;
	RelativeLayout rlAImgcard9;
	RelativeLayout rlAImgcard10;
	RelativeLayout rlAImgcard11;
	RelativeLayout rlAImgcard12;
	RelativeLayout rlAImgcard13;
	RelativeLayout rlAImgcard14;
	RelativeLayout rlAImgcard15;

	/**
	 * Second view of slot N, hidden in the same step as rlAImgcardN.
	 */
	View vAimgCard1;
	View vAimgCard2;
	View vAimgCard3;
	View vAimgCard4;
	View vAimgCard5;
	View vAimgCard6;
	View vAimgCard7;
	View vAimgCard8;
	View vAimgCard9;
	View vAimgCard10;
	View vAimgCard11;
	View vAimgCard12;
	View vAimgCard13;
	View vAimgCard14;
	View vAimgCard15;

	View viewControl;

	LayoutInflater controlInflater = null;
	ArrayList<String> textlist = new ArrayList<>();
	ArrayList<Integer> imagelist = new ArrayList<>();
	/**
	 * Built by updateListView from arraylist, so it exists only after onResume has run.
	 */
	CardDetailsTestAdapter adapter;
	/**
	 * Rows loaded once in onCreate by GetList; it stays null if GetList throws.
	 */
	ArrayList<CardDetails_First> arraylist;
	ArrayList<CardDetails_First> mylist;
	DatabaseHelper dbHelper;
	HashMap<String, String> map;
	View footerView;
	TextView textViewnextCard;
	/**
	 * Read from the launching Intent in onCreate. card_text is both the flow name that filters the
	 * database query and the key that picks the header preset, and both values are passed on
	 * unchanged to the next screens.
	 */
	String card_text="",card_image="";
	DragNDropListView cards_listview;
	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_details);

		// Lifts all StrictMode thread checks for this thread, so disk work done here, such as the
		// database query below, is not reported or blocked by a StrictMode policy.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		dbHelper = new DatabaseHelper(getApplicationContext());

		// getExtras returns null when the Intent has no extras, and card_text.equals below needs a
		// non-null value, so the launching Intent must carry a "keyText" extra.
		Bundle extras=getIntent().getExtras();
		card_image=extras.getString("keyImage");
		card_text=extras.getString("keyText");

		// the query filters on card_text, so it has to be read first
		try {
			arraylist = GetList();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Log.d("keyImage", card_image);
		Log.d("keyText", card_text);

		// Must run before the header and footer are added, because it assigns cards_listview,
		// which both additions use.
		initListView();		
		// This typeface is applied only to the footer button.
		Typeface type=Typeface.createFromAsset(this.getAssets(),"fonts/Lato-Regular.ttf");

		LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the header sits in the list only once addHeaderView puts it
		// at position 0; this is why the row click handler subtracts getHeaderViewsCount.
		View header = inflater.inflate(R.layout.card_details_header, null, false);
		// The header and footer are both added in onCreate, before onResume attaches the adapter.
		cards_listview.addHeaderView(header);

		text_card=(TextView)header.findViewById(R.id.text_card);

		txtACard1=(TextView)header.findViewById(R.id.txtACard1);
		rlAImgcard1=(RelativeLayout)header.findViewById(R.id.rlAImgcard1);
		vAimgCard1=header.findViewById(R.id.vAimgCard1);
		rl_back1=(RelativeLayout)header.findViewById(R.id.rl_back1);

		txtACard2=(TextView)header.findViewById(R.id.txtACard2);
		rlAImgcard2=(RelativeLayout)header.findViewById(R.id.rlAImgcard2);
		vAimgCard2=header.findViewById(R.id.vAimgCard2);
		rl_back2=(RelativeLayout)header.findViewById(R.id.rl_back2);

		txtACard3=(TextView)header.findViewById(R.id.txtACard3);
		rlAImgcard3=(RelativeLayout)header.findViewById(R.id.rlAImgcard3);
		vAimgCard3=header.findViewById(R.id.vAimgCard3);
		rl_back3=(RelativeLayout)header.findViewById(R.id.rl_back3);

		txtACard4=(TextView)header.findViewById(R.id.txtACard4);
		rlAImgcard4=(RelativeLayout)header.findViewById(R.id.rlAImgcard4);
		vAimgCard4=header.findViewById(R.id.vAimgCard4);
		rl_back4=(RelativeLayout)header.findViewById(R.id.rl_back4);

		txtACard5=(TextView)header.findViewById(R.id.txtACard5);
		rlAImgcard5=(RelativeLayout)header.findViewById(R.id.rlAImgcard5);
		vAimgCard5=header.findViewById(R.id.vAimgCard5);
		rl_back5=(RelativeLayout)header.findViewById(R.id.rl_back5);

		txtACard6=(TextView)header.findViewById(R.id.txtACard6);
		rlAImgcard6=(RelativeLayout)header.findViewById(R.id.rlAImgcard6);
		vAimgCard6=header.findViewById(R.id.vAimgCard6);
		rl_back6=(RelativeLayout)header.findViewById(R.id.rl_back6);

		txtACard7=(TextView)header.findViewById(R.id.txtACard7);
		rlAImgcard7=(RelativeLayout)header.findViewById(R.id.rlAImgcard7);
		vAimgCard7=header.findViewById(R.id.vAimgCard7);
		rl_back7=(RelativeLayout)header.findViewById(R.id.rl_back7);

		txtACard8=(TextView)header.findViewById(R.id.txtACard8);
		rlAImgcard8=(RelativeLayout)header.findViewById(R.id.rlAImgcard8);
		vAimgCard8=header.findViewById(R.id.vAimgCard8);
		rl_back8=(RelativeLayout)header.findViewById(R.id.rl_back8);

		txtACard9=(TextView)header.findViewById(R.id.txtACard9);
		rlAImgcard9=(RelativeLayout)header.findViewById(R.id.rlAImgcard9);
		vAimgCard9=header.findViewById(R.id.vAimgCard9);
		rl_back9=(RelativeLayout)header.findViewById(R.id.rl_back9);

		txtACard10=(TextView)header.findViewById(R.id.txtACard10);
		rlAImgcard10=(RelativeLayout)header.findViewById(R.id.rlAImgcard10);
		vAimgCard10=header.findViewById(R.id.vAimgCard10);
		rl_back10=(RelativeLayout)header.findViewById(R.id.rl_back10);

		txtACard11=(TextView)header.findViewById(R.id.txtACard11);
		rlAImgcard11=(RelativeLayout)header.findViewById(R.id.rlAImgcard11);
		vAimgCard11=header.findViewById(R.id.vAimgCard11);
		rl_back11=(RelativeLayout)header.findViewById(R.id.rl_back11);

		txtACard12=(TextView)header.findViewById(R.id.txtACard12);
		rlAImgcard12=(RelativeLayout)header.findViewById(R.id.rlAImgcard12);
		vAimgCard12=header.findViewById(R.id.vAimgCard12);
		rl_back12=(RelativeLayout)header.findViewById(R.id.rl_back12);

		txtACard13=(TextView)header.findViewById(R.id.txtACard13);
		rlAImgcard13=(RelativeLayout)header.findViewById(R.id.rlAImgcard13);
		vAimgCard13=header.findViewById(R.id.vAimgCard13);
		rl_back13=(RelativeLayout)header.findViewById(R.id.rl_back13);

		txtACard14=(TextView)header.findViewById(R.id.txtACard14);
		rlAImgcard14=(RelativeLayout)header.findViewById(R.id.rlAImgcard14);
		vAimgCard14=header.findViewById(R.id.vAimgCard14);
		rl_back14=(RelativeLayout)header.findViewById(R.id.rl_back14);

		txtACard15=(TextView)header.findViewById(R.id.txtACard15);
		rlAImgcard15=(RelativeLayout)header.findViewById(R.id.rlAImgcard15);
		vAimgCard15=header.findViewById(R.id.vAimgCard15);
		rl_back15=(RelativeLayout)header.findViewById(R.id.rl_back15);



		// The flow name is shown as the header title whichever branch follows.
		text_card.setText(card_text);

		// Picks the header content by exact, case-sensitive name: "PRESET 1" fills all fifteen
		// slots, "PRESET 2" fills thirteen, "PRESET 3" fills ten, and any other name hides every
		// slot so only the title stays.
		if(card_text.equals("PRESET 1")){
			txtACard1.setText(R.string.preset_text1);
			rl_back1.setBackgroundColor(getResources().getColor(R.color.awareness1));

			txtACard2.setText(R.string.preset_text2);
			rl_back2.setBackgroundColor(getResources().getColor(R.color.language1));

			txtACard3.setText(R.string.preset_text3);
			rl_back3.setBackgroundColor(getResources().getColor(R.color.language1));

			txtACard4.setText(R.string.preset_text4);
			rl_back4.setBackgroundColor(getResources().getColor(R.color.linkage1));

			txtACard5.setText(R.string.preset_text5);
			rl_back5.setBackgroundColor(getResources().getColor(R.color.language1));

			txtACard6.setText(R.string.preset_text6);
			rl_back6.setBackgroundColor(getResources().getColor(R.color.language1));

			txtACard7.setText(R.string.preset_text7);
			rl_back7.setBackgroundColor(getResources().getColor(R.color.need1));

			txtACard8.setText(R.string.preset_text8);
			rl_back8.setBackgroundColor(getResources().getColor(R.color.language1));

			txtACard9.setText(R.string.preset_text9);
			rl_back9.setBackgroundColor(getResources().getColor(R.color.language1));

			txtACard10.setText(R.string.preset_text10);
			rl_back10.setBackgroundColor(getResources().getColor(R.color.assump1));

			txtACard11.setText(R.string.preset_text11);
			rl_back11.setBackgroundColor(getResources().getColor(R.color.awareness1));

			txtACard12.setText(R.string.preset_text12);
			rl_back12.setBackgroundColor(getResources().getColor(R.color.language1));

			txtACard13.setText(R.string.preset_text13);
			rl_back13.setBackgroundColor(getResources().getColor(R.color.language1));

			txtACard14.setText(R.string.preset_text14);
			rl_back14.setBackgroundColor(getResources().getColor(R.color.linkage1));

			txtACard15.setText(R.string.preset_text15);
			rl_back15.setBackgroundColor(getResources().getColor(R.color.language1));
		}

		else if(card_text.equals("PRESET 2")){
			// Slots 1 to 13 get preset 2 text and colours; slots 14 and 15 are hidden below.
			txtACard1.setText(R.string.preset2_text1);
			rl_back1.setBackgroundColor(getResources().getColor(R.color.language1));

			txtACard2.setText(R.string.preset2_text2);
			rl_back2.setBackgroundColor(getResources().getColor(R.color.awareness1));

			txtACard3.setText(R.string.preset2_text3);
			rl_back3.setBackgroundColor(getResources().getColor(R.color.language1));

			txtACard4.setText(R.string.preset2_text4);
			rl_back4.setBackgroundColor(getResources().getColor(R.color.pseudo1));

			txtACard5.setText(R.string.preset2_text5);
			rl_back5.setBackgroundColor(getResources().getColor(R.color.linkage1));

			txtACard6.setText(R.string.preset2_text6);
			rl_back6.setBackgroundColor(getResources().getColor(R.color.pseudo1));

			txtACard7.setText(R.string.preset2_text7);
			rl_back7.setBackgroundColor(getResources().getColor(R.color.linkage1));

			txtACard8.setText(R.string.preset2_text8);
			rl_back8.setBackgroundColor(getResources().getColor(R.color.pseudo1));

			txtACard9.setText(R.string.preset2_text9);
			rl_back9.setBackgroundColor(getResources().getColor(R.color.negation1));

			txtACard10.setText(R.string.preset2_text10);
			rl_back10.setBackgroundColor(getResources().getColor(R.color.imagination1));

			txtACard11.setText(R.string.preset2_text11);
			rl_back11.setBackgroundColor(getResources().getColor(R.color.pseudo1));

			txtACard12.setText(R.string.preset2_text12);
			rl_back12.setBackgroundColor(getResources().getColor(R.color.pseudo1));

			txtACard13.setText(R.string.preset2_text13);
			rl_back13.setBackgroundColor(getResources().getColor(R.color.language1));

			// Each hidden slot removes both its container and its paired view, and GONE means they
			// take no layout space.
			rlAImgcard14.setVisibility(View.GONE);
			vAimgCard14.setVisibility(View.GONE);

			rlAImgcard15.setVisibility(View.GONE);
			vAimgCard15.setVisibility(View.GONE);
		}

		else if(card_text.equals("PRESET 3")){
			// Slots 1 to 10 carry preset 3; slots 11 to 15 are hidden below.
			txtACard1.setText(R.string.preset3_text1);
			rl_back1.setBackgroundColor(getResources().getColor(R.color.awareness1));

			txtACard2.setText(R.string.preset3_text2);
			rl_back2.setBackgroundColor(getResources().getColor(R.color.imagination1));

			txtACard3.setText(R.string.preset3_text3);
			rl_back3.setBackgroundColor(getResources().getColor(R.color.imagination1));

			txtACard4.setText(R.string.preset3_text4);
			rl_back4.setBackgroundColor(getResources().getColor(R.color.pseudo1));

			txtACard5.setText(R.string.preset3_text5);
			rl_back5.setBackgroundColor(getResources().getColor(R.color.language1));

			txtACard6.setText(R.string.preset3_text6);
			rl_back6.setBackgroundColor(getResources().getColor(R.color.imagination1));

			txtACard7.setText(R.string.preset3_text7);
			rl_back7.setBackgroundColor(getResources().getColor(R.color.language1));

			txtACard8.setText(R.string.preset3_text8);
			rl_back8.setBackgroundColor(getResources().getColor(R.color.language1));

			txtACard9.setText(R.string.preset3_text9);
			rl_back9.setBackgroundColor(getResources().getColor(R.color.imagination1));

			txtACard10.setText(R.string.preset3_text10);
			rl_back10.setBackgroundColor(getResources().getColor(R.color.negation1));

			rlAImgcard11.setVisibility(View.GONE);
			vAimgCard11.setVisibility(View.GONE);

			rlAImgcard12.setVisibility(View.GONE);
			vAimgCard12.setVisibility(View.GONE);

			rlAImgcard13.setVisibility(View.GONE);
			vAimgCard13.setVisibility(View.GONE);

			rlAImgcard14.setVisibility(View.GONE);
			vAimgCard14.setVisibility(View.GONE);

			rlAImgcard15.setVisibility(View.GONE);
			vAimgCard15.setVisibility(View.GONE);
		}

		else{
			// A flow that is not a preset shows no fixed slots; its cards appear only as database
			// rows in the list.
			rlAImgcard1.setVisibility(View.GONE);
			vAimgCard1.setVisibility(View.GONE);

			rlAImgcard2.setVisibility(View.GONE);
			vAimgCard2.setVisibility(View.GONE);

			rlAImgcard3.setVisibility(View.GONE);
			vAimgCard3.setVisibility(View.GONE);

			rlAImgcard4.setVisibility(View.GONE);
			vAimgCard4.setVisibility(View.GONE);

			rlAImgcard5.setVisibility(View.GONE);
			vAimgCard5.setVisibility(View.GONE);

			rlAImgcard6.setVisibility(View.GONE);
			vAimgCard6.setVisibility(View.GONE);

			rlAImgcard7.setVisibility(View.GONE);
			vAimgCard7.setVisibility(View.GONE);

			rlAImgcard8.setVisibility(View.GONE);
			vAimgCard8.setVisibility(View.GONE);

			rlAImgcard9.setVisibility(View.GONE);
			vAimgCard9.setVisibility(View.GONE);

			rlAImgcard10.setVisibility(View.GONE);
			vAimgCard10.setVisibility(View.GONE);

			rlAImgcard11.setVisibility(View.GONE);
			vAimgCard11.setVisibility(View.GONE);

			rlAImgcard12.setVisibility(View.GONE);
			vAimgCard12.setVisibility(View.GONE);

			rlAImgcard13.setVisibility(View.GONE);
			vAimgCard13.setVisibility(View.GONE);

			rlAImgcard14.setVisibility(View.GONE);
			vAimgCard14.setVisibility(View.GONE);

			rlAImgcard15.setVisibility(View.GONE);
			vAimgCard15.setVisibility(View.GONE);
		}

		// The footer follows the last row, so its list position equals the header count plus the
		// adapter count, and the row click handler's upper-bound check skips it.
		LayoutInflater inflaterfoot = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflaterfoot.inflate(R.layout.footer_card, null, false);
		cards_listview.addFooterView(footerView);

		textViewnextCard=(TextView)footerView.findViewById(R.id.textViewnextCard);
		textViewnextCard.setTypeface(type);

		// Sends the same image and flow name to the card list screen, the name twice, as "keyText"
		// and as "cardname", then finishes so this screen is removed from the back stack.
		textViewnextCard.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i1 = new Intent(CardDetailsTestActivity.this, ListOfCards_Activity.class);
				Bundle b=new Bundle();
				b.putString("keyImage", card_image);
				b.putString("keyText", card_text);
				b.putString("cardname", card_text);
				i1.putExtras(b);

				CardDetailsTestActivity.this.startActivity(i1);

				// Called right after startActivity so that this slide animation applies to that
				// transition.
				CardDetailsTestActivity.this.overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

				CardDetailsTestActivity.this.finish();

			}
		});

	}

	/**
	 * Finds the list and installs its two handlers; dragging starts disabled and is enabled only
	 * by a long press.
	 */
	private void initListView() {
		cards_listview = (DragNDropListView) findViewById(R.id.cards_listview);
		cards_listview.setDraggingEnabled(false);
		cards_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count the header, so adapter row 0 is list position 1. Example
				// with one header and three rows: position 0 is the header and gives index -1,
				// positions 1 to 3 give 0 to 2, and position 4 is the footer and gives 3, which
				// equals getCount and is ignored.
				int index = position - cards_listview.getHeaderViewsCount();
				if (index < 0 || index >= adapter.getCount()) {
					return;
				}
				CardDetails_First cs =(CardDetails_First) adapter.getItem(index);

				Intent intent = new Intent(CardDetailsTestActivity.this, Edit_CardText_Activity.class);
				Bundle b=new Bundle();
				// The row's card id, flow, colour, text and blanks are passed to the editor, as
				// CardDetails_Activity passes them. "keyImage" and "keyText" go along so the
				// editor can reopen this flow.
				b.putString("cardflw_id", cs.getCardFlowId());
				b.putString("carflw", cs.getCardFlowName());
				b.putString("carcol", cs.getCardColor());
				b.putString("cardedit", cs.getCardText());
				b.putString("carddict", cs.getCardDict());
				b.putString("keyImage", card_image);
				b.putString("keyText", card_text);

				intent.putExtras(b);

				CardDetailsTestActivity.this.startActivity(intent);

				CardDetailsTestActivity.this.overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

				// Because this screen is closed, reopening the flow runs onCreate again and
				// queries the database afresh instead of resuming old rows.
				CardDetailsTestActivity.this.finish();
			}
		});
		cards_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Dragging is enabled only now. A synthetic ACTION_DOWN at the row's position is
				// then sent straight to onTouchEvent, so the list treats the held finger as the
				// start of a drag.
				cards_listview.setDraggingEnabled(true);
				long downTime = System.currentTimeMillis();
				long eventTime = downTime + 1; //1ms later
				// x and y are the row's offset inside the list, the space onTouchEvent reads.
				float x = view.getX();
				float y = view.getY();
				int metaState = 0;
				// simulated press that starts the drag on the long-clicked row
				final MotionEvent motionEvent = MotionEvent.obtain(
						downTime, 
						eventTime, 
						MotionEvent.ACTION_DOWN, 
						x, 
						y, 
						metaState
						);
				// The event is handed directly to the list's own onTouchEvent, not sent through
				// the view hierarchy, so no other view sees it.
				cards_listview.onTouchEvent(motionEvent);

				// Returning false reports the long press to the AdapterView as not handled.
				return false;
			}
		});
	}


	/**
	 * Dumps the current logcat into a cache file and opens a chooser to send it as an email
	 * attachment.
	 */
	public void SendLogcatMail(){
		// The log stays in the app's own cache and is lent to the mail app through a content URI.
		File logFile= new File(getCacheDir(), "HLSSlogcat.txt");
		// The authority is the package name plus ".logs", so a FileProvider with that authority
		// must cover the cache directory; otherwise getUriForFile throws.
		Uri logUri = FileProvider.getUriForFile(this, getPackageName() + ".logs", logFile);
		try {
			// -d makes logcat print its buffer and exit, and -f writes that output to the file. An
			// IOException from starting the process is only printed, and the chooser still opens.
			Runtime.getRuntime().exec("logcat -d -f " + logFile.getAbsolutePath());
			Log.d("File",logFile.toString());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Intent Email = new Intent(Intent.ACTION_SEND);
		Email.setType("text/plain");
		Email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "logs@mail.example" });
		Email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Logcat file");
		Email.putExtra(android.content.Intent.EXTRA_TEXT,"HLSS APP LOGCAT DETAILS");
		Log.v(getClass().getSimpleName(), "sPhotoUri=" + logUri);
		Email.putExtra(android.content.Intent.EXTRA_STREAM, logUri);
		// Lets the receiving mail app read the content URI without holding any storage permission.
		Email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(Email, "Send mail..."));
	}

	/**
	 * Builds a new adapter over the already-loaded arraylist each time it runs, so resuming
	 * redraws the rows but does not query the database again.
	 */
	private void updateListView() {
		adapter = new CardDetailsTestAdapter(this,arraylist,R.layout.card_list_inflator, R.id.relativeLayout1);
		cards_listview.setDragNDropAdapter(adapter);
		adapter.setListView(cards_listview);
	}

	/**
	 * Returns every row of hlss_carddetails_list whose card_flow_name equals card_text, in stored
	 * position order. When nothing matches, the result is an empty list, not null.
	 */
	private ArrayList<CardDetails_First> GetList() throws ParseException {
		mylist = new ArrayList<CardDetails_First>();
		ArrayList<CardDetails_First> cardList = new ArrayList<CardDetails_First>();

		// card_id and card_dict are read as well so that a tapped row can pass them to the editor.
		String columns[] = { "card_flow_name","card_color","card_text","card_id","card_dict"};
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String where = "card_flow_name"+ "=?";

		String whereArgs[] = {card_text};
		// card_text is bound as an argument, not joined into the where clause, so quotes in a flow
		// name do not change the SQL; rows come back sorted by the position column.
		Cursor c = db.query("hlss_carddetails_list", columns, where, whereArgs, null, null, "position");
		// moveToNext starts before the first row, so an empty result skips the loop and the method
		// returns an empty list.
		while (c.moveToNext()) 

		{
			String cardFlowName = c.getString(c.getColumnIndex("card_flow_name"));
			String cardColor = c.getString(c.getColumnIndex("card_color"));
			String cardText = c.getString(c.getColumnIndex("card_text"));

			CardDetails_First cs = new CardDetails_First();
			cs.setCardFlowName(cardFlowName);
			cs.setCardColor(cardColor);
			cs.setCardText(cardText);
			cs.setCardFlowId(c.getString(c.getColumnIndex("card_id")));
			cs.setCardDict(c.getString(c.getColumnIndex("card_dict")));

			Log.d("Name",cardFlowName);
			Log.d("Color",cardColor);
			Log.d("Text",cardText);

			cardList.add(cs);
			Log.d("THREE", cardList.toString());

		}
		Log.d("CARD SHOW LIST", cardList.toString());
		Log.d("CardList Length", String.valueOf(cardList.size()));

		// Both are closed before returning, once every row has been copied into a
		// CardDetails_First object.
		c.close();
		db.close();

		return cardList;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On first launch this runs after onCreate, so the adapter is attached only once the
		// header and footer are in place; it also runs each time the screen comes back to the
		// foreground.
		updateListView();

	}

	@Override
	public void onStart() {
		super.onStart();

	}

}
