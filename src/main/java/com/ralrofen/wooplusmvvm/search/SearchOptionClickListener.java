/*
 * Callbacks for the search option controls; SearchListFragment implements them and routes each to
 * its view model.
 */
package com.ralrofen.wooplusmvvm.search;

public interface SearchOptionClickListener {
    public void showPre();

    public void showMe();

    public void ageRange();

    public void region();

    public void distance();

    public void hotUser();

    public void activeUser();

    public void ethnicity();

    public void nextDone();
}
