/*
 * A call to setValue sets a pending flag, then reaches an inner MediatorLiveData through
 * addSource. The mediator dispatches to per-observer wrappers that forward only while the flag is
 * set, and the flag is cleared after that dispatch. Observers that become active later get the
 * retained value through the mediator while the flag is false, so the value is not repeated. The
 * wrapper map lets removeObserver find the wrapper registered for each observer.
 */
package com.myapp.MyKeyboard.utilities;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

// Hands each value set through setValue to observers only once.
public class SingleEventLiveData<T> extends MutableLiveData<T> {
    private LiveData<T> source;
    private final AtomicBoolean pending = new AtomicBoolean(false);
    private final Map<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();

    public SingleEventLiveData() {
        MediatorLiveData<T> observer = new MediatorLiveData<>();
        // The mediator listens to this only while it has an active observer. A value set when no
        // observer is active is delivered once one becomes active, because the flag is still set.
        observer.addSource(this, (v -> dispatchValue(observer, v)));
        source = observer;
    }

    private void dispatchValue(MediatorLiveData<T> mediator, T value) {
        mediator.setValue(value);
        pending.set(false);
    }

    private void notifyIfPending(Observer<? super T> observer, T value) {
        if (pending.get()) observer.onChanged(value);
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // Reusing the stored wrapper keeps one registration per observer, even when observe is
        // called again for it.
        Observer<T> wrapper = wrappers.get(observer);
        if (wrapper == null) {
            wrapper = (v) -> notifyIfPending(observer, v);
            wrappers.put(observer, wrapper);
        }
        source.observe(owner, wrapper);
    }

    @Override
    public void removeObserver(Observer<? super T> observer) {
        Observer<T> wrapper = wrappers.remove(observer);
        // Observers with no wrapper fall back to removal from this LiveData itself.
        if (wrapper != null) source.removeObserver(wrapper);
        else super.removeObserver(observer);
    }

    @Override
    public void setValue(T t) {
        // The flag must be set before super.setValue, which dispatches at once to the mediator and
        // its wrappers.
        pending.set(true);
        super.setValue(t);
    }
}
