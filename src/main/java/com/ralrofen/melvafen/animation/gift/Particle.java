package com.ralrofen.melvafen.animation.gift;

import java.util.Random;

/**
 * One star of the gift animation: it starts at a point and moves step pixels per frame in a
 * random direction; reset sends it off again from a new start.
 */
public class Particle {

    private static final Random RANDOM = new Random();

    private float x;
    private float y;
    private float dx;
    private float dy;

    public Particle(float x, float y, float step) {
        reset(x, y, step);
    }

    public void reset(float x, float y, float step) {
        this.x = x;
        this.y = y;
        double angle = RANDOM.nextDouble() * 2 * Math.PI;
        dx = (float) (Math.cos(angle) * step);
        dy = (float) (Math.sin(angle) * step);
    }

    /** Moves the star one frame on. */
    public void calculate() {
        x += dx;
        y += dy;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
