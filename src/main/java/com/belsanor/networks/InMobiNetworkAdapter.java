/*
 * Shows InMobi text ads. start builds a text view, fills an AdRequestData from the network
 * context, and asks AdRequestClient for an ad with this adapter as the response listener. onResult
 * moves to the main thread, puts the ad text in the view and reports the ad as received or failed.
 * A tap reports the click at once, then asks the client for the click target on a worker thread
 * and opens it.
 */
package com.belsanor.networks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belsanor.api.AdNetworkContext;
import com.belsanor.util.LogUtil;
import com.inmobi.androidsdk.Education;
import com.inmobi.androidsdk.Ethnicity;
import com.inmobi.androidsdk.Gender;
import com.inmobi.androidsdk.impl.AdRequestData;
import com.inmobi.androidsdk.impl.AdUnit;
import com.inmobi.androidsdk.impl.request.AdRequestClient;
import com.inmobi.androidsdk.impl.request.RequestType;
import com.inmobi.androidsdk.impl.request.ResponseListener;

/**
 * InMobi: the network key is the site id, and the shared keywords and demographics go with the
 * request. A click is resolved through the ad server before its target opens.
 */
final class InMobiNetworkAdapter extends NetworkAdapter implements ResponseListener {
    /**
     * Main-thread handler, so the SDK's result, which may arrive on another thread, touches the
     * view only on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdRequestClient client;
    /**
     * Kept after the request because initiateClick needs the same request data when the ad is
     * tapped.
     */
    private AdRequestData requestData;
    private TextView adView;

    InMobiNetworkAdapter(AdNetworkContext smartContext) {
        super(smartContext);
    }

    @Override
    public final void start(Activity activity, Context context, AttributeSet attrs) {
        this.adView = new TextView(context);
        this.adView.setTextColor(Color.WHITE);
        this.adView.setBackgroundColor(Color.rgb(30, 60, 120));
        // The view is registered before the request, so getWrappedAdView returns it even before
        // any ad arrives.
        setAdView(this.adView);
        this.requestData = new AdRequestData(context);
        this.requestData.setSiteId(this.smartContext.getNetworkApikey());
        if (this.smartContext.getKeywords() != null) {
            this.requestData.setKeywords(android.text.TextUtils.join(",", this.smartContext.getKeywords()));
        }
        this.requestData.setPostalCode(this.smartContext.getZipcode());
        this.requestData.setDateOfBirth(this.smartContext.getDateOfBirth());
        this.requestData.setInterests(this.smartContext.getInterests());
        // An age or income that is missing or not a whole number is sent as 0.
        this.requestData.setAge(toInt(this.smartContext.getAge()));
        this.requestData.setIncome(toInt(this.smartContext.getIncome()));
        String gender = this.smartContext.getGender();
        if (gender != null && gender.length() > 0) {
            // Only the first letter counts, in either case: "male" or "M" gives MALE, "f" gives
            // FEMALE, anything else gives NONE. A null or empty gender leaves the field unset.
            this.requestData.setGender(Character.toUpperCase(gender.charAt(0)) == 'M' ? Gender.MALE
                    : Character.toUpperCase(gender.charAt(0)) == 'F' ? Gender.FEMALE : Gender.NONE);
        }
        try {
            // valueOf needs the exact enum constant name; a null or unmatched value throws, and
            // the throw is ignored.
            this.requestData.setEducation(Education.valueOf(this.smartContext.getEducation()));
        } catch (Exception e) {
            // unknown or no education keeps Edu_None
        }
        try {
            this.requestData.setEthnicity(Ethnicity.valueOf(this.smartContext.getEthnicity()));
        } catch (Exception e) {
            // unknown or no ethnicity keeps Eth_None
        }
        this.client = new AdRequestClient(context);
        this.client.fetchAd(this.requestData, RequestType.AdRequest, this);
    }

    /**
     * Returns 0 for null or non-numeric input; for example "34" gives 34 and "34y" gives 0.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public final void onResult(final int status, final Object o) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Any status other than HTTP_SUCCESS, or a result that is not an AdUnit, counts as
                // a failure.
                if (status == ResponseListener.HTTP_SUCCESS && o instanceof AdUnit) {
                    show((AdUnit) o);
                    // The text is shown before the listener hears of the ad.
                    adReceived();
                } else {
                    adFailed();
                }
            }
        });
    }

    private void show(final AdUnit adUnit) {
        this.adView.setText(adUnit.getText());
        this.adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported before the target is resolved, so the click counts even if resolving or
                // opening it fails later.
                adClicked();
                // The target is resolved and opened on a new thread, off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String target = client.initiateClick(adUnit.getTargetUrl(), requestData, null);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            adView.getContext().startActivity(intent);
                        } catch (Exception e) {
                            LogUtil.error(InMobiNetworkAdapter.class, "onClick", "Click failed.", e);
                        }
                    }
                }).start();
            }
        });
    }
}
