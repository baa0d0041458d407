/*
 * Response envelope that adds a typed data payload to the code and message.
 */
package com.evterel.component.result;

public class EmResult2<T> extends EmResult {
    public T data;
}
