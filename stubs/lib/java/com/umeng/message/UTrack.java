// Stand-in for the Umeng push SDK's UTrack (alias callbacks); a plain stand-in for an outside push service.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
