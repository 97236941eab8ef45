package enums;

import com.telsarel.android.R;

public enum ShareTarget {
    FACEBOOK("com.facebook.katana", R.string.share_target_facebook),
    TWITTER("com.twitter.android", R.string.share_target_twitter),
    WHATSAPP("com.whatsapp", R.string.share_target_whatsapp),
    SMS(null, R.string.share_target_sms),
    ANDROID(null, R.string.share_target_android);

    public final String packageName;
    public final int labelRes;

    ShareTarget(String packageName, int labelRes) {
        this.packageName = packageName;
        this.labelRes = labelRes;
    }
}
