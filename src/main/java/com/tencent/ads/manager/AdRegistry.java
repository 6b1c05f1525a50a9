/*
 * Keeps ad entries grouped by AdKind, plus a per-kind set of registered keys. addAd fills the
 * lists; getAdsByPlatform filters them by platform string and getAdsOfType returns a whole list.
 * Both maps start null and are created on the first addAd or registerKey.
 */
package com.tencent.ads.manager;

import com.tencent.ad.model.AdInfo;
import com.tencent.ad.model.AdType.AdKind;

import java.util.ArrayList;
import java.util.HashMap;

public class AdRegistry {

    private static AdRegistry instance = null;
    private HashMap<AdKind, ArrayList<AdInfo>> adsByType = null;
    private HashMap<AdKind, HashMap<String, String>> registeredKeys = null;

    private AdRegistry() {
    }

    public static AdRegistry getInstance() {
        if (instance == null) {

            instance = new AdRegistry();
        }
        return instance;
    }

    /**
     * Builds a new list of the entries whose platform equals the argument, and returns null
     * instead of an empty list, so callers test only for null. A kind never added leaves
     * selectedAds null; the loop then throws, and the catch also ends in null.
     */
    public ArrayList<AdInfo> getAdsByPlatform(AdKind kind, String platform) {
        try {
            if (adsByType != null) {
                ArrayList<AdInfo> selectedAds = adsByType.get(kind);
                ArrayList<AdInfo> targetAds = new ArrayList<AdInfo>();

                for (AdInfo ad : selectedAds) {
                    if (ad.platform.equals(platform)) {
                        targetAds.add(ad);
                    }
                }
                return targetAds.isEmpty() ? null : targetAds;
            }
        } catch (Exception e) {
            // a missing list or platform yields null
        }

        return null;
    }

    /**
     * Returns the stored list itself, so changes made by a caller reach the registry. Gives null
     * before any addAd or for a kind never added.
     */
    public ArrayList<AdInfo> getAdsOfType(AdKind kind) {
        if (adsByType != null) {
            return adsByType.get(kind);
        }
        return null;
    }

    /**
     * Appends in call order, which is the order showAd and showVideo later search in. A kind
     * mapped to null gets a fresh list.
     */
    public void addAd(AdKind kind, AdInfo info) {
        if (adsByType == null) {
            adsByType = new HashMap<AdKind, ArrayList<AdInfo>>();
        }

        ArrayList<AdInfo> list = null;
        if (adsByType.containsKey(kind)) {
            list = adsByType.get(kind);
            if (list != null) {
                list.add(info);
            } else {
                list = new ArrayList<AdInfo>();
                list.add(info);
            }
        } else {
            list = new ArrayList<AdInfo>();
            list.add(info);
        }

        adsByType.put(kind, list);
    }

    /**
     * Returns false when the key is already recorded for that kind, true after recording it. The
     * inner map serves as a set, with each key mapped to itself.
     */
    public boolean registerKey(AdKind kind, String key) {
        if (registeredKeys == null) {
            registeredKeys = new HashMap<AdKind, HashMap<String, String>>();
        }

        if (registeredKeys.containsKey(kind)) {
            HashMap<String, String> m = registeredKeys.get(kind);
            if (m.containsKey(key)) {
                return false;
            } else {
                m.put(key, key);
            }
        } else {
            HashMap<String, String> m = new HashMap<String, String>();
            m.put(key, key);
            registeredKeys.put(kind, m);
        }
        return true;
    }
}
