/*
 * Empty-bodied implementation of the listener interface, so subclasses override only the callbacks
 * they need.
 */
package app.ad;

public class AdListenerAdapter implements e.o.a.g.b_2{

    @Override
    public void AdLoadError(int code) {

    }

    @Override
    public void AdLoaded() {

    }

    @Override
    public void AdLoadedClose() {

    }

    @Override
    public void AdLoading(String code) {

    }
}
