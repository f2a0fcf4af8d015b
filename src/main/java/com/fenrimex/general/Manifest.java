/*
 * Holds one custom permission name as a string constant.
 */
package com.fenrimex.general;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.fenrimex.general.permission.JPUSH_MESSAGE";//广播权限
  }
}
