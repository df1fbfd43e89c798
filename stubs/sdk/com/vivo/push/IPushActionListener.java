// Stand-in for vivo push's action listener (com.vivo.push, not served).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
