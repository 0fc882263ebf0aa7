// Stand-in for the Easemob chat SDK (com.easemob), a chat service that is not rebuilt: receives
// the chat events, on a background thread.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
