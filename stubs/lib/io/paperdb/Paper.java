// Stand-in for the Paper library (io.paperdb), written for this app: only the members it calls
// (init, book). It is not the library itself.
package io.paperdb;

import android.content.Context;

import java.io.File;

public class Paper {

    private static Context appContext;

    private Paper() {
    }

    /** Remembers the application context; the default book lives in its files directory. */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Returns the default book, stored under files/io.paperdb. */
    public static Book book() {
        if (appContext == null) {
            throw new IllegalStateException("Paper.init(Context) must be called first");
        }
        return new Book(new File(appContext.getFilesDir(), "io.paperdb"));
    }
}
