package app.gallery;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
    public static Sensor getAccelerometer(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        return null;
    }

    /**
     * Check if url is for image or not.
     * @param url Url address to check
     * @return Check result(true, false)
     */
    public static boolean isImageUrl(String url) {
        // Define a regular expression pattern for common image file extensions (case-insensitive)
        Pattern imagePattern = Pattern.compile("\\.(jpg|jpeg|png|gif|bmp|webp)(\\?|$)", Pattern.CASE_INSENSITIVE);

        // Create a Matcher object to match the URL against the pattern
        Matcher matcher = imagePattern.matcher(url);

        return matcher.find();
    }

    /**
     * Check if application runs on device with accelerometer or not.
     * @param context Application context
     * @return Check result(true, false)
     */
    public static boolean hasAccelerometer(Context context) {
        return getAccelerometer(context) != null;
    }

    /**
     * Check if url is valid or not.
     * @param url Url to check
     * @return Check result(true, false)
     */
    public static boolean isValidUrl(String url) {
        url = url.replaceAll("\\s+", "");

        // Define the regular expression pattern
        Pattern urlPattern = Pattern.compile(
                "^(http(s)?://)(www\\.)?([\\w-]+\\.)+[\\w-]+(/\\S*)?$",
                Pattern.CASE_INSENSITIVE);

        return urlPattern.matcher(url).matches();
    }

    /**
     * Check if url string is only domain name without http or https.
     * @param url Url string to check.
     * @return Check result(true, false)
     */
    public static boolean isDomainOnly(String url) {
        url = url.replaceAll("\\s+", "");

        // Define the regular expression pattern
        Pattern urlPattern = Pattern.compile("^(www\\.)?([\\w-]+\\.)+[\\w-]+(/\\S*)?$", Pattern.CASE_INSENSITIVE);

        // Accepts "host.tld/path"; a scheme cannot match because ':' is not a word character.
        return urlPattern.matcher(url).matches() && !url.startsWith("http://") && !url.startsWith("https://");
    }

    /**
     * make correct url address for different www or http, https or "/"
     * @param url url to check and correct
     * @return url result
     */
    public static String normalizeUrl(String url) {
        url = url.replaceAll("\\s+", ""); // remove empty characters

        /* add scheme if it does not exist */
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + url;
        }

        /* change to https */
        if (url.startsWith("http://")) {
            url = "https://" + url.substring(7);
        }

        /* delete ending '/' */
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        /* take only domain and delete others like ending and index.html ... */
        // Define a regular expression pattern for extracting the domain name
        Pattern pattern = Pattern.compile("https://(www\\.)?([\\w-]+\\.)+[\\w-]+", Pattern.CASE_INSENSITIVE);

        // Create a Matcher to match the URL against the pattern
        Matcher matcher = pattern.matcher(url);

        // Check if we have a match for the pattern
        if (matcher.find()) {
            // Extract the matched domain name
            url = matcher.group(0);
        }

        return url;
    }

    public static String stripQuery(String url) {
        // The lazy group stops at the first '?', so "a/b?x=1?y" gives "a/b"; a string without '?'
        // comes back whole.
        Matcher matcher = Pattern.compile("(.*?)(\\?|$)").matcher(url);

        if (matcher.find()) {
            return matcher.group(1);
        }

        return url;
    }
}
