/*
 * Operations for playing an audio source into a mix: start with a replace flag and loop count,
 * then pause, resume, stop, adjust volume, and query or set length and position.
 */
package com.lanvitor.rtc.internal.audiomixing;

public interface IAudioDecoder {

    int startAudioMixing(String url, boolean replace, int cycle);

    int stopAudioMixing();

    int pauseAudioMixing();

    int resumeAudioMixing();

    int getAudioMixingVolume();

    int adjustAudioMixingVolume(int volume);

    long getAudioMixingTotalLength();

    long getAudioMixingCurrentPosition();

    int setAudioMixingPosition(int pos);

}
