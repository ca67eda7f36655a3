package lib.effect.particle;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Confetti over an activity: an emitter at a point throws pieces of one drawable for a while,
 * each with a random speed and direction, a start rotation and a common acceleration (gravity),
 * and each living timeToLive ms. At most maxParticles pieces fly at once. The overlay removes
 * itself when the last piece is gone.
 */
public class ConfettiParticles {

    public Activity activity;
    public int maxParticles;
    public Drawable drawable;
    public long timeToLive;
    public float minSpeed, maxSpeed;
    public int minAngle, maxAngle;
    public int initialRotation;
    public float acceleration;
    public int accelerationAngle;
    public Random random = new Random();

    public ConfettiParticles(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = activity.getResources().getDrawable(drawableRes, null);
        this.timeToLive = timeToLive;
    }

    /** Speeds in px per ms, angles in degrees (0 = right, 90 = down). */
    public void setSpeedAndAngleRange(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    public void setInitialRotation(int rotation) {
        this.initialRotation = rotation;
    }

    /** Acceleration in px per ms², in the given direction. */
    public void setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
    }

    /** Throws particlesPerSecond pieces a second from (x, y) for emittingTime ms. */
    public void emit(int x, int y, int particlesPerSecond, int emittingTime) {
        final ViewGroup root = activity.findViewById(android.R.id.content);
        final ConfettiView view = new ConfettiView(activity, x, y, particlesPerSecond, emittingTime);
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofInt(0, (int) (emittingTime + timeToLive));
        animator.setDuration(emittingTime + timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> view.update((int) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                root.removeView(view);
            }
        });
        animator.start();
    }

    public class Piece {
        public long born;
        public float vx, vy, rotation;
    }

    public class ConfettiView extends View {
        public int x, y, perSecond, emittingTime;
        public List<Piece> pieces = new ArrayList<>();
        public int emitted = 0;
        public long now = 0;

        public ConfettiView(Context context, int x, int y, int perSecond, int emittingTime) {
            super(context);
            this.x = x;
            this.y = y;
            this.perSecond = perSecond;
            this.emittingTime = emittingTime;
        }

        public void update(long time) {
            now = time;
            for (int i = pieces.size() - 1; i >= 0; i--) {
                if (now - pieces.get(i).born > timeToLive) {
                    pieces.remove(i);
                }
            }
            long due = Math.min(now, emittingTime) * perSecond / 1000;
            while (emitted < due && pieces.size() < maxParticles) {
                Piece piece = new Piece();
                piece.born = now;
                float speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
                double angle = Math.toRadians(minAngle + random.nextInt(Math.max(1, maxAngle - minAngle + 1)));
                piece.vx = (float) (speed * Math.cos(angle));
                piece.vy = (float) (speed * Math.sin(angle));
                piece.rotation = initialRotation;
                pieces.add(piece);
                emitted++;
            }
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            double accAngle = Math.toRadians(accelerationAngle);
            float ax = (float) (acceleration * Math.cos(accAngle));
            float ay = (float) (acceleration * Math.sin(accAngle));
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 20;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 20;
            for (Piece piece : pieces) {
                float t = now - piece.born;
                float px = x + piece.vx * t + ax * t * t / 2;
                float py = y + piece.vy * t + ay * t * t / 2;
                canvas.save();
                canvas.rotate(piece.rotation + t * 0.1f, px, py);
                drawable.setBounds((int) px - w / 2, (int) py - h / 2, (int) px + w / 2, (int) py + h / 2);
                drawable.setAlpha((int) (255 * Math.max(0, 1 - t / timeToLive)));
                drawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
