/*
 * Checks the code through HttpResultFunc, which throws on anything but 1, then returns data.
 */
package com.evterel.component.network;

import com.evterel.component.result.EmResult2;

import rx.functions.Func1;

public class HttpResultFunc2<T> implements Func1<EmResult2<T>, T> {
    @Override
    public T call(EmResult2<T> result) {
        new HttpResultFunc<>().call(result);
        return result.data;
    }
}
