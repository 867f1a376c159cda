/*
 * Declares the app's custom push-message permission name as a constant.
 */
package com.zalviren.sickonline;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.zalviren.sickonline.permission.JPUSH_MESSAGE";
  }
}
