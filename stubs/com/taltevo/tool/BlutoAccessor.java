// Stand-in for the maker's string tool (com.taltevo.tool): runs the mixer, decodes nothing.
package com.taltevo.tool;

public class BlutoAccessor {

    public byte[] get(BlutoMixer mixer) {
        mixer.keyRun();
        return new byte[0];
    }
}
