/*
 * Serves conversations from the app's local store as a lazily created singleton. getDatas answers
 * with RConversationManager's temporary conversation list, saves and updates go through its
 * saveOrUpdata, and the remaining operations have empty bodies.
 */
package com.ralrofen.wooplusmvp.data.conversation.local;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.wooplusmvp.data.DataSource;

import java.util.Map;

public class ConversationLocalDataSource implements DataSource<RConversationBean> {

    private static ConversationLocalDataSource INSTANCE;

    // Prevent direct instantiation.
    private ConversationLocalDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
    }

    /**
     * The context given to the first call is only null-checked and never stored; later calls
     * ignore their argument.
     */
    public static ConversationLocalDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ConversationLocalDataSource(context);
        }
        return INSTANCE;
    }

    @Override
    public void getDatas(@NonNull LoadDatasCallback callback, Map<String, String> params) {
        // Answers synchronously, before getDatas returns, and never reports onDataNotAvailable.
        callback.onDatasLoaded(RConversationManager.getInstance().getTempConversation(), params);
    }

    @Override
    public void getData(@NonNull String DataId, @NonNull GetDataCallback callback, Map<String, String> params) {

    }

    @Override
    public void saveData(@NonNull RConversationBean task) {
        RConversationManager.getInstance().saveOrUpdata(task);
    }

    @Override
    public void updateData(@NonNull String dataId) {
        // Re-saves the row RDBDao currently holds for this id rather than taking new values from
        // the caller.
        RConversationManager.getInstance().saveOrUpdata(RDBDao.findRConversationBean(dataId));
    }

    @Override
    public void deleteAllDatas() {
    }

    @Override
    public void refreshDatas() {

    }
}
