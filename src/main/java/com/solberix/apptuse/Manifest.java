/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.solberix.apptuse;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.apptuse.app4504518431.permission.C2D_MESSAGE";
    }
}
