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
            @Getter(lombok.AccessLevel.NONE)
            @Setter(lombok.AccessLevel.NONE)
            private boolean is_new;

            public boolean isIs_new() {
                return is_new;
            }

            public void setIs_new(boolean is_new) {
                this.is_new = is_new;
            }
        }
    }
}
