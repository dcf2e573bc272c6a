package com.Renneria.TheDoorStepLibrary.VolleyHelper;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends form POSTs to the backend. The answer goes to whatever volleyListener holds when it
 * arrives, so a caller may set the listener right after sending.
 */
public class VolleyDownloadClass {

    private static RequestQueue requestQueue;

    public VolleyListener volleyListener;

    public VolleyDownloadClass(Context context) {
        synchronized (VolleyDownloadClass.class) {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
        }
    }

    /**
     * Entries with a null value (an FCM token not yet known, no signed-in user) are left out of
     * the form; the request is still sent.
     */
    public void doVolleyPostRequest(String url, HashMap<String, String> params) {
        final Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.put(entry.getKey(), entry.getValue());
            }
        }
        StringRequest request = new StringRequest(StringRequest.Method.POST, url,
                response -> volleyListener.onSuccess(response),
                error -> volleyListener.onError(String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        };
        request.setShouldCache(false);
        request.setTag(this);
        requestQueue.add(request);
    }

    public void cancelAllRequests() {
        requestQueue.cancelAll(this);
    }
}
