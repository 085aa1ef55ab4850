/*
 * Keeps a process-wide registry of activities keyed by name, reached through a lazily created
 * singleton. Removing an entry also finishes its activity unless that activity is already
 * finishing, and closeAllActivity does this for every entry.
 */
package com.zm.ahedy.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Open activities by name; removing one finishes it.
 */
public class ActivityTaskManager {
    /**
     * Created on the first getInstance call; that method is synchronized so two threads can't each
     * create one.
     */
    private static ActivityTaskManager instance;
    private final Map<String, Activity> activityMap = new HashMap<String, Activity>();

    public static synchronized ActivityTaskManager getInstance() {
        if (instance == null) {
            instance = new ActivityTaskManager();
        }
        return instance;
    }

    /** A second activity under the same name replaces the first. */
    public void putActivity(String name, Activity activity) {
        activityMap.put(name, activity);
    }

    public void removeActivity(String name) {
        Activity activity = activityMap.remove(name);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public boolean containsName(String name) {
        return activityMap.containsKey(name);
    }

    public void closeAllActivity() {
        // Iterates over a copy of the names, because removeActivity changes the map inside the
        // loop.
        for (String name : new ArrayList<String>(activityMap.keySet())) {
            removeActivity(name);
        }
    }

    public int size() {
        return activityMap.size();
    }
}
