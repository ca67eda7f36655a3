// Stand-in for the in-house AdMob wrapper's ad configuration (obfuscated e.o.a.a): a(pkg) starts it,
// b() is the instance, c(key) the ad-unit id for a remote-config key. No ad network is reachable, so
// the ids come from the local remote-config defaults (empty).
package e.o.a;

import tools.config.remote.RemoteConfig;

public class a {

    private static a instance;
    private String packageName;

    public static void a(String packageName) {
        b().packageName = packageName;
    }

    public static a b() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public String c(String key) {
        return RemoteConfig.getInstance().getValue(key);
    }
}
