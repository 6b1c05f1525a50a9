/*
 * Tracks whether the user has paid, storing "true" or "false" under "pay_status_key" in the
 * "pay_status_file" preferences. The constructor loads that value and, when none is stored, asks
 * the server on a background thread. reportPayment marks the state as paid at once and sends the
 * report in the background.
 */
package com.tencent.ads.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ad.Logger;
import com.tencent.ad.net.HttpClient;
import com.tencent.ad.net.RequestParamsBuilder;
import com.tencent.config.ConfigProvider;

import org.json.JSONObject;

public class PaymentReporter {

    /**
     * The first getInstance call fixes the Context; later arguments are ignored.
     */
    private static PaymentReporter instance = null;
    private Context context = null;
    /**
     * Becomes true after reportPayment, a stored "true", or a query answered with status 1.
     * loadPayStatus sets it false when "false" is stored.
     */
    public boolean paid = false;

    private PaymentReporter(Context context) {
        this.context = context;
        loadPayStatus();
    }

    public static PaymentReporter getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentReporter(context);
        }
        return instance;
    }

    /**
     * Sends up to three requests and stops at the first response whose status is 1; an unparseable
     * response counts as a failed attempt. paid and the stored "true" are set right away on the
     * calling thread, whatever the server answers.
     */
    public void reportPayment() {
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {
                    JSONObject data = new JSONObject();
                    String response = HttpClient.request(ConfigProvider.getInstance().getReportPayUrl(), RequestParamsBuilder.build(data, context));
                    try {
                        JSONObject jSONObject = new JSONObject(response);
                        if (jSONObject.has("status") && jSONObject.getInt("status") == 1) {
                            Logger.log("上报支付结果成功");
                            return;
                        }
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            }
        }.start();
        paid = true;
        savePayStatus("true");
    }

    /**
     * Sends one request with no retry. Status 1 stores "true" and sets paid; any other status
     * stores "false" without changing paid. A response with no status, or one that cannot be
     * parsed, stores nothing, so the next load queries again.
     */
    public void queryPayStatus() {
        new Thread() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                String response = HttpClient.request(ConfigProvider.getInstance().getQueryPayUrl(), RequestParamsBuilder.build(data, context));
                Logger.log("reqPayInfo-->" + response);
                try {
                    JSONObject jSONObject = new JSONObject(response);
                    if (jSONObject.has("status")) {
                        if (jSONObject.getInt("status") == 1) {
                            paid = true;
                            savePayStatus("true");
                        } else {
                            savePayStatus("false");
                        }
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }.start();
    }

    private void savePayStatus(String status) {
        SharedPreferences preferences = context.getSharedPreferences("pay_status_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pay_status_key", status);
        editor.commit();
    }

    /**
     * Only a missing value starts a query. When called from the constructor, paid is still false,
     * so a missing value always leads to queryPayStatus.
     */
    public void loadPayStatus() {
        SharedPreferences preferences = context.getSharedPreferences("pay_status_file", Context.MODE_PRIVATE);
        String status = preferences.getString("pay_status_key", "");
        if ("true".equals(status)) {
            paid = true;
        } else if ("false".equals(status)) {
            paid = false;
        } else {
            if (!paid) {
                queryPayStatus();
            }
        }
    }
}
