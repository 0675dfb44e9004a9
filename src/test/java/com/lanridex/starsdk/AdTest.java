/*
 * Checks that each ad network chosen through starsdk_ad_type, plus an empty type, behaves as
 * expected in showAD. Each run sets the type, signs in with STEST, stores the recommend flag and
 * shows an ad. The empty type must end in adError with ERR_AD_INVALID. Every named network must
 * send a reward and then a close, in that order.
 */
package com.lanridex.starsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.Arrays;
import java.util.Collection;

/** A reward video from each ad network StarSDK picks from starsdk_ad_type; none is an error. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AdTest extends Harness {
    @Parameters(name = "{0}")
    public static Collection<Object[]> adTypes() {
        // The test name is the ad type itself, and the empty string case is the one that expects
        // an error instead of a video.
        return Arrays.asList(new Object[][]{{"taptap"}, {"huawei"}, {"honor"}, {"mi"}, {"oppo"}, {"vivo"},
                {"yyb"}, {"s4399"}, {"ChuanShanJia"}, {""}});
    }

    private final String _adType;

    public AdTest(String adType) {
        _adType = adType;
    }

    @Test
    public void showAdRewardsAndClosesOrReportsNoAd() throws Exception {
        setting(R.string.starsdk_ad_type, _adType);
        assertTrue(signIn(SignType.STEST));
        sdk().setRecommendAD("0");
        // setRecommendAD is expected to keep its value in the AD_RECOMMEND preference, so "0" is
        // read back from there.
        assertEquals("0", Utils.getPreferences("AD_RECOMMEND", ""));
        sdk().showAD();
        if (_adType.isEmpty()) {
            // An empty starsdk_ad_type gives no network to play from, so showAD must report
            // ERR_AD_INVALID, and nothing else is checked for it.
            assertTrue(await("adError:" + ErrorCode.ERR_AD_INVALID));
            return;
        }
        assertTrue(heard.events.toString(), await("adClose"));
        // Only the last two events are compared, so earlier init and sign-in events do not matter;
        // a close that came before the reward fails this check.
        assertEquals(Arrays.asList("adReward", "adClose"), heard.events.subList(heard.events.size() - 2, heard.events.size()));
    }
}
