// Plain stand-in for Pangle's ad SDK (an ad service that is not served here),
// written from the calls the project makes.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
