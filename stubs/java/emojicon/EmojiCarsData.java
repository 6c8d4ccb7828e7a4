// Working replacement for one of the emoji keyboard library's data tables (package emojicon), which
// no package registry serves: vehicles and places, as plain Unicode code points.
package emojicon;

public final class EmojiCarsData {

    public static final Emojicon[] DATA = Emojicon.fromCodePoints(
            0x1F697, 0x1F695, 0x1F68C, 0x1F693, 0x1F691, 0x1F692, 0x1F69A, 0x1F6B2, 0x1F682, 0x1F686,
            0x2708, 0x1F680, 0x1F6A2, 0x26F5, 0x1F3E0, 0x1F3E2, 0x1F3E5, 0x1F3EB, 0x26EA, 0x1F5FC);

    private EmojiCarsData() {
    }
}
