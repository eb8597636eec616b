package melvafen.mason.com.egg.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer of GET egg/history: {"code", "data": {"more": 0 or 1, "list": [{"kind", "created_at",
 * "data": {"user", "voice", "coin"}}]}}.
 */
@lombok.Getter
@lombok.Setter
public class EggHistoryJSONBean implements Serializable {
    private int code;
    private DataBeanX data;

    @lombok.Getter
    @lombok.Setter
    public static class DataBeanX implements Serializable {
        /** 0 when this is the last page. */
        private int more;
        private List<ListBean> list = new ArrayList<>();

        @lombok.Getter
        @lombok.Setter
        public static class ListBean implements Serializable {
            private String kind;
            private long created_at;
            private EggJSONBean.DataBean data;
        }
    }
}
