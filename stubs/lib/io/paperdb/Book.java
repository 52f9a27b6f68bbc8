// Stand-in for the Paper library's io.paperdb.Book, written for this app: only write(String, T),
// the one member it calls. It is not the library itself.
package io.paperdb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class Book {

    private final File dir;

    Book(File dir) {
        this.dir = dir;
    }

    /**
     * Stores the value with Java serialization in one file per key (dir/key.pt), replacing any
     * earlier value, and returns this book.
     */
    public <T> Book write(String key, T value) {
        if (key == null || key.isEmpty() || key.contains("/") || key.startsWith(".")) {
            throw new IllegalArgumentException("Bad key: " + key);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Cannot create " + dir);
        }
        File tmp = new File(dir, key + ".pt.tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(value);
        } catch (IOException e) {
            tmp.delete();
            throw new IllegalStateException("Cannot write key " + key, e);
        }
        File target = new File(dir, key + ".pt");
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IllegalStateException("Cannot write key " + key);
        }
        return this;
    }
}
