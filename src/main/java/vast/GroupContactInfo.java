package vast;

import java.util.ArrayList;
import java.util.List;

/**
 * The VideoClicks of a VAST ad: the click-through URL and the click tracking and custom click URLs.
 */
public class GroupContactInfo {

    private String clickThrough;
    private final List<String> clickTracking = new ArrayList<>();
    private final List<String> customClick = new ArrayList<>();

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public List<String> getClickTracking() {
        return clickTracking;
    }

    public List<String> getCustomClick() {
        return customClick;
    }

    @Override
    public String toString() {
        return "VideoClicks{clickThrough=" + clickThrough + ", clickTracking=" + clickTracking
                + ", customClick=" + customClick + "}";
    }
}
