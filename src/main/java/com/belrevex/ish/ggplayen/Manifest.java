package com.belrevex.ish.ggplayen;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name is built from the application package; it has to match the package declared
     * in the app manifest.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.belrevex.ish.ggplayen.permission.C2D_MESSAGE";
    }
}
