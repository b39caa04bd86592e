/*
 * Runnable that resets a LagDumper's lag ratio, time, average, count and peak to zero through
 * LagDumper's static reset helpers, one after another.
 */
package com.rennoria.sdk.lag;

final class ResetTask implements Runnable {

    private LagDumper owner;

    ResetTask(LagDumper owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        LagDumper.resetLagRatio(owner, 0f);
        LagDumper.resetLagTime(owner, 0L);
        LagDumper.resetLagAverage(owner, 0f);
        LagDumper.resetLagCount(owner, 0L);
        LagDumper.resetLagPeak(owner, 0f);
    }
}
