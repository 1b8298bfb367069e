/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.meltenex.driver;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.meltenex.driver.permission.C2D_MESSAGE";
    }
}
