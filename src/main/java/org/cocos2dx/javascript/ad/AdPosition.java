package org.cocos2dx.javascript.ad;

/**
 * Where one feed ad is placed in the feeds container, in pixels.
 */
public class AdPosition {
    /**
     * NaN when the game left this coordinate out of the JSON.
     */
    public float x;
    public float y;

    public AdPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
