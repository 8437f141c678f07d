// Stand-in for the Umeng push SDK's IUmengRegisterCallback; a plain stand-in for an outside push service.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
