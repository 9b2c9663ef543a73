package com.dalvilia.tmw;

import android.os.Handler;

/**
 * Sends message 1 to the core's handler about once a second until setThread(false). The loop ends
 * only after the current sleep finishes.
 */
public class TMWCore$TimeTextThread extends Thread {

    private volatile boolean running = true;
    private TMWCore core;

    public TMWCore$TimeTextThread(TMWCore tmwcore) {
        super();
        core = tmwcore;
    }

    public void setThread(boolean flag) {
        running = flag;
    }

    public boolean getFlag() {
        return running;
    }

    @Override
    public void run() {
        while (running)
            try {
                ((Handler) core.handler).sendEmptyMessage(1);
                sleep(1000L);
            }
            catch (Exception e) { }
    }
}
