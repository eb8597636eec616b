/*
 * Hands the MVVM screens a data repository built from the remote source and from a local source
 * that is given a new AppExecutors.
 */
package wooplusmvvm;

import android.content.Context;

import com.ralrofen.wooplusmvvm.data.MvvmDataRepository;
import com.ralrofen.wooplusmvvm.data.user.source.local.LocalRepository;
import com.ralrofen.wooplusmvvm.data.user.source.remote.RemoteRepository;

import melvafen.mason.com.base.util.AppExecutors;

/**
 * Makes the MVVM screens' repository: remote (the API) and local sources.
 */
public class Injection {

    /**
     * The context argument plays no part in building the repository.
     */
    public static MvvmDataRepository provideTasksRepository(Context context) {
        return MvvmDataRepository.getInstance(RemoteRepository.getInstance(), LocalRepository.getInstance(new AppExecutors()));
    }
}
