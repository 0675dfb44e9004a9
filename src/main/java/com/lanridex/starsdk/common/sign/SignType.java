/*
 * Lists the sign-in channels, each with a numeric code and a lowercase name. toString prints the
 * code, and getType(String) parses that text back through getType(int), so text round-trips use
 * codes, not names.
 */
package com.lanridex.starsdk.common.sign;

public enum SignType {
    STEST(-1, "stest"),
    None(0,"none"),
    APPLE(200,"apple"),
    PHONE(300,"phone"),
    HUAWEI(1000,"huawei"),
    NINEGAME(1100,"ninegame"),
    YYB(1200,"yyb"),
    OPPO(1300,"oppo"),
    VIVO(1400,"vivo"),
    XIAOMI(1500,"mi"),
    BILIBILI(1600,"bilibili"),
    C4399(1700,"4399"),
    TAPTAP(1800,"taptap"),
    HONOR(1900,"hornor"),
    MUMU(2000,"mumu"),
    TIKTOK(2100,"tiktok"),
    WECHAT(2300,"wechat"),
    QQ(2400,"qq"),

    EMAIL(98,"email"),
    GUEST(99,"guest"),
    DIRECT(100,"direct"),
    DEEPLINK(101,"deeplink");

    /**
     * Codes are distinct across constants; getValue and toString expose this number.
     */
    private final int signTypeValue;
    private final String signTypeName;

     SignType(int _value, String _name) {
        signTypeValue=_value;
         signTypeName=_name;
    }

    public int getValue() {
        return signTypeValue;
    }
     /**
      * Maps a code back to its constant; any code without a case gives None. For example,
      * getType(1800) returns TAPTAP, while getType(99) returns None even though GUEST holds 99,
      * and likewise for EMAIL, DIRECT and DEEPLINK.
      */
     public static SignType getType(int value) {
        switch(value)
        {
            case -1:
                return SignType.STEST;
            case 0:
                return SignType.None;
            case 200:
                return SignType.APPLE;
            case 300:
                return SignType.PHONE;
            case 1000:
                return SignType.HUAWEI;
            case 1100:
                return SignType.NINEGAME;
            case 1200:
                return SignType.YYB;
            case 1300:
                return SignType.OPPO;
            case 1400:
                return SignType.VIVO;
            case 1500:
                return SignType.XIAOMI;
            case 1600:
                return SignType.BILIBILI;
            case 1700:
                return SignType.C4399;
            case 1800:
                return SignType.TAPTAP;
            case 1900:
                return SignType.HONOR;
            case 2000:
                return SignType.MUMU;
            case 2100:
                return SignType.TIKTOK;
            case 2300:
                return SignType.WECHAT;
            case 2400:
                return SignType.QQ;
                //特别的，不返回深度链接
            default:
                return SignType.None;
        }
    }

    public static SignType getType(String value) {
         // Integer.parseInt throws NumberFormatException for non-numeric text such as a channel
         // name like "taptap", and for null.
         return getType(Integer.parseInt(value));
    }

    @Override
    public String toString() {
         // The decimal code, not the constant name, so STEST prints "-1"; this is the form
         // getType(String) accepts.
         return Integer.toString(signTypeValue);
    }

    /**
     * The name is independent of the constant's name: XIAOMI gives "mi" and C4399 gives "4399".
     */
    public String getSignTypeName() {
         return signTypeName;
    }
}
