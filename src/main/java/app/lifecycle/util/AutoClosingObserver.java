/*
 * Combines Closeable with a lifecycle observer whose close is bound to ON_DESTROY, so a registered
 * implementation is closed when its lifecycle is destroyed.
 */
package app.lifecycle.util;

import api.LifecycleBindable;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.Closeable;

public interface AutoClosingObserver extends Closeable, LifecycleObserver, LifecycleBindable {
    @Override // java.io.Closeable, java.lang.AutoCloseable
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();
}
