/*
 * Binds a list of Train_Res_First offers to list rows. Each row shows the offer name, a
 * circle-cropped thumbnail loaded by Glide and, for offers that are not permanent, the time left
 * as hours and minutes. Rows are recycled through a ViewHolder kept in the row view's tag. Tapping
 * a row opens the offer's browser link with an ACTION_VIEW intent and then logs its parsed end
 * time.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LazyImageLoadAdapter extends BaseAdapter {

    private Activity activity;
    private List<Train_Res_First> offers;

    public ImageLoader imageLoader;

    private static LayoutInflater inflater = null;

    /**
     * The activity is kept for Glide and for starting intents; inflater is static, so each new
     * adapter replaces the one every instance uses.
     */
    public LazyImageLoadAdapter(Activity a, List<Train_Res_First> offers) {
        activity = a;
        this.offers = offers;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return offers.size();
    }

    public Object getItem(int i) {
        return offers.get(i);
    }

    /**
     * The id is just the position, so it follows the row slot and not the offer in it.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final Train_Res_First offer = offers.get(position);
        ViewHolder viewHolder = null;
        View vi = convertView;
        // Only a new row view runs findViewById; a recycled one gets its holder back from the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.training_inflator, null);

            viewHolder = new ViewHolder();
            viewHolder.thumbNail = (ImageView) vi.findViewById(R.id.image_card);
            viewHolder.name = (TextView) vi.findViewById(R.id.text_card);
            viewHolder.endTimeLbl = (TextView) vi.findViewById(R.id.endTimeLbl);
            viewHolder.block = (RelativeLayout) vi.findViewById(R.id.relativeLayout1);
            viewHolder.imageView1 = (ImageView) vi.findViewById(R.id.imageView1);

            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }

        // offer data for the row
        ImageView thumbNail = viewHolder.thumbNail;

        // offer
        viewHolder.name.setText(offer.getOfferName());
        String endTime = "";
        // Permanent offers show no countdown, and INVISIBLE keeps imageView1's space in the row
        // layout.
        if (offer.getIsPermanent()) {
            viewHolder.endTimeLbl.setText("");
            viewHolder.imageView1.setVisibility(View.INVISIBLE);
        } else {
            endTime = offer.getEndTime();
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d = formatter.parse(endTime);

                // Formatting the current time and parsing it back drops the milliseconds, so diff
                // is a whole number of seconds.
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String today = formatter.format(new Date());
                Date d1 = formatter.parse(today);

                // remaining time until the offer ends
                long diff = d.getTime() - d1.getTime();

                // Example: diff 9,000,000 ms gives 150 whole minutes, 150 % 60 = 30, and 2 hours,
                // shown as "2h 30m". Hours are not wrapped into days, so 3 days reads as "72h".
                long diffMinutes = diff / (60 * 1000) % 60;
                long diffHours = diff / (60 * 60 * 1000);

                viewHolder.endTimeLbl.setText(diffHours + "h " + diffMinutes + "m");
                viewHolder.imageView1.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
                viewHolder.endTimeLbl.setText("");
                viewHolder.imageView1.setVisibility(View.INVISIBLE);
            }

        }


        // thumbnail image
        Glide.with(activity).load(offer.getImageLink()).circleCrop().into(thumbNail);

        viewHolder.block.setTag(position);
        // The listener captures the final position; the tag set just above is not read here.
        viewHolder.block.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Train_Res_First first = offers.get(position);
                String browserLink = first.getBrowserLink();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(browserLink));
                activity.startActivity(i);

                // This pattern has no seconds, and parse(String) need not consume the whole text,
                // so an end time with trailing seconds still parses with them ignored.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                sdf.setLenient(false);
                Date endDate;
                String dateStr = first.getEndTime();
                // If parsing fails below, endDate keeps the current time.
                endDate = new Date();
                try {
                    endDate = sdf.parse(dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long endMillis = endDate.getTime();

                Log.d("curTime", sdf.format(endDate));
                Log.d("curMillis", String.valueOf(endMillis));
                Log.d("curDate", endDate.toString());


                // The Calendar holds the same instant as endDate, so this logs the same text as
                // the first log line.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(endMillis);
                Log.d("DATE n TIME", sdf.format(calendar.getTime()));

            }
        });

        return vi;
    }

    public class ViewHolder {
        ImageView thumbNail;
        TextView name, endTimeLbl;
        RelativeLayout block;
        ImageView imageView1;
    }
}
