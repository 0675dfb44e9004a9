/*
 * Opens the TapTap review prompt, first starting the TapTap SDK through TapTapInit when it is not
 * yet set up, in which case the prompt opens from the init completion callback.
 */
package com.lanridex.starsdk.taptap;

import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.core.review.IReview;
import com.taptap.sdk.review.TapTapReview;

public class ReviewTapTap implements IReview {
    @Override
    public void requestReview() {
        if (!TapTapInit.IsInitTap()) {
            TapTapInit.initTapTap(new SimpleListener() {
                @Override
                public void onComplete(String data, String extra) {
                    TapTapReview.openReview();
                }

                @Override
                public void onFail(String data, String extra) {

                }
            });
        } else {
            TapTapReview.openReview();
        }
    }
}
