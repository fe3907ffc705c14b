package com.albetia.hhbaseutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Registry of open activities, so that they can all be finished at once (e.g. on logout). */
public class HHActivityUtils {
    private static HHActivityUtils instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized HHActivityUtils getInstance() {
        if (instance == null) {
            instance = new HHActivityUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Finishes every registered activity and empties the registry. */
    public void clearActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
