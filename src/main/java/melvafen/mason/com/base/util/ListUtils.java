package melvafen.mason.com.base.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** List helpers. */
public class ListUtils {
    /** Removes repeated elements (by equals) in place, keeping the first of each and the order. */
    public static <T> void removeDuplicateWithOrder(List<T> list) {
        if (list == null) {
            return;
        }
        List<T> unique = new ArrayList<>(new LinkedHashSet<>(list));
        list.clear();
        list.addAll(unique);
    }
}
