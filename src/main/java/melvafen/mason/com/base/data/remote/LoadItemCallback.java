/*
 * Adds to LoadApiCallback a method that delivers a loaded list of untyped objects.
 */
package melvafen.mason.com.base.data.remote;

import java.util.List;

public interface LoadItemCallback extends LoadApiCallback {

    void onItemLoaded(List<Object> listsUsersShortBean);
}
