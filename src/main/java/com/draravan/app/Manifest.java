/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant, nested under a permission
 * class.
 */
package com.draravan.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.draravan.app.permission.C2D_MESSAGE";
    }
}
