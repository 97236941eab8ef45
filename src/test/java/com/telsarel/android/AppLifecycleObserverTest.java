/*
 * Tests that AppLifecycleObserver mirrors start and stop in its static isInForeground flag. A bare
 * LifecycleOwner with its own LifecycleRegistry takes the process lifecycle's place, and ON_START
 * then ON_STOP must set and then clear the flag.
 */
package com.telsarel.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleObserverTest {

    @Test
    public void processStartAndStopSetTheForegroundFlag() {
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        LifecycleRegistry lifecycle = (LifecycleRegistry) owner.getLifecycle();
        lifecycle.addObserver(new AppLifecycleObserver());
        // The flag is static and may be left true by another test, so it is reset first.
        AppLifecycleObserver.isInForeground = false;

        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertTrue(AppLifecycleObserver.isInForeground);

        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        assertFalse(AppLifecycleObserver.isInForeground);
    }
}
