/*
 * Event posted through EventBusHelper: an EventCode saying what happened plus an optional data
 * value of any type. Any field the chosen constructor does not set stays null.
 */
package com.dortatec.business.eventbus;

public class EventMessage<T> {

    private EventCode code;
    private T data;

    public EventMessage() {
    }

    public EventMessage(EventCode code) {
        this.code = code;
    }

    public EventMessage(EventCode code, T data) {
        this.code = code;
        this.data = data;
    }

    public EventCode getCode() {
        return code;
    }

    public void setCode(EventCode code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
