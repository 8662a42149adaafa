// Plain stand-in for GDT's ad SDK (an ad service that is not served here), written from the
// project's calls.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {

    void onADLoad();

    void onADShow();

    void onReward();

    void onADClick();

    void onVideoCached();

    void onVideoComplete();

    void onADExpose();

    void onADClose();

    void onError(AdError adError);
}
