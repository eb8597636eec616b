/*
 * Keeps one shared LocalDataRepository that holds an AppExecutors. The first getInstance call
 * creates it under double-checked locking on a volatile field. Later calls return that object and
 * ignore their argument until the package-private clearInstance resets it to null.
 */
package melvafen.mason.com.base.data.local;

import android.support.annotation.NonNull;

import melvafen.mason.com.base.data.DataSource;
import melvafen.mason.com.base.util.AppExecutors;

public class LocalDataRepository implements DataSource {


    private static volatile LocalDataRepository INSTANCE;
    private AppExecutors mAppExecutors;


    private LocalDataRepository(@NonNull AppExecutors appExecutors) {
        mAppExecutors = appExecutors;
    }

    public static LocalDataRepository getInstance(@NonNull AppExecutors appExecutors) {

        if (INSTANCE == null) {
            synchronized (LocalDataRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocalDataRepository(appExecutors);
                }
            }
        }
        return INSTANCE;
    }


    static void clearInstance() {
        INSTANCE = null;
    }
}
