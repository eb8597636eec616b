package melvafen.mason.com.base.bean;

import lombok.Getter;
import lombok.Setter;

/** The body of a speech:recognize request: the recognition config and the audio. */
@Getter
@Setter
public class GoogleSpeechBodyBean {
    private ConfigBean config;
    private AudioBean audio;

    @Getter
    @Setter
    public static class ConfigBean {
        private String encoding;
        private int sampleRateHertz;
        private String languageCode;
        private int maxAlternatives;
    }

    @Getter
    @Setter
    public static class AudioBean {
        /** The audio, base64-encoded. */
        private String content;
    }
}
