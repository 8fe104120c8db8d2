package app.sticky;

import h.a.h.f_2;
import h.a.h.h_2;
import h.a.h.l;
import h.a.i.g_2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Static helpers for validation, node traversal, connections and error handling.
 */
public final class Utils {

    /**
     * Calls the supplier once; any throw, including the null check, is passed to e.a.g.h.a_2.a and
     * its result is thrown.
     */
    public static e.a.b_2 callScheduler(Callable<e.a.b_2> scheduler) {
        try {
            e.a.b_2 v = scheduler.call();
            Objects.requireNonNull(v, "Scheduler Callable result can't be null");
            return v;
        } catch (Throwable ex) {
            throw e.a.g.h.a_2.a(ex);
        }
    }

    public static h.a.a_2 fromUrl(String url) {
        h.a.f.c_2 session = new h.a.f.c_2();
        // A null or empty URL is rejected before any parsing.
        requireNonEmptyWithMessage(url, "Must supply a valid URL");
        h.a.a_2.d_2 request = session.a;
        String encodedUrl;
        try {
            // If encoding fails for any reason, the raw URL is used; only a URL that still cannot
            // be parsed is reported.
            encodedUrl = h.a.f.c_2.a(new URL(url)).toExternalForm();
        } catch (Exception ex) {
            encodedUrl = url;
        }

        try {
            ((h.a.f.c_2.b_2) request).h(new URL(encodedUrl));
            return session;
        } catch (MalformedURLException ex) {
            throw new IllegalArgumentException("Malformed URL: " + url, ex);
        }
    }

    public static void printUncaught(Throwable throwable) {
        if (throwable == null) {
            // A null error is replaced so the handler always receives a non-null throwable.
            throwable = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        }
        throwable.printStackTrace();
        Thread currentThread = Thread.currentThread();
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, throwable);
    }

    public static f_2.a_2 outputSettings(l node) {
        l owner = node.z();
        f_2 doc = owner instanceof f_2 ? (f_2)owner : null;
        // A node with no owning f_2 gets settings from a fresh f_2, so changes to them are not
        // kept.
        return doc == null ? new f_2("").k : doc.k;
    }

    public static g_2 parserOf(l node) {
        l owner = node.z();
        f_2 doc = owner instanceof f_2 ? (f_2)owner : null;
        return doc != null && doc.l != null ? doc.l : new g_2(new h.a.i.b_2());
    }

    /**
     * Depth-first walk without recursion: a is called on entering a node and b on leaving it, with
     * depth counted from root as 0. The walk stops after leaving root, so root's siblings are
     * never visited.
     */
    public static void traverse(h.a.j.f_2 nodeVisitor, l root) {
        l node = root;
        int depth = 0;

        while(node != null) {
            nodeVisitor.a(node, depth);
            if (node.h() > 0) {
                node = node.g(0);
                ++depth;
            } else {
                // Climbs while there is no next sibling, calling b on each node left; depth > 0
                // keeps it from climbing above root.
                while(node.q() == null && depth > 0) {
                    nodeVisitor.b(node, depth);
                    node = node.c;
                    --depth;
                }

                nodeVisitor.b(node, depth);
                if (node == root) {
                    break;
                }

                node = node.q();
            }
        }

    }

    /**
     * Adds toAdd, clamping at Long.MAX_VALUE, and returns the value before the add. For example,
     * MAX_VALUE - 1 plus 5 wraps negative, so MAX_VALUE is stored. Once at MAX_VALUE, the counter
     * stays there.
     */
    public static long addCapped(AtomicLong counter, long toAdd) {
        long sum;
        long next;
        do {
            sum = counter.get();
            if (sum == 9223372036854775807L) {
                return 9223372036854775807L;
            }

            next = sum + toAdd;
            if (next < 0L) {
                next = 9223372036854775807L;
            }
        } while(!counter.compareAndSet(sum, next));

        return sum;
    }

    public static h.a.j.c_2 collect(h.a.j.d_2 eval, h_2 root) {
        h.a.j.c_2 elements = new h.a.j.c_2();
        traverse(new h.a.j.a_2(root, elements, eval), root);
        return elements;
    }

    public static void requireFalse(boolean condition) {
        if (condition) {
            throw new IllegalArgumentException("Must be false");
        }
    }

    public static void requireFalseWithMessage(boolean condition, String msg) {
        if (condition) {
            throw new IllegalArgumentException(msg);
        }
    }

    public static void requireTrue(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("Must be true");
        }
    }

    public static void requireTrueWithMessage(boolean condition, String msg) {
        if (!condition) {
            throw new IllegalArgumentException(msg);
        }
    }

    public static String toLowerOrEmpty(String value) {
        // Locale.ENGLISH keeps lowercasing independent of the device locale, for example for the
        // Turkish dotted I. Null becomes "".
        return value != null ? value.toLowerCase(Locale.ENGLISH) : "";
    }

    public static String normalize(String value) {
        // Lowercases first, then trims; null gives "".
        return toLowerOrEmpty(value).trim();
    }

    public static void requireNonEmpty(String string) {
        if (string == null || string.length() == 0) {
            throw new IllegalArgumentException("String must not be empty");
        }
    }

    public static void requireNonEmptyWithMessage(String string, String errorMessage) {
        if (string == null || string.length() == 0) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static void requireNonNull(Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException("Object must not be null");
        }
    }

    public static void requireNonNullWithMessage(Object obj, String errorMessage) {
        if (obj == null) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Rethrows only these error kinds; any other throwable returns normally, for the caller to
     * handle.
     */
    public static void rethrowFatal(Throwable throwable) {
        if (throwable instanceof VirtualMachineError) {
            throw (VirtualMachineError)throwable;
        } else if (throwable instanceof ThreadDeath) {
            throw (ThreadDeath)throwable;
        } else if (throwable instanceof LinkageError) {
            throw (LinkageError)throwable;
        }
    }

}
