/*
 * Lists downloadable audio entries and downloads one when its icon is tapped. Three parallel lists
 * hold each entry's name, size label and file URL at the same index, so they must be the same
 * length and order. getView binds the name and size and stores the row index on the icon, whose
 * click listener starts a DownloadFileFromURL task for that index's URL. The task writes the
 * response to one fixed file on external storage, so each download replaces the previous one.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownAudio_Adapter extends BaseAdapter {

    private Activity activity;
    /**
     * Parallel to audio_size and audio_files; getCount uses this list's size, so a shorter partner
     * list throws in getView.
     */
    private ArrayList<String> audio_name = new ArrayList<>();
    private ArrayList<String> audio_size = new ArrayList<>();
    private ArrayList<String> audio_files = new ArrayList<>();
    private ProgressDialog pDialog;
    public static final int progress_bar_type = 0;

    public DownAudio_Adapter(Activity activity,ArrayList<String> audio_name,ArrayList<String> audio_size,
                             ArrayList<String> audio_files){
        this.activity = activity;
        this.audio_name = audio_name;
        this.audio_size = audio_size;
        this.audio_files = audio_files;
    }

    @Override
    public int getCount() {
        return audio_name.size();
    }

    @Override
    public Object getItem(int position) {
        return audio_name.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first match, so two rows with the same name share the lower id.
        return audio_name.indexOf(getItem(position));
    }

    ImageView my_image;

    private class ViewHolder
    {
        TextView textView1,textView2;
        ImageView imageView1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
        {
            convertView = inflator.inflate(R.layout.download_audio_inflator,parent, false);
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
            viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            // Attached only when a row is inflated. Each row downloads the audio_files entry
            // for the position stored in the view's tag.
            viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DownloadFileFromURL().execute(audio_files.get((Integer) v.getTag()));
                }
            });
            convertView.setTag(viewHolder);
        }
        else
            {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.textView1.setText(audio_name.get(position));
        viewHolder.textView2.setText(audio_size.get(position));
        // Set on every bind, so a recycled row's listener downloads the URL for its current
        // position.
        viewHolder.imageView1.setTag(position);
        return convertView;
    }

    /**
     * Downloads off the main thread; the URL is the first argument and the result is always null.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                // This connection is used only for the content length; the data comes from a
                // second stream opened by url.openStream.
                URLConnection connection = url.openConnection();
                connection.connect();

                // -1 when the server sends no length, which turns off progress reporting below.
                int lenghtOfFile = connection.getContentLength();

                input = new BufferedInputStream(url.openStream(), 8192);

                output = new FileOutputStream("/sdcard/downloadedfile.mp3");

                byte data[] = new byte[1024];

                long total = 0;

                // Copies up to 1024 bytes at a time until the stream ends.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (lenghtOfFile > 0) {
                        // Percent done as a string; total is a long so total*100 does not
                        // overflow, e.g. 524288 of 2097152 bytes gives 25.
                        publishProgress(""+(int)((total*100)/lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }

                output.flush();

            } catch (Exception e) {
                // Any failure is logged and the task still returns null; whatever was written so
                // far stays in the file.
                Log.e("Error: ", e.getMessage());
            } finally {
                // Each stream is closed separately, so a failed close of one does not skip the
                // other.
                try { if (output != null) output.close(); } catch (IOException ignored) { }
                try { if (input != null) input.close(); } catch (IOException ignored) { }
            }

            return null;
        }
    }
}
