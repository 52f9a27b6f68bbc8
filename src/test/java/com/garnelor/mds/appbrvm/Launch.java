package com.garnelor.mds.appbrvm;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the stand-in server up and reset, MainActivity launched as the launcher does, and
 * the main looper idled until every Volley request has been delivered.
 */
final class Launch {

    private static final AtomicInteger pending = new AtomicInteger();
    private static RequestQueue watched;

    private Launch() {
    }

    static MainActivity main() {
        return main(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    static MainActivity main(Intent intent) {
        AppServer.start().reset();
        watchQueue();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Idles the main looper until no Volley request is in flight (10 s at most). */
    static void settle() {
        watchQueue();
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (pending.get() > 0 && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until done holds, for what settle() does not watch (timers, other queues): 10 s at most. */
    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle();
        }
        settle();
    }

    private static synchronized void watchQueue() {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        if (queue != watched) {
            watched = queue;
            pending.set(0);
            queue.addRequestEventListener(new RequestQueue.RequestEventListener() {
                @Override
                public void onRequestEvent(Request<?> request, int event) {
                    if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                        pending.incrementAndGet();
                    } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                        pending.decrementAndGet();
                    }
                }
            });
        }
    }

    /** Taps a drawer item, as a user does. */
    static void drawer(MainActivity activity, int itemId) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /** Taps a bottom-bar item, as a user does. */
    static void bottom(MainActivity activity, int itemId) {
        activity.findViewById(itemId).performClick();
        settle();
    }

    /** The texts of the visible TextViews under root, in screen order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
