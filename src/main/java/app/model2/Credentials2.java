/*
 * Holds two private strings fixed at construction, with no other members.
 */
package app.model2;

public class Credentials2 {
    private String first;
    private String second;

    public Credentials2(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
