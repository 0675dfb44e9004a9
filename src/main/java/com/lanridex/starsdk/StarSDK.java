/*
 * Acts as a front end over the shared StarSDKCore: it forwards Activity lifecycle, account,
 * payment and link calls to the core, and picks the platform-specific sign-in, billing, ad,
 * tracking, review and update implementations. signIn builds the Sign for the requested SignType
 * and sets up tracking before handing off to the core. Only after sign-in reports success are
 * billing, ads and device info set up, so payment and ad calls depend on an earlier successful
 * sign-in. Billing, ad, tracking, review and update choices each read a string resource, lowercase
 * it and match known values. Values that match nothing give null or StoreType.None.
 */
package com.lanridex.starsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanridex.starsdk.apple.SignApple;
import com.lanridex.starsdk.bilibili.BillingB;
import com.lanridex.starsdk.bilibili.SignBilibili;
import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.common.StarSDKListener;
import com.lanridex.starsdk.common.model.NewPlayerInfo;
import com.lanridex.starsdk.common.model.PlayerInfo;
import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignListener;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.adv.IAdv;
import com.lanridex.starsdk.core.billing.IBilling;
import com.lanridex.starsdk.core.sign.Sign;
import com.lanridex.starsdk.core.track.ITrack;
import com.lanridex.starsdk.honor.AdvHo;
import com.lanridex.starsdk.honor.BillingHo;
import com.lanridex.starsdk.honor.SignHonor;
import com.lanridex.starsdk.huawei.AdvH;
import com.lanridex.starsdk.huawei.BillingH;
import com.lanridex.starsdk.huawei.SignHuawei;
import com.lanridex.starsdk.juliang.TrackJ;
import com.lanridex.starsdk.mi.AdvM;
import com.lanridex.starsdk.mi.BillingM;
import com.lanridex.starsdk.mi.SignMi;
import com.lanridex.starsdk.mumu.BillingMu;
import com.lanridex.starsdk.mumu.SignMumu;
import com.lanridex.starsdk.official.SignPhone;
import com.lanridex.starsdk.official.billing.BillingS;
import com.lanridex.starsdk.oppo.AdvO;
import com.lanridex.starsdk.oppo.BillingO;
import com.lanridex.starsdk.oppo.SignOppo;
import com.lanridex.starsdk.qq.SignQQ;
import com.lanridex.starsdk.s4399.Adv4;
import com.lanridex.starsdk.s4399.Billing4;
import com.lanridex.starsdk.s4399.Sign4399;
import com.lanridex.starsdk.stest.BillingSTest;
import com.lanridex.starsdk.stest.SignSTest;
import com.lanridex.starsdk.taptap.AdvT;
import com.lanridex.starsdk.taptap.BillingT;
import com.lanridex.starsdk.taptap.ReviewTapTap;
import com.lanridex.starsdk.taptap.SignTapTap;
import com.lanridex.starsdk.taptap.UpdateTapTap;
import com.lanridex.starsdk.tiktok.AdvCSJ;
import com.lanridex.starsdk.tiktok.BillingTT;
import com.lanridex.starsdk.tiktok.SignTiktok;
import com.lanridex.starsdk.vivo.AdvV;
import com.lanridex.starsdk.vivo.BillingV;
import com.lanridex.starsdk.vivo.SignVivo;
import com.lanridex.starsdk.wechat.SignWechat;
import com.lanridex.starsdk.yyb.AdvY;
import com.lanridex.starsdk.yyb.BillingY;
import com.lanridex.starsdk.yyb.SignYYB;

public class StarSDK {
    private final static String TAG = "STAR SDK:";

    /**
     * Taken from StarSDKCore.getInstance() in the constructor; every public method delegates to
     * it, so separate StarSDK objects all act on the one core.
     */
    private final StarSDKCore _core;

    private static StarSDK _instance;

    /**
     * The host Activity must forward its callbacks here; each is passed to the core unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        _core.onActivityResult(requestCode,resultCode,data);
    }

    public void onNewIntent(Intent intent) {
        _core.onNewIntent(intent);
    }
  

    public void onPause() {
        _core.onPause();
    }

    public void onResume() {
        _core.onResume();
    }

    public void onStop() {
        _core.onStop();
    }

    /**
     * Forwards to the core's teardown method under the name it declares there.
     */
    public void onDestroy() {
        _core.onDestory();
    }
    
    /**
     * Created on the first call; later calls return that same object.
     */
    public static StarSDK getInstance() {
        if (_instance == null) {
            _instance = new StarSDK();
        }
        return _instance;
    }

    /**
     * The constructor is public, but an instance created here still works on the core returned by
     * StarSDKCore.getInstance().
     */
    public StarSDK() {
        _core = StarSDKCore.getInstance();
    }

    // 初始化，传入当前上下文
    public void init(final Activity activity, final Context contextWrapper, final StarSDKListener listener) {
        // Returns before reaching the core when it already reports itself initialized, so a
        // repeated init keeps the first activity, context and listener.
        if (_core.isInitSdk()){
            return;
        }
        _core.init(activity,contextWrapper, listener);
    }

