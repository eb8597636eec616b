/*
 * Declares the callbacks through which the room layer reports membership changes, publish and play
 * state and quality, audio mode and volume, raw video and audio frames, room entry, exit,
 * disconnect and reconnect, errors and kick-offs. Only the method signatures are set here, so
 * threading and call order come from whoever invokes them.
 */
package com.lanvitor.rtc.internal.listener;

import com.lanvitor.rtc.LVConstants;
import com.lanvitor.rtc.entity.LVAudioVolume;
import com.lanvitor.rtc.entity.LVUser;
import com.lanvitor.rtc.entity.LVVideoStatistic;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 活动事件监听器
 * 主要提供活动过程中业务层所需的事件通知
 */
public interface LVEventListener {

    /**
     * 有新成员加入直播室
     *
     */
    void onAddMember(LVUser user);


    /**
     * 有成员离开直播室
     *
     * @param userId 直播室中的成员ID
     */
    void onRemoveMember(String userId);

    /**
     * Play quality is reported per stream, so it carries the stream ID that publish quality lacks.
     */
    void onPlayQualityUpdate(LVVideoStatistic statistic,String streamId);

    void onPublishQualityUpdate(LVVideoStatistic statistic);


    void onPublishStateUpdate(String userId, int state);

    /**
     * Play state is keyed by both user and stream, while publish state uses the user ID only.
     */
    void onPlayStateUpdate(String userId, String streamId, int state);

    void onAudioModeChange(int mode);


    /**
     * The frame comes with its pixel buffer, size and GL texture, and with the user and stream it
     * belongs to; the meaning of the returned long is set by the caller.
     */
    long onDisplayFrame(ByteBuffer buffer, int width, int height, int outGLTexture, String userId, String streamId);

    /**
     * Only the first dataSize bytes of data are valid, and their layout is given by numChannels,
     * bitDepth and sampleRate.
     */
    void onAudioRecordFrame(byte[] data, int dataSize, int numChannels, int bitDepth, int sampleRate, LVConstants.AudioRecordType audioRecordType);

    /**
     * 进入直播室完成事件
     *
     * @param result 进入直播室的结果 0: 成功  小于0: 错误码
     * @param userList 直播室成员列表
     */
    void onEnterRoomComplete(int result, ArrayList<LVUser> userList);

    void onExitRoomComplete();


    /**
     * 声音大小
     *
     * @param userList 用户及音量大小
     */
    void onAudioVolume(ArrayList<LVAudioVolume> userList);

    /**
     * 房间已经断开
     */
    void onRoomDisconnect(int reason);

    /**
     * 房间重连成功
     */
    void onRoomReconnected();

    /**
     * The single code w is the only detail passed with an error.
     */
    void onError(int w);

    void onKickOff(int from,String reason);
}
