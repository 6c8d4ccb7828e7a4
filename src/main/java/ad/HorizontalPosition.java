package ad;

/**
 * The side of the screen that the app's own close button takes over a full-screen ad.
 */
public enum HorizontalPosition {
    LEFT,
    RIGHT
}
