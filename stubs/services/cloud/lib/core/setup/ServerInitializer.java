// Stand-in for the server/SDK start-up that the editor runs when the home screen has not
// (services.cloud.lib.core.setup.ServerInitializer). No outside service is started: the thread only
// marks the start-up as done (BaseActivity.initGoogleServer).
package services.cloud.lib.core.setup;

import android.content.Context;

import app.ad.BaseActivity;

public class ServerInitializer extends Thread {

    public ServerInitializer(Context context) {
    }

    @Override
    public void run() {
        BaseActivity.initGoogleServer = true;
    }
}
