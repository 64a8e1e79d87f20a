/*
 * Stand-in for the analytics service, which is not rebuilt here: an event is only logged.
 */
package app.base.lib.report;

import android.util.Log;

import java.util.Map;

public final class EventReporter {

    public static void onEvent(String eventId, Map<String, Object> params) {
        Log.i("Event", eventId + " " + params);
    }
}
