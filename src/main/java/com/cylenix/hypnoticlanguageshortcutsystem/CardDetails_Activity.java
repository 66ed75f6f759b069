/*
 * Shows one card flow: the flow name and an image key come in as intent extras, the flow's cards
 * are read from SQLite in position order, and they are listed in a drag-and-drop list under a
 * header. The header shows the flow name, an image picked from the key, and fifteen preset slots.
 * For three preset names the slots are filled; for any other name they are all hidden and a footer
 * link opens the card list. Tapping a row opens the card editor and long-pressing starts a drag.
 * The header image and Back both return to the flow list and close this screen.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist.DragNDropListView;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Serves as its own drag-and-drop listener. The list's click and long-click listeners, the header
 * views and the card rows all share the fields below.
 */
public class CardDetails_Activity extends Activity implements DragNDropListView.OnItemDragNDropListener {
	
	/**
	 * Created in onCreate before GetList runs, because GetList opens its readable database.
	 */
	DatabaseHelper dbHelper;
	CardDetails_Adapter adapter;
	/**
	 * Cards of this flow in ascending position order, loaded once in onCreate and reused by every
	 * adapter built in onStart and onResume; the tap handler indexes it with the row position
	 * minus one.
	 */
	ArrayList<CardDetails_First> arraylist;
	ArrayList<CardDetails_First> mylist;
	
	ImageView imageView1, image_card;
	TextView text_card, textViewnextCard,txtACard1,txtACard2,txtACard3,txtACard4,txtACard5,txtACard6,txtACard7,txtACard8,txtACard9,txtACard10,txtACard11,txtACard12,txtACard13,txtACard14,txtACard15 ;
	
	/**
	 * Flow name from the "keyText" extra. It filters the database query, titles the header, picks
	 * which preset branch runs, and is forwarded to every screen opened from here.
	 */
	String card_text = "";
	/**
	 * Image key from the "keyImage" extra; its exact string value picks the header drawable and it
	 * is forwarded unchanged to the editor and card list.
	 */
	String card_image ="";

	DragNDropListView cards_listview;
	/**
	 * Containers for the fifteen header preset slots; a slot is hidden by setting both its
	 * container and its matching vAimgCard view to GONE.
	 */
	RelativeLayout rlAImgcard1,rlAImgcard2,rlAImgcard3,rlAImgcard4,rlAImgcard5,rlAImgcard6,rlAImgcard7,rlAImgcard8,rlAImgcard9,rlAImgcard10,rlAImgcard11,rlAImgcard12,rlAImgcard13,rlAImgcard14,rlAImgcard15;
	View vAimgCard1,vAimgCard2,vAimgCard3,vAimgCard4,vAimgCard5,vAimgCard6,vAimgCard7,vAimgCard8,vAimgCard9,vAimgCard10,vAimgCard11,vAimgCard12,vAimgCard13,vAimgCard14,vAimgCard15;
	
	/**
	 * Background of each preset slot, coloured per preset in onCreate.
	 */
	RelativeLayout rl_back1,rl_back2,rl_back3,rl_back4,rl_back5,rl_back6,rl_back7,rl_back8,rl_back9,rl_back10,rl_back11,rl_back12,rl_back13,rl_back14,rl_back15;

	
	/**
	 * Inflated and attached only when card_text matches none of the three preset names.
	 */
	View footerView;

	@Override
	public void onItemDrag(DragNDropListView parent, View view,
			int position, long id) {

	}
	/**
	 * Only logs the drop target index here; this method changes neither arraylist nor the
	 * database.
	 */
	@Override
	public void onItemDrop(DragNDropListView parent, View view,
			int startPosition, int endPosition, long id) {

		Log.d("Drop", "Item has been dropped at pos - " + endPosition);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.card_details);

		// Lifts all StrictMode thread checks for the calling (main) thread, so disk or network
		// work done on it is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		dbHelper = new DatabaseHelper(getApplicationContext());
		
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		// Both "keyImage" and "keyText" must be present: they are logged and later compared with
		// equals, so a missing extra fails here rather than showing an empty screen.
		Bundle extras = getIntent().getExtras();
		
