/*
 * Holds the package-scoped custom permission name as a string constant.
 */
package com.taltevo.android;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.taltevo.android.shenye.permission.MIPUSH_RECEIVE";
  }
}
