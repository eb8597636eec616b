/*
 * A process-wide factory that builds CardViewModel or LikemeViewModel, giving both the same
 * application and a repository taken once from Injection. getInstance creates the single instance
 * lazily. destroyInstance and destroyData both null it, so the next getInstance builds a new one.
 */
package melvafen.mason.com.card.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import melvafen.mason.com.card.data.CardDataRepository;
import melvafen.mason.com.card.data.Injection;

public class CardViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads. The static field holds the Application, which is why the lint
     * warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile CardViewModelFactory INSTANCE;

    private final Application mApplication;

    private final CardDataRepository mRepository;

    public static CardViewModelFactory getInstance(Application application) {

        if (INSTANCE == null) {
            synchronized (CardViewModelFactory.class) {
                if (INSTANCE == null) {
                    // Only the first call's application is used. Later calls return the existing
                    // instance and ignore their argument.
                    INSTANCE = new CardViewModelFactory(application,
                            Injection.provideCardDataRepository());
                }
            }
        }
        return INSTANCE;
    }

    @VisibleForTesting
    public static void destroyInstance() {
        INSTANCE = null;
    }

    private CardViewModelFactory(Application application, CardDataRepository repository) {
        mApplication = application;
        mRepository = repository;
    }

    @Override
    @NonNull
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The check passes when the requested class is CardViewModel or one of its supertypes. For
        // example, create(ViewModel.class) returns a CardViewModel, because that branch is tested
        // first.
        if (modelClass.isAssignableFrom(CardViewModel.class)) {
            //noinspection unchecked
            return (T) new CardViewModel(mApplication, mRepository);
        }else if (modelClass.isAssignableFrom(LikemeViewModel.class)) {
            //noinspection unchecked
            return (T) new LikemeViewModel(mApplication, mRepository);
        }  else {
            // Any other class is rejected with IllegalArgumentException.
            throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
        }
    }

    /**
     * This has the same effect as destroyInstance but is not limited to tests.
     * CardViewModel.onCleared calls it.
     */
    public static void destroyData() {
        INSTANCE = null;
    }
}
