/*
 * Default ad channel: every method only updates a field, and showAD just refreshes the cached
 * activity.
 */
package com.lanridex.starsdk.core.adv;

import android.app.Activity;

import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.utils.Utils;

/**
 * Shared state of the ad channels. Personalised ads follow the AD_RECOMMEND preference that
 * setRecommendAD stores ("1" on, the default).
 */
public class AdvBase implements IAdv {
    protected Activity _activity;
    protected AdvEventListener _eventListener;
    /**
     * Nothing in this class sets it, so getIsValid reports false unless a subclass changes it.
     */
    protected boolean _isValid = false;
    protected boolean _isRecommendOpen = true;

    @Override
    public void init() {
        _activity = StarSDKCore.getInstance().getActivity();
        // Any stored value other than "1" turns personalised ads off.
        _isRecommendOpen = Utils.getPreferences("AD_RECOMMEND", "1").equals("1");
    }

    @Override
    public void setAdListener(AdvEventListener listener) {
        _eventListener = listener;
    }

    @Override
    public void setRecommend(Boolean value) {
        _isRecommendOpen = value;
    }

    @Override
    public void showAD() {
        // Read again on each call, so a show uses the activity current at that moment rather than
        // the one from init.
        _activity = StarSDKCore.getInstance().getActivity();
    }

    @Override
    public boolean getIsValid() {
        return _isValid;
    }

    @Override
    public void onDestory() {
    }

    protected String getStringValue(int id) {
        return StarSDKCore.getInstance().getStringValue(id);
    }
}
