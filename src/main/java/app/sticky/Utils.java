/*
 * Gathers stateless static helpers: argument checks that throw IllegalArgumentException, and jsoup
 * helpers that read settings and parser from a node's owning Document. It also provides a
 * non-recursive tree walk with a collector built on it, a capped atomic counter, and error routing
 * for RxJava code. collect depends on traverse, and fromUrl relies on requireNonEmptyWithMessage
 * to reject an empty URL.
 */
package app.sticky;

import io.reactivex.Scheduler;
import io.reactivex.internal.util.ExceptionHelper;

import org.jsoup.Connection;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.parser.HtmlTreeBuilder;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;
import org.jsoup.select.NodeVisitor;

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
     * Calls the supplier once; any throw, including the null check, is passed to ExceptionHelper.wrapOrThrow and
     * its result is thrown.
     */
    public static Scheduler callScheduler(Callable<Scheduler> scheduler) {
        try {
            Scheduler v = scheduler.call();
            Objects.requireNonNull(v, "Scheduler Callable result can't be null");
            return v;
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    /**
     * Returns a jsoup HttpConnection with only its URL set; a null or empty url throws
     * IllegalArgumentException before any parsing.
     */
    public static Connection fromUrl(String url) {
        HttpConnection session = new HttpConnection();
        requireNonEmptyWithMessage(url, "Must supply a valid URL");
        String encodedUrl;
        // Round-trips the string through URL to get its external form; if that parse fails the raw
        // string is kept, the second parse below fails the same way, and the input ends as
        // IllegalArgumentException with the cause attached.
        try {
            encodedUrl = new URL(url).toExternalForm();
        } catch (Exception ex) {
            encodedUrl = url;
        }

        try {
            session.url(new URL(encodedUrl));
            return session;
        } catch (MalformedURLException ex) {
            throw new IllegalArgumentException("Malformed URL: " + url, ex);
        }
    }

    /**
     * Prints the stack trace, then hands the error to the current thread's uncaught-exception
     * handler; a null throwable is first replaced by a NullPointerException so the handler still
     * gets a value.
     */
    public static void printUncaught(Throwable throwable) {
        if (throwable == null) {
            throwable = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        }
        throwable.printStackTrace();
        Thread currentThread = Thread.currentThread();
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, throwable);
    }

    public static Document.OutputSettings outputSettings(Node node) {
        Node owner = node.root();
        Document doc = owner instanceof Document ? (Document)owner : null;
        // A node with no owning Document gets settings from a fresh Document, so changes to them are not
        // kept.
        return doc == null ? new Document("").outputSettings() : doc.outputSettings();
    }

    /**
     * A node with no owning Document, or a Document without a parser, gets a new HTML parser on
     * every call.
     */
    public static Parser parserOf(Node node) {
        Node owner = node.root();
        Document doc = owner instanceof Document ? (Document)owner : null;
        return doc != null && doc.parser() != null ? doc.parser() : new Parser(new HtmlTreeBuilder());
    }

    /**
     * Depth-first walk without recursion: head is called on entering a node and tail on leaving it, with
     * depth counted from root as 0. The walk stops after leaving root, so root's siblings are
     * never visited.
     */
    public static void traverse(NodeVisitor nodeVisitor, Node root) {
        Node node = root;
        int depth = 0;

        // Example with root holding leaves a and b: head(root,0), head(a,1), tail(a,1), head(b,1),
        // tail(b,1) from the inner loop, then tail(root,0) and stop; a childless root gets just
        // head and tail at depth 0.
        while(node != null) {
            nodeVisitor.head(node, depth);
            if (node.childNodeSize() > 0) {
                node = node.childNode(0);
                ++depth;
            } else {
                // Climbs while there is no next sibling, calling tail on each node left; depth > 0
                // keeps it from climbing above root.
                while(node.nextSibling() == null && depth > 0) {
                    nodeVisitor.tail(node, depth);
                    node = node.parentNode();
                    --depth;
                }

                nodeVisitor.tail(node, depth);
                if (node == root) {
                    break;
                }

                node = node.nextSibling();
            }
        }

    }

    /**
     * Adds with compare-and-set, retrying when another thread changed the counter between read and
     * write, and returns the value before the add.
     */
    public static long addCapped(AtomicLong counter, long toAdd) {
        long sum;
        long next;
        do {
            sum = counter.get();
            // A counter already at Long.MAX_VALUE is left there and the add is skipped.
            if (sum == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }

            next = sum + toAdd;
            // A sum that overflows wraps negative and is clamped: Long.MAX_VALUE - 1 plus 5 stores
            // Long.MAX_VALUE and returns Long.MAX_VALUE - 1.
            if (next < 0L) {
                next = Long.MAX_VALUE;
            }
        } while(!counter.compareAndSet(sum, next));

        return sum;
    }

    public static Elements collect(Evaluator eval, Element root) {
        Elements elements = new Elements();
        // Adds each Element under root, root included, that eval matches.
        traverse((node, depth) -> {
            if (node instanceof Element && eval.matches(root, (Element) node)) {
                elements.add((Element) node);
            }
        }, root);
        // Matches come out in the order traverse enters them, each parent before its children.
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

    /**
     * The English locale keeps the result independent of the device's default locale; null gives
     * an empty string.
     */
    public static String toLowerOrEmpty(String value) {
        return value != null ? value.toLowerCase(Locale.ENGLISH) : "";
    }

    /**
     * Lowercases before trimming, so "  AbC " becomes "abc" and null becomes "".
     */
    public static String normalize(String value) {
        return toLowerOrEmpty(value).trim();
    }

    /**
     * Only null and the zero-length string fail; a string of spaces passes.
     */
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

    /**
     * Throws IllegalArgumentException, not the NullPointerException that Objects.requireNonNull
     * throws.
     */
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
     * Rethrows these three fatal kinds unchanged and returns normally for any other throwable,
     * including null.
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
