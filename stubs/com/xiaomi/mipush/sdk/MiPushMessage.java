// Plain stand-in for Xiaomi's push SDK (a push service that is not served here), written from the
// project's calls: one pushed message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
}
