/*
 * An empty activity that only inherits BCRecyclerActivity's behaviour.
 */
package com.brilevik.app.activity.activity;

import com.brilevik.app.base.BCRecyclerActivity;

public class TemSophixActivity extends BCRecyclerActivity {
}
