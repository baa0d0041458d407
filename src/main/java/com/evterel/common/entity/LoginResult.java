/*
 * A successful login's data: the token ApiManager sends as a header and the passenger saved
 * locally.
 */
package com.evterel.common.entity;

import com.evterel.component.entity.PassengerInfoResult;

public class LoginResult {
    public String token;
    public PassengerInfoResult passenger;
}
