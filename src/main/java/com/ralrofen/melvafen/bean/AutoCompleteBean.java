package com.ralrofen.melvafen.bean;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteBean {

    private List<String> suggest = new ArrayList<>();
    private List<String> more = new ArrayList<>();

    private static AutoCompleteBean autoCompleteBean = new AutoCompleteBean();

    public static AutoCompleteBean getAutoCompleteBean() {
        return autoCompleteBean;
    }

    public static void setAutoCompleteBean(AutoCompleteBean bean) {
        autoCompleteBean = bean == null ? new AutoCompleteBean() : bean;
    }

    public List<String> getSuggest() {
        return suggest;
    }

    public void setSuggest(List<String> suggest) {
        this.suggest = suggest;
    }

    public List<String> getMore() {
        return more;
    }

    public void setMore(List<String> more) {
        this.more = more;
    }
}
