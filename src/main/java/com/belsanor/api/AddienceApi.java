/*
 * Static entry points to the mediation server. requestUrl builds every URL by merging the API
 * settings into the given parameters. uploadAdNetworkFeedback fires a feedback GET on a new
 * thread. fetchAdNetworkContexts downloads and parses the network list on the calling thread.
 */
package com.belsanor.api;

import com.belsanor.parameter.ApiSettings;
import com.belsanor.parameter.HttpRequestParameters;
import com.belsanor.util.LogUtil;
import com.belsanor.util.TheUncaughtExceptionHandler;
import com.bramenia.BrameNia;
import com.bramenia.requests.HttpGetByteArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Calls of the mediation server. Every request carries the API settings.
 */
public final class AddienceApi {
    /** The mediation and house ad server. */
    public static String serverUrl = "http://api.belsanor.example";

    private AddienceApi() {
    }

    /** The URL of a server path with the given parameters and the API settings as its query. */
    public static final String requestUrl(String path, HttpRequestParameters params) {
        // Changes the passed parameters, so the caller's object carries the API settings
        // afterwards.
        params.inflateWith(ApiSettings.getInstance());
        return params.appendRequestParameter(serverUrl + path);
    }

    /**
     * Uploads an event of the given network (-1 for none) on its own thread: adclick, adreqfail,
     * adrecv, optin, optout or delete, with the time the request took in ms.
     */
    public static final void uploadAdNetworkFeedback(int networkId, String action, long duration) {
        HttpRequestParameters params = new HttpRequestParameters();
        params.setInt("nid", networkId);
        params.set("action", action);
        params.set("dur", String.valueOf(duration));
        // The URL is built on the calling thread; only the request runs on the new thread.
        final String url = requestUrl("/feedback", params);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BrameNia.startRequest(new HttpGetByteArray(url));
                } catch (Exception e) {
                    LogUtil.error(AddienceApi.class, "uploadAdNetworkFeedback", "Upload failed.", e);
                }
            }
        });
        // The request's exceptions are caught inside run, so this handler gets only whatever else
        // escapes the thread.
        thread.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
        thread.start();
    }

    /**
     * Fetches the ad networks in the server's order, installed ones only. The answer has one
     * name=value pair a line: "network=ID,KEY" for each network, then the shared data (keywords
     * comma separated, age, gender, zipcode, education, ethnicity, income, marital,
     * sexOrientation, politicalOrientation, dob, interests).
     */
    public static final ArrayList fetchAdNetworkContexts(Set installedNetworkIds) throws Exception {
        // A blocking request; the whole body is read as bytes and decoded as UTF-8.
        byte[] body = (byte[]) BrameNia.startRequest(new HttpGetByteArray(requestUrl("/networks", new HttpRequestParameters())));
        Map<String, String> shared = new HashMap<String, String>();
        ArrayList<String[]> networks = new ArrayList<String[]>();
        for (String line : new String(body, "UTF-8").split("\n")) {
            // Split at the first '=' only, so values may contain '='. A line without '=' yields
            // one part and is skipped.
            String[] pair = line.trim().split("=", 2);
            if (pair.length < 2) {
                continue;
            }
            if (pair[0].equals("network")) {
                // Split at the first comma only, for example "2,abc,def" gives ID "2" and key
                // "abc,def".
                networks.add(pair[1].split(",", 2));
            } else {
                shared.put(pair[0], pair[1]);
            }
        }
        String keywords = shared.get("keywords");
        ArrayList smartContexts = new ArrayList();
        for (String[] network : networks) {
            // A non-numeric ID throws NumberFormatException, which ends the whole fetch rather
            // than skipping that entry.
            int networkId = Integer.parseInt(network[0].trim());
            // Drops entries without a key and networks not in the installed set; for example
            // "network=3,k" is skipped when only 1 and 2 are installed. The int is boxed to
            // Integer for the lookup.
            if (network.length < 2 || !installedNetworkIds.contains(networkId)) {
                continue;
            }
            // Every context gets the same shared keywords and demographics. Keywords are split on
            // commas without trimming.
            smartContexts.add(new AdNetworkContext(networkId, network[1].trim(),
                    keywords == null ? null : keywords.split(","), shared.get("age"), shared.get("gender"),
                    shared.get("zipcode"), shared.get("education"), shared.get("ethnicity"), shared.get("income"),
                    shared.get("marital"), shared.get("sexOrientation"), shared.get("politicalOrientation"),
                    shared.get("dob"), shared.get("interests")));
        }
        return smartContexts;
    }
}
