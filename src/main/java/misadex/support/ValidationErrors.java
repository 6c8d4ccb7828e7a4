/*
 * Collects field values by key, reports which ones are null or empty, and formats those keys into
 * one comma-separated message.
 */
package misadex.support;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ValidationErrors {

    private Map<String, CharSequence> fields = new HashMap<>();

    /**
     * ["name", "url"] gives "name is empty/blank, url is empty/blank".
     */
    public static String formatEmptyFieldMessages(List<String> keys) {
        return keys.stream().map(ValidationErrors::emptyFieldMessage).collect(Collectors.joining(", "));
    }

    private static boolean isEmptyValue(Map.Entry e) {
        return e.getValue() == null || ((CharSequence) e.getValue()).length() == 0;
    }

    private static String emptyFieldMessage(String key) {
        return key + " is empty/blank";
    }

    public List<String> getEmptyFieldKeys() {
        // The keys come out in HashMap order, not the order they were added. Adding a key a second
        // time replaces the earlier value.
        return fields.entrySet().stream().filter(e -> isEmptyValue(e)).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    public ValidationErrors addField(String key, CharSequence value) {
        this.fields.put(key, value);
        return this;
    }

}
