package enums;

import com.telsarel.android.R;

/**
 * The apps a share dialog offers, in grid order: a grid position indexes values(). ANDROID is the
 * system share sheet and SMS the messaging app; neither has a fixed package.
 */
public enum ShareTarget {
    FACEBOOK("com.facebook.katana", R.string.share_target_facebook),
    TWITTER("com.twitter.android", R.string.share_target_twitter),
    WHATSAPP("com.whatsapp", R.string.share_target_whatsapp),
    SMS(null, R.string.share_target_sms),
    ANDROID(null, R.string.share_target_android);

    /** The app that receives the share; null where no one app does. */
    public final String packageName;
    public final int labelRes;

    ShareTarget(String packageName, int labelRes) {
        this.packageName = packageName;
        this.labelRes = labelRes;
    }
}
