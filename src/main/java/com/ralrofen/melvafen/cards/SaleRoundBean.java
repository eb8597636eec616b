package com.ralrofen.melvafen.cards;

/**
 * One ring of the sale button's wave: it starts opaque at the centre, grows and fades. Alpha
 * stops at 0, where the wave drops the ring.
 */
public class SaleRoundBean {

    private int alpha = 255;
    private int radius;

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, alpha);
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
