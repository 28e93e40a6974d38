/*
 * Sends a recovery message over HTTP on its own thread and reports the outcome to an optional
 * listener on the main thread. The constructor stores the content, destination and listener.
 * Starting the thread runs run(), which POSTs them as JSON, reads the reply and then calls
 * postSuccess or postFailure.
 */
package app.gallery;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class RecoveryEmailSender extends Thread {
    public interface RecoveryListener {
        void onSuccess();
        void onFailure();
    }

    /**
     * System property that, when set, replaces the recovery function's address (for example with
     * the stand-in server of stubs/recovery on 127.0.0.1).
     */
    public static final String ENDPOINT_PROPERTY = "recovery.endpoint";

    /**
     * Bound to the main Looper when the sender is built, so listener callbacks land on the main
     * thread whichever thread created or started it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private RecoveryListener listener;

    private String content;
    private String destination;

    public RecoveryEmailSender(String content, String destination, RecoveryListener listener) {
        this.content = content;
        this.destination = destination;
        this.listener = listener;
    }

    private void notifySuccess() {
        listener.onSuccess();
    }

    private void notifyFailure() {
        listener.onFailure();
    }

    /**
     * With a null listener the result is dropped. This null check is why notifySuccess and
     * notifyFailure need no check of their own.
     */
    void postSuccess() {
        if (listener != null) {
            handler.post(this::notifySuccess);
        }
    }

    void postFailure() {
        if (listener != null) {
            handler.post(this::notifyFailure);
        }
    }

    @Override
    public void run() {
        super.run();

        try {
            URL url = new URL(System.getProperty(ENDPOINT_PROPERTY, "https://functions.example/sendRecoveryEmail"));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json");

            // The body nests the content and dest fields inside a "data" object and is written as
            // UTF-8 bytes.
            JSONObject data = new JSONObject();
            JSONObject packet = new JSONObject();
            data.put("content", content);
            data.put("dest", destination);

            packet.put("data", data);

            try(OutputStream os = con.getOutputStream()) {
                byte[] input = packet.toString().getBytes("utf-8");
                os.write(input, 0, input.length);
            }

            // Only HTTP 200 goes on to read the reply; any other status, including other 2xx
            // codes, posts failure.
            int status = con.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder responseBuilder = new StringBuilder();
                String line;

                while ((line = br.readLine()) != null) {
                    responseBuilder.append(line);
                }

                // By this point the whole reply has been read into one string, with lines joined
                // and no separators, ready for parsing.
                con.disconnect();

                try {
                    JSONObject response = new JSONObject(responseBuilder.toString());

                    // A JSON reply is a failure when its "result" key holds JSON null. A reply that is
                    // not JSON, a status other than 200 and a failed post are failures too.
                    if (!response.has("result") || !response.isNull("result")) {
                        postSuccess();
                    } else { // Error
                        postFailure();
                    }
                } catch (JSONException ignored) {
                    postFailure();
                }
            } else {
                postFailure();
            }

        } catch (Exception e) {
            postFailure();
        }
    }
}
