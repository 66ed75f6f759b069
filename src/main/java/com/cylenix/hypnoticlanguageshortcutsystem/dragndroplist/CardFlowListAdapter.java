/*
 * Feeds a drag-and-drop list of NewCardFirst cards and draws each row from the given layout: two
 * texts in one font and a thumbnail picked from the card's image name. Rows are read through the
 * base adapter's mPosition table, so a drop reorders what is shown without changing the data list.
 * The host must pass the DragNDropListView to setListView before any drop, because each drop calls
 * setDraggingEnabled(false) on that view.
 */
package com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenix.hypnoticlanguageshortcutsystem.NewCardFirst;
import com.cylenix.hypnoticlanguageshortcutsystem.R;

import java.util.ArrayList;

public class CardFlowListAdapter extends DragNDropBaseAdapter {

    /**
     * Kept from the constructor; getView uses it to inflate rows and to load the font asset.
     */
    private Context context;
    private int reslayout;
    /**
     * This is null until setListView is called, and onItemDrop uses it, so a drop before then
     * throws NullPointerException.
     */
    private DragNDropListView listView;

    public void setListView(DragNDropListView lists){

        this.listView=lists;

    }

    /**
     * textViewResourceId is the row layout inflated in getView; dragHandlerId is passed on as the
     * drag handler id.
     */
    public CardFlowListAdapter(Context context, ArrayList<NewCardFirst> objects,
                         int textViewResourceId,int dragHandlerId) {
        super(context, objects, textViewResourceId,dragHandlerId);
        reslayout = textViewResourceId;
        this.context = context;

    }

    public void onItemDrag(
            DragNDropListView parent, View view,
            int position, long id){
        // The base hook is empty, so nothing happens when a drag starts.
        super.onItemDrag(parent, view, position, id);
    }

    public void onItemDrop(
            DragNDropListView parent, View view,
            int startPosition, int endPosition, long id){
        // The base call shifts mPosition so the dragged row lands at endPosition. For example,
        // with five rows, dragging row 0 to row 3 gives {1,2,3,0,4}, and the next redraw reads
        // through that table.
        super.onItemDrop(parent, view, startPosition, endPosition, id);

        listView.setDraggingEnabled(false);
    }

    /**
     * Caches the three child views of one row so that a recycled row skips findViewById.
     */
    public class ViewHolder {
        ImageView list_image;
        TextView text_image;
        TextView author_card;

        ViewHolder(View v) {
            list_image = (ImageView) v.findViewById(R.id.image_card);
            text_image = (TextView) v.findViewById(R.id.text_card);
            author_card = (TextView) v.findViewById(R.id.author_card);
        }
    }


    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is stored as the tag. A recycled row reuses the holder saved there.
        if (convertView == null) {
            convertView = View.inflate(context, reslayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The shown row is turned into a data index through mPosition; after the drop in the
        // example above, row 3 shows data item 0.
        NewCardFirst newcard_objectt = (NewCardFirst) dataList.get(mPosition[position]);
        holder.text_image.setText(newcard_objectt.getImage_text());
        holder.author_card.setText(newcard_objectt.getAuthor_text());
        // The font is loaded from assets on every bind and applied to both texts.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
        
        holder.text_image.setTypeface(font);
        holder.author_card.setTypeface(font);


        // The image field is a string naming a drawable, and it is matched against fixed names to
        // choose the list thumbnail. It must not be null, since equals is called on it. When no
        // name matches, the image view keeps what a recycled row last showed, or else the layout's
        // default. The default icon maps to the same thumbnail as card_img5a.
        if(newcard_objectt.getImage().equals("R.drawable.icon_default")){

            holder.list_image.setImageResource(R.drawable.list_card5);

        }
        else if(newcard_objectt.getImage().equals("R.drawable.card_img2a")){

            holder.list_image.setImageResource(R.drawable.list_card2);
        }
        else if(newcard_objectt.getImage().equals("R.drawable.card_img5a")){

            holder.list_image.setImageResource(R.drawable.list_card5);
        }
        else if(newcard_objectt.getImage().equals("R.drawable.card_img8a")){

            holder.list_image.setImageResource(R.drawable.list_card8);
        }
        else if(newcard_objectt.getImage().equals("R.drawable.card_img11a")){

            holder.list_image.setImageResource(R.drawable.list_card11);
        }
        else if(newcard_objectt.getImage().equals("R.drawable.card_img1a")){

            holder.list_image.setImageResource(R.drawable.list_card1);
        }
        else if(newcard_objectt.getImage().equals("R.drawable.card_img2a")){

            holder.list_image.setImageResource(R.drawable.list_card2);
        }
        else if(newcard_objectt.getImage().equals("R.drawable.card_img3a")){

            holder.list_image.setImageResource(R.drawable.list_card3);
        }
        else if(newcard_objectt.getImage().equals("R.drawable.card_img4a")){

            holder.list_image.setImageResource(R.drawable.list_card4);
        }
        else if(newcard_objectt.getImage().equals("R.drawable.card_img6a")){

            holder.list_image.setImageResource(R.drawable.list_card6);
        }
        else if(newcard_objectt.getImage().equals("R.drawable.card_img7a")){

            holder.list_image.setImageResource(R.drawable.list_card7);
        }
        else if(newcard_objectt.getImage().equals("R.drawable.card_img9a")){

            holder.list_image.setImageResource(R.drawable.list_card9);
        }
        else if(newcard_objectt.getImage().equals("R.drawable.card_img10a")){

            holder.list_image.setImageResource(R.drawable.list_card10);
        }
        else if(newcard_objectt.getImage().equals("R.drawable.card_img12a")){

            holder.list_image.setImageResource(R.drawable.list_card12);
        }
        else if(newcard_objectt.getImage().equals("R.drawable.card1")){

            holder.list_image.setImageResource(R.drawable.card1);
        }
        else if(newcard_objectt.getImage().equals("R.drawable.card2")){

            holder.list_image.setImageResource(R.drawable.card2);
        }
        else if(newcard_objectt.getImage().equals("R.drawable.card3")){

            holder.list_image.setImageResource(R.drawable.card3);
        }

        return convertView;
    }
}
