// Working replacement for one of the emoji keyboard library's data tables (package emojicon), which
// no package registry serves: faces and people, as plain Unicode code points.
package emojicon;

public final class EmojiPeopleData {

    public static final Emojicon[] DATA = Emojicon.fromCodePoints(
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F609, 0x1F60A, 0x1F60D, 0x1F618,
            0x1F61C, 0x1F61E, 0x1F622, 0x1F62D, 0x1F620, 0x1F631, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F);

    private EmojiPeopleData() {
    }
}
