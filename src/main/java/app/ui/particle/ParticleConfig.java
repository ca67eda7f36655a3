/*
 * Holds the settings for a particle effect: base position, spread, particle size and count, an
 * angle, a growing scale and the bitmap to draw. A Builder collects starting values and build()
 * copies them into a new config, after which the public setters and growScale/resetScale change
 * that config in place. Scale never comes from the builder; it starts at 0.2 and grows in steps.
 */
package app.ui.particle;

import android.graphics.Bitmap;

public class ParticleConfig {
    public float baseX;
    public float baseY;
    public float spread;
    public float size;

    public int count;

    public boolean repeat;

    /**
     * The constructor always overwrites angle with the builder's value, which is 0 unless setAngle
     * was called; scale keeps this 0.2, the same value resetScale restores.
     */
    public float angle = 0;
    public float scale = 0.2f;

    public Bitmap bitmap;

    // The builder's count is not carried over; it is set through setCount.
    public ParticleConfig(final Builder builder) {
        baseX = builder.baseX;
        baseY = builder.baseY;
        spread = builder.spread;
        size = builder.size;
        bitmap = builder.bitmap;
        angle = builder.angle;
        repeat = builder.repeat;
        boolean flipped = builder.flipped;
    }

    public int getCount() {
        return count;
    }

    public float getScale() {
        return this.scale;
    }

    public float getAngle() {
        return this.angle;
    }

    public float getBaseX() {
        return this.baseX;
    }

    public float getBaseY() {
        return this.baseY;
    }

    public float getSize() {
        return this.size;
    }

    public float getSpread() {
        return this.spread;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setBaseX(float baseX) {
        this.baseX = baseX;
    }

    public void setBaseY(float baseY) {
        this.baseY = baseY;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setLayer(int layer) {
    }

    public void setVisible(boolean visible) {
    }

    public void setSpread(float spread) {
        this.spread = spread;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Adds 0.2 only while scale is below 3, so it never passes 3.2; starting from 0.2, this takes
     * about fourteen calls to reach 3.
     */
    public void growScale() {
        if (scale < 3) {
            scale = scale + 0.2f;
        }
    }

    public void resetScale() {
        scale = 0.2f;
    }

    /**
     * The chained setters cover position, size, count, spread, angle and repeat; bitmap and
     * flipped have none and are assigned as public fields before build().
     */
    public static class Builder {
        public float spread;

        public int count;

        public float baseX;
        public float baseY;

        public float size;

        public float angle;

        public boolean repeat;
        public boolean flipped;

        public Bitmap bitmap;

        public Builder setBaseX(float baseX) {
            this.baseX = baseX;
            return this;
        }

        public Builder setBaseY(float baseY) {
            this.baseY = baseY;
            return this;
        }

        /**
         * Each call makes a new ParticleConfig from the builder's current values, so one builder
         * can produce several configs.
         */
        public ParticleConfig build() {
            return new ParticleConfig(this);
        }

        public Builder setSize(float size) {
            this.size = size;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setSpread(float spread) {
            this.spread = spread;
            return this;
        }

        public Builder setAngle(float angle) {
            this.angle = angle;
            return this;
        }

        public Builder setRepeat(boolean repeat) {
            this.repeat = repeat;
            return this;
        }
    }
}