    public void exitGame(){
        _core.exitGame();
    }

    // 登录
    public void signIn(SignType type, final SignListener listener) {
        Log.d(TAG, "Sign In!!!!");
        // Types with no case in getSign, such as NINEGAME, GUEST or None, give null, and that null
        // is handed to the core as it is.
        Sign sign = getSign(type);

        // Runs on every signIn call, before the sign attempt, so tracking is set up whether or not
        // sign-in later succeeds.
        initTrack();
        _core.signIn(type, sign, new Sign.SignListener() {
            @Override
            public void onSignInSuccess(SignResultData data) {
                // The caller hears of success first; then billing, ads and device info are set up.
                // A sign-in that succeeds more than once builds fresh billing and ad objects each
                // time. getBilling consults the core's recorded sign type for the "official"
                // store, so it is chosen only at this point, after success.
                listener.onSignInSuccess(data);
                // 初始化支付
                _core.initBilling(getBilling());
                // 初始化广告
                _core.initAD(getAdv());
                // 获取设备信息
                _core.loadDeviceInfo();
            }

            @Override
            public void onSignInFail(String code, String message) {
                listener.onSignInFail(code, message);
            }

            @Override
            public void onSignInOut() {
                listener.onSignInOut();
            }
        });
    }
    public SignType getLastSignType() {
        return _core.getLastSignType();
    }

    // 注销
    public void signOut() {
        _core.signOut();
    }

    public void unBind(String type, final SimpleListener listener) {
        _core.unBind(type,listener);
    }

    // 创建星云账号
    public void createStarMember(final SimpleListener listener) {_core.createStarMember(listener); }
    public void getStarMemberInfo(final SimpleListener listener) {_core.getStarMemberInfo(listener);}

    public void openTermsURLInternal(final String url) {_core.openTermsURLInternal(url);}

    public void openURL(final String url) { _core.openURL(url);}

    public void copyText(final String text) { _core.copyText(text); }

    // 上传角色信息
    public void uploadPlayerInfo(final PlayerInfo info) {
        _core.uploadPlayerInfo(info);
    }
    // 创建角色
    public void createPlayer(final NewPlayerInfo info) {
        _core.createPlayer(info);
    }
    // 支付
    public void startPay(String productCode, String expID) {
        // Same as the three-argument form with an empty extra string.
        _core.startPay(productCode, expID, "");
    }

    public void startPay(String productCode, String expID, String extra) {
        _core.startPay(productCode, expID, extra);
    }

    // 显示推荐信息
    public void showAD() {
        _core.showAD();
    }

    // 设置推荐广告id
    public void setRecommendAD(String referralID){
        _core.setRecommendAD(referralID);
    }

    // 开启客服界面
    public void enterService(String params) {
        // Expects exactly "lang,playername,serverid"; for example "en,p1,s1" sets lang "en",
        // playername "p1", serverid "s1". A name that contains a comma gives four parts, and
        // "en,p1," gives two because split drops trailing empty strings. In both cases the call is
        // ignored.
        String[] values = params.split(",");
        if (values.length != 3){
            return;
        }
        StarSDKCore.CustomerServiceURLInfo urlInfo = new StarSDKCore.CustomerServiceURLInfo();
        urlInfo.lang = values[0];
        urlInfo.playername = values[1];
        urlInfo.serverid = values[2];
        StarSDKCore.getInstance().openCustomerServiceURL(urlInfo);
    }  

    public boolean requestReview() {

        // Only the lowercased value "taptap" selects a review implementation. True means a request
        // was handed to the core, not that a review was shown; any other value returns false.
        String storeString = _core.getStringValue(R.string.starsdk_review_type);
        storeString = storeString.toLowerCase();
        Log.d(TAG, "storeString" + storeString);
        ReviewTapTap store = null;
        switch (storeString) {
            case "taptap":
                store = new ReviewTapTap();
                break;
        }
        if (store != null) {
            _core.requestReview(store);
            return true;
        }
        return false;
    }

    public void requestUpdate(String link) {
        // If no update implementation matches the configured value, the given link is opened
        // instead, so the caller should always pass a usable link.
        String updateString = _core.getStringValue(R.string.starsdk_update_type);
        updateString = updateString.toLowerCase();
        Log.d(TAG, "updateString : " + updateString);
        UpdateTapTap update = null;
        switch (updateString) {
            case "taptap":
                update = new UpdateTapTap();
                break;
            default:
        }
        if (update != null) {
            _core.requestUpdate(update);
        } else {
            _core.openURL(link);
        }
    }


    //region 初始化接口

    // 初始化追踪
    public void initTrack() {
        // A tracking value with no match gives null, and then the core is never told to start
        // tracking.
        ITrack track = getTrack();
        if (track != null){
            _core.initTrack(track);
        }
    }
    //endregion

