/*
 * Holds shared string constants: the log tag used by ForceUpdateCallback, app ids, a package-style
 * tag, and the id and name of the download notification channel.
 */
package org.cocos2dx.javascript;

public class MIConst {
    public static String DDZTag = "TTAd 广告日志：";
    public static String BuglyAppId = "YOUR_BUGLY_APP_ID";
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static String compositeTag = "com.fengling.hongbao.wx";
    // 下载通知渠道ID
    public static final String DOWNLOAD_NOTIFICATION_CHANNEL_ID = "download_notification_id";
    // 下载通知渠道名称
    public static final String DOWNLOAD_NOTIFICATION_CHANNEL = "下载通知";

}
