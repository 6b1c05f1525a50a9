/*
 * Decides whether the device's country is in supportedCountries and gives a CountryListener either
 * targetCountry or an empty string. checkCountry answers at once when no target or list is set, or
 * when a code is cached under "net_data_country_key" in "net_data_file". Otherwise
 * fetchCountryCode queries a configured URL on a worker thread, saves the code and posts it to the
 * main-looper handler, which does the same membership check. targetCountry and supportedCountries
 * must be filled before checkCountry is called.
 */
package com.tencent.ads.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ad.ActivityProvider;
import com.tencent.ad.config.ConfigStore;
import com.tencent.ad.listener.CountryListener;
import com.tencent.ad.net.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryDetector {

    private static CountryDetector instance = null;

    /**
     * Replaced on every checkCountry call, so a pending network answer reaches whichever listener
     * was set last.
     */
    private CountryListener listener = null;

    /**
     * Passed to the listener on a match; leaving it empty makes checkCountry answer "" without any
     * lookup.
     */
    public String targetCountry = "";

    public List supportedCountries = new ArrayList();

    String currentCountry = "";

    /**
     * Code 1 carries the fetched country, or "" after a failed fetch; the listener receives
     * targetCountry only if supportedCountries contains that value. Network answers are therefore
     * delivered on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String country = (String) msg.obj;
                    if (supportedCountries.contains(country)) {
                        if (listener != null) {
                            listener.onCountryResult(targetCountry);
                        }
                    } else {
                        if (listener != null) {
                            listener.onCountryResult("");
                        }
                    }
                }
                break;
            }
        }
    };

    private CountryDetector() {

    }

    public static CountryDetector getInstance() {
        if (instance == null) {
            instance = new CountryDetector();
        }
        return instance;
    }

    /**
     * With a cached code, the listener is called synchronously on the caller's thread; with no
     * cached code, the answer comes later through the handler.
     */
    public void checkCountry(CountryListener listener) {
        this.listener = listener;

        if ("".equals(targetCountry) || supportedCountries == null || supportedCountries.size() <= 0) {
            if (listener != null) {
                listener.onCountryResult("");
            }
            return;
        }
        SharedPreferences preferences = ActivityProvider.getInstance().getSharedPreferences("net_data_file", Context.MODE_PRIVATE);
        // The empty default means no code has been saved yet; fetchCountryCode writes this key
        // after a success.
        currentCountry = preferences.getString("net_data_country_key", "");
        if (!"".equals(currentCountry)) {
            if (supportedCountries.contains(currentCountry)) {
                if (listener != null) {
                    listener.onCountryResult(this.targetCountry);
                }
            } else {
                if (listener != null) {
                    listener.onCountryResult("");
                }
            }
        } else {
            fetchCountryCode();
        }
    }

    /**
     * Makes at most two requests and retries only on an empty response. On success it posts the
     * code, saves it and returns; otherwise it posts "". An exception outside the JSON parse is
     * printed and ends the thread without posting anything.
     */
    public void fetchCountryCode() {
        new Thread() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < 2; i++) {
                        // Read from ConfigStore on each attempt, with a built-in default URL.
                        String api = ConfigStore.getString("countryUrl", "http://ip-api.com/json");
                        String ret = HttpClient.get(api);
                        if (!"".equals(ret)) {
                            try {
                                JSONObject data = new JSONObject(ret);
                                if (data.has("countryCode")) {
                                    String code = data.getString("countryCode");
                                    if (!"".equals(code)) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = code;
                                        // Posted before the code is saved, so the listener may run
                                        // before the preference is written.
                                        handler.sendMessage(msg);

                                        SharedPreferences preferences = ActivityProvider.getInstance().getSharedPreferences("net_data_file",
                                                Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        // commit writes synchronously, which blocks only this
                                        // worker thread.
                                        editor.putString("net_data_country_key", code).commit();
                                        return;
                                    }
                                }
                                // only an empty response is retried
                                break;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                    // no country code: the listener gets the unsupported answer
                    handler.obtainMessage(1, "").sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
