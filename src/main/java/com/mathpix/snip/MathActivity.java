/*
 * Recognises maths in a picture. MathTask compresses the bitmap to JPEG and POSTs it, as a base64
 * data URI inside a JSON body, to the recognition service. It does this in doInBackground, off the
 * main thread. The reply's latex field, or null on any failure, is then shown through
 * SAKET_CamCalActivity.print in onPostExecute on the main thread. The credentials come from the
 * activity's string resources, and the endpoint can be replaced through the system property
 * mathpix.url.
 */
package com.mathpix.snip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import saket.bjg.allinonecalculator.R;
import saket.bjg.allinonecalculator.SAKET_CamCalActivity;

// The app's client of the Mathpix recognition service
public class MathActivity {

    /**
     * Holds the activity and the bitmap given at construction; like any AsyncTask, an instance can
     * be executed only once.
     */
    public static class MathTask extends AsyncTask<Void, Void, String> {
        Activity activity;
        Bitmap bitmap;

        public MathTask(Activity activity, Bitmap bitmap) {
            this.activity = activity;
            this.bitmap = bitmap;
        }

        // Sends the picture and gives the recognised TeX, or null
        @Override
        protected String doInBackground(Void... voids) {
            try {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // Quality 100 keeps the most detail for recognition at the cost of a larger
                // upload.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
                JSONObject body = new JSONObject();
                // NO_WRAP keeps the base64 text free of line breaks, so the data URI stays one
                // unbroken string.
                body.put("src", "data:image/jpeg;base64," + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));

                HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("mathpix.url", "https://api.mathpix.com/v3/latex")).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("app_id", activity.getString(R.string.app_id));
                connection.setRequestProperty("app_key", activity.getString(R.string.app_key));
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();

                // For an error HTTP status getInputStream throws, so such replies end in the catch
                // below and give null.
                InputStream in = connection.getInputStream();
                // The "\A" delimiter makes the Scanner return the whole body as one token; an
                // empty body throws in next() and is also caught.
                JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                in.close();
                // A successful HTTP reply still gives null when it carries an error key or has no
                // latex key.
                if (answer.has("error") || !answer.has("latex")) {
                    return null;
                }
                return answer.getString("latex");
            } catch (Exception e) {
                Log.e("MathTask", e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String latex) {
            // Null, from any failure above, is shown as the fixed retry message instead of TeX.
            SAKET_CamCalActivity.print(activity, latex != null ? latex : "Recognized Error, Try Again !!");
        }
    }
}
