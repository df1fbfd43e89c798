// Stand-in for the call engine's audio device layer (com.cyvabex.cloud.zmf), which no registry serves: only the
// members the app calls. It keeps which input and output streams are started; no sound is recorded or played.
package com.cyvabex.cloud.zmf;

import java.util.HashSet;
import java.util.Set;

public final class ZmfAudio {
    private static final Set<String> inputs = new HashSet<>();
    private static final Set<String> outputs = new HashSet<>();

    public static synchronized int inputStart(String id, int sampleRate, int channels, int aecMode, int agcMode) {
        inputs.add(id);
        return 0;
    }

    public static synchronized int outputStart(String id, int sampleRate, int channels) {
        outputs.add(id);
        return 0;
    }

    public static synchronized void inputStop(String id) {
        inputs.remove(id);
    }

    public static synchronized void outputStop(String id) {
        outputs.remove(id);
    }

    public static synchronized void inputStopAll() {
        inputs.clear();
    }

    public static synchronized void outputStopAll() {
        outputs.clear();
    }
}
