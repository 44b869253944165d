/*
 * String helpers for base64 decoding, extracting resource URLs from CSS, resolving relative URLs
 * against a base, and formatting a count of seconds as clock text.
 */
package app.survey.logic;

import com.blankj.utilcode.util.EncodeUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlTimeUtils {
    public static String decodeString(String encoded) {
        // The decoded bytes become text in the platform default charset.
        return new String(EncodeUtils.base64Decode(encoded));
    }

    public static List<String> extractCssUrls(String url, String css) {
        List<String> result = new ArrayList<>();
        // Matches only single-quoted url('...') values without whitespace, so url("x") and url(x)
        // are not found. Each match is resolved against the stylesheet URL, and one that cannot be
        // resolved is added as "".
        Pattern pattern = Pattern.compile("(?<=url\\(')[^\\s]*?(?='\\))");
        Matcher matcher = pattern.matcher(css);
        while (matcher.find()) {
            String resource = resolveUrl(url, matcher.group());
            result.add(resource);
        }

        return result;
    }

    /**
     * Takes seconds: 125 gives "02:05" and 3725 gives "01:02:05"; hours appear only when nonzero.
     */
    public static String formatDuration(long delta) {
        long hours = delta / 3600;
        long min = (delta / 60) % 60;
        long sec = delta % 60;

        String timer = String.format("%02d:%02d", min, sec);
        if (hours > 0) {
            timer = String.format("%02d:%02d:%02d", hours, min, sec);
        }

        return timer;
    }

    public static boolean isEmpty(String str) {
        // The literal text "null" also counts as empty.
        return str == null || str.length() == 0 || str.equals("null");
    }

    public static String resolveUrl(String base, String path) {
        String result = "";
        URL url = null;

        try {
            // If the base is malformed, path is tried as an absolute URL on its own; if that also
            // fails, the result is "".
            url = new URL(base);
        } catch (MalformedURLException e1) {
            try {
                return new URL(path).toExternalForm();
            } catch (MalformedURLException e2) {
                // nothing further
            }
            return result;
        }

        try {
            url = joinUrl(url, path);
            result = url.toExternalForm();
        } catch (MalformedURLException e) {
            result = "";
        }

        return result;
    }


    public static URL joinUrl(URL url, String path) throws MalformedURLException {
        if (path.startsWith("?")) {
            path = url.getPath() + path;
        }

        URL joinedUrl;
        if (path.indexOf('.') == 0 && url.getFile().indexOf('/') != 0) {
            URL file = new URL(url.getProtocol(), url.getHost(), url.getPort(), "/" + url.getFile());
            joinedUrl = new URL(file, path);
        } else {
            joinedUrl = new URL(url, path);
        }

        return joinedUrl;
    }

}
