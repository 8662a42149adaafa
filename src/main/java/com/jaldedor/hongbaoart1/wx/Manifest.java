/*
 * Holds this package's MIPUSH_RECEIVE permission name as a string constant.
 */
package com.jaldedor.hongbaoart1.wx;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.jaldedor.hongbaoart1.wx.permission.MIPUSH_RECEIVE";
    }
}