		card_image = extras.getString("keyImage");
		card_text = extras.getString("keyText");
		
		Log.d("keyImage",card_image);
		Log.d("keyText",card_text);
	
		// Must run after dbHelper and card_text are set and before the adapter is built, since the
		// adapter is given this list.
		try {
			arraylist = GetList();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		cards_listview = (DragNDropListView) findViewById(R.id.cards_listview);
		// Rows start non-draggable; only the long-click handler below turns dragging on.
		cards_listview.setDraggingEnabled(false);
		cards_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// Row positions count the header as position 0, so tapping the first card gives
				// position 1 and index 0. When the footer is present its position equals
				// arraylist.size() + 1, which gives index size() and is rejected by the bounds
				// check.
				int clickIndex = position - 1;
				// position is the absolute position of the
				// item (included header) clicked
				if (clickIndex >= 0 && (clickIndex < arraylist.size())) {
					CardDetails_First clicked = arraylist.get(clickIndex);

					// Hands the tapped card's flow id, flow name, colour, text and dict to the
					// editor under the keys it reads.
					Intent myIntent = new Intent(parent.getContext(),Edit_CardText_Activity.class);
					Bundle b = new Bundle();

					Log.d("CARDCOL___",clicked.getCardColor());
					
					b.putString("cardflw_id",clicked.getCardFlowId());
					b.putString("carflw", clicked.getCardFlowName());
					b.putString("carcol", clicked.getCardColor());
					b.putString("cardedit", clicked.getCardText());
					b.putString("carddict", clicked.getCardDict());
					
					// Forwards this screen's own extras so the editor receives the same image key
					// and flow name this screen was started with.
					b.putString("keyImage",card_image);
					b.putString("keyText",card_text);
					
					myIntent.putExtras(b);

					startActivity(myIntent);
					overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
					// Finishing removes this screen from the back stack, so the editor replaces it
					// rather than stacking on top of it.
					finish(); 
				}
			}

		});
		

		// Long press switches on dragging and feeds the list a synthetic touch-down at the pressed
		// row, so the drag starts without the user lifting and touching again.
		cards_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				cards_listview.setDraggingEnabled(true);
				 
				int[] loc = new int[2];
	             parent.getLocationOnScreen(loc);
	            
	            
	            // Simulate a touch-down on the item so that dragging starts immediately
	            final long eventTime = System.currentTimeMillis();
	            // getX and getY are the row's offsets inside the list, which are the coordinates
	            // the list's own onTouchEvent expects.
	            MotionEvent downMotionEvent = MotionEvent.obtain(eventTime,eventTime,
	            		MotionEvent.ACTION_DOWN, view.getX(), view.getY(),0);
	            
	            cards_listview.onTouchEvent(downMotionEvent);
			
				// Returns false, so the long press is reported to the list as not consumed.
				return false;
			}
		});


		LayoutInflater myinflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header;
		// The header is inflated and added before the adapter is attached, so it sits at position
		// 0 ahead of the card rows.
		header = myinflater.inflate(R.layout.card_details_header, null, false);
		cards_listview.addHeaderView(header);
		// touchID is passed as the id of the row view used as the drag handle; the image key and
		// flow name go to the adapter as well.
		adapter = new CardDetails_Adapter(CardDetails_Activity.this, R.layout.card_details_inflator,arraylist,card_image,card_text,R.id.touchID);
		cards_listview.setDragNDropAdapter(adapter);
		
		
		text_card = (TextView)header.findViewById(R.id.text_card);
		
		// Each of the fifteen slots is looked up in the header view, not the activity layout,
		// because they live in the inflated header.
		txtACard1 = (TextView)header.findViewById(R.id.txtACard1);
		rlAImgcard1 = (RelativeLayout) header.findViewById(R.id.rlAImgcard1);
		vAimgCard1 = header.findViewById(R.id.vAimgCard1);
		rl_back1 = (RelativeLayout) header.findViewById(R.id.rl_back1);
		
		txtACard2 = (TextView)header.findViewById(R.id.txtACard2);
		rlAImgcard2 = (RelativeLayout) header.findViewById(R.id.rlAImgcard2);
		vAimgCard2 = header.findViewById(R.id.vAimgCard2);
		rl_back2 = (RelativeLayout) header.findViewById(R.id.rl_back2);
		
		txtACard3 = (TextView)header.findViewById(R.id.txtACard3);
		rlAImgcard3 = (RelativeLayout) header.findViewById(R.id.rlAImgcard3);
		vAimgCard3 = header.findViewById(R.id.vAimgCard3);
		rl_back3 = (RelativeLayout) header.findViewById(R.id.rl_back3);
		
		
		txtACard4 = (TextView)header.findViewById(R.id.txtACard4);
		rlAImgcard4 = (RelativeLayout) header.findViewById(R.id.rlAImgcard4);
		vAimgCard4 = header.findViewById(R.id.vAimgCard4);
		rl_back4 = (RelativeLayout) header.findViewById(R.id.rl_back4);
		
		
		txtACard5 = (TextView)header.findViewById(R.id.txtACard5);
		rlAImgcard5 = (RelativeLayout) header.findViewById(R.id.rlAImgcard5);
		vAimgCard5 = header.findViewById(R.id.vAimgCard5);
		rl_back5 = (RelativeLayout) header.findViewById(R.id.rl_back5);
		
		
		txtACard6 = (TextView)header.findViewById(R.id.txtACard6);
		rlAImgcard6 = (RelativeLayout) header.findViewById(R.id.rlAImgcard6);
		vAimgCard6 = header.findViewById(R.id.vAimgCard6);
		rl_back6 = (RelativeLayout) header.findViewById(R.id.rl_back6);
		
		
		txtACard7 = (TextView)header.findViewById(R.id.txtACard7);
		rlAImgcard7 = (RelativeLayout) header.findViewById(R.id.rlAImgcard7);
		vAimgCard7 = header.findViewById(R.id.vAimgCard7);
		rl_back7 = (RelativeLayout) header.findViewById(R.id.rl_back7);
		
		
		txtACard8 = (TextView)header.findViewById(R.id.txtACard8);
		rlAImgcard8 = (RelativeLayout) header.findViewById(R.id.rlAImgcard8);
		vAimgCard8 = header.findViewById(R.id.vAimgCard8);
		rl_back8 = (RelativeLayout) header.findViewById(R.id.rl_back8);
		
		
		txtACard9 = (TextView)header.findViewById(R.id.txtACard9);
		rlAImgcard9 = (RelativeLayout) header.findViewById(R.id.rlAImgcard9);
		vAimgCard9 = header.findViewById(R.id.vAimgCard9);
		rl_back9 = (RelativeLayout) header.findViewById(R.id.rl_back9);
		
		
		txtACard10 = (TextView)header.findViewById(R.id.txtACard10);
		rlAImgcard10 = (RelativeLayout) header.findViewById(R.id.rlAImgcard10);
		vAimgCard10 = header.findViewById(R.id.vAimgCard10);
		rl_back10 = (RelativeLayout) header.findViewById(R.id.rl_back10);
		
		
		txtACard11 = (TextView)header.findViewById(R.id.txtACard11);
		rlAImgcard11 = (RelativeLayout) header.findViewById(R.id.rlAImgcard11);
		vAimgCard11 = header.findViewById(R.id.vAimgCard11);
		rl_back11 = (RelativeLayout) header.findViewById(R.id.rl_back11);
		
		
		txtACard12 = (TextView)header.findViewById(R.id.txtACard12);
		rlAImgcard12 = (RelativeLayout) header.findViewById(R.id.rlAImgcard12);
		vAimgCard12 = header.findViewById(R.id.vAimgCard12);
		rl_back12 = (RelativeLayout) header.findViewById(R.id.rl_back12);
		
		
		txtACard13 = (TextView)header.findViewById(R.id.txtACard13);
		rlAImgcard13 = (RelativeLayout) header.findViewById(R.id.rlAImgcard13);
		vAimgCard13 = header.findViewById(R.id.vAimgCard13);
		rl_back13 = (RelativeLayout) header.findViewById(R.id.rl_back13);
		
		
		txtACard14 = (TextView)header.findViewById(R.id.txtACard14);
		rlAImgcard14 = (RelativeLayout) header.findViewById(R.id.rlAImgcard14);
		vAimgCard14 = header.findViewById(R.id.vAimgCard14);
		rl_back14 = (RelativeLayout) header.findViewById(R.id.rl_back14);
		
		
		txtACard15 = (TextView)header.findViewById(R.id.txtACard15);
		rlAImgcard15 = (RelativeLayout) header.findViewById(R.id.rlAImgcard15);
		vAimgCard15 = header.findViewById(R.id.vAimgCard15);
		rl_back15 = (RelativeLayout) header.findViewById(R.id.rl_back15);
		
		
		// The header title always shows the flow name, whichever branch below runs.
		text_card.setText(card_text);
		
		// Matching is exact and case-sensitive. "PRESET 1" fills all fifteen slots, "PRESET 2"
		// fills thirteen and hides 14 and 15, and "PRESET 3" fills ten and hides 11 to 15; any
		// other name hides every slot.
		if (card_text.equals("PRESET 1")) {
			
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
			
		}else if (card_text.equals("PRESET 2")) {
			
			// Second preset: slots 1 to 13 get text and a colour, and the last two slots are
			// hidden below.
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
			
			// A hidden slot needs both its container and its vAimgCard view set to GONE, or part
			// of it would still take space.
			rlAImgcard14.setVisibility(View.GONE);
			vAimgCard14.setVisibility(View.GONE);
			
			rlAImgcard15.setVisibility(View.GONE);
			vAimgCard15.setVisibility(View.GONE);
			
		
		}else if (card_text.equals("PRESET 3")) {
			
			// Third preset: only slots 1 to 10 are filled; slots 11 to 15 are hidden below.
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
			
		}else {
			
			// Any name other than the three presets is treated as a user flow: every preset slot
			// is hidden and a footer link is added instead.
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
			
			
			
			
			LayoutInflater myinflater1 = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Added as a list footer, so it scrolls after the last card row.
			footerView = myinflater1.inflate(R.layout.card_details_footer, null, false);
			cards_listview.addFooterView(footerView);
			textViewnextCard = (TextView) footerView.findViewById(R.id.textViewnextCard);

			// Opens the card list for this flow without finishing, so Back from that screen
			// returns here.
			textViewnextCard.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					Intent i = new Intent(CardDetails_Activity.this,ListOfCards_Activity.class);
					
					Bundle b = new Bundle();

					b.putString("keyImage",card_image);
					b.putString("keyText",card_text);

					// The flow name is sent twice: once as "keyText" and again as "cardname".
					b.putString("cardname",card_text);
					
					i.putExtras(b);
					startActivity(i);
					overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
				}
			});
		}
		
		
		// Chosen by the first matching equals check below; a key matching none of them leaves
		// whatever image the header layout defines.
		image_card = (ImageView)header.findViewById(R.id.image_card);
		
		// Example: the key "5" skips the first test and matches the second, so list_card2 is
		// shown.
		if(card_image.equals("8"))
		{
			image_card.setImageResource(R.drawable.list_card5);
		}
		else if(card_image.equals("5"))
		{
			image_card.setImageResource(R.drawable.list_card2);
		}
		else if(card_image.equals("8"))
		{
			image_card.setImageResource(R.drawable.list_card5);
		}
		else if(card_image.equals("11"))
		{
			image_card.setImageResource(R.drawable.list_card8);
		}
		else if(card_image.equals("14"))
		{
			image_card.setImageResource(R.drawable.list_card11);
		}
		else if(card_image.equals("4"))
		{
			image_card.setImageResource(R.drawable.list_card1);
		}
		else if(card_image.equals("6"))
		{
			image_card.setImageResource(R.drawable.list_card3);
		}
		else if(card_image.equals("7"))
		{
			image_card.setImageResource(R.drawable.list_card4);
		}
		else if(card_image.equals("9"))
		{
			image_card.setImageResource(R.drawable.list_card6);
		}
		else if(card_image.equals("10"))
		{
			image_card.setImageResource(R.drawable.list_card7);
		}
		else if(card_image.equals("12"))
		{
			image_card.setImageResource(R.drawable.list_card9);
		}
		else if(card_image.equals("13"))
		{
			image_card.setImageResource(R.drawable.list_card10);
		}
		else if(card_image.equals("15"))
		{
			image_card.setImageResource(R.drawable.list_card12);
		}
		else if(card_image.equals("1"))
		{
			image_card.setImageResource(R.drawable.card1);
		}
		else if(card_image.equals("2"))
		{
			image_card.setImageResource(R.drawable.card2);
		}
		else if(card_image.equals("3"))
		{
			image_card.setImageResource(R.drawable.card3);
		}
		
		
		// The header back image and the Back key both open the flow list and finish this screen,
		// using the reverse slide of the forward transitions.
		imageView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent i = new Intent(CardDetails_Activity.this, MyCardFlow_Activity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
				finish(); 

			}
		});
		
	}

	/**
	 * Attaches a fresh adapter over the same arraylist, so rows redraw from the already loaded
	 * data without querying the database again.
	 */
	@Override
	public void onResume() {

		super.onResume();

		adapter = new CardDetails_Adapter(CardDetails_Activity.this,R.layout.card_details_inflator, arraylist,card_image,card_text,R.id.touchID);
		cards_listview.setDragNDropAdapter(adapter);
	}

	/**
	 * onStart runs before onResume each time the screen becomes visible, so a new adapter is
	 * attached in each of the two callbacks.
	 */
	@Override
	public void onStart() {
		super.onStart();

		adapter = new CardDetails_Adapter(CardDetails_Activity.this,R.layout.card_details_inflator, arraylist,card_image,card_text,R.id.touchID);
		cards_listview.setDragNDropAdapter(adapter);

	}
	
	
	
	/**
	 * Reads every row of hlss_carddetails_list whose card_flow_name equals card_text, ordered
	 * ascending by position. It returns one CardDetails_First per row, and an empty list when the
	 * flow has no cards.
	 */
	private ArrayList<CardDetails_First> GetList() throws ParseException {

		mylist = new ArrayList<CardDetails_First>();
		ArrayList<CardDetails_First> cards = new ArrayList<CardDetails_First>();
		
		CardDetails_First card;
		// Opens its own database handle and closes it before returning, so each call stands alone.
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// A null column list selects all columns; the flow name is passed as a bound argument
		// rather than being spliced into the SQL.
		Cursor cursor = db.query("hlss_carddetails_list", null,"card_flow_name=?", new String[] { card_text}, null, null,"position");
	
		while (cursor.moveToNext())
		{
				
			// Inside the loop, card_text is a local holding the row's card text; the query above
			// already used the activity's flow-name field.
			String cardflw_name = cursor.getString(cursor.getColumnIndex("card_flow_name"));
			String card_color = cursor.getString(cursor.getColumnIndex("card_color"));
			String card_text = cursor.getString(cursor.getColumnIndex("card_text"));
			String card_dict = cursor.getString(cursor.getColumnIndex("card_dict"));
			int position_num = cursor.getInt(cursor.getColumnIndex("position"));
			String card_id = cursor.getString(cursor.getColumnIndex("card_id"));
			
			
			// One object per card row:
			card = new CardDetails_First();

			// Passing Card flow Details:
			card.setCard_id(card_id);
			card.setCardFlowName(cardflw_name);
			card.setCardColor(card_color);
			card.setCardDict(card_dict);
			card.setCardText(card_text);
			card.setPosition(position_num);
			// The row's card_id is stored both as the card id and as the flow id; the tap handler
			// forwards the latter as "cardflw_id".
			card.setCardFlowId(card_id);
			
			// Adding data to List page:
			cards.add(card);
			
			
		}
		
		
		// The cursor is closed before the database it reads from.
		cursor.close();
		db.close();
		
		// Rows come back in the query's position order, which is the order the list shows.
		return cards;
	}
	
	/**
	 * Instead of simply popping back, opens the flow list explicitly and finishes, the same way
	 * the header image does.
	 */
	@Override
	public void onBackPressed() {
		
		Intent i = new Intent(CardDetails_Activity.this,MyCardFlow_Activity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
		finish(); 
		
	}

}
