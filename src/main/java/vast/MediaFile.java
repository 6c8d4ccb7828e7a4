/*
 * Holds the attributes and text of one MediaFile element, as filled in by
 * VastReader.getMediaFiles. Strings carry id, delivery, type and apiFramework, BigIntegers carry
 * bitrate, width and height, Booleans carry scalable and maintainAspectRatio, and value holds the
 * element text. Each field starts null and stays null when the matching attribute is absent, and
 * the setters store what they are given without checks.
 */
package vast;

import java.math.BigInteger;

public class MediaFile {
    private String value;
    private String id;
    private String delivery;
    private String type;
    /**
     * BigInteger because VastReader builds these with new BigInteger on the attribute text, so a
     * non-numeric attribute fails there, before any setter runs.
     */
    private BigInteger bitrate;
    private BigInteger width;
    private BigInteger height;
    private Boolean scalable;
    private Boolean maintainAspectRatio;
    private String apiFramework;

    public String getApiFramework() {
        return this.apiFramework;
    }

    public String getDelivery() {
        return this.delivery;
    }

    public BigInteger getHeight() {
        return this.height;
    }

    public String getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

    public BigInteger getWidth() {
        return this.width;
    }

    public void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    public void setBitrate(BigInteger bitrate) {
        this.bitrate = bitrate;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setHeight(BigInteger height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaintainAspectRatio(Boolean maintainAspectRatio) {
        this.maintainAspectRatio = maintainAspectRatio;
    }

    public void setScalable(Boolean scalable) {
        this.scalable = scalable;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setWidth(BigInteger width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Prints all ten fields, including those read by no getter here, with null fields shown as
        // "null".
        return "MediaFile [value=" + this.value + ", id=" + this.id + ", delivery=" + this.delivery + ", type=" + this.type + ", bitrate=" + this.bitrate + ", width=" + this.width + ", height=" + this.height + ", scalable=" + this.scalable + ", maintainAspectRatio=" + this.maintainAspectRatio + ", apiFramework=" + this.apiFramework + "]";
    }
}
