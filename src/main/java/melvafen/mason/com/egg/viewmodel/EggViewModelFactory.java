/*
 * Supplies the egg screens' ViewModels, all sharing one EggDataSource built from a remote and a
 * local repository. One factory is kept per process through double-checked locking on a volatile
 * field. The Application from the first getInstance call is kept until destroyInstance clears it.
 * The next getInstance call then builds a new factory.
 */
package melvafen.mason.com.egg.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import melvafen.mason.com.base.util.AppExecutors;
import melvafen.mason.com.egg.data.EggDataRepository;
import melvafen.mason.com.egg.data.EggDataSource;
import melvafen.mason.com.egg.data.local.EggLocalDataRepository;
import melvafen.mason.com.egg.data.remote.EggRemoteDataRepository;

/**
 * Creates the egg ViewModels with the application and the egg data repository.
 */
public class EggViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    /**
     * The static field keeps only the Application context, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile EggViewModelFactory INSTANCE;
    private final Application mApplication;
    private final EggDataSource mRepository;

    public static EggViewModelFactory getInstance(Application application) {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating a factory.
        if (INSTANCE == null) {
            synchronized (EggViewModelFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EggViewModelFactory(application, EggDataRepository
                            .getInstance(EggRemoteDataRepository.getInstance(),
                                    EggLocalDataRepository.getInstance(new AppExecutors())));
                }
            }
        }
        return INSTANCE;
    }

    @VisibleForTesting
    public static void destroyInstance() {
        INSTANCE = null;
    }

    private EggViewModelFactory(Application application, EggDataSource repository) {
        mApplication = application;
        mRepository = repository;
    }

    @Override
    @NonNull
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        //noinspection unchecked
        if (modelClass.isAssignableFrom(EggViewModel.class)) {
            return (T) new EggViewModel(mApplication, mRepository);
        } else if (modelClass.isAssignableFrom(EggHistoryViewModel.class)) {
            return (T) new EggHistoryViewModel(mApplication, mRepository);
        } else if (modelClass.isAssignableFrom(EggSendViewModel.class)) {
            return (T) new EggSendViewModel(mApplication, mRepository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
