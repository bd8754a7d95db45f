/*
 * Looks up a readable address for a latitude and longitude over HTTP on a background thread.
 * AsyncAddress passes its two coordinate strings to getAddressJson, which fills a URL template
 * with them and parses the whole response body as a JSON array. The template comes from default
 * shared preferences under ADDRESS_URL, or OSM_URL if that setting is absent. onPostExecute then
 * gives the first result's display_name to the AsyncResponse delegate on the UI thread, or "N/A"
 * when there is no usable result.
 */
package com.belnevio.stampcamera;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

class AddressRequest {
    /**
     * The two %s slots take latitude then longitude, joined by '+' into the search query; results
     * come back as JSON with address details and English names.
     */
    private static final String OSM_URL = "https://nominatim.openstreetmap.org/search?q=%s+%s&format=json&addressdetails=1&accept-language=en";
    /**
     * The setting that holds the service's address, as a format of latitude and longitude.
     */
    static final String ADDRESS_URL = "addressUrl";

    private static JSONArray getAddressJson(String latitude, String longitude) {
        JSONArray jsonArray = null;
        try {
            // A stored template needs its %s slots in latitude-then-longitude order; if it has
            // more than two slots, String.format throws and the method returns null.
            URL url = new URL(String.format(PreferenceManager.getDefaultSharedPreferences(NVApplication.getContext()).getString(ADDRESS_URL, OSM_URL), latitude, longitude));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:56.0) Gecko/20100101 Firefox/56.0");
            urlConnection.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without their line breaks, which JSON parsing does not need.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();

            jsonArray = new JSONArray(sb.toString());
        } catch (Exception e) {
            // a null result is reported as "N/A" by the caller
        }
        return jsonArray;
    }

    interface AsyncResponse {
        void processFinish(String output);
    }

    /**
     * Must be executed with at least two strings, latitude first and longitude second.
     */
    static class AsyncAddress extends AsyncTask<String, Void, JSONArray> {
        private final AsyncResponse delegate;

        AsyncAddress(AsyncResponse delegate) {
            this.delegate = delegate;
        }

        @Override
        protected JSONArray doInBackground(String... coordinates) {
            return getAddressJson(coordinates[0], coordinates[1]);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            try {
                // A null array from a failed request throws here, as does an empty array or a
                // missing display_name, so each of these cases ends in "N/A".
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                delegate.processFinish(jsonObject.getString("display_name"));
            } catch (Exception e) {
                delegate.processFinish("N/A");
            }
        }
    }
}
