// Stand-in for the ad wrapper's ad callback (obfuscated e.o.a.g.b_2).
package e.o.a.g;

public interface b_2 {

    void AdLoadError(int code);

    void AdLoaded();

    void AdLoadedClose();

    void AdLoading(String code);

    default void AdLoadedShow() {
    }
}
