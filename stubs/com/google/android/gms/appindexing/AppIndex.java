// Stand-in for Google Play services' app-indexing entry point, which no registry here serves.
package com.google.android.gms.appindexing;

public final class AppIndex {
    public static final Object API = "AppIndex.API";
    public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
