/*
 * Declares the contract shared by the repository and its data sources. List and single-item
 * lookups answer asynchronously through LoadDatasCallback or GetDataCallback, and each hands the
 * request's params map back alongside the result. Save, update, refresh and delete return nothing.
 * Failures arrive as a FailReason assembled with its nested Builder.
 */
package com.ralrofen.wooplusmvp.data;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.Map;

/**
 * Main entry point for accessing data.
 * <p>
 * Only getDatas() and getData() report their results through callbacks.
 */
public interface DataSource<T> {

    interface GetDataCallback<T> {

        void onDataLoaded(T t, Map<String, String> params);

        void onDataNotAvailable(FailReason reason);
    }

    interface LoadDatasCallback<T> {

        void onDatasLoaded(List<T> task, Map<String, String> params);

        void onDataNotAvailable(FailReason reason);
    }

    void getDatas(@NonNull LoadDatasCallback callback, Map<String, String> params);

    void saveData(@NonNull T t);

    void updateData(@NonNull String DataId);

    void getData(@NonNull final String DataId, @NonNull final GetDataCallback callback, Map<String, String> params);

    void refreshDatas();

    void deleteAllDatas();

    /**
     * Holds an optional code, a message and an arbitrary fail object; the remote conversation
     * source fills in only the reason.
     */
    class FailReason {
        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public Object getFail() {
            return fail;
        }

        public void setFail(Object fail) {
            this.fail = fail;
        }

        String code;
        String reason;
        Object fail;

        public static class Builder {
            FailReason failReason;

            public Builder() {
                failReason = new FailReason();
            }

            public Builder setCode(String code) {
                failReason.code = code;
                return this;
            }

            public Builder setReason(String reason) {
                failReason.reason = reason;
                return this;
            }

            public Builder setFail(Object fail) {
                failReason.fail = fail;
                return this;
            }

            /**
             * Returns the builder's single instance rather than a copy, so setters called after
             * build() still change the FailReason already handed out.
             */
            public FailReason build() {
                return failReason;
            }
        }
    }

}
