/*
 * Fans each event out to a process-wide observer list, which starts with the Adjust and Firebase
 * observers in that order. The list and the single instance are static and are created together in
 * the constructor. deleteObservers drops both, so the next getInstance builds a new manager with
 * the two default observers again. Adding, removing and snapshotting the list all lock on the
 * instance.
 */
package com.bridevio.mobile.observer;

import com.bridevio.mobile.oversea.analytics.AdjustObserver;
import com.bridevio.mobile.oversea.analytics.FireBaseObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ObserverManager implements IObservable {
    private static ObserverManager      instance;
    private static List<IObserver> mObservers;

    private ObserverManager() {
        mObservers = new ArrayList<IObserver>();
        addObserver(new AdjustObserver());
        addObserver(new FireBaseObserver());
    }

    public static ObserverManager getInstance() {
        if (instance == null) {
            instance = new ObserverManager();
        }
        return instance;
    }

    @Override
    public void addObserver(IObserver observer) {

        Objects.requireNonNull(observer, "observer == null");
        synchronized (this) {
            // Duplicates, judged by equals, are ignored, so registering an observer twice still
            // gives one callback per event.
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    @Override
    public synchronized void deleteObserver(IObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public synchronized void deleteObservers() {
        mObservers.clear();
        mObservers = null;
        instance = null;
    }

    @Override
    public void notifyObservers() {
        // Observers receive an empty message (what 0), which none of them handles.
        notifyObservers(new EventMessage());
    }

    @Override
    public void notifyObservers(EventMessage eventMessage) {
        int size;
        IObserver[] arrays;
        // The list is copied under the lock and update is called outside it, so an observer may
        // add or remove observers during dispatch without a ConcurrentModificationException. Such
        // changes take effect from the next event.
        synchronized (this) {
            size = mObservers.size();
            arrays = new IObserver[size];
            mObservers.toArray(arrays);
        }
        for (int i = 0; i < size; ++i) {
            arrays[i].update(this, eventMessage);
        }
    }
}
