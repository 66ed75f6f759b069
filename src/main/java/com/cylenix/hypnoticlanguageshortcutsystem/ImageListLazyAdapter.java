/*
 * Binds a list of NewCardFirst items to card rows: each row shows the item's text and author in
 * Lato and a drawable chosen from the item's image key string. Rows are recycled through a
 * ViewHolder kept in the row's tag. Tapping a row opens CardDetails_Activity with the item's image
 * key and text; long-pressing starts a drag whose local state is the row layout, which
 * MyDragListener reads back on a drop. SendLogcatMail, apart from binding, dumps the device log
 * into the app cache and offers it to a mail app through a FileProvider URI.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ImageListLazyAdapter extends ArrayAdapter<NewCardFirst>
{

    /**
     * The hosting Activity supplies the inflater, the font assets and the context for starting
     * other screens.
     */
    private Activity activity;
    private List<NewCardFirst> objects;

    /**
     * Attached to every row; it acts only on a drop and returns true for every event, so the row
     * keeps getting events after the drag starts.
     */
    class MyDragListener implements View.OnDragListener
    {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // do nothing
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                    // Dropped, keep the dragged View in its own row
                    View view = (View) event.getLocalState();
                    view.setVisibility(View.VISIBLE);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    public ImageListLazyAdapter(Activity context, int textViewResourceId,
                                List<NewCardFirst> objects)
    {
        super(context, textViewResourceId, objects);
        this.activity = context;
        this.objects = objects;
    }

    public class ViewHolder
    {
        TextView text_image, author_card;
        ImageView list_image;
        RelativeLayout relativeLayout1;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        final NewCardFirst classInstance = getItem(position);

        // For a recycled row this holder is replaced by the one saved in the tag, so the view
        // lookups run only when a row is first inflated.
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflator = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
        {

            convertView = inflator.inflate(R.layout.card_list_inflator,
                    parent, false);
            holder.relativeLayout1 = (RelativeLayout) convertView
                    .findViewById(R.id.relativeLayout1);
            holder.list_image = (ImageView) convertView
                    .findViewById(R.id.image_card);
            holder.text_image = (TextView) convertView
                    .findViewById(R.id.text_card);
            holder.author_card = (TextView) convertView
                    .findViewById(R.id.author_card);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        Log.d("IMAGE_TEXT", classInstance.getImage_text());
        Log.d("IMAGE_DIS", classInstance.getImage());

        holder.text_image.setText(classInstance.getImage_text());
        holder.author_card.setText(classInstance.getAuthor_text());
        Typeface font = Typeface.createFromAsset(activity.getAssets(),
                "fonts/Lato-Regular.ttf");

        holder.text_image.setTypeface(font);
        holder.author_card.setTypeface(font);

        // The image key is compared as an exact string in order and the first match wins; for
        // example "R.drawable.card_img8a" shows list_card8, while both "R.drawable.icon_default"
        // and "R.drawable.card_img5a" show list_card5.
        if (classInstance.getImage().equals("R.drawable.icon_default"))
      	holder.list_image.setImageResource(R.drawable.list_card5);
      else if (classInstance.getImage().equals("R.drawable.card_img2a"))
      	holder.list_image.setImageResource(R.drawable.list_card2);
      else if (classInstance.getImage().equals("R.drawable.card_img5a"))
      	holder.list_image.setImageResource(R.drawable.list_card5);
      else if (classInstance.getImage().equals("R.drawable.card_img8a"))
      	holder.list_image.setImageResource(R.drawable.list_card8);
      else if (classInstance.getImage().equals("R.drawable.card_img11a"))
      	holder.list_image.setImageResource(R.drawable.list_card11);
      else if (classInstance.getImage().equals("R.drawable.card_img1a"))
      	holder.list_image.setImageResource(R.drawable.list_card1);
      else if (classInstance.getImage().equals("R.drawable.card_img2a"))
      	holder.list_image.setImageResource(R.drawable.list_card2);
      else if (classInstance.getImage().equals("R.drawable.card_img3a"))
      	holder.list_image.setImageResource(R.drawable.list_card3);
      else if (classInstance.getImage().equals("R.drawable.card_img4a"))
      	holder.list_image.setImageResource(R.drawable.list_card4);
      else if (classInstance.getImage().equals("R.drawable.card_img6a"))
      	holder.list_image.setImageResource(R.drawable.list_card6);
      else if (classInstance.getImage().equals("R.drawable.card_img7a"))
      	holder.list_image.setImageResource(R.drawable.list_card7);
      else if (classInstance.getImage().equals("R.drawable.card_img9a"))
      	holder.list_image.setImageResource(R.drawable.list_card9);
      else if (classInstance.getImage().equals("R.drawable.card_img10a"))
   			holder.list_image.setImageResource(R.drawable.list_card10);
      else if (classInstance.getImage().equals("R.drawable.card_img12a"))
   			holder.list_image.setImageResource(R.drawable.list_card12);
      else if (classInstance.getImage().equals("R.drawable.card1"))
      	holder.list_image.setImageResource(R.drawable.card1);
      else if (classInstance.getImage().equals("R.drawable.card2"))
      	holder.list_image.setImageResource(R.drawable.card2);
      else if (classInstance.getImage().equals("R.drawable.card3"))
      	holder.list_image.setImageResource(R.drawable.card3);



        // The tag holds the position, and both listeners are set again on each bind so a recycled
        // row acts on the item it now shows, captured as classInstance.
        holder.relativeLayout1.setTag(position);
        holder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                Intent myIntent = new Intent(parent.getContext(),
                        CardDetails_Activity.class);

                Bundle bundle = new Bundle();

                // The detail screen gets the image key string, not a drawable ID, under
                // "keyImage", and the card text under "keyText".
                bundle.putString("keyImage", classInstance.getImage());
                bundle.putString("keyText", classInstance.getImage_text());
                myIntent.putExtras(bundle);
                activity.startActivity(myIntent);
                activity.overridePendingTransition(R.anim.slide_left_out,
                        R.anim.slide_right_in);
            }
        });

        holder.relativeLayout1.setOnLongClickListener(new  View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v){
                // The clip data is empty; the payload that matters is the third startDrag
                // argument, the pressed view, which MyDragListener gets from getLocalState.
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                v.startDrag(data, shadowBuilder, v, 0);
                return true;
            }
        });


        holder.relativeLayout1.setOnDragListener(new MyDragListener());

        return convertView;
    }


    /**
     * Writes the log to a cache file, then opens a chooser for an email with that file attached.
     */
    public void SendLogcatMail() {

        // The log stays in the app's own cache and is lent to the mail app through a content URI.
        File output = new File(activity.getCacheDir(),
                "HLSSlogcat.txt");
        // The authority is the package name plus ".logs", which has to match a FileProvider the
        // app declares, or getUriForFile throws IllegalArgumentException.
        Uri logUri = FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".logs", output);
        try {
            // "logcat -d" dumps the current log buffer and exits, and "-f" writes it to the cache
            // file; an IOException from starting the process is only logged and the mail is still
            // offered.
            Runtime.getRuntime().exec("logcat -d -f " + output.getAbsolutePath());
            Log.d("File", output.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent
                .putExtra(
                        android.content.Intent.EXTRA_EMAIL,
                        new String[] { "logs@example.com" });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "Logcat file");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                "HLSS APP LOGCAT DETAILS");
        Log.v(getClass().getSimpleName(),
                "sPhotoUri=" + logUri);
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                logUri);
        // The read grant lets the chosen mail app open the content URI of the attachment.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser makes the user pick the mail app each time.
        this.activity.startActivity(Intent.createChooser(emailIntent,
                "Send mail..."));
    }

}
