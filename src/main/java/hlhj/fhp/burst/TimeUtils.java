package hlhj.fhp.burst;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * Epoch seconds as the time since then: "刚刚", "5分钟前", "3小时前", "2天前"; from 30 days on the
     * date itself ("2024-01-31").
     */
    public static String convertTimeToFormat(long time) {
        // time is in seconds, so now is divided by 1000. A future time gives a negative age and
        // "刚刚".
        long ago = System.currentTimeMillis() / 1000 - time;
        if (ago < 60) return "刚刚";
        // Integer division rounds down: 3599 s gives 59分钟前.
        if (ago < 3600) return ago / 60 + "分钟前";
        if (ago < 86400) return ago / 3600 + "小时前";
        if (ago < 30 * 86400) return ago / 86400 + "天前";
        // Formatted in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time * 1000));
    }
}
