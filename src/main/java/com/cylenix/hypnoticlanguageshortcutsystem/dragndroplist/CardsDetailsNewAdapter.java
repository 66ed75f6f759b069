/*
 * Feeds a drag-and-drop list of CardDetails_First items; each row shows the card's HTML text in
 * one font, a colour strip and a plus icon. Rows are read through the base adapter's mPosition
 * table, so a drop reorders what is shown without changing the data list. setListView must be
 * called before any drop, since each drop turns dragging off on that view.
 */
package com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylenix.hypnoticlanguageshortcutsystem.CardDetails_First;
import com.cylenix.hypnoticlanguageshortcutsystem.R;

import java.util.ArrayList;

public class CardsDetailsNewAdapter extends DragNDropBaseAdapter {


	private int reslayout;
	private Activity activity;
    private DragNDropListView listView;

	public CardsDetailsNewAdapter(Activity context,
			int textViewResourceId,
			ArrayList<CardDetails_First> arrow_list, int dragHandlerId) {
		super(context, arrow_list, textViewResourceId,dragHandlerId);
		reslayout = textViewResourceId;
		activity = context;

	}

    public void setListView(DragNDropListView lists){

        this.listView=lists;

    }


    public void onItemDrag(
            DragNDropListView parent, View view,
            int position, long id){
        super.onItemDrag(parent, view, position, id);
    }

    public void onItemDrop(
            DragNDropListView parent, View view,
            int startPosition, int endPosition, long id){
        // The base call moves the dragged entry within mPosition, and the next redraw shows the
        // new order.
        super.onItemDrop(parent, view, startPosition, endPosition, id);

        listView.setDraggingEnabled(false);
    }


    public class ViewHolder {
        RelativeLayout rlImgcard1;
        RelativeLayout rlimgColour1;
        TextView txtCard1;
        ImageView ivplus1;
       

    }
	public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on each call, but it is replaced by the stored one when the row is
        // recycled.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = View.inflate(activity, reslayout, null);
            holder.rlImgcard1 = (RelativeLayout) convertView.findViewById(R.id.rlImgcard1);
            holder.rlimgColour1 = (RelativeLayout) convertView.findViewById(R.id.rlimgColour1);
            holder.txtCard1 = (TextView) convertView.findViewById(R.id.txtCard1);
            holder.ivplus1 = (ImageView) convertView.findViewById(R.id.ivplus1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // mPosition maps the shown row to a data index, and that mapping changes after each drop.
        CardDetails_First carddetails = (CardDetails_First) dataList.get(mPosition[position]);
	
        
	 LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.card_details_inflator, parent, false);
			holder.rlImgcard1 = (RelativeLayout) convertView.findViewById(R.id.rlImgcard1);
			holder.rlimgColour1 = (RelativeLayout) convertView.findViewById(R.id.rlimgColour1);
			holder.txtCard1 = (TextView) convertView.findViewById(R.id.txtCard1);
			holder.ivplus1 = (ImageView) convertView.findViewById(R.id.ivplus1);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The card text holds HTML markup, which is rendered as styled text.
		holder.txtCard1.setText(Html.fromHtml(carddetails.getCardText()));

        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/Lato-Regular.ttf");

        holder.txtCard1.setTypeface(font);
        // The colour field holds a colour resource id as decimal text. Integer.valueOf throws
        // NumberFormatException if it is not a number, and the id is resolved to a colour through
        // the resources.
        holder.rlimgColour1.setBackgroundColor( activity.getResources().getColor(Integer.valueOf(carddetails.getCardColor())));
		// The plus icon is tagged with the shown row, not the data index. After dragging row 0 to
		// row 3 among five rows, tag 3 means data item 0, so code that reads the tag should map it
		// through getItem.
		holder.ivplus1.setTag(position);

        return convertView;
	}

}
