/*
 * Checks IMHttpThreadPool's thread limits and its task queue directly through the pool's fields.
 * One test pins how the min and max thread counts are clamped. The other uses a one-thread pool,
 * so three pushed requests must run in push order.
 */
package com.im.imhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IMHttpThreadPoolTest {

  @Test
  public void threadLimitsAreClamped() {
    // 0 is raised to 1 and 20 is cut to 8; when min 6 is above max 2, both end at 4.
    IMHttpThreadPool wide = new IMHttpThreadPool(0, 20);
    assertEquals(1, wide.mMinActiveThreadTotal);
    assertEquals(8, wide.mMaxActiveThreadTotal);
    IMHttpThreadPool crossed = new IMHttpThreadPool(6, 2);
    assertEquals(4, crossed.mMinActiveThreadTotal);
    assertEquals(4, crossed.mMaxActiveThreadTotal);
  }

  @Test
  public void invalidRequestsAreRefusedAndTasksRunOldestFirst() throws Exception {
    // With a single worker, the run order equals the queue order.
    IMHttpThreadPool pool = new IMHttpThreadPool(1, 1);
    final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
    final CountDownLatch done = new CountDownLatch(3);
    IMHttpThreadPool.CMHttpThreadTaskExecutor executor = new IMHttpThreadPool.CMHttpThreadTaskExecutor() {
      @Override
      public void onCMHttpExecuteTask(IMHttpThreadPool.CMHttpThreadTask task) {
        ran.add(task.mRequest.mURL);
        done.countDown();
      }
    };

    assertFalse(pool.pushTask(null, null, executor));
    // A request whose method and URL were never set is refused, as is a null one.
    assertFalse(pool.pushTask(new IMHttpRequest(null), null, executor));

    for (String url : new String[] {"http://127.0.0.1/1", "http://127.0.0.1/2", "http://127.0.0.1/3"}) {
      IMHttpRequest request = new IMHttpRequest(null);
      request.initialize(IMHttpRequest.IM_HTTP_METHOD_GET, url);
      assertTrue(pool.pushTask(request, null, executor));
    }
    assertTrue(done.await(5, TimeUnit.SECONDS));
    // Three tasks never grew the pool past its one thread.
    assertEquals(1, pool.mCurActiveThreadTotal.get());
    assertEquals("[http://127.0.0.1/1, http://127.0.0.1/2, http://127.0.0.1/3]", ran.toString());
    // Stops the worker loop so its thread does not outlive the test.
    pool.mRunning.set(false);
  }
}
