package melvafen.mason.com.base.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * The envelope of every API answer: {"code": 200, "message": "...", "data": ...}; data is kept as
 * its JSON text for the caller to parse.
 */
@Getter
@Setter
public class BaseStatusJsonBean implements Serializable {
    private int code;
    private String message;
    private String data;

    /**
     * Reads the envelope from the answer's text. Text that is empty or not a JSON object gives a
     * bean with code -1 instead of an exception.
     */
    public static BaseStatusJsonBean safeCreatForJSON(String json) {
        BaseStatusJsonBean bean = new BaseStatusJsonBean();
        bean.setCode(-1);
        if (json == null || json.length() == 0) {
            return bean;
        }
        try {
            JSONObject object = JSON.parseObject(json);
            if (object == null) {
                return bean;
            }
            bean.setCode(object.getIntValue("code"));
            bean.setMessage(object.getString("message"));
            bean.setData(object.getString("data"));
        } catch (Exception e) {
            bean.setCode(-1);
        }
        return bean;
    }
}
