/*
 * Holds a request's response text together with the request that produced it and a fake flag, plus
 * click and tracking URL lists that are set afterwards by whatever parses the data.
 */
package ad.nativeparse;

import java.util.List;

import net.rentarex.Request2;

/**
 * AdRequestResult holds the success data of a request.
 */
public class AdRequestResult {
    private String data;
    private boolean fake;
    private Request2 request;
    /**
     * Null until setClickUrls is called; the list reference is stored as given.
     */
    private List<String> clickUrls;
    private List<String> trackingUrls;

    public AdRequestResult(Request2 request, String data, boolean isFake) {
        this.fake = isFake;
        this.request = request;
        this.data = data;
    }

    /**
     * The two-argument form marks the result as not fake.
     */
    public AdRequestResult(Request2 request, String data) {
        this(request, data, false);
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public String getData() {
        return data;
    }

    public List<String> getTrackingUrls() {
        return trackingUrls;
    }

    public boolean isFake() {
        return fake;
    }

    public void setClickUrls(List<String> clickUrls) {
        this.clickUrls = clickUrls;
    }

    public void setTrackingUrls(List<String> trackingUrls) {
        this.trackingUrls = trackingUrls;
    }
}
