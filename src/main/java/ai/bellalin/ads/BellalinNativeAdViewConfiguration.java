/*
 * Bundles a convert view, a parent view and a parent width into an immutable value that is
 * assembled through Builder and afterwards only read through getters.
 */
package ai.bellalin.ads;

import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BellalinNativeAdViewConfiguration {
    private final View convertView;
    private final ViewGroup parentView;
    private final int parentViewWidth;

    private BellalinNativeAdViewConfiguration(View view, ViewGroup viewGroup, int parentViewWidth) {
        this.convertView = view;
        this.parentView = viewGroup;
        this.parentViewWidth = parentViewWidth;
    }

    public BellalinNativeAdViewConfiguration(View view, ViewGroup viewGroup, int parentViewWidth, DefaultConstructorMarker marker) {
        this(view, viewGroup, parentViewWidth);
    }

    public final View getConvertView() {
        return this.convertView;
    }

    public final ViewGroup getParentView() {
        return this.parentView;
    }

    public final int getParentViewWidth() {
        return this.parentViewWidth;
    }

    public static final class Builder {
        private View convertView;
        private ViewGroup parentView;
        /**
         * Stays Integer.MIN_VALUE unless setParentViewWdith is called, and build passes that value
         * through unchanged.
         */
        private int parentViewWidth = Integer.MIN_VALUE;

        /**
         * Checks nothing: views never set arrive as null, and each call makes a new configuration
         * from the current builder state, so one builder can produce several.
         */
        public final BellalinNativeAdViewConfiguration build() {
            return new BellalinNativeAdViewConfiguration(this.convertView, this.parentView, this.parentViewWidth, null);
        }

        public final Builder setConvertView(View view) {
            Intrinsics.checkNotNullParameter(view, "convertView");
            this.convertView = view;
            return this;
        }

        public final Builder setParentView(ViewGroup viewGroup) {
            Intrinsics.checkNotNullParameter(viewGroup, "parentView");
            this.parentView = viewGroup;
            return this;
        }

        /**
         * Accepts any int, including zero or negative values; unlike the view setters, there is no
         * check.
         */
        public final Builder setParentViewWdith(int parentViewWidth) {
            this.parentViewWidth = parentViewWidth;
            return this;
        }
    }
}
