/*
 * Stand-in for SimonVT's NumberPicker (net.simonvt:android-numberpicker, served only as an apklib of
 * sources, which this Maven build does not compile). A vertical increment button, text input
 * (id np__numberpicker_input) and decrement button over the range minValue..maxValue. The buttons step
 * by one (wrapping at the ends when the selector wheel wraps; holding one repeats at the long-press
 * interval); a typed number is taken when the input loses focus or its editor action fires, clamped to
 * the range. Each change made by the user goes to the OnValueChangeListener; setValue does not notify.
 */
package net.simonvt.numberpicker;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two buttons and an EditText stand in for the library's scrolling selector wheel, so the picker
 * has no dragging, flinging or wheel of neighbouring values.
 */
public class NumberPicker extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private final Button incrementButton;
    private final Button decrementButton;
    private final EditText input;
    private int minValue;
    private int maxValue;
    private int value;
    private boolean wrapSelectorWheel = true;
    private long longPressUpdateInterval = 300;
    private OnValueChangeListener onValueChangeListener;
    private Runnable repeater;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        incrementButton = new Button(context);
        incrementButton.setText("+");
        decrementButton = new Button(context);
        decrementButton.setText("-");
        input = new EditText(context);
        input.setId(R.id.np__numberpicker_input);
        input.setGravity(Gravity.CENTER);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setSingleLine(true);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(incrementButton, lp);
        addView(input, new LayoutParams(lp));
        addView(decrementButton, new LayoutParams(lp));
        setUpStepButton(incrementButton, true);
        setUpStepButton(decrementButton, false);
        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    takeTypedValue();
                }
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                takeTypedValue();
                return false;
            }
        });
        updateInput();
    }

    private void setUpStepButton(final Button button, final boolean increment) {
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                input.clearFocus();
                changeValueByOne(increment);
            }
        });
        button.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                input.clearFocus();
                repeater = new Runnable() {
                    @Override
                    public void run() {
                        changeValueByOne(increment);
                        postDelayed(this, longPressUpdateInterval);
                    }
                };
                repeater.run();
                return true;
            }
        });
        button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && repeater != null) {
                    removeCallbacks(repeater);
                    repeater = null;
                }
                return false;
            }
        });
    }

    private void changeValueByOne(boolean increment) {
        int next = value + (increment ? 1 : -1);
        if (next > maxValue) {
            next = wrapSelectorWheel ? minValue : maxValue;
        } else if (next < minValue) {
            next = wrapSelectorWheel ? maxValue : minValue;
        }
        setValueInternal(next, true);
    }

    private void takeTypedValue() {
        int typed;
        try {
            typed = Integer.parseInt(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            updateInput();
            return;
        }
        setValueInternal(typed, true);
    }

    private void setValueInternal(int newValue, boolean notify) {
        newValue = Math.max(minValue, Math.min(maxValue, newValue));
        int old = value;
        value = newValue;
        updateInput();
        if (notify && old != newValue && onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, old, newValue);
        }
    }

    private void updateInput() {
        String text = String.valueOf(value);
        if (!text.contentEquals(input.getText())) {
            input.setText(text);
        }
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    /**
     * This stub accepts a negative minValue and raises a smaller maxValue to match, unlike the
     * library, which throws IllegalArgumentException for a negative minValue and leaves maxValue
     * as it is.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        setValueInternal(value, false);
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * This stub accepts a negative maxValue and lowers a larger minValue to match, unlike the
     * library, which throws IllegalArgumentException for a negative maxValue and leaves minValue
     * as it is.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        setValueInternal(value, false);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setValue(int value) {
        setValueInternal(value, false);
    }

    public int getValue() {
        return value;
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
    }

    public boolean getWrapSelectorWheel() {
        return wrapSelectorWheel;
    }

    public void setOnLongPressUpdateInterval(long intervalMillis) {
        longPressUpdateInterval = intervalMillis;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        input.setEnabled(enabled);
    }
}
