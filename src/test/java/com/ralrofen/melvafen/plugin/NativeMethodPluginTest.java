/*
 * Drives the app's native method channel the way Dart would, from a fully started MainActivity,
 * and checks each answer against Robolectric shadows registered beforehand: storage and memory
 * size, ad and app-set ids, and video rotation. Each test fills in StatFs blocks, memory info,
 * video metadata, extractor tracks or codecs, then goes through call(), which sends the method on
 * the engine's DartExecutor and blocks in ChannelResult.await until an answer comes back. The
 * rotation tests build a one-frame clip with sidewaysClip and compare the output file's bytes with
 * the expected rotated frame.
 */
package com.ralrofen.melvafen.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.Surface;

import com.ralrofen.melvafen.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class NativeMethodPluginTest {
    private MainActivity activity;
    private DartExecutor dart;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its Flutter engine
        // exists when getFlutterEngine is read.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    private ChannelResult call(String method, Object arguments) throws InterruptedException {
        ChannelResult result = new ChannelResult();
        // Sends the method and arguments under the NativeMethodChannel name; await then waits
        // until one of the result's callbacks runs.
        dart.callFromDart("NativeMethodChannel", method, arguments, result);
        return result.await();
    }

    @Test
    public void storageSpaceSizeIsTheDataPartitionsCapacity() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 10, 10);
        // Capacity is total blocks times the shadow's block size: 1000 blocks here, so 1000 *
        // BLOCK_SIZE; the two 10s are the free and available counts and must not appear in the
        // answer.
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, call("getStorageSpaceSize", null).value);
    }

    @Test
    public void memorySizeIsTotalRam() throws Exception {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 3 << 30 is 3 GiB (3,221,225,472 bytes); the answer must equal it as a Long.
        info.totalMem = 3L << 30;
        shadowOf(manager).setMemoryInfo(info);
        assertEquals(3L << 30, call("getMemorySize", null).value);
    }

    @Test
    public void withoutPlayServicesTheAdIdsAnswerWithErrors() throws Exception {
        // Both ad-id calls answer through error(), so only their codes are checked.
        assertEquals("GAID_ERROR", call("getGAID", null).errorCode);
        assertEquals("LIMIT_AD_TRACKING_ERROR", call("getLimitAdTrackingEnabled", null).errorCode);
    }

    @Test
    public void withoutPlayServicesTheAppSetIdIsTheAppsOwnAndStable() throws Exception {
        String id = (String) call("getAppSetId", null).value;
        // Lowercase 8-4-4-4-12 hex, the UUID string form; the second call must give the very same
        // id.
        assertTrue(id.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals(id, call("getAppSetId", null).value);
    }

    @Test
    public void uprightVideoKeepsItsPath() throws Exception {
        String path = new File(activity.getCacheDir(), "upright.mp4").getPath();
        // The file itself is never created, so rotation 0 read from the metadata must be enough
        // for both methods to answer the input path unchanged.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        assertEquals(path, call("fixVideoRotation", Collections.singletonMap("videoPath", path)).value);
        assertEquals(path, call("processVideo", Collections.singletonMap("inputPath", path)).value);
    }

    @Test
    public void unreadableRotationIsAnException() throws Exception {
        String path = new File(activity.getCacheDir(), "odd.mp4").getPath();
        // A rotation that is not a number gives each method its own error code, telling
        // processVideo's failure apart from fixVideoRotation's.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "sideways");
        assertEquals("ROTATE_EXCEPTION", call("fixVideoRotation", Collections.singletonMap("videoPath", path)).errorCode);
        assertEquals("PROCESS_EXCEPTION", call("processVideo", Collections.singletonMap("inputPath", path)).errorCode);
    }

    @Test
    public void sidewaysVideoIsRotatedIntoANewFileAndTheOriginalDeleted() throws Exception {
        // The 4x2 frame has rows 1 2 3 4 and 5 6 7 8; turned clockwise it is 2 wide and 4 high,
        // each output row reading an input column bottom to top (column 0 gives 5 1), while the U
        // row 20 21 and V row 30 31 become columns and keep their byte order.
        File input = sidewaysClip("clip.mp4");

        String output = (String) call("fixVideoRotation", Collections.singletonMap("videoPath", input.getPath())).value;

        // The expected name swaps '.mp4' for '_fixed.mp4' in the same cache folder: clip.mp4
        // becomes clip_fixed.mp4.
        assertEquals(input.getPath().replace(".mp4", "_fixed.mp4"), output);
        // A successful rotation removes the input; in the decode-failure test it stays.
        assertFalse(input.exists());
        // turned a quarter clockwise: 2 columns of 4 rows; chroma 1x2 becomes 2x1
        assertArrayEquals(new byte[]{5, 1, 6, 2, 7, 3, 8, 4, 20, 21, 30, 31}, Files.readAllBytes(new File(output).toPath()));
    }

    @Test
    public void sidewaysVideoWithoutTheMp4EndingIsRotatedIntoAFileBeside() throws Exception {
        File input = sidewaysClip("clip.MOV");

        // With no '.mp4' ending, '_fixed.mp4' is appended to the whole name: clip.MOV becomes
        // clip.MOV_fixed.mp4.
        assertEquals(input.getPath() + "_fixed.mp4", call("fixVideoRotation", Collections.singletonMap("videoPath", input.getPath())).value);
    }

    @Test
    public void semiPlanarPaddedDecoderOutputIsRotatedAsI420() throws Exception {
        // the decoder ignores the asked planar format: NV12 with rows 8 bytes apart, U and V interleaved
        File input = sidewaysClip("padded.mp4", new byte[]{
                1, 2, 3, 4, 0, 0, 0, 0, 5, 6, 7, 8, 0, 0, 0, 0, 20, 30, 21, 31, 0, 0, 0, 0});
        // Registered after sidewaysClip's copying decoder for the same AVC type, so this one takes
        // its place; it still copies bytes but changes the configured format.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64, 64,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        // Unpacking this layout, luma rows at offsets 0 and 8, then chroma from
                        // offset 16 (8 stride times 2 rows) as pairs 20/30 and 21/31, gives the
                        // same I420 frame as sidewaysClip's default, hence the same expected
                        // output.
                        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                        format.setInteger(MediaFormat.KEY_STRIDE, 8);
                    }
                }));

        String output = (String) call("fixVideoRotation", Collections.singletonMap("videoPath", input.getPath())).value;

        assertArrayEquals(new byte[]{5, 1, 6, 2, 7, 3, 8, 4, 20, 21, 30, 31}, Files.readAllBytes(new File(output).toPath()));
    }

    /** A one-frame clip stored a quarter turn sideways, with a codec that copies its frames. */
    private File sidewaysClip(String name) throws Exception {
        // a 4x2 I420 frame: 8 luma bytes, then 2 U and 2 V bytes
        return sidewaysClip(name, new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 20, 21, 30, 31});
    }

    private File sidewaysClip(String name, byte[] frame) throws Exception {
        File input = new File(activity.getCacheDir(), name);
        // The file's bytes are the raw frame itself, and it must exist on disk for the success
        // test to see it deleted.
        Files.write(input.toPath(), frame);
        // A rotation of 90 is what sends the call down the re-encoding path.
        ShadowMediaMetadataRetriever.addMetadata(input.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        // The extractor serves those same bytes as a single 4x2 AVC sample for this path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(input.getPath()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 4, 2), frame);
        // Buffer sizes of 64 hold both the 12-byte frame and the 24-byte padded one; one copying
        // config serves as decoder and encoder, so the written file holds exactly the rotated raw
        // frame.
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, copy);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, copy);
        return input;
    }

    @Test
    public void videoThatCannotBeDecodedIsARotateError() throws Exception {
        // One byte and no extractor track for this path, so the clip cannot be decoded.
        File input = new File(activity.getCacheDir(), "broken.mp4");
        Files.write(input.toPath(), new byte[]{0});
        // 270 is a non-zero rotation, so the call tries to re-encode and fails.
        ShadowMediaMetadataRetriever.addMetadata(input.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "270");

        assertEquals("ROTATE_ERROR", call("fixVideoRotation", Collections.singletonMap("videoPath", input.getPath())).errorCode);
        // A failed rotation leaves the input in place.
        assertTrue(input.exists());
        // processVideo answers the same failure through success with null rather than an error
        // code.
        assertEquals(null, call("processVideo", Collections.singletonMap("inputPath", input.getPath())).value);
    }
}
