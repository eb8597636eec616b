/*
 * Creates a RemoteDataRepository on the first getInstance call, then returns the stored object
 * while it is set.
 */
package melvafen.mason.com.base.data.remote;

import melvafen.mason.com.base.data.DataSource;

public class RemoteDataRepository implements DataSource {

    private static RemoteDataRepository INSTANCE;

    public static RemoteDataRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RemoteDataRepository();
        }
        return INSTANCE;
    }
}
