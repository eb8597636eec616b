package com.im;

import com.im.imlogic.IMConfig;
import com.im.imserver.IMServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Starts the IM server stand-in on a free loopback port and points the SDK's setting at it. */
public final class IMTestSupport {
  private IMTestSupport() {
  }

  public static IMServer startServer(long tokenLifeMillis) throws Exception {
    IMServer server = new IMServer(tokenLifeMillis);
    System.setProperty(IMConfig.IM_SERVER_URL_SETTING, server.start(0));
    return server;
  }

  /** Waits up to 10 s for condition, running the main looper meanwhile. */
  public static void await(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
    ShadowLooper.idleMainLooper();
  }
}
