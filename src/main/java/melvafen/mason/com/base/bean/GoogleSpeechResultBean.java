package melvafen.mason.com.base.bean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The answer of speech:recognize: per result its alternatives with their confidence. */
@Getter
@Setter
public class GoogleSpeechResultBean {
    private List<ResultsBean> results;

    @Getter
    @Setter
    public static class ResultsBean {
        private List<AlternativesBean> alternatives;

        @Getter
        @Setter
        public static class AlternativesBean {
            private String transcript;
            private double confidence;
        }
    }
}
