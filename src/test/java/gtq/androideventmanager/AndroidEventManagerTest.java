/*
 * Tests the AndroidEventManager singleton, where each event code has at most one runner and any
 * number of listeners. pushEvent runs the runner off the main thread and delivers to listeners on
 * it, so tests wait with waitFor, which pumps the main looper. pushEventRetry repeats failed runs
 * either without limit or up to MAX_RETRY_TIMES. runEvent runs on the caller, and a code with no
 * runner just reaches its listeners. putbindsync delays a caller under a tag, and a newer caller
 * under the same tag replaces it. The singleton keeps registrations between tests, so each test
 * takes a fresh code from CODES.
 */
package gtq.androideventmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import gtq.androideventmanager.syncaller.BaseSyncCaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The event manager's jobs: an event pushed reaches its runner off the main thread and its
 * listeners on it; retries; failures; synchronous runs; delayed callers bound to a tag.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidEventManagerTest {
    /**
     * Codes start after 5000, and each incrementAndGet hands out a new one (5001, 5002, …). This
     * way runners and listeners left by earlier tests never share a code.
     */
    private static final AtomicInteger CODES = new AtomicInteger(5000);

    /** Records the events its listener gets and the thread it gets them on. */
    static class Recorder implements EventManager.OnEventListener {
        final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
        final List<Boolean> onMain = Collections.synchronizedList(new ArrayList<Boolean>());

        @Override
        public void onEventRunEnd(Event event) {
            events.add(event);
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
        }
    }

    /** Idles the main looper until cond holds (at most 5 s). */
    private static void waitFor(java.util.concurrent.Callable<Boolean> cond) throws Exception {
        // Gives up after 5 s with "timed out". Otherwise it sleeps 10 ms and idles the main looper
        // on each pass.
        long end = System.currentTimeMillis() + 5000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void pushedEventRunsOffMainAndReachesListenersOnMain() throws Exception {
        AndroidEventManager manager = AndroidEventManager.getInstance();
        int code = CODES.incrementAndGet();
        final List<Boolean> runnerOnMain = new ArrayList<Boolean>();
        manager.registerEventRunner(code, new EventManager.OnEventRunner() {
            @Override
            public void onEventRun(Event event) {
                runnerOnMain.add(Looper.myLooper() == Looper.getMainLooper());
                // Answers with "hello " plus the first parameter, so the listener can see that
                // parameters and return values both pass through.
                event.addReturnParam("hello " + event.getParamAtIndex(0));
                event.setSuccess(true);
            }
        });
        final Recorder listener = new Recorder();
        manager.addEventListener(code, listener);

        manager.pushEvent(code, "ann");
        // pushEvent returns before the runner is done, and the listener is only called once the
        // main looper is idled.
        waitFor(() -> listener.events.size() == 1);

        Event event = listener.events.get(0);
        assertEquals(code, event.getEventCode());
        assertTrue(event.isSuccess());
        assertEquals("hello ann", event.getReturnParamAtIndex(0));
        assertNull("a missing param reads as null", event.getParamAtIndex(1));
        // A single false entry shows the runner ran once, and not on the main thread.
        assertEquals(Collections.singletonList(false), runnerOnMain);
        assertTrue(listener.onMain.get(0));

        manager.removeEventListener(code, listener);
        manager.pushEvent(code, "bob");
        // Waits and idles the looper so that a second delivery, if one came, would be recorded.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals("a removed listener hears nothing more", 1, listener.events.size());
    }

    @Test
    public void retriedEventRunsAgainUntilItSucceeds() throws Exception {
        AndroidEventManager manager = AndroidEventManager.getInstance();
        int code = CODES.incrementAndGet();
        final AtomicInteger attempts = new AtomicInteger();
        manager.registerEventRunner(code, event -> {
            // Attempts 1 to 4 throw and only the fifth succeeds.
            if (attempts.incrementAndGet() < 5) {
                throw new java.io.IOException("offline");
            }
            event.setSuccess(true);
        });
        final Recorder listener = new Recorder();
        manager.addEventListener(code, listener);

        // With true, retries go on past MAX_RETRY_TIMES: the five attempts exceed the three the
        // limited test reaches. The listener hears only the final, successful run.
        manager.pushEventRetry(code, 10, true);
        waitFor(() -> listener.events.size() == 1);

        assertEquals(5, attempts.get());
        assertTrue(listener.events.get(0).isSuccess());
    }

    @Test
    public void limitedRetryGivesUpAndReportsTheFailureOnce() throws Exception {
        AndroidEventManager manager = AndroidEventManager.getInstance();
        int code = CODES.incrementAndGet();
        final AtomicInteger attempts = new AtomicInteger();
        manager.registerEventRunner(code, event -> {
            attempts.incrementAndGet();
            event.addReturnParam("try " + attempts.get());
            // success left unset: the server refused
        });
        final Recorder listener = new Recorder();
        manager.addEventListener(code, listener);

        // With false, retries stop at MAX_RETRY_TIMES.
        manager.pushEventRetry(code, 10, false, "x");
        waitFor(() -> listener.events.size() == 1);
        // Extra wait and idle so a late second report would show up in the count.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();

        assertEquals(EventManager.MAX_RETRY_TIMES, attempts.get());
        assertEquals(1, listener.events.size());
        assertFalse(listener.events.get(0).isSuccess());
        // "try 3" at index 0 with nothing at index 1 shows each attempt starts from empty return
        // values, and that the limit here is three attempts.
        assertEquals("only the last attempt's values are returned", "try 3", listener.events.get(0).getReturnParamAtIndex(0));
        assertNull(listener.events.get(0).getReturnParamAtIndex(1));
    }

    @Test
    public void runEventRunsOnTheCallerAndAFailingRunnerLeavesItUnsuccessful() {
        AndroidEventManager manager = AndroidEventManager.getInstance();
        int code = CODES.incrementAndGet();
        // Sets success and then throws, so the test can check that a thrown runner overrides the
        // earlier success.
        manager.registerEventRunner(code, event -> {
            event.setSuccess(true);
            throw new IllegalStateException("broken reply");
        });
        Recorder listener = new Recorder();
        manager.addEventListener(code, listener, true);

        Event event = manager.runEvent(code);

        assertFalse(event.isSuccess());
        assertEquals("listeners hear at once when run on the main thread", 1, listener.events.size());
        // The listener gets the very Event object that runEvent returned.
        assertSame(event, listener.events.get(0));
    }

    @Test
    public void eventWithoutRunnerIsABroadcast() {
        AndroidEventManager manager = AndroidEventManager.getInstance();
        int code = CODES.incrementAndGet();
        Recorder a = new Recorder();
        Recorder b = new Recorder();
        manager.addEventListener(code, a);
        manager.addEventListener(code, b);
        // a is added a second time to check that duplicates are ignored.
        manager.addEventListener(code, a);

        // No runner is registered for this code, so the event just goes to the listeners with its
        // parameter.
        manager.runEvent(code, "drawable");

        assertEquals("a listener added twice hears once", 1, a.events.size());
        assertEquals("drawable", b.events.get(0).getParamAtIndex(0));
    }

    @Test
    public void boundCallerRunsAfterItsDelayAndALaterOneUnderTheTagReplacesIt() throws Exception {
        AndroidEventManager manager = AndroidEventManager.getInstance();
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        // Logs whether each step ran on the main thread: syncexec should run off it and action on
        // it.
        class Caller extends BaseSyncCaller {
            final String name;

            Caller(String name) {
                super("sendHttpRequest", AndroidEventManager.getInstance());
                this.name = name;
            }

            @Override
            public int syncexec() {
                log.add(name + " exec main=" + (Looper.myLooper() == Looper.getMainLooper()));
                return 0;
            }

            @Override
            public void action() {
                log.add(name + " action main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        }
        // The first caller is due after 200 and the second after 50, both under the
        // "sendHttpRequest" tag.
        manager.putbindsync(0, "sendHttpRequest", new Caller("first"), 200);
        manager.putbindsync(0, "sendHttpRequest", new Caller("second"), 50);
        waitFor(() -> log.size() == 2);
        // Waiting past the first caller's 200 shows that it was replaced and never runs.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertEquals(java.util.Arrays.asList("second exec main=false", "second action main=true"), log);
    }
}
