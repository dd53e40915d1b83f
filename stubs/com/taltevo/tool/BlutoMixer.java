// Stand-in for the maker's string tool (com.taltevo.tool): compiles, decodes nothing.
package com.taltevo.tool;

public abstract class BlutoMixer {

    public abstract void keyRun();

    protected void AtazmCxA() {
    }

    protected void bpcYSnXe() {
    }

    protected void lbw82Zp0() {
    }

    protected void mHw3Q5Dk() {
    }

    protected void mrpGu414() {
    }

    protected void mssooUYb() {
    }

    protected void qZRTHhNg() {
    }

    protected void xjGpVroQ() {
    }
}
