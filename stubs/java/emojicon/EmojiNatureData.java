// Working replacement for one of the emoji keyboard library's data tables (package emojicon), which
// no package registry serves: animals, plants and weather, as plain Unicode code points.
package emojicon;

public final class EmojiNatureData {

    public static final Emojicon[] DATA = Emojicon.fromCodePoints(
            0x1F436, 0x1F431, 0x1F42D, 0x1F430, 0x1F43B, 0x1F437, 0x1F438, 0x1F435, 0x1F414, 0x1F427,
            0x1F41F, 0x1F33B, 0x1F339, 0x1F332, 0x1F340, 0x1F341, 0x2600, 0x2601, 0x2744, 0x1F308);

    private EmojiNatureData() {
    }
}
