// Stand-in for Google Play services' app-indexing API, which no registry here serves: it keeps the
// action started on each connected client until it is ended. Nothing is sent anywhere.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class AppIndexApi {
    private final Map<GoogleApiClient, Action> started = new HashMap<>();

    /** Starts the action on a connected client; false when the client is not connected. */
    public boolean start(GoogleApiClient client, Action action) {
        if (!client.isConnected()) return false;
        started.put(client, action);
        return true;
    }

    /** Ends the action started on the client; false when none was started or it is not connected. */
    public boolean end(GoogleApiClient client, Action action) {
        return client.isConnected() && started.remove(client) != null;
    }

    public Action getStartedAction(GoogleApiClient client) {
        return started.get(client);
    }
}
