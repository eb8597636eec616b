package melvafen.mason.com.card.data.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The answer of cards/badge: how many users liked me, with the latest ones' cards. */
@Getter
@Setter
public class BadgeJsonBean {
    private int code;
    private DataBean data;

    @Getter
    @Setter
    public static class DataBean {
        private int count;
        private List<ListBean> list = new ArrayList<>();

        @Getter
        @Setter
        public static class ListBean {
            private Card profile;
        }
    }
}
