/*
 * Message handed to ApiMessageReceiver.onReceive, pairing an ApiMessageType with string content.
 */
package gtq.com.httplib.apisocket.data;

public class ApiMessage {

    ApiMessageType mApiMessageType;

    String mContent;

    public enum ApiMessageType {

        /**
         * 转发聊天
         */
        CONVERSATION_CHANGE(0);

        ApiMessageType(int value) {

        }
    }
}
