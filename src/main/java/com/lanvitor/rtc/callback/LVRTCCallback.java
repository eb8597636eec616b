package com.lanvitor.rtc.callback;

import com.lanvitor.rtc.LVConstants;
import com.lanvitor.rtc.entity.LVAudioVolume;
import com.lanvitor.rtc.entity.LVUser;
import com.lanvitor.rtc.entity.LVVideoStatistic;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Callbacks for room, stream, volume, mixing and frame events. Every method is abstract, so an
 * implementation must supply all of them. This includes the two that return values:
 * onMediaSideInfoInPublishVideoFrame returns a String and onDrawFrame returns a long.
 */
public interface LVRTCCallback {
    /**
     * Room disconnected callback
     * @param errorCode error code
     */
    void onRoomDisconnected(int errorCode);
    void onRoomReconnected();
    /**
     * Carries only an error code; unlike onKickOff, no message comes with it.
     */
    void onError(int errorCode);
    /**
     * Remote anchor join room callback
     * @param user for remote user
     */
    void onAddRemoter(LVUser user);
    /**
     * Remote anchor exit room callback
     * @param userId for remote user id
     */
    void onDeleteRemoter(String userId);

    /**
     * Takes no argument, unlike onDeleteRemoter, which names the remote user who left.
     */
    void onExitRoomComplete();

    /**
     * Local stream state callback
     * @param state publish state
     */
    void onPublishStateUpdate(int state);
    /**
     * Local stream info callback
     */
    void onPublishQualityUpdate(LVVideoStatistic statistic);

    /**
     * Remote stream state callback
     * @param state play state
     */
    void onPlayStateUpdate(int state, String userId);
    /**
     * Remote stream info callback
     */
    void onPlayQualityUpdate(LVVideoStatistic statistic, String userId);
    /**
     * Audio volume info callback
     * @param volumeInfos List
     */
    void onAudioVolumeUpdate(ArrayList<LVAudioVolume> volumeInfos);
    /**
     * Kicked out off room
     * @param code  kick off code
     * @param msg   message
     */
    void onKickOff(int code, String msg);
    
    /**
     * Media side info for the published video frame
     * @return side info
     */
    String onMediaSideInfoInPublishVideoFrame();

    /**
     * Mixed audio stream data
     * @param content mix stream data
     * @param state {@link com.lanvitor.rtc.LVConstants.AudioRecordType}
     */
    void onAudioMixStream(byte[] content, int length, int samplerate, int channel, int bit, LVConstants.AudioRecordType state);
    /**
     * Mix stream complete callback
     */
    void onMixComplete(boolean success);

    /**
     * Video external process
     * @param userId remote anchor id
     * @param mediaSideInfo side message
     */
    long onDrawFrame(ByteBuffer data, int width, int height, int angle, String userId, String mediaSideInfo);
}
