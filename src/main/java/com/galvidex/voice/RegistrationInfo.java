package com.galvidex.voice;

import com.google.gson.Gson;

/**
 * Where and how the softphone is registered.
 */
public class RegistrationInfo {
    private String mRegistrationUri;
    private String mRegistrationProtocol;

    public RegistrationInfo(String registrationUri, String registrationProtocol) {
        mRegistrationUri = registrationUri;
        mRegistrationProtocol = registrationProtocol;
    }

    public String getRegistrationUri() {
        return mRegistrationUri;
    }

    public String getRegistrationProtocol() {
        return mRegistrationProtocol;
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }

    /**
     * @return the info read from {@link #toJSON()}, or null when there is none.
     */
    public static RegistrationInfo fromJSON(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return new Gson().fromJson(json, RegistrationInfo.class);
    }
}
