/*
 * Holds the fields of one message thread, set only by the constructors and read back through
 * getters. With no setters and private fields, a thread's values stay fixed after construction.
 */
package app.messaging4;

public class MessageThread {
    private int id;
    private String backendId;
    private String name;
    private String pictureUrl;
    private String picturePath;
    private long timeStamp;
    private int position;

    public MessageThread(int id, String backendId, String name, String pictureUrl, String picturePath, long timeStamp, int position) {
        this.id = id;
        this.backendId = backendId;
        this.name = name;
        this.pictureUrl = pictureUrl;
        this.picturePath = picturePath;
        this.timeStamp = timeStamp;
        this.position = position;
    }

    /**
     * This constructor leaves id, picturePath, timeStamp and position at Java defaults (0, null,
     * 0L, 0), so their getters return those values for threads built here.
     */
    public MessageThread(String backendId, String name, String pictureUrl) {
        this.backendId = backendId;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    public String getBackendId() {
        return backendId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        // position is not included in this text, although every other field is.
        return "BSMThread [id=" + id + ", backendId=" + backendId + ", name=" + name + ", pictureUrl=" + pictureUrl + ", picturePath=" + picturePath + ", timeStamp="
                + timeStamp + "]";
    }
}
