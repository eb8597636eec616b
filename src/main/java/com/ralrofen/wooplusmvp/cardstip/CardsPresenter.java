/*
 * Presenter for the card tip screen; it keeps the view it is given and does nothing on start.
 */
package com.ralrofen.wooplusmvp.cardstip;

public class CardsPresenter implements CardsTipContract.Presenter {


    CardsTipContract.View mView;

    public CardsPresenter(CardsTipContract.View view) {
        mView = view;
    }

    @Override
    public void start() {

    }


}
