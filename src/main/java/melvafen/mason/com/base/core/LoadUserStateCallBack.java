/*
 * Callbacks for the user check: available, disabled or network failure.
 */
package melvafen.mason.com.base.core;

public interface LoadUserStateCallBack {

    void onUserAvailable();
    void onUserDisabled();
    void onNetFail();
}
