/*
 * Compile-time constant naming the app's C2D_MESSAGE permission string.
 */
package com.dalvimex.ttcash;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE="com.dalvimex.ttcash.permission.C2D_MESSAGE"; 
    } 
}
