/*
 * Holds the app's custom permission names as string constants in a nested permission class, so
 * that code can refer to them as Manifest.permission fields.
 */
package com.landeza.novel;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.landeza.novel.permission.C2D_MESSAGE";
    public static final String MESSAGE = "com.landeza.novel.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.landeza.novel.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.landeza.novel.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.landeza.novel.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.landeza.novel.permission.PUSH_WRITE_PROVIDER";
  }
}
