/*
 * Process-wide registry of order observers that fans order status changes out to every registered
 * listener. One shared instance keeps the observers in a copy-on-write list, so registering or
 * removing while a dispatch is running cannot throw ConcurrentModificationException. Each dispatch
 * walks the list as it stood when the loop began, in registration order, on the caller's thread.
 */
package com.evterel.component.push;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageReceiver {
    public interface OrderObserver {
        void onOrderStatusChange(long orderId, int status, String msg);

        void onDriverLocChange(long orderId, double latitude, double longitude, float carAngle, String type);
    }

    private static final MessageReceiver INSTANCE = new MessageReceiver();
    private final List<OrderObserver> observers = new CopyOnWriteArrayList<>();

    public static MessageReceiver getInstance() {
        return INSTANCE;
    }

    public void addObserver(OrderObserver observer) {
        // Duplicates are not filtered. An observer added twice is notified twice per dispatch, and
        // it takes two deleteObserver calls to remove it fully.
        observers.add(observer);
    }

    public void deleteObserver(OrderObserver observer) {
        observers.remove(observer);
    }

    public void dispatchOrderStatus(long orderId, int status, String msg) {
        // The iterator works on a snapshot, so an observer removed during this loop still gets the
        // current event, and one added during the loop does not.
        for (OrderObserver observer : observers) {
            observer.onOrderStatusChange(orderId, status, msg);
        }
    }
}
