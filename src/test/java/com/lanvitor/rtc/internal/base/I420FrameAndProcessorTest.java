/*
 * Checks how I420Frame derives plane strides and buffer size and when it reuses or drops its
 * buffer. It also checks that BaseProcessor forwards frames only while started, applies a
 * frame-dropping hook and reports QosStats on stop. Finally it checks that I420Reader creates a
 * surface on start, removes it on stop and does not pass on frames pushed into it.
 */
package com.lanvitor.rtc.internal.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class I420FrameAndProcessorTest {

    @Test
    public void resizeRaisesAShortStrideAndSizesThePlanes() {
        // Width 5, height 3, stride 2: the stride is raised to the width, 5, and the chroma stride
        // becomes 3. The size 27 matches 5*3 luma bytes plus two chroma planes of 3*2.
        I420Frame frame = new I420Frame().resize(5, 3, 2);
        assertEquals(5, frame.yStride());
        assertEquals(3, frame.uvStride());
        assertEquals(27, frame.size());
        assertEquals(27, frame.data().capacity());
    }

    @Test
    public void resizeKeepsTheBufferWhenNothingChangesAndDropsItForAnEmptySize() {
        I420Frame frame = new I420Frame(4, 4);
        ByteBuffer buffer = frame.data();
        // Resizing to the same 4x4 returns the same ByteBuffer object, not a new allocation.
        assertSame(buffer, frame.resize(4, 4).data());
        frame.resize(0, 4);
        assertNull(frame.data());
        // A zero width drops the buffer but keeps the reported width at 4.
        assertEquals(4, frame.width());
    }

    @Test
    public void processorPassesFramesOnlyWhileStartedAndCountsDrops() {
        BaseProcessor processor = new BaseProcessor(1);
        List<Frame> out = new ArrayList<>();
        List<QosStats> stats = new ArrayList<>();
        processor.addFrameListener(out::add);
        processor.setInfoListener(new Processor.InfoListener() {
            public void onProcessorReady() {}
            public void onProcessorError(int code, String msg) {}
            public void onProcessorDestroyed() {}
            public void onProcessorQosStats(QosStats s) { stats.add(s); }
        });
        I420Frame frame = new I420Frame(2, 2);
        processor.onNewFrame(frame);
        // Before start the frame is not passed to listeners.
        assertTrue("not started", out.isEmpty());

        processor.start();
        processor.onNewFrame(frame);
        // Once this hook is set (it returns its second argument), the next frame counts as
        // dropped, so out holds only the frame sent between start and the hook.
        processor.setFrameDropping((f, before) -> before);
        processor.onNewFrame(frame);
        assertEquals(1, out.size());
        processor.stop();

        // By the time stop returns, the info listener has received exactly one QosStats report.
        assertEquals(1, stats.size());
        QosStats s = stats.get(0);
        assertEquals(1, s.get(Frame.StreamType.VIDEO, QosStats.Endpoint.INPUT, QosStats.Action.DROP, QosStats.Unit.FRAME));
        assertEquals(1, s.get(Frame.StreamType.VIDEO, QosStats.Endpoint.OUTPUT, QosStats.Action.KEEP, QosStats.Unit.FRAME));
        // Only one frame was kept at the input, so its byte count equals one 2x2 frame's size();
        // the frame sent before start is not counted.
        assertEquals(frame.size(), s.get(Frame.StreamType.VIDEO, QosStats.Endpoint.INPUT, QosStats.Action.KEEP, QosStats.Unit.BYTE));
    }

    @Test
    public void readerStartsItsSurfaceAndDiscardsFramesPushedIntoIt() {
        I420Reader reader = new I420Reader(64, 48);
        List<Frame> out = new ArrayList<>();
        reader.addFrameListener(out::add);
        reader.start();
        assertTrue(reader.isWorking());
        assertTrue(reader.getSurface() != null);
        // A frame pushed in from outside is not forwarded, as the empty out list at the end
        // confirms.
        reader.onNewFrame(new I420Frame(64, 48));
        reader.setResolution(32, 24);
        assertEquals(32, reader.getWidth());
        reader.stop();
        // stop removes the surface that start created.
        assertNull(reader.getSurface());
        assertTrue(out.isEmpty());
    }
}
