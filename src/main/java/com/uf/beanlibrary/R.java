package com.uf.beanlibrary;

public final class R {

    /** String resources used by the application. */
    public static final class string {
        public static final int app_name = 2131296284;
    }
}
