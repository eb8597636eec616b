/*
 * Name/value pair used by CompatRequestParams for headers, body and query parameters; its value
 * can be changed after creation.
 */
package gtq.com.httplib.compatXutils;

public interface CompatNameValuePair {

    public String getName();

    public String getValue();

    public void setValue(String str);
}
