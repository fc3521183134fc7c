/*
 * Holds the app's custom permission name as a string constant.
 */
package com.ellatro.khakrobe.example;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ellatro.khakrobe.permission.C2D_MESSAGE";
    }
}
