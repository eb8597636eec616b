/*
 * Tests IMUploaderHelper's uploads against the local IM server with LVIMSDK logged in. A voice
 * file must arrive byte for byte under the name at the end of its returned URL. Bad arguments, no
 * user, a missing file and a size mismatch each return their own negative code. A system log
 * request sent by another user makes the target upload its log when it logs in again.
 */
package com.im.imlogic.uploader;

import static com.im.IMTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.im.IMTestSupport;
import com.im.imcore.IMBridger;
import com.im.imlogic.IMMsg;
import com.im.imlogic.LVIMSDK;
import com.im.imserver.IMServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class IMUploaderHelperTest {
  private IMServer server;
  private final LVIMSDK sdk = LVIMSDK.sharedInstance();

  @Before
  public void setUp() throws Exception {
    server = IMTestSupport.startServer(60000);
    sdk.init(RuntimeEnvironment.getApplication(), "im-app", "im-key");
  }

  @After
  public void tearDown() {
    sdk.unInit();
    server.stop();
  }

  /**
   * Follows the same order as elsewhere: login, fetch a debug token, set it, then wait. onFailed
   * is empty, so a token failure shows up as the await timing out after 10 s.
   */
  private void loginAs(String uid) throws Exception {
    final AtomicReference<String> token = new AtomicReference<>();
    sdk.login(uid);
    sdk.requestDebugToken(new LVIMSDK.RequestDebugTokenListener() {
      @Override
      public void onSucceed(String imToken) {
        token.set(imToken);
      }

      @Override
      public void onFailed(Exception e) {
      }
    });
    await(() -> token.get() != null);
    sdk.setIMToken(uid, token.get());
    await(sdk::isLoginSucceed);
  }

  /**
   * Writes the content to a temp file with an .amr suffix, so it can be uploaded as audio.
   */
  private File file(String content) throws Exception {
    File file = File.createTempFile("upload", ".amr");
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(content.getBytes(StandardCharsets.UTF_8));
    }
    return file;
  }

  @Test
  public void fileIsUploadedWithTokenThenPut() throws Exception {
    loginAs("uploader");
    File file = file("voice bytes");
    final AtomicReference<String> url = new AtomicReference<>();
    // 0 only means the upload started; the outcome arrives in the listener.
    int res = IMUploaderHelper.uploadAudioFileToAS3(IMUploaderHelper.IM_UPLOAD_SERVICE_PRIVATE, file.getAbsolutePath(),
            new IMUploadListener() {
              @Override
              public void onIMUploadProgress(long completed, long total) {
              }

              @Override
              public void onIMUploadFailed(int error, String message, int resCode, String resMessage) {
                url.set("failed " + error);
              }

              @Override
              public void onIMUploadSuccessed(String fileUrl) {
                url.set(fileUrl);
              }
            });
    assertEquals(0, res);
    await(() -> url.get() != null);
    // The server stores the file under the last segment of the returned URL.
    String name = url.get().substring(url.get().lastIndexOf('/') + 1);
    assertArrayEquals(Files.readAllBytes(file.toPath()), server.getFile(name));
  }

  @Test
  public void badArgumentsAndMissingUserAreRefused() throws Exception {
    File file = file("x");
    // A service index out of range gives −1, a file type out of range −2 and an empty suffix −3.
    // With nobody logged in, a log upload gives −5.
    assertEquals(-1, IMUploaderHelper.uploadFileToAS3(IMUploaderHelper.IM_UPLOAD_SERVICE_MAX, 0, "zip", file.getPath(), null));
    assertEquals(-2, IMUploaderHelper.uploadFileToAS3(0, IMUploaderHelper.IM_UPLOAD_FILE_MAX, "zip", file.getPath(), null));
    assertEquals(-3, IMUploaderHelper.uploadFileToAS3(0, 0, "", file.getPath(), null));
    assertEquals(-5, IMUploaderHelper.uploadUserLogToAS3(file.getPath(), null));

    loginAs("uploader");
    // Now that a user is logged in, the failure is the path that does not exist: −7.
    assertEquals(-7, IMUploaderHelper.uploadUserLogToAS3(file.getPath() + ".missing", null));

    // A file that changed after its size was taken is not sent.
    IMUploaderContext context = new IMUploaderContext();
    context.mServiceName = "log";
    context.mFileType = "log";
    context.mFileSuffix = "zip";
    context.mLocalFileName = file.getPath();
    // The real file holds 1 byte, not 99, so the transfer stops with −5.
    context.mFileSize = 99;
    assertEquals(-5, IMUploaderHelper.transmitFileToS3(new File(file.getPath()).toURI().toURL().openConnection(), context));
  }

  @Test
  public void serverLogRequestUploadsTheLog() throws Exception {
    loginAs("alice");
    // alice, now logged in, registers a listener that accepts every message.
    sdk.addReceiveMessageListener(new IMBridger.IMReceiveMessageListener() {
      @Override
      public boolean onIMReceiveMessageFilter(int cmdType, int subType, int origin, int flag, String fromID, String toID,
                                              String msgType, byte[] msgContent, int r1, int r2, int r3, int r4) {
        return false;
      }

      @Override
      public int onIMReceiveMessageHandler(String userInfo, IMMsg message, int origin, int flag, int r1, int r2) {
        return 0;
      }
    });
    // Switches to ops, who sends alice a system command of sub-type 100 asking for all logs. No
    // callback is given, so a sleep gives the send time to reach the server.
    loginAs("ops");
    IMMsg request = IMMsg.buildPrivateMessage(100, "alice", "log", "{\"appArgs\":\"all\"}", null);
    request.cmdType = IMMsg.IM_CMDTYPE_SYSTEM;
    sdk.sendMessage(request, null, null);
    Thread.sleep(300);

    // Logging alice back in delivers the pending request; her log upload then appears on the
    // server with log.log. in its name.
    loginAs("alice");
    await(() -> server.getFileNames().toString().contains("log.log."));
  }
}
