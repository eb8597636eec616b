package wooplusmvvm;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralrofen.wooplusmvvm.data.MvvmDataRepository;
import com.ralrofen.wooplusmvvm.data.user.source.local.LocalRepository;
import com.ralrofen.wooplusmvvm.data.user.source.remote.RemoteRepository;

import melvafen.mason.com.base.util.AppExecutors;

/**
 * Builds the MVVM screens' data repository: the remote (HTTP) source and the local (session and
 * preferences) source.
 */
public class Injection {

    public static MvvmDataRepository provideTasksRepository(@NonNull Context context) {
        return MvvmDataRepository.getInstance(RemoteRepository.getInstance(),
                LocalRepository.getInstance(new AppExecutors()));
    }
}
