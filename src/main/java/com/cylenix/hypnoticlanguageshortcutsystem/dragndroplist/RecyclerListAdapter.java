package com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylenix.hypnoticlanguageshortcutsystem.ItemTouchHelperAdapter;
import com.cylenix.hypnoticlanguageshortcutsystem.ItemTouchHelperViewHolder;
import com.cylenix.hypnoticlanguageshortcutsystem.MyCardFlow_Activity;
import com.cylenix.hypnoticlanguageshortcutsystem.NewCardFirst;
import com.cylenix.hypnoticlanguageshortcutsystem.OnStartDragListener;
import com.cylenix.hypnoticlanguageshortcutsystem.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * RecyclerView adapter for the user's card flows: each row shows the flow's picture, title and
 * subtitle, a delete control and a drag handle. Touching the handle starts a drag through the
 * OnStartDragListener; moves, deletes and taps are reported to the host's AdapterListener
 * (UPDATE_POSITION with "from_to", DELETE_RECORD and CARD_DETAILS with the NewCardFirst).
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * Numeric image codes "1".."15": 1 to 3 are card1 to card3, 4 to 15 are list_card1 to
     * list_card12, as in AddToFlow_Adapter.
     */
    private static final int[] CODE_IMAGES = {R.drawable.card1, R.drawable.card2, R.drawable.card3,
            R.drawable.list_card1, R.drawable.list_card2, R.drawable.list_card3, R.drawable.list_card4,
            R.drawable.list_card5, R.drawable.list_card6, R.drawable.list_card7, R.drawable.list_card8,
            R.drawable.list_card9, R.drawable.list_card10, R.drawable.list_card11, R.drawable.list_card12};

    /**
     * "R.drawable.card_imgNa" tokens map to list_cardN, as in CardFlowListAdapter.
     */
    private static final int[] LIST_CARDS = {R.drawable.list_card1, R.drawable.list_card2,
            R.drawable.list_card3, R.drawable.list_card4, R.drawable.list_card5, R.drawable.list_card6,
            R.drawable.list_card7, R.drawable.list_card8, R.drawable.list_card9, R.drawable.list_card10,
            R.drawable.list_card11, R.drawable.list_card12};

    private Context context;
    private ArrayList<NewCardFirst> mItems;
    private OnStartDragListener mDragStartListener;
    private AdapterListener mAdapterListener;
    private Typeface font;

    /**
     * The list is the host's own list, so moves made here are seen by the host. The drag listener
     * is also used as the AdapterListener when it implements it, as MyCardFlow_Activity does.
     */
    public RecyclerListAdapter(Context context, ArrayList<NewCardFirst> items, OnStartDragListener dragStartListener) {
        this.context = context;
        this.mItems = items != null ? items : new ArrayList<NewCardFirst>();
        this.mDragStartListener = dragStartListener;
        if (dragStartListener instanceof AdapterListener) {
            this.mAdapterListener = (AdapterListener) dragStartListener;
        }
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_flow_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        NewCardFirst item = mItems.get(position);
        holder.title.setText(item.getImage_text());
        holder.subtitle.setText(item.getAuthor_text());
        holder.title.setTypeface(font);
        holder.subtitle.setTypeface(font);
        holder.image.setImageResource(getImageResource(item.getImage()));

        // A touch-down on the handle starts the drag at once, without the long press.
        holder.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });

        // The row stays until the host has deleted the flow on the server and reloaded the list.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mAdapterListener != null) {
                    mAdapterListener.updateStatus(MyCardFlow_Activity.DELETE_RECORD, mItems.get(pos));
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mAdapterListener != null) {
                    mAdapterListener.updateStatus(MyCardFlow_Activity.CARD_DETAILS, mItems.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Swaps the two neighbouring flows in the list, then reports the two indexes; the host swaps
     * their stored positions to match.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= mItems.size() || toPosition >= mItems.size()) {
            return false;
        }
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // A swap of rows further apart is a second move: the row now beside toPosition goes back
        // to fromPosition.
        if (Math.abs(fromPosition - toPosition) > 1) {
            notifyItemMoved(toPosition > fromPosition ? toPosition - 1 : toPosition + 1, fromPosition);
        }
        if (mAdapterListener != null) {
            mAdapterListener.updateStatus(MyCardFlow_Activity.UPDATE_POSITION, fromPosition + "_" + toPosition);
        }
        return true;
    }

    /**
     * A swiped-away row asks the host to delete the flow and is shown again until the host
     * reloads the list.
     */
    @Override
    public void onItemDismiss(int position) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        if (mAdapterListener != null) {
            mAdapterListener.updateStatus(MyCardFlow_Activity.DELETE_RECORD, mItems.get(position));
        }
        notifyItemChanged(position);
    }

    /**
     * Maps an image token to a drawable: "1".."15", "R.drawable.icon_default" (list_card5),
     * "R.drawable.card_imgNa" (list_cardN) and "R.drawable.cardN". Anything else gets the
     * placeholder.
     */
    private static int getImageResource(String token) {
        if (token == null) {
            return R.drawable.image_placeholder;
        }
        try {
            if (token.equals("R.drawable.icon_default")) {
                return R.drawable.list_card5;
            } else if (token.startsWith("R.drawable.card_img") && token.endsWith("a")) {
                int n = Integer.parseInt(token.substring("R.drawable.card_img".length(), token.length() - 1));
                if (n >= 1 && n <= LIST_CARDS.length) {
                    return LIST_CARDS[n - 1];
                }
            } else if (token.startsWith("R.drawable.card")) {
                int n = Integer.parseInt(token.substring("R.drawable.card".length()));
                if (n >= 1 && n <= 3) {
                    return CODE_IMAGES[n - 1];
                }
            } else {
                int n = Integer.parseInt(token.trim());
                if (n >= 1 && n <= CODE_IMAGES.length) {
                    return CODE_IMAGES[n - 1];
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return R.drawable.image_placeholder;
    }

    /**
     * Row views; the row is highlighted while ItemTouchHelper holds it.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        ImageView image;
        TextView title;
        TextView subtitle;
        TextView delete;
        TextView handle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.cf_row_image);
            title = (TextView) itemView.findViewById(R.id.cf_row_title);
            subtitle = (TextView) itemView.findViewById(R.id.cf_row_subtitle);
            delete = (TextView) itemView.findViewById(R.id.cf_row_delete);
            handle = (TextView) itemView.findViewById(R.id.cf_row_handle);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.row_background));
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.screen_background));
        }
    }
}
