/*
 * Keeps one process-wide DataRepository that pairs a remote and a local DataSource. The first call
 * to getInstance with two sources creates it under double-checked locking. Later calls ignore
 * their arguments and return the stored object. The no-argument getInstance returns null before
 * that first call or after destroyInstance.
 */
package melvafen.mason.com.base.data;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.util.Preconditions;

public class DataRepository implements DataSource {


    private DataSource mRemoteDataSource;

    private DataSource mLocalDataSource;


    private static volatile DataRepository INSTANCE;


    /**
     * Suppresses the lint warning raised by calling the library-restricted Preconditions helper.
     */
    @SuppressLint("RestrictedApi")
    private DataRepository(@NonNull DataSource remoteDataSource,
                           @NonNull DataSource localDataSource) {
        // checkNotNull throws NullPointerException on a null source, so neither field is null once
        // the object exists.
        mRemoteDataSource = Preconditions.checkNotNull(remoteDataSource);
        mLocalDataSource = Preconditions.checkNotNull(localDataSource);
    }

    public static DataRepository getInstance(DataSource remoteDataSource,
                                             DataSource localDataSource) {
        if (INSTANCE == null) {
            synchronized (DataRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DataRepository(remoteDataSource, localDataSource);
                }
            }
        }
        return INSTANCE;
    }

    public static DataRepository getInstance() {
        return INSTANCE;
    }


    public static void destroyInstance() {
        INSTANCE = null;
    }
}
