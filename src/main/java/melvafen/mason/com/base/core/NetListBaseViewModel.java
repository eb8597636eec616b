/*
 * A base view model that exposes three observable flags for layouts to bind. They mark a network
 * failure, empty data and an active request. All three start false, and subclasses set them as
 * requests run.
 */
package melvafen.mason.com.base.core;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;

public abstract class NetListBaseViewModel extends AndroidViewModel {

    public final ObservableField<Boolean> netFail = new ObservableField<>(false);
    public final ObservableField<Boolean> emptyData = new ObservableField<>(false);
    public final ObservableField<Boolean> showRequest = new ObservableField<>(false);



    public NetListBaseViewModel(@NonNull Application application) {
        super(application);
    }
}
