// Stand-in for the update-app library's UpdateCallback (com.vector.update_app): parses the answer and reacts to it.
package com.vector.update_app;

import android.util.Log;

public abstract class UpdateCallback {

    protected abstract UpdateAppBean parseJson(String json);

    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialog(updateApp);
    }

    protected void noNewApp(String error) {
        Log.i("UpdateApp", "no new version: " + error);
    }
}
