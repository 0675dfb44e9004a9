/*
 * Asks TapTap to check for and run a game update, first starting the TapTap SDK through TapTapInit
 * when needed. The callback passed to updateGame is empty, so no result reaches the caller.
 */
package com.lanridex.starsdk.taptap;

import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.update.IUpdateHandler;
import com.taptap.sdk.update.TapTapUpdate;

public class UpdateTapTap implements IUpdateHandler {
    @Override
    public void requestUpdate() {
        if (!TapTapInit.IsInitTap()) {
            TapTapInit.initTapTap(new SimpleListener() {
                @Override
                public void onComplete(String data, String extra) {
                    TapTapUpdate.updateGame(StarSDKCore.getInstance().getActivity(), () -> {

                    });
                }

                @Override
                public void onFail(String data, String extra) {

                }
            });
        } else {
            TapTapUpdate.updateGame(StarSDKCore.getInstance().getActivity(), () -> {

            });
        }
    }
}
