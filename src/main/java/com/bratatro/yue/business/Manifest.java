/*
 * Holds the package's custom permission names as string constants, grouped in a nested class so
 * code can refer to them without an instance.
 */
package com.bratatro.yue.business;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.bratatro.yue.business.permission.C2D_MESSAGE";
    /**
     * 消息接收权限
     */
    public static final String MESSAGE = "com.bratatro.yue.business.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.bratatro.yue.business.permission.MIPUSH_RECEIVE";
  }
}
