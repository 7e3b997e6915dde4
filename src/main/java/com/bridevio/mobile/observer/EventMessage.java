/*
 * Carries one event to the observers: what picks the handler, eventName names custom events, and
 * obj holds the payload that each handler casts to its own type.
 */
package com.bridevio.mobile.observer;

public class EventMessage {
    public String eventName;
    public int    what;
    public Object obj;
    public EventMessage() {

    }
    public EventMessage(int what) {
        this.what = what;
    }

    public EventMessage(String name) {
        this.eventName = name;
    }

    public EventMessage(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
    public EventMessage(int what, String name, Object obj) {
        this.what = what;
        this.obj = obj;
        this.eventName = name;
    }
}
