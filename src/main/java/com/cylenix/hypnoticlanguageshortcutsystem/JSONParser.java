package com.cylenix.hypnoticlanguageshortcutsystem;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL synchronously with a GET (the parameters are in its query string) and parses the
 * body as one JSON object. Blocks, so it must be called off the main thread.
 */
public class JSONParser {

    /** Returns the parsed body, or null when the request or the parse fails. */
    public JSONObject getJSONFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Utils.CopyStream(in, out);
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException e) {
            Log.e("JSONParser", "Error fetching " + url, e);
        } catch (JSONException e) {
            Log.e("JSONParser", "Error parsing the reply of " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}
