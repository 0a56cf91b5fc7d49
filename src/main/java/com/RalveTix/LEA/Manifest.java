package com.RalveTix.LEA;

/**
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.RalveTix.LEA.permission.C2D_MESSAGE";
    }
}
