/*
 * Empty holder with only a no-argument constructor and a fixed toString.
 */
package tv.melsadex.adserver.parser.json;

public class JsonTools {


    public JsonTools() {
    }

    @Override
    public String toString() {
        return "JsonTools" + "{" + '}';
    }
}
