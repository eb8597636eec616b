/*
 * Stand-in for RongCloud IM SDK (io.rong.message.CommandNotificationMessage): a named command with
 * data ("RC:CmdNtf"), stored but not counted as unread.
 */
package io.rong.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Keeps name and data as JSON; unlike the SDK, which also writes a "user" object, encode() leaves
 * UserInfo out, so decoded copies lack it.
 */
@MessageTag(value = "RC:CmdNtf", flag = MessageTag.ISPERSISTED)
public class CommandNotificationMessage extends MessageContent {
    private String name;
    private String data;

    public CommandNotificationMessage() {
    }

    public CommandNotificationMessage(byte[] bytes) {
        JSONObject json = JsonContent.read(bytes);
        name = json.optString("name", null);
        data = json.optString("data", null);
    }

    public static CommandNotificationMessage obtain(String name, String data) {
        CommandNotificationMessage message = new CommandNotificationMessage();
        message.name = name;
        message.data = data;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        JsonContent.put(json, "name", name);
        JsonContent.put(json, "data", data);
        return JsonContent.write(json);
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
