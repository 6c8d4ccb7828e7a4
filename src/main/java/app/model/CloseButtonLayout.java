/*
 * Holds a layout's size, close-button placement and screen origin, and keeps the close button's
 * offsets in step with them. Every setter that changes size or origin reruns
 * calculateClosePosigiton, so getOffsetCloseX and getOffsetCloseY reflect the latest width, height
 * and position. The computed offsets are plain fields, so they travel with a serialized instance.
 */
package app.model;

import java.io.Serializable;

import debug.Assertions;
import config.BuildConfig;

/**
 * Offsets are measured from the layout's top-left corner for a square button of CLOSE_BUTTON_SIZE.
 * They are computed in the constructor and again in setScreenX/setScreenY, setWidth and
 * setHeight.
 */
public class CloseButtonLayout  implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 8699446405977646777L;

    /**
     * Side length of the button in the same units as width and height; the right, bottom and
     * centred offsets subtract it from the layout size.
     */
    public static final int CLOSE_BUTTON_SIZE = 50;


    public static enum CloseButtonPosition {
        TOP_RIGHT (0),
        TOP_LEFT (1),
        CENTER (2),
        BOTTOM_LEFT (3),
        BOTTOM_RIGHT (4),
        TOP_CENTER(5),
        BOTTOM_CENTER(6);

        private int value;

        private CloseButtonPosition(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps the stored integers 0 to 6 back to positions; any other value returns null.
         */
        public static CloseButtonPosition parseValue(int value) {
            for (CloseButtonPosition pos : CloseButtonPosition.values()) {
                if (pos.getValue() == value) {
                    return pos;
                }
            }

            Assertions.check(BuildConfig.DEBUG, "Invalid position: " + value);
            return null;
        }
    }

    private int width;
    private int height;
    private CloseButtonPosition customClosePosition;
    private int offsetCloseX;
    private int offsetCloseY;
    private boolean allowOffScreen;
    private int screenX;
    private int screenY;
    private int id;

    /**
     * customClosePosition must not be null, because offsets are computed at once and a switch on a
     * null enum throws NullPointerException.
     */
    public CloseButtonLayout(int id, int width, int height, CloseButtonPosition customClosePosition, boolean allowOffScreen, int screenX, int screenY) {
        this.width = width;
        this.height = height;
        this.customClosePosition = customClosePosition;
        this.allowOffScreen = allowOffScreen;
        this.screenX = screenX;
        this.screenY = screenY;
        this.id = id;

        calculateClosePosigiton();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public CloseButtonPosition getCustomClosePosition() {
        return customClosePosition;
    }

    public boolean isAllowOffScreen() {
        return allowOffScreen;
    }

    public int getId() {
        return id;
    }

    public int getOffsetCloseX() {
        return offsetCloseX;
    }

    public int getOffsetCloseY() {
        return offsetCloseY;
    }

    public int getScreenX() {
        return screenX;
    }

    public void setWidth(int width) {
        this.width = width;
        calculateClosePosigiton();
    }

    public void setHeight(int height) {
        this.height = height;
        calculateClosePosigiton();
    }

    public int getScreenY() {
        return screenY;
    }

    public void setScreenY(int screenY) {
        this.screenY = screenY;
        calculateClosePosigiton();
    }

    public void setScreenX(int screenX) {
        this.screenX = screenX;
        calculateClosePosigiton();
    }

    /**
     * Offsets depend only on width, height and position; screenX and screenY don't enter the
     * arithmetic. Centred axes use integer division, so width 301 gives (301 - 50) / 2 = 125. A
     * side under 50 gives negative offsets, e.g. width 40 with TOP_RIGHT gives -10.
     */
    private void calculateClosePosigiton() {
        switch (customClosePosition) {
            case TOP_RIGHT:
                offsetCloseX = width - CLOSE_BUTTON_SIZE;
                offsetCloseY = 0;
                break;
            case TOP_LEFT:
                offsetCloseX = 0;
                offsetCloseY = 0;
                break;
            // For a 300 by 200 layout, CENTER gives offsets 125 and 75.
            case CENTER:
                offsetCloseX = (width - CLOSE_BUTTON_SIZE) / 2;
                offsetCloseY = (height - CLOSE_BUTTON_SIZE)  / 2;
                break;
            case BOTTOM_LEFT:
                offsetCloseX = 0;
                offsetCloseY = height - CLOSE_BUTTON_SIZE;
                break;
            case BOTTOM_RIGHT:
                offsetCloseX = width - CLOSE_BUTTON_SIZE;
                offsetCloseY = height - CLOSE_BUTTON_SIZE;
                break;
            case TOP_CENTER:
                offsetCloseX = (width - CLOSE_BUTTON_SIZE) / 2;
                offsetCloseY = 0;
                break;
            case BOTTOM_CENTER:
                offsetCloseX = (width - CLOSE_BUTTON_SIZE) / 2;
                offsetCloseY = height - CLOSE_BUTTON_SIZE;
                break;
            default:
                break;
        }
    }
}
