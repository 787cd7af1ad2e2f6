/*
 * Static wrappers around the default greenrobot EventBus instance for posting EventMessage objects
 * and registering or unregistering subscribers.
 */
package com.dortatec.business.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

    public static void post(EventMessage message){
        EventBus.getDefault().post(message);
    }

    public static void register(Object subscriber){
        // Skips an object that is already registered, because EventBus rejects registering the
        // same subscriber twice.
        if(!EventBus.getDefault().isRegistered(subscriber)){
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber){
        EventBus.getDefault().unregister(subscriber);
    }
}
