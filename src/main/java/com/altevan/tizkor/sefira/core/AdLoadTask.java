/*
 * Fetches one promotional item from a remote server on a background thread and hands it to the
 * home screen. doInBackground passes the first argument, a language code, to fetchAd, which times
 * the network call in loadAd and stores the elapsed time on the result. loadAd builds a GET query,
 * reads a JSON reply and turns it into an AdData. onPostExecute runs on the UI thread and passes
 * the result to showAd, which reports the outcome to analytics and installs the data on the
 * activity. A null result means a network, HTTP or parse failure; an AdData built with false means
 * the server replied but its own status field was not 200.
 */
package com.altevan.tizkor.sefira.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import com.altevan.tizkor.sefira.activity.HomeActivity;
import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.widgets.AdData;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AdLoadTask extends AsyncTask {
    /**
     * Target for the result; showAd does nothing while this is null, so setting it to null drops a
     * late result.
     */
    public HomeActivity activity;


    public AdLoadTask(HomeActivity activity) {
        this.activity = activity;
    }

    public static AdData loadAd(String lang) {
        // Both the connect and read timeouts are 2000 ms, so a slow server fails quickly. With
        // redirects off, a 3xx reply is not followed and is treated like any other non-200 status.
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 2000);
        HttpConnectionParams.setSoTimeout(httpParams, 2000);
        HttpClientParams.setRedirecting(httpParams, false); // switch off
        // redirecting
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        try {

            // The base address comes from the system property "sefira.adserver" when set,
            // otherwise from the default given here; the query string is appended to it.
            StringBuilder builder = new StringBuilder(System.getProperty("sefira.adserver", "http://adserver.example") + "/adver?");
            builder.append("app=sefira&");
            builder.append("sdk=").append(Build.VERSION.SDK_INT).append("&");
            builder.append("v=").append(35).append("&");
            // The current time in milliseconds makes each request URL different from the one
            // before.
            builder.append("t=").append(System.currentTimeMillis());
            HttpGet httpGet = new HttpGet(builder.toString());
            HttpResponse response = httpClient.execute(httpGet);

            // Any HTTP status other than 200 returns null without reading the body.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }
            String data = EntityUtils.toString(response.getEntity());
            try {
                // If the reply is valid JSON but not an object, the cast throws
                // ClassCastException, which is caught below and ends in null.
                JSONObject value = (JSONObject) new JSONTokener(data).nextValue();
                // The "status" field in the body is separate from the HTTP status. A value other
                // than 200 returns a placeholder AdData rather than null, so showAd still passes
                // it to the activity.
                if (value.getInt("status") == 200) {
                    int type = value.getInt("type");
                    String text;

                    // A localised text wins when present; for example lang "he" looks up "text_he"
                    // first and falls back to "text". If both are missing, getString throws
                    // JSONException and the method returns null.
                    if (value.has("text_" + lang))
                        text = value.getString("text_" + lang);
                    else
                        text = value.getString("text");

                    String id = value.getString("id");
                    String url;
                    Bitmap pic;
                    // isNull is true both for an absent key and for an explicit JSON null, so
                    // either case gives a null url or picture.
                    if (!value.isNull("url"))
                        url = value.getString("url");
                    else
                        url = null;
                    if (!value.isNull("pic"))
                    {
                        // The picture arrives as Base64 text and is decoded with flags 0.
                        // decodeByteArray returns null if the bytes are not a readable image.
                        byte[] bytes = Base64.decode(value.getString("pic"), 0);
                        pic=BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                    else
                        pic = null;

                    AdData content = new AdData(true, type, id);
                    content.text = text;
                    content.url = url;
                    content.image = pic;
                    return content;
                }
                return new AdData(false, 0, "0");

            } catch (JSONException e) {

            } catch (ClassCastException ce) {

            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Requires at least one parameter. The delay covers only loadAd, timeouts included; for
     * example a start of 1000 and an end of 1350 stores 350 ms. A null result carries no delay.
     */
    protected AdData fetchAd(String... params) {
        String lang = params[0];
        long start=SystemClock.elapsedRealtime();
        AdData content= loadAd(lang);
        long now=SystemClock.elapsedRealtime();
        if (content!=null) {
            content.delay=now-start;
        }
        return content;
    }

    protected void showAd(AdData contentData) {
        if (activity == null)
            return;
        // Clears the activity's loader reference before branching, so it is reset on failure as
        // well as on success.
        activity.contentLoader = null;


        if (contentData != null) {
            AnalyticsHelper.sendTiming(activity, "Advertising", "AdLoad", "Success", contentData.delay);
            activity.setAdData(contentData);
        } else {
            AnalyticsHelper.sendScreenView(activity, "Ad failed to load", false);
        }


    }

    /**
     * The cast succeeds only when execute was given an actual String[] array.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return fetchAd((String[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        showAd((AdData) o);
    }
}
