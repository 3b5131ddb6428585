// Stand-in for the Yuntongxun VoIP SDK's call manager (com.yuntongxun.ecsdk.ECVoIPCallManager).
// There is no VoIP service here: this is a plain stand-in written from this app's callers, which
// only pass a call type on to the call screen.
package com.yuntongxun.ecsdk;

public interface ECVoIPCallManager {

    enum CallType {
        DIRECT
    }
}
