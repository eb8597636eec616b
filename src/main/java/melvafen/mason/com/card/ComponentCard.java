/*
 * Serves as the "card" component on the CC call bus. onCall picks its work by action name: it
 * either stores the caller's user settings in static fields and returns a new BaseCardFragment, or
 * passes the action on through AndroidEventManager under a CardEventCode. The static helpers call
 * the other way, synchronously asking the "forCard" component for data. The static fields are
 * shared state; CardDataRepository, for instance, builds preference keys from USERID.
 */
package melvafen.mason.com.card;

import android.util.Log;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

import gtq.androideventmanager.AndroidEventManager;

import java.util.List;

import melvafen.mason.com.card.view.BaseCardFragment;

public class ComponentCard implements IComponent{
    private static final String LOG_TAG = "Card_LogTag_move";
    public static String USERID = "";
    public static String USERNAME = "";
    public static int GENDER = 1;
    public static String HOST = BuildConfig.DEFAULT_HOST;
    public static boolean IS_HTTPS = false;

    @Override
    public String getName() {
        return "card";
    }

    @Override
    public boolean onCall(CC cc) {
        String actionName = cc.getActionName();
        // Every branch returns false, and only getCardFragment sends a result back, under the key
        // baseCardFragment.
        switch (actionName) {
            case "getCardFragment"://获取卡片主界面
                // These statics are filled here before the fragment is built, so card code reads
                // them only after this action has run. Only host, gender and isHttps have defaults.
                HOST = cc.getParamItem("host",BuildConfig.DEFAULT_HOST);
                GENDER = cc.getParamItem("gender",1);
                USERNAME = cc.getParamItem("name");
                USERID = cc.getParamItem("userId");
                IS_HTTPS = cc.getParamItem("isHttps", false);
                cardLog(USERID);
                CC.sendCCResult(cc.getCallId(), CCResult.success("baseCardFragment", BaseCardFragment.newInstance()));
                return false;
            case "startCardLoading":
                AndroidEventManager.getInstance().runEvent(CardEventCode.startLoadingCard);
                return false;
            case "onActivityResult":
                // The three caller parameters are passed on in order as the event's arguments.
                AndroidEventManager.getInstance().runEvent(CardEventCode.onActivityResult,
                        cc.getParamItem("requestCode"), cc.getParamItem("resultCode"), cc.getParamItem("data"));
                return false;
            case "ToolbarDrawable":
                // The drawable is passed as the sole element of an explicit argument array.
                AndroidEventManager.getInstance().runEvent(CardEventCode.onToolBarDrawable,
                        new Object[]{cc.getParamItem("drawable")});
                return false;
            case "cardNeedRefreshCooling"://卡片刷新冷却
                AndroidEventManager.getInstance().runEvent(CardEventCode.cardNeedRefreshCooling);
                return false;
            case "becomeVip"://成为会员
                AndroidEventManager.getInstance().runEvent(CardEventCode.becomeVip);
                return false;
            default:
                break;
        }
        return false;
    }

    public static List<String> getUserInterests() {
        // Blocks on a synchronous call to the forCard component and returns null if the result
        // carries no UserInterests item.
        CCResult result = CC.obtainBuilder("forCard")
                .setActionName("getUserInterests")
                .build()
                .call();
        return result.getDataItem("UserInterests", null);
    }

    public static int getDictionaryManagerSize(List<String> userInterests, List<String> cardInterests) {
        // Sends both lists to forCard and blocks for the answer, falling back to 0 when
        // DictionaryManagerSize is absent.
        CCResult result = CC.obtainBuilder("forCard")
                .setActionName("getDictionaryManagerSize")
                .addParam("userInterests", userInterests)
                .addParam("cardInterests", cardInterests)
                .build()
                .call();
        return result.getDataItem("DictionaryManagerSize", 0);
    }

    public static void cardLog(String log){
        Log.d(LOG_TAG,"cardLog: " + log);
    }

    /**
     * The suffix is appended to the shared tag, so "_x" logs under Card_LogTag_move_x.
     */
    public static void cardLog(String tagAppend,String log){
        Log.d(LOG_TAG + tagAppend,"cardLog: " + log);
    }
}
