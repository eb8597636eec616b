/*
 * Singleton DataSource for RConversationBean in which every operation has an empty body. getDatas
 * and getData never invoke their callback, and save, update, delete and refresh change nothing.
 */
package com.ralrofen.wooplusmvp.data.conversation.remote;

import android.support.annotation.NonNull;

import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.wooplusmvp.data.DataSource;

import java.util.Map;

public class QueueRemoteDataSource implements DataSource<RConversationBean> {

    private static QueueRemoteDataSource INSTANCE;

    private QueueRemoteDataSource() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static QueueRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new QueueRemoteDataSource();
        }
        return INSTANCE;
    }

    @Override
    public void getDatas(@NonNull LoadDatasCallback callback, Map<String, String> params) {
    }

    @Override
    public void getData(@NonNull String DataId, @NonNull GetDataCallback callback, Map<String, String> params) {
    }

    @Override
    public void saveData(@NonNull RConversationBean task) {
    }

    @Override
    public void updateData(@NonNull String dataId) {

    }

    @Override
    public void deleteAllDatas() {
    }

    @Override
    public void refreshDatas() {

    }
}
