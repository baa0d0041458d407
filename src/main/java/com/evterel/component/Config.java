/*
 * Server hosts and app constants; HOST is the Retrofit base URL, so it must end with a slash.
 */
package com.evterel.component;

public class Config {
    public static String HOST = "http://api.app-host.example/";
    public static String IMG_SERVER = "http://img.app-host.example/";
    public static final String VERSION_NAME = "1.0.0";
    public static String WEB_PAGE = "";
    public static final String APP_KEY = "passenger";
}
