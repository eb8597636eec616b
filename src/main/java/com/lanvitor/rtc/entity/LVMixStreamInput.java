/*
 * Places one stream, identified by userId, inside a mix by giving its size and x and y offsets as
 * public, unchecked ints.
 */
package com.lanvitor.rtc.entity;

public class LVMixStreamInput {
    public String userId;
    public int width;
    public int height;
    public int xPosition;
    public int yPosition;

    @Override
    public String toString() {
        return "LVMixStreamInput{" +
                "userId='" + userId + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", xPosition=" + xPosition +
                ", yPosition=" + yPosition +
                '}';
    }
}
