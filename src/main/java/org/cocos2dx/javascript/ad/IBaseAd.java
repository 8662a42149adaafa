/*
 * Contract for an ad provider: init takes JSON settings and returns JSON, while banner, reward
 * video, full-screen video and feeds ads each have load and show or close calls.
 */
package org.cocos2dx.javascript.ad;

import android.view.ViewGroup;

import java.util.List;

import org.json.JSONObject;

public interface IBaseAd {

    JSONObject init(JSONObject params);

    void loadBanner(String posId);

    void showBanner(ViewGroup container);

    void loadRewardVideo(String posId);

    void loadFullScreenVideo(String posId);

    void showRewardVideo();

    void showSplash(ViewGroup container, String posId);

    void loadFeedsAd(String posId, int count);

    /**
     * Feeds ads are placed into the container at the given positions.
     */
    void showFeedsAd(List<AdPosition> adPositionList, ViewGroup container);

    void closeBanner();

    void closeFeedsAd();

    void showFullScreenVideo();
}
