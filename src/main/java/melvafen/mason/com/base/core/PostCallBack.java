/*
 * Callbacks for a post request: success, or failure with a message.
 */
package melvafen.mason.com.base.core;

public interface PostCallBack {


      void onSuccess();
      void onFail(String error);
}
