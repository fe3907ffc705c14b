/*
 * Holds one permission name string as a compile-time constant for reference.
 */
package com.albetia.publicmove;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String publicmove = "getui.permission.GetuiService.com.albetia.publicmove";
    }
}
