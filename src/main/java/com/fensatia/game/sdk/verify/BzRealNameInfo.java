/*
 * Real-name result: an age and an adult flag, read-only.
 */
package com.fensatia.game.sdk.verify;

public class BzRealNameInfo {
    private int age;
    private boolean adult;

    public int getAge() {
        return age;
    }

    public boolean isAdult() {
        return adult;
    }
}
