/*
 * Exposes the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.belvaria.tvguide.CN;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.belvaria.tvguide.CN.permission.C2D_MESSAGE";
    }
}
