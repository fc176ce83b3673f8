/*
 * Holds the screen width and height in pixels as shared static fields.
 */
package com.milatec.frame.config;

/** 屏幕宽高（像素），BaseAty.onCreate 里设置 */
public class Settings {

    public static int displayWidth;
    public static int displayHeight;
}
