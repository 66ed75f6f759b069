/*
 * Binds CardDetails_First items to a drag-and-drop list row showing each card's text as HTML in a
 * Lato font, over a background color picked from the card's color number. getView reads items
 * through mPosition, so row order follows the base adapter's position mapping rather than raw
 * dataList order. Tapping a row's plus icon deletes matching rows from hlss_carddetails_list,
 * drops the card from objects and refreshes the list. setListView must be called before any drop,
 * because onItemDrop turns dragging off on that list.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist.DragNDropBaseAdapter;
import com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist.DragNDropListView;

import java.util.ArrayList;

public class CardDetailsTestAdapter extends DragNDropBaseAdapter {
	private Context context;
	private DragNDropListView listView;

	private int reslayout;

	public void setListView(DragNDropListView listView) {
		this.listView = listView;
	}

	public CardDetailsTestAdapter(Context context,
			ArrayList<CardDetails_First> classInstanceArrayList,
			int textViewResourceId, int dragHandlerId) {
		super(context, classInstanceArrayList, textViewResourceId, dragHandlerId);

		reslayout = textViewResourceId;
		this.context = context;

	}

	@Override
	public void onItemDrag(DragNDropListView parent, View view, int position,
			long id) {
		super.onItemDrag(parent, view, position, id);
	}

	@Override
	public void onItemDrop(DragNDropListView parent, View view, int startPosition,
			int endPosition, long id) {
		super.onItemDrop(parent, view, startPosition, endPosition, id);
		// Dragging stays off after each drop until something re-enables it; a null listView here
		// throws NullPointerException.
		listView.setDraggingEnabled(false);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// mPosition maps the displayed position to an index in dataList; for example, if item 3
		// was dragged to the top, position 0 reads dataList index 3.
		final CardDetails_First classInstance = (CardDetails_First) dataList.get(mPosition[position]);
		// This fresh holder is used only for a newly inflated row; recycled rows replace it with
		// the one stored in their tag.
		ViewHolder holder = new ViewHolder();

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Child lookups run once per inflated view and are cached in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.card_details_inflator,
					parent, false);

			holder.rlImgcard1 = (RelativeLayout) convertView
					.findViewById(R.id.rlImgcard1);
			holder.rlimgColour1 = (RelativeLayout) convertView
					.findViewById(R.id.rlimgColour1);
			holder.txtCard1 = (TextView) convertView.findViewById(R.id.txtCard1);
			holder.ivplus1 = (ImageView) convertView.findViewById(R.id.ivplus1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.d("FLOW NAME", classInstance.getCardFlowName());
		Log.d("CARD_COLOR", classInstance.getCardColor());
		Log.d("CARD_TEXT", classInstance.getCardText());
						
		holder.txtCard1.setText(Html.fromHtml(classInstance.getCardText()));
		// The font is loaded from assets again on every bind.
		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"fonts/Lato-Regular.ttf");
		holder.txtCard1.setTypeface(font);
		// getCardColor holds the card number as decimal text, as the card table stores it. Any
		// other text makes Integer.valueOf throw.
		holder.rlimgColour1.setBackgroundColor(context.getResources().getColor(
				Utils.getCardColor(Integer.valueOf(classInstance.getCardColor()))));

		holder.ivplus1.setTag(position);
		holder.ivplus1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CardDetails_First  newCard = new CardDetails_First ();
				newCard.setCardText(classInstance.getCardText());
				// The delete matches on text alone, so every row with this card_text is removed,
				// while only the tapped instance leaves the list.
				deleteCardsByText(newCard);
				objects.remove(classInstance);
				notifyDataSetChanged();
			}

			private void deleteCardsByText(CardDetails_First cardDetails_First) {
				// Each tap opens its own writable database and closes it after the delete.
				DatabaseHelper dbHelper = new DatabaseHelper(context);
				SQLiteDatabase sqldb = dbHelper.getWritableDatabase();
				
				String table = "hlss_carddetails_list";
				String whereClause = "card_text=?";
				String[] whereArgs = {String.valueOf(cardDetails_First.getCardText())
						};
				System.out.println("whereClauseArgument[0] is :"+ whereArgs[0]);
				// delete returns how many rows matched, which is zero if the text is no longer
				// stored.
				int noofRow = sqldb.delete(table, whereClause, whereArgs);
				System.out.println("number of row :"+ noofRow);
				sqldb.close();
			}
		});

		return convertView;
	}

	public class ViewHolder {

		RelativeLayout rlImgcard1;
		RelativeLayout rlimgColour1;

		ImageView ivplus1;

		TextView txtCard1;
	}

}
