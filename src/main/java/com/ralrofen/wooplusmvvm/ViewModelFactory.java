/*
 * Process-wide factory for the app's view models. Every view model gets the Application, and the
 * search and chat ones also get one shared data repository. getInstance builds a single instance
 * lazily and keeps it until destroyInstance clears it. create picks a constructor by testing the
 * requested class.
 */
package com.ralrofen.wooplusmvvm;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.VisibleForTesting;

import com.ralrofen.wooplusmvvm.chat.ChatViewModel;
import com.ralrofen.wooplusmvvm.data.MvvmDataRepository;
import com.ralrofen.wooplusmvvm.main.MainViewModel;
import com.ralrofen.wooplusmvvm.search.SearchViewModel;

import wooplusmvvm.Injection;

public class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    @SuppressLint("StaticFieldLeak")
    private static volatile ViewModelFactory INSTANCE;

    private final Application mApplication;

    private final MvvmDataRepository mRepository;

    public static ViewModelFactory getInstance(Application application) {

        // The outer check skips locking once the factory exists. The inner check stops two threads
        // that both saw null from each building one. Volatile makes the finished object visible to
        // other threads.
        if (INSTANCE == null) {
            synchronized (ViewModelFactory.class) {
                if (INSTANCE == null) {
                    // The application argument only matters on the first call; later calls return
                    // the factory built with the first Application, whatever is passed.
                    INSTANCE = new ViewModelFactory(application, Injection.provideTasksRepository(application.getApplicationContext()));
                }
            }
        }
        return INSTANCE;
    }

    @VisibleForTesting
    public static void destroyInstance() {
        INSTANCE = null;
    }

    private ViewModelFactory(Application application, MvvmDataRepository repository) {
        mApplication = application;
        mRepository = repository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom matches when the requested class is this view model class or one of its
        // supertypes. A class not listed here throws rather than getting a default instance.
        if (modelClass.isAssignableFrom(MainViewModel.class)) {
            return (T) new MainViewModel(mApplication);
        } else if (modelClass.isAssignableFrom(SearchViewModel.class)) {
            return (T) new SearchViewModel(mApplication, mRepository);
        } else if (modelClass.isAssignableFrom(ChatViewModel.class)) {
            return (T) new ChatViewModel(mApplication, mRepository);
        }
        else {
            throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
        }
    }

}