    // 根据配置获取登录实现
    private Sign getSign(SignType type) {
        // Builds a new Sign for each call, so no sign-in state is kept in this class between
        // attempts.
        switch (type){
            case STEST:
                return new SignSTest();
            case APPLE:
                return new SignApple();
            case HUAWEI:
                return new SignHuawei();
            case XIAOMI:
                return new SignMi();
            case VIVO:
                return new SignVivo();
            case OPPO:
                return new SignOppo();
            case HONOR:
                return new SignHonor();
            case C4399:
                return new Sign4399();
            case TIKTOK:
                return new SignTiktok();
            case MUMU:
                return new SignMumu();
            case TAPTAP:
                return new SignTapTap();
            case PHONE:
                return new SignPhone();
            case YYB:
                return new SignYYB();
            case BILIBILI:
                return new SignBilibili();
            case WECHAT:
                return new SignWechat();
            case QQ:
                return new SignQQ();
            default:
                return null;
        }
    }

    // 获取支付方式
    private IBilling getBilling() {
        // For StoreType.None or any store without a case, billing stays null and that null is what
        // initBilling receives.
        IBilling.StoreType storeType = getStoreType();
        IBilling billing = null;
        Log.d(TAG, "Billing Type is : " + storeType);
        switch (storeType) {
            case H:
                billing = new BillingH();
                break;
            case M:
                billing = new BillingM();
                break;
            case V:
                billing = new BillingV();
                break;
            case O:
                billing = new BillingO();
                break;
            case HO:
                billing = new BillingHo();
                break;
            case M4:
                billing = new Billing4();
                break;
            case S:
                //适配taptap登录，此处表现为taptap的支付相关
                if (_core._signInfo.sign_type == SignType.TAPTAP){
                    billing = new BillingT();
                }
                else{
                    billing = new BillingS();
                }
                break;
            case MU:
                billing = new BillingMu();
                break;
            case Y:
                billing = new BillingY();
                break;
            case TT:
                billing = new BillingTT();
                break;
            case B:
                billing = new BillingB();
                break;
            case STEST:
                billing = new BillingSTest();
                break;
            default:
                break;
        }
        return billing;
    }

    private IBilling.StoreType getStoreType(){
        // Matching is done on the lowercased resource, so "Huawei" and "huawei" both give H. There
        // is no case for "taptap", so that billing is reached only through "official" plus a
        // TAPTAP sign-in. An unmatched value gives None.
        String storeString = _core.getStringValue(R.string.starsdk_store_type);
        storeString = storeString.toLowerCase();
        Log.d(TAG, "storeString" + storeString);
        IBilling.StoreType store = IBilling.StoreType.None;
        switch (storeString) {
            case "stest":
                store = IBilling.StoreType.STEST;
                break;
            case "official":
                store = IBilling.StoreType.S;
                break;
            case "huawei":
                store = IBilling.StoreType.H;
                break;
            case "mi":
                store = IBilling.StoreType.M;
                break;
            case "vivo":
                store = IBilling.StoreType.V;
                break;
            case "oppo":
                store = IBilling.StoreType.O;
                break;
            case "honor":
                store = IBilling.StoreType.HO;
                break;
            case "s4399":
                store = IBilling.StoreType.M4;
                break;
            case "tiktok":
                store = IBilling.StoreType.TT;
                break;
            case "yyb":
                store = IBilling.StoreType.Y;
                break;
            case "mumu":
                store = IBilling.StoreType.MU;
                break;
            case "bilibili":
                store = IBilling.StoreType.B;
                break;
        }
        return store;
    }

    // 获取广告
    private IAdv getAdv() {
        // Matched after lowercasing like the store type; an unmatched or empty value gives null,
        // which is passed to initAD.
        String adString = _core.getStringValue(R.string.starsdk_ad_type);
        adString = adString.toLowerCase();
        Log.d(TAG, "adString : " + adString);
        IAdv adv = null;
        switch (adString) {
            case "huawei":
                adv = new AdvH();
                break;
            case "taptap":
                adv = new AdvT();
                break;
            case "mi":
                adv = new AdvM();
                break;
            case "oppo":
                adv = new AdvO();
                break;
            case "vivo":
                adv = new AdvV();
                break;
            case "yyb":
                adv = new AdvY();
                break;
            case "honor":
                adv = new AdvHo();
                break;
            case "s4399":
                adv = new Adv4();
                break;
            case "chuanshanjia":
                adv = new AdvCSJ();
                break;
        }
        return adv;
    }

    // 获取追踪方式
    private ITrack getTrack() {
        // Exactly one value selects a tracker; any other value, including an empty one, gives
        // null.
        String trackString = _core.getStringValue(R.string.starsdk_tracking_type);
        trackString = trackString.toLowerCase();
        Log.d(TAG, "trackString : " + trackString);
        ITrack track = null;
        switch (trackString) {
            case "juliang":
                track = new TrackJ();
                break;
        }
        return track;
    }
}
