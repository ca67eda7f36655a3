/*
 * Shows a row of five AnimatedButtons that act as a step picker and also play a chained animation.
 * Tapping a button while unlocked lights it and every earlier one, and reports its 1-based step to
 * the StepListener. setLocked, or a tap on the row, starts the first button's pulse; each finished
 * pulse starts the next button's pulse, and the fifth button spins instead. When the spin ends,
 * every button is reset and onFinished is called.
 */
package app.widget.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.res.IdRes;
import app.res.LayoutIds;
import app.log.DebugLog;

public class StepLayout extends RelativeLayout {

    public AnimatedButton firstButton;
    public AnimatedButton secondButton;
    public AnimatedButton thirdButton;
    public AnimatedButton fourthButton;
    public AnimatedButton fifthButton;

    public Context context;

    public AnimatedButton[] buttons;

    public boolean locked;

    public StepLayout(Context context) {
        this(context, null);
    }

    public StepLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.step_layout, this, true);
        LinearLayout layout = findViewById(IdRes.step_container);

        // Tapping the row replays the pulse sequence from the first button.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstButton.startPulse();
            }
        });

        firstButton = new AnimatedButton(context);
        secondButton = new AnimatedButton(context);
        thirdButton = new AnimatedButton(context);
        fourthButton = new AnimatedButton(context);
        fifthButton = new AnimatedButton(context);

        buttons = new AnimatedButton[] {firstButton, secondButton, thirdButton, fourthButton, fifthButton};

        for (int i = 0; i < buttons.length; i ++) {
            layout.addView(buttons[i]);

            // Copied to a final local so both listeners made in this pass keep this button's
            // index.
            final int position = i;

            buttons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (locked) {
                        return;
                    } else {
                        // Every button is highlighted, and those after position are then
                        // unhighlighted. Example: tapping the third button (position 2) leaves
                        // buttons 0 to 2 lit and 3 and 4 dark, and reports step 3.
                        for (int j = 0; j < buttons.length; j ++) {
                            buttons[j].highlight();
                            if (j > position) {
                                buttons[j].unhighlight();
                            }
                        }

                        DebugLog.log("点击 " + position);

                        if (stepListener != null) {
                            stepListener.onStepSelected(position + 1);
                        }

                    }
                }
            });

            buttons[i].setAnimationListener(new AnimatedButton.AnimationListener() {
                @Override
                public void onPulseFinished() {

                    // Each pulse ends with its button highlighted, so the chain lights the buttons
                    // one by one from left to right before the fifth one spins.
                    if (position == 4) {
                        fifthButton.startSpin();

                    } else {
                        buttons[position + 1].startPulse();
                    }

                }

                @Override
                public void onSpinFinished() {
                    // reset clears highlight, pulsing and the spin count on all five buttons, so
                    // the next pulse sequence starts from scratch.
                    for (int j = 0; j < buttons.length; j ++) {
                        buttons[j].reset();
                    }

                    // locked is cleared only when a listener is set.
                    if (stepListener != null) {
                        stepListener.onFinished();
                        locked = false;
                    }

                }
            });
        }
    }

    /**
     * Starts the pulse sequence whatever value is passed; lock only sets the flag.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        firstButton.startPulse();
    }

    public void lock() {
        this.locked = true;
    }

    public StepListener stepListener;

    public void setOnClickItemListener(StepListener listener) {
        stepListener = listener;
    }

    public interface StepListener {
        void onStepSelected(int pos);
        void onFinished();
    }
}
