/*
 * Callback that reports a load with no data, or whether more data remains.
 */
package melvafen.mason.com.base.data.remote;

public interface LoadApiCallback {

    void onDataNotAvailable();

    void hasMore(boolean hasMore);
}
