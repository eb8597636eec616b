/*
 * Holds two string arrays, suggest and more, in one shared instance that can be replaced as a
 * whole.
 */
package com.ralrofen.melvafen.bean;

public class AutoCompleteBean {

    /**
     * Start as empty arrays, not null, though the setters accept any value.
     */
    private String[] suggest = new String[0];
    private String[] more = new String[0];

    private static AutoCompleteBean autoCompleteBean = new AutoCompleteBean();

    public static AutoCompleteBean getAutoCompleteBean() {
        return autoCompleteBean;
    }

    public static void setAutoCompleteBean(AutoCompleteBean bean) {
        // A null bean becomes a fresh empty one, so the getter never returns null.
        autoCompleteBean = bean == null ? new AutoCompleteBean() : bean;
    }

    public String[] getSuggest() {
        return suggest;
    }

    public void setSuggest(String[] suggest) {
        this.suggest = suggest;
    }

    public String[] getMore() {
        return more;
    }

    public void setMore(String[] more) {
        this.more = more;
    }
}
