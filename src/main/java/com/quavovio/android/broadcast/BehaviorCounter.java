/*
 * Holds an integer counter in a BehaviorSubject that starts at 0, so each subscriber to
 * toObservable gets the current count first and then every later change.
 */
package com.quavovio.android.broadcast;

import io.reactivex.subjects.BehaviorSubject;

public class BehaviorCounter {

    private BehaviorSubject<Integer> subject;
    /**
     * While true, inc and dec do nothing, but set and clear still emit their values.
     */
    private boolean blocked = false;

    protected BehaviorCounter() {
        this.subject = BehaviorSubject.createDefault(0);
    }

    public BehaviorSubject<Integer> toObservable() {
        return this.subject;
    }

    public void clear() {
        this.subject.onNext(0);
    }

    public void inc() {
        if(!blocked)
            this.subject.onNext(this.subject.getValue() + 1);
    }

    public void dec() {
        if(!blocked)
            this.subject.onNext(this.subject.getValue() - 1);
    }

    public int get() {
        return this.subject.getValue();
    }

    public void set(int counter) {
        this.subject.onNext(counter);
    }

    public void block() {
        this.blocked = true;
    }

    public void unblock() {
        this.blocked = false;
    }
}
