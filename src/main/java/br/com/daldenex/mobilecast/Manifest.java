/*
 * Holds the name of the app's own C2D_MESSAGE permission as a constant.
 */
package br.com.daldenex.mobilecast;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="br.com.daldenex.mobilecast.permission.C2D_MESSAGE";
    }
}
