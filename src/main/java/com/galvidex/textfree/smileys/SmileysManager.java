/*
 * Holds the app's smiley list, built from four parallel resource arrays and cached in one shared
 * instance. The first call to getSmileys or getDistinctSmileys runs init with the application
 * context. init fills both lists together, so later calls to either getter return the cached
 * lists. smileys holds every entry sorted longest key first, while distinctSmileys keeps one entry
 * per image resource.
 */
package com.galvidex.textfree.smileys;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;
import com.galvidex.textfree.beans.Smiley;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SmileysManager {

    private static SmileysManager instance;
    private ArrayList<Smiley> smileys;
    private ArrayList<Smiley> distinctSmileys;

    protected SmileysManager() {
    }

    public static SmileysManager getInstance() {
        if (instance == null) {
            instance = new SmileysManager();
        }

        return instance;
    }

    protected void init(Context context) {
        smileys = new ArrayList<Smiley>();
        HashMap<Integer, Smiley> distinctSmileysMap = new HashMap<Integer, Smiley>();
        Resources resources = context.getResources();

        TypedArray smileysIcons = resources.obtainTypedArray(R.array.smileys_icons);
        TypedArray smileysIconsSmall = resources.obtainTypedArray(R.array.smileys_icons_small);
        TypedArray smileysKeys = resources.obtainTypedArray(R.array.smileys_key);
        TypedArray smileysNames = resources.obtainTypedArray(R.array.smileys_name);

        // The four arrays are read at the same index, so they must list entries in the same order.
        // The loop length comes from the icons array only.
        for (int i = 0; i < smileysIcons.length(); i++) {
            int imageId = smileysIcons.getResourceId(i, 0);
            int imageIdSmall = smileysIconsSmall.getResourceId(i, 0);
            String key = smileysKeys.getString(i);
            String name = smileysNames.getString(i);

            Smiley smiley = new Smiley(imageId, imageIdSmall, name, key);
            smileys.add(smiley);

            // When several keys share one image, only the first in resource order is kept; for
            // example, two keys for the same icon give one distinct entry.
            if (!distinctSmileysMap.containsKey(smiley.getImageId())) {
                distinctSmileysMap.put(smiley.getImageId(), smiley);
            }
        }

        smileysIcons.recycle();
        smileysIconsSmall.recycle();
        smileysKeys.recycle();
        smileysNames.recycle();

        // Longest keys first
        Collections.sort(smileys, new Comparator<Smiley>() {
            public int compare(Smiley object1, Smiley object2) {
                return object2.getKey().length() - object1.getKey().length();
            }
        });

        distinctSmileys = new ArrayList<Smiley>();
        // HashMap iteration order is not defined, so distinctSmileys follows neither resource
        // order nor key order.
        for (Smiley smiley : distinctSmileysMap.values()) {
            distinctSmileys.add(smiley);
        }
    }

    public ArrayList<Smiley> getSmileys() {
        if (smileys == null) {
            init(PingerApplication.getInstance().getApplicationContext());
        }
        return smileys;
    }

    public ArrayList<Smiley> getDistinctSmileys() {
        if (distinctSmileys == null) {
            init(PingerApplication.getInstance().getApplicationContext());
        }
        return distinctSmileys;
    }
}
