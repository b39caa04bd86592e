/*
 * Runnable that takes one thread dump for a LagDumper, but only while the dumper's dumping flag is
 * set, its service is running and LagDumper.instance exists. The dump goes to
 * LagDumper.handleDump, and when that returns false the dump is stored and the next dump time and
 * delay are updated under the LagDumper class lock.
 */
package com.rennoria.sdk.lag;

import android.os.SystemClock;

import com.rennoria.sdk.agent.business.entity.ThreadDumpInfoBean;
import com.rennoria.sdk.dump.ThreadDumper;
import com.rennoria.sdk.log.Logger;

final class DumpTask implements Runnable {

    private LagDumper owner;

    DumpTask(LagDumper owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!owner.dumping.get() || owner.service == null || !owner.service.isRunning()) {
            return;
        }
        if (LagDumper.instance == null) {
            return;
        }

        ThreadDumpInfoBean dump = ThreadDumper.dump(true);
        if (dump == null) {
            Logger.getInstance().log("LagService dumpInfo mDumpInfo is null");
            return;
        }
        Logger.getInstance().log("LagService dumpInfo mDumpInfo %s, time is %s ms", dump, SystemClock.uptimeMillis());

        if (!LagDumper.handleDump(owner, dump)) {
            synchronized (LagDumper.class) {
                owner.dumpInfo = dump;
                // Example: delay 2 and step 1 put the next dump 2000 ms after the service
                // timestamp, and the delay then becomes (2+1)<<1 = 6.
                owner.nextDumpTime = owner.service.timestamp() + owner.delay.get() * 1000L;
                // the next delay is twice the current delay plus the step
                owner.delay.set((owner.delay.get() + owner.step) << 1);
                Logger.getInstance().log("LagService next dump time %s", owner.delay);
            }
        }
    }
}
