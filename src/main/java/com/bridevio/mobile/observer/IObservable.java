/*
 * Contract for a subject that keeps observers and pushes EventMessage instances to them.
 */
package com.bridevio.mobile.observer;

public interface IObservable {

    void addObserver(IObserver observer);

    void deleteObserver(IObserver observer);

    void deleteObservers();

    void notifyObservers();

    void notifyObservers(EventMessage message);
}
