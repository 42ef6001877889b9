package com.quamerel.pro.appgame.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import org.json.JSONObject;

import com.quamerel.pro.appgame.util.HttpHelper;

/**
 * Loads the privacy policy from the server in the background.
 */
public class PrivacyPolicyLoader extends AsyncTaskLoader {

    private String policyText;

    public PrivacyPolicyLoader(Context context) {
        super(context);
    }

    /**
     * Caches the text and, while started, delivers it once when non-empty; nothing after a reset.
     */
    public void setPolicyText(String policy) {
        if (isReset())
            return;

        policyText = policy;

        if (isStarted()) {
            // An empty or null text is cached but never delivered.
            if(policyText != null && !policyText.equalsIgnoreCase("")) {
                super.deliverResult(policyText);
            }
        }
    }

    @Override
    public void deliverResult(Object data) {
        setPolicyText((String) data);
    }

    @Override
    public Object loadInBackground() {
        // Fetch and return data.
        return fetchPolicy();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // Deliver the cached text, or load it if there is none yet.
        if (policyText == null) {
            forceLoad();
        } else {
            setPolicyText(policyText);
        }
    }

    /**
     * Fetch the policy text from the server.
     * Make an HTTP request and parse the returned policy text; null on failure.
     */
    public String fetchPolicy() {
        String policy = null;
        try {
            String response = HttpHelper.get("http://developer.example/apps/privacypolicy.php?package=" + getContext().getPackageName());
            JSONObject object = new JSONObject(response);
            // optString returns an empty string when the key is missing, so only a failed request
            // or invalid JSON leaves the result null.
            policy = object.optString("privacy_policy");

        } catch (Exception e) {

        }
        return policy;
    }
}
