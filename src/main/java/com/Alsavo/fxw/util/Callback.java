/*
 * Declares before, run and after hooks; run reports success as a boolean.
 */
package com.Alsavo.fxw.util;

public interface Callback {
    void onBefore();
    boolean onRun();
    void onAfter(boolean success);
}
