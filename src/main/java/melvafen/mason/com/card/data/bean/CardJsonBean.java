package melvafen.mason.com.card.data.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The answer of cards/recommend (and its reverse list): {"code", "data": {"list": [cards]}}. */
@Getter
@Setter
public class CardJsonBean {
    private int code;
    private DataBean data;

    @Getter
    @Setter
    public static class DataBean {
        private List<Card> list = new ArrayList<>();
    }
}
