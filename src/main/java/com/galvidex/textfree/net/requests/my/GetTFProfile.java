/*
 * Reuses the GetProfile request but makes newProfile return a TFProfile, so the profile it fills
 * is that subtype instead of a plain Profile.
 */
package com.galvidex.textfree.net.requests.my;

import com.galvidex.common.beans.Profile;
import com.galvidex.common.net.requests.my.GetProfile;
import com.galvidex.textfree.beans.TFProfile;

/**
 * Gets a TF profile.
 */
public class GetTFProfile extends GetProfile {

    @Override
    protected Profile newProfile() {
        return new TFProfile();
    }
}
