/*
 * Callback that gets each event along with the subject that sent it.
 */
package com.bridevio.mobile.observer;

public interface IObserver {

    void update(IObservable observable, EventMessage eventMessage);
}
