package melvafen.mason.com.egg.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The voice-egg questions (assets/eggs_create_question.json), one list for each gender: each has
 * the event name sent with the voice, the question's text and its description.
 */
@Getter
@Setter
public class EggQuestionBean implements Serializable {
    private List<MaleBean> male = new ArrayList<>();
    private List<FemaleBean> female = new ArrayList<>();

    /** Puts both lists in a new random order. */
    public void shuffle() {
        Collections.shuffle(male);
        Collections.shuffle(female);
    }

    @Getter
    @Setter
    public static class MaleBean implements Serializable {
        private String event;
        private String content;
        private String describe;
    }

    @Getter
    @Setter
    public static class FemaleBean implements Serializable {
        private String event;
        private String content;
        private String describe;
    }
}
