/*
 * Holds this package's MIPUSH_RECEIVE permission name as a string constant.
 */
package com.jaldedor.hongbao5.wx;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.jaldedor.hongbao5.wx.permission.MIPUSH_RECEIVE";
    }
}
