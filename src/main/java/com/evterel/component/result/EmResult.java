/*
 * Basic response envelope with a numeric status code and a message text.
 */
package com.evterel.component.result;

public class EmResult {
    public int code;
    public String message;
}
