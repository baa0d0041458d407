package com.evterel.component.network;

import com.evterel.component.result.EmResult;

import rx.functions.Func1;

/**
 * Passes a successful result (code 1); any other is thrown as an ApiException.
 */
public class HttpResultFunc<T extends EmResult> implements Func1<T, Boolean> {
    @Override
    public Boolean call(T result) {
        if (result.code != 1) {
            throw new ApiException(result.code, result.message);
        }
        return true;
    }
}
