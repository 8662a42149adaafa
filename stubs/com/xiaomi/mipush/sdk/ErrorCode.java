// Plain stand-in for Xiaomi's push SDK (a push service that is not served here), written from the
// project's calls: the result codes of push commands.
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final long SUCCESS = 0;
    public static final long ERROR_SERVICE_UNAVAILABLE = 70000001;
}
