package melvafen.mason.com.card.data.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The answer of cards/who-liked-me: a page of likes, each with the liker's card, when it was made
 * and whether it is new, and whether more pages follow.
 */
@Getter
@Setter
public class LikeMeCardJsonBean {
    private int code;
    private DataBean data;

    @Getter
    @Setter
    public static class DataBean {
        private boolean more;
        private List<ListBean> list = new ArrayList<>();

        @Getter
        @Setter
        public static class ListBean {
            private Card profile;
            private long created_at;
            private boolean is_new;
        }
    }
}
