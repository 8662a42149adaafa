package org.cocos2dx.javascript.ad.listener;

/**
 * Callback set for every ad format; each method carries adType so one listener can serve several
 * ad sources. Error and load-failure callbacks also pass a message, reward verify passes its
 * result, amount and name, and download finish a file name. Banner and feeds use onXxxAdCache,
 * rewarded and full-screen use onXxxAdCached, and splash has no cache or load-failure callback.
 */
public interface OnAdListener {

    //广告显示
    void onRewardVideoAdShow(int adType);

    //广告点击
    void onRewardVideoAdClick(int adType);

    //广告关闭
    void onRewardVideoAdClose(int adType);

    //广告完整的播放
    void onRewardVideoAdComplete(int adType);

    //跳过（没有播放完）
    void onRewardVideoAdSkip(int adType);

    //广告播放出错
    void onRewardVideoAdError(int adType, String message);

    //验证完毕
    void onRewardVideoAdVerify(int adType, String verifyInfo);

    //下载完成
    void onRewardVideoDownLoadFinish(int adType, String fileName);

    //广告缓存完毕
    void onRewardVideoAdCached(int adType);

    //广告拉取失败
    void onRewardVideoLoadError(int adType, String message);

    //广告显示
    void onFullScreenVideoAdShow(int adType);

    //广告点击
    void onFullScreenVideoAdClick(int adType);

    //广告关闭
    void onFullScreenVideoAdClose(int adType);

    //广告完整的播放
    void onFullScreenVideoAdComplete(int adType);

    //跳过（没有播放完）
    void onFullScreenVideoAdSkip(int adType);

    //广告播放出错
    void onFullScreenVideoAdError(int adType, String message);

    //广告缓存完毕
    void onFullScreenVideoAdCached(int adType);

    //广告拉取失败
    void onFullScreenVideoLoadError(int adType, String message);

    //开屏广告点击
    void onSplashAdClick(int adType);

    //开屏广告关闭
    void onSplashAdClose(int adType);

    //开屏广告显示
    void onSplashAdShow(int adType);

    //开屏广告报错
    void onSplashAdError(int adType);

    //开屏广告跳过（没有播放完）
    void onSplashAdSkip(int adType);

    //广告缓存完毕
    void onBannerAdCache(int adType);

    //广告显示
    void onBannerAdShow(int adType);

    //广告点击
    void onBannerAdClick(int adType);

    //广告关闭
    void onBannerAdClose(int adType);

    //广告播放出错
    void onBannerAdError(int adType, String message);

    //广告缓存完毕
    void onFeedsAdCache(int adType);

    //广告显示
    void onFeedsAdShow(int adType);

    //广告点击
    void onFeedsAdClick(int adType);

    //广告关闭
    void onFeedsAdClose(int adType);

    //广告播放出错
    void onFeedsAdError(int adType, String message);

}
