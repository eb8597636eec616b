/*
 * Loads the egg history page by page into an observable list and exposes the loading, refreshing,
 * empty, failure and has-more flags that the screen binds to. Each load resets the flags and then
 * resolves them in exactly one of the repository callbacks. A refresh replaces the list and any
 * other load appends to it. The view model can also ask the repository to clear the history and
 * open a user's profile through a CC component call.
 */
package melvafen.mason.com.egg.viewmodel;

import android.app.Application;
import android.content.Context;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;

import com.billy.cc.core.component.CC;

import java.util.List;

import melvafen.mason.com.base.core.NetListBaseViewModel;
import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.base.data.remote.LoadItemCallback;
import melvafen.mason.com.egg.data.EggDataSource;
import melvafen.mason.com.egg.data.bean.EggHistoryJSONBean;

public class EggHistoryViewModel extends NetListBaseViewModel {
    public final ObservableArrayList<EggHistoryJSONBean.DataBeanX.ListBean> eggBeans = new ObservableArrayList<>();
    /**
     * Set from the repository callback and read by the view to decide whether another page can be
     * requested.
     */
    public final ObservableField<Boolean> hasMore = new ObservableField<>();
    public final ObservableField<Boolean> eggRefreshing = new ObservableField<>();
    private Context mContext;
    private EggDataSource mDatasRepository;

    public EggHistoryViewModel(@NonNull Application application, EggDataSource datasRepository) {
        super(application);
        mContext = application;
        mDatasRepository = datasRepository;
    }

    /**
     * loadingAnim only controls whether the full request indicator appears; eggRefreshing is
     * raised on every call.
     */
    public void loadEggHistory(boolean loadingAnim, final boolean refresh) {
        if (loadingAnim)
            showRequest.set(true);
        else
            showRequest.set(false);
        eggRefreshing.set(true);
        netFail.set(false);
        emptyData.set(false);
        mDatasRepository.loadEggHistory(refresh, new LoadItemCallback() {
            @Override
            public void onItemLoaded(List<Object> datas) {
                // The empty flag reflects only this batch, so a load-more that returns nothing
                // also raises it.
                if (datas.size() == 0) {
                    emptyData.set(true);
                }
                showRequest.set(false);
                eggRefreshing.set(false);
                // The old rows are dropped only after new data arrives, so a failed refresh keeps
                // what is on screen.
                if (refresh) {
                    eggBeans.clear();
                }
                // Items that are not ListBean are skipped rather than cast.
                for (Object object : datas) {
                    if (object instanceof EggHistoryJSONBean.DataBeanX.ListBean)
                        eggBeans.add((EggHistoryJSONBean.DataBeanX.ListBean) object);
                }
            }

            @Override
            public void onDataNotAvailable() {
                netFail.set(true);
                showRequest.set(false);
                eggRefreshing.set(false);
            }

            @Override
            public void hasMore(boolean hasMors) {
                // Setting the opposite value first forces the second set to notify observers even
                // when the value is unchanged, because ObservableField only notifies on a change.
                hasMore.set(!hasMors);
                hasMore.set(hasMors);
            }
        });
    }

    /**
     * Neither callback changes eggBeans or any flag in this view model.
     */
    public void clearHistory(){
        mDatasRepository.clearHistory(new PostCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * Opens the profile through the "common" component's "userprofile" action and passes the user
     * id as a parameter.
     */
    public void startUserProfile(String userId) {
        CC.obtainBuilder("common")
                .setActionName("userprofile")
                .addParam("userId", userId).build().call();
    }
}
