/*
 * Sign-in channel contract covering sign-in, linking, player reports, sign-out and unbinding. It
 * also takes the activity lifecycle calls the core passes on, so a channel can react to new
 * intents and activity results.
 */
package com.lanridex.starsdk.core.sign;

import android.content.Intent;

import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.common.model.NewPlayerInfo;
import com.lanridex.starsdk.common.model.PlayerInfo;
import com.lanridex.starsdk.common.sign.SignType;

/**
 * A sign-in channel, as the core drives it.
 */
public interface Sign {
    /**
     * The same callbacks as the game's SignListener, under the core's own type.
     */
    interface SignListener extends com.lanridex.starsdk.common.sign.SignListener {
    }

    /** Maintenance notice sent as JSON in ERROR_DESC or MAINTENANCE_DATA. */
    class MaintenanceData {
        public String title = "";
        public String message = "";
        /**
         * Defaults to a zero-length array rather than null.
         */
        public ButtonData[] buttons = new ButtonData[0];
    }

    /** type is "url", "update", "exit" or anything else (close). */
    class ButtonData {
        public String msg = "";
        public String type = "";
        public String value = "";
        public String google = "";
    }

    SignType getSignType();

    /**
     * In the shown channels, true means the vendor flow was started; the outcome arrives later
     * through the listener.
     */
    boolean signIn(SignListener signListener);

    boolean linkIn(Long mb_sid, SignListener signListener);

    void createPlayer(NewPlayerInfo newPlayerInfo);

    void uploadPlayerInfo(PlayerInfo playerInfo);

    void onPlayerLevelUp(PlayerInfo data);

    void signOut();

    void unBind(String jsonData, SimpleListener simpleListener);

    void createStarMember(SimpleListener simpleListener);

    void onDestory();

    void onNewIntent(Intent intent);

    void onResume();

    void onPause();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean exitGame();
}
