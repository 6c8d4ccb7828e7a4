// Working replacement for the emoji keyboard library's emoji value (package emojicon), which no
// package registry serves: written from the app's callers (call/fragments/EmojiconKeyboardFragment,
// call/emojicons). An emoji is its text and a code (its code points in hex) under which the recents
// are stored.
package emojicon;

public class Emojicon {

    /** The keyboard page an emoji was picked on, in the keyboard's page order. */
    public enum Type {
        RECENTS, PEOPLE, NATURE, OBJECTS, CARS, PUNCTUATION;

        public static Type getEmojiType(int page) {
            Type[] types = values();
            return page >= 0 && page < types.length ? types[page] : RECENTS;
        }
    }

    private final String emoji;
    private final String emojiCode;
    private Type emojiType;

    public Emojicon(String emoji, String emojiCode) {
        this.emoji = emoji;
        this.emojiCode = emojiCode;
    }

    /** One emoji a code point, for the data tables. */
    static Emojicon[] fromCodePoints(int... codePoints) {
        Emojicon[] emojicons = new Emojicon[codePoints.length];
        for (int i = 0; i < codePoints.length; i++) {
            emojicons[i] = new Emojicon(new String(Character.toChars(codePoints[i])), Integer.toHexString(codePoints[i]));
        }
        return emojicons;
    }

    public String getEmoji() {
        return emoji;
    }

    public String getEmojiCode() {
        return emojiCode;
    }

    public void setEmojiType(Type emojiType) {
        this.emojiType = emojiType;
    }

    /** The same emoji is one recent: the recents move it to the front rather than add it twice. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Emojicon && emoji.equals(((Emojicon) other).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }
}
