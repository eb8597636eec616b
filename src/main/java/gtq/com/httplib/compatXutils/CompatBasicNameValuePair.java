/*
 * Holds one request parameter: the name is fixed, and only the value changes through setValue.
 */
package gtq.com.httplib.compatXutils;

/**
 * The plain CompatNameValuePair: a name with a value that can be changed.
 */
public class CompatBasicNameValuePair implements CompatNameValuePair {

    private final String name;
    private String value;

    public CompatBasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String str) {
        this.value = str;
    }

    @Override
    public String toString() {
        // No encoding is applied, e.g. "page=2"; a null value prints as "page=null".
        return name + "=" + value;
    }
}
