// Stand-in for the server/SDK start-up that the home screen runs once per process
// (ext.lib.text.render.engine.TextRenderer): the same job as ServerInitializer, started by prepare().
package ext.lib.text.render.engine;

import android.content.Context;

import services.cloud.lib.core.setup.ServerInitializer;

public class TextRenderer extends ServerInitializer {

    public TextRenderer(Context context) {
        super(context);
    }

    public void prepare() {
        start();
    }
}
