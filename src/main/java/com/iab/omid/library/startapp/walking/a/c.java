/*
 * Queues b tasks in FIFO order and hands them to a one-thread executor one after another: b()
 * starts a task only when none is current, and each later task starts only when the current one
 * calls back a().
 */
package com.iab.omid.library.startapp.walking.a;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs queued tasks one after another on a single background thread.
public final class c implements b.a {
    public final ArrayDeque<b> c = new ArrayDeque<>();
    /**
     * Current task, or null when idle; if a task never calls a(), this stays set and later tasks
     * wait forever.
     */
    public b d = null;
    public final BlockingQueue<Runnable> a = new LinkedBlockingQueue<>();
    public final ThreadPoolExecutor b = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, a);

    public final void b(b task) {
        task.a_4 = this;
        this.c.add(task);
        if (this.d == null) {
            c();
        }
    }

    public final void c() {
        this.d = this.c.poll();
        if (this.d != null) {
            this.d.executeOnExecutor(this.b);
        }
    }

    @Override
    public final void a() {
        this.d = null;
        c();
    }
}
