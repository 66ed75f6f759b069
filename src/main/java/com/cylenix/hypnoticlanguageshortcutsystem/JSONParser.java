package com.cylenix.hypnoticlanguageshortcutsystem;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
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
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(sb.toString());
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
