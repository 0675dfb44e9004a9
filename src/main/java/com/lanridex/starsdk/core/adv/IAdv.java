/*
 * Contract for a reward-video network; reward, close and error results come back through
 * AdvEventListener.
 */
package com.lanridex.starsdk.core.adv;

/**
 * A reward-video ad network, as the core drives it.
 */
public interface IAdv {
    interface AdvEventListener {
        void onGetReward(String gift);

        void onAdClose();

        void onAdError(String err_code, String err_msg);
    }

    void init();

    void setAdListener(AdvEventListener listener);

    void setRecommend(Boolean value);

    void showAD();

    boolean getIsValid();

    void onDestory();
}
