/*
 * A FrameLayout for ad media that can be created only after the SDK reports it is initialized.
 */
package ai.bellalin.ads.containers;

import ai.bellalin.ads.exceptions.SdkNotInitializedException;
import ai.bellalin.prime.AdType;
import ai.bellalin.prime.SdkInitializer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

public final class BellalinMediaView extends FrameLayout {

    private Context context;

    /**
     * Both constructors throw SdkNotInitializedException carrying the native ad type value when
     * the SDK is not initialized. Layout inflation uses this form, so inflating the view too early
     * fails.
     */
    public BellalinMediaView(Context context, AttributeSet attrs) throws SdkNotInitializedException {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        if (!SdkInitializer.instance.isInitialized()) {
            throw new SdkNotInitializedException(AdType.NATIVE.getValue());
        }
    }

    public BellalinMediaView(Context context) throws SdkNotInitializedException{
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        if (!SdkInitializer.instance.isInitialized()) {
            throw new SdkNotInitializedException(AdType.NATIVE.getValue());
        }
        this.context =  context;
    }
}
