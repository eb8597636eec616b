/*
 * Registers this module with the CC component bus under the name "egg". A "getEggFragment" call
 * copies host, gender, name, user id, HTTPS flag and round from the call's parameters into shared
 * static fields, then replies with a new BaseEggFragment.
 */
package melvafen.mason.com.egg;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

import melvafen.mason.com.egg.view.BaseEggFragment;

public class ComponentEgg implements IComponent {
    /**
     * These are mutable statics shared with the rest of the module. Each getEggFragment call
     * overwrites all six, so they always hold the values from the latest call.
     */
    public static String HOST = "http://api-dev.service.example:8080/";
    public static int GENDER = 1;
    public static String USERID = "";
    public static String USERNAME = "";
    public static int EGGROUND = 100;
    public static boolean IS_HTTPS = false;


    @Override
    public String getName() {
        return "egg";
    }

    @Override
    public boolean onCall(CC cc) {
        String actionName = cc.getActionName();
        switch (actionName) {
            case "getEggFragment":
                // Host, gender, HTTPS flag and round fall back to the defaults given here, while
                // name and userId are read without a default.
                HOST = cc.getParamItem("host","http://api-dev.service.example:8080/");
                GENDER = cc.getParamItem("gender", 1);
                USERNAME = cc.getParamItem("name");
                USERID = cc.getParamItem("userId");
                IS_HTTPS = cc.getParamItem("isHttps", false);
                EGGROUND = cc.getParamItem("round", 100);
                BaseEggFragment baseEggFragment = BaseEggFragment.newInstance();
                CCResult ccResult = CCResult.success("baseEggFragment",baseEggFragment);
                // The reply is sent right here, before onCall returns false.
                CC.sendCCResult(cc.getCallId(), ccResult);
                break;
            default:
        }
        return false;
    }


}
