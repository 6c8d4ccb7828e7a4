// Stand-in for the old Google AdSense for Mobile Apps SDK (com.google.ads), an ad network: it has no fill.
// The view stays empty and nothing is sent anywhere. Written from the app's callers.
package com.google.ads;

/** What an AdSense ad is asked for with. */
public class AdSenseSpec {
    private final String clientId;
    private String channel;
    private String companyName;
    private String appName;
    private String keywords;
    private String colorBackground;
    private String colorBorder;
    private String colorLink;
    private String colorText;
    private String colorUrl;
    private boolean adTestEnabled;

    public AdSenseSpec(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() { return clientId; }
    public AdSenseSpec setChannel(String channel) { this.channel = channel; return this; }
    public AdSenseSpec setCompanyName(String companyName) { this.companyName = companyName; return this; }
    public AdSenseSpec setAppName(String appName) { this.appName = appName; return this; }
    public AdSenseSpec setKeywords(String keywords) { this.keywords = keywords; return this; }
    public AdSenseSpec setColorBackground(String color) { this.colorBackground = color; return this; }
    public AdSenseSpec setColorBorder(String color) { this.colorBorder = color; return this; }
    public AdSenseSpec setColorLink(String color) { this.colorLink = color; return this; }
    public AdSenseSpec setColorText(String color) { this.colorText = color; return this; }
    public AdSenseSpec setColorUrl(String color) { this.colorUrl = color; return this; }
    public AdSenseSpec setAdTestEnabled(boolean enabled) { this.adTestEnabled = enabled; return this; }
}
