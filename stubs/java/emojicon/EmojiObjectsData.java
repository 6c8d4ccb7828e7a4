// Working replacement for one of the emoji keyboard library's data tables (package emojicon), which
// no package registry serves: objects, as plain Unicode code points.
package emojicon;

public final class EmojiObjectsData {

    public static final Emojicon[] DATA = Emojicon.fromCodePoints(
            0x1F381, 0x1F388, 0x1F389, 0x1F4F1, 0x1F4BB, 0x1F4F7, 0x1F3B5, 0x1F3B8, 0x1F4DA, 0x1F4DD,
            0x1F4E7, 0x1F511, 0x1F4A1, 0x1F514, 0x1F4B0, 0x1F355, 0x1F354, 0x1F370, 0x2615, 0x1F37A);

    private EmojiObjectsData() {
    }
}
