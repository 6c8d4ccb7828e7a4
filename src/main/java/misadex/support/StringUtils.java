/*
 * String helpers: file names from paths and URLs, integer parsing with a fallback, a non-empty
 * check, and joining with a delimiter.
 */
package misadex.support;

import java.net.MalformedURLException;
import java.net.URL;

public class StringUtils {

    public static String getFileName(String filePath) {
        if (filePath == null) {
            return null;
        }

        // Backslashes become slashes so both separators split. "a\\b\\c.txt" gives "c.txt", and a
        // path ending in a separator gives "".
        String n = filePath.replace('\\', '/');
        int lastIndexOf = n.lastIndexOf("/");
        if (lastIndexOf == -1) {
            lastIndexOf = 0;
        } else {
            lastIndexOf++;
        }

        return n.substring(lastIndexOf);
    }

    public static String getUrlFileName(String url) {
        String file = null;
        try {
            file = new URL(url).getFile();
            // getFile keeps the query, so ".../x/v.mp4?a=1" gives "v.mp4?a=1" here, and the split
            // below trims it to "v.mp4".
            file = file.substring(file.lastIndexOf('/')+1);
            file = file.split("\\?")[0];
            file = file.split("#")[0];
        } catch (MalformedURLException e) {
            // A malformed URL leaves file null, and null is returned.
            e.printStackTrace();
        }
        return file;
    }

    public static int parseIntOrDefault(String value, int fallbackValue) {
        int parsedValue;

        try {
            parsedValue = Integer.parseInt(value);
        } catch (Exception e) {
            parsedValue = fallbackValue;
        }

        return parsedValue;
    }

    public static boolean isNonEmptyString(Object param) {
        // Objects that are not Strings give false.
        return param != null && param instanceof String && !((String) param).isEmpty();
    }

    public static String join(String delimeter, String... parts) {
        // Null or empty parts give ""; a null element is appended as "null".
        if (parts != null && parts.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                builder.append(parts[i]);
                // Add delimiter but not on last one.
                if (i != parts.length - 1) {
                    builder.append(delimeter);
                }
            }
            return builder.toString();
        } else {
            return "";
        }
    }

    public static String joinWithComma(String[] parts) {
        if (parts != null && parts.length > 0) {
            return join(",", parts);
        } else {
            return "";
        }
    }
}
