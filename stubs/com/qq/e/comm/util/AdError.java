// Plain stand-in for GDT's ad SDK (an ad service that is not served here): the error type of the
// listener signatures the project implements.
package com.qq.e.comm.util;

/**
 * Carries no code or message, unlike the SDK's AdError, which has getErrorCode and getErrorMsg.
 */
public class AdError {
}
