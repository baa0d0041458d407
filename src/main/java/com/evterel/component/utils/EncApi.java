/*
 * Holds one random 32-character hex string per process, made from a UUID with its four dashes
 * removed. getPassword returns the same value until the process ends.
 */
package com.evterel.component.utils;

import java.util.UUID;

public class EncApi {
    private static final EncApi INSTANCE = new EncApi();
    private final String password = UUID.randomUUID().toString().replace("-", "");

    public static EncApi getInstance() {
        return INSTANCE;
    }

    public String getPassword() {
        return password;
    }
}
