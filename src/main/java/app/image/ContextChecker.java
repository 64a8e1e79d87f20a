/*
 * Tells whether a Context can still be used: an Activity, or a wrapper whose direct base is an
 * Activity, is valid unless it is null, finishing or destroyed, and any other context counts as
 * valid.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextChecker {
    public static boolean isContextValid(Context context) {
        if (context instanceof Activity) {
            return !isActivityInvalid((Activity) context);
        } else if ((context instanceof ContextWrapper)
                && ((ContextWrapper) context).getBaseContext() instanceof Activity) {
            return !isActivityInvalid((Activity) ((ContextWrapper) context).getBaseContext());
        }

        return true;
    }

    public static boolean isActivityInvalid(Activity activity) {
        if (activity == null) {
            return true;
        }

        return activity.isFinishing() || activity.isDestroyed();
    }
}
