// Working replacement for one of the emoji keyboard library's data tables (package emojicon), which
// no package registry serves: symbols and marks, as plain Unicode code points.
package emojicon;

public final class EmojiPunctuationData {

    public static final Emojicon[] DATA = Emojicon.fromCodePoints(
            0x2764, 0x1F494, 0x2728, 0x2B50, 0x1F4AF, 0x2757, 0x2753, 0x2714, 0x274C, 0x2795,
            0x2796, 0x27A1, 0x2B05, 0x2B06, 0x2B07, 0x267B, 0x1F51D, 0x1F197, 0x1F195, 0x1F4A4);

    private EmojiPunctuationData() {
    }
}
