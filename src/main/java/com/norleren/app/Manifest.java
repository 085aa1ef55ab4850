/*
 * Holds the app's custom permission name as a string constant.
 */
package com.norleren.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.norleren.app.permission.JPUSH_MESSAGE";
  }
}
