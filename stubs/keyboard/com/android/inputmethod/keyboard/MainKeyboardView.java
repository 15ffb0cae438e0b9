// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.latin.utils.ResourceUtils;

/**
 * Draws the key pad as a grid and turns touches into KeyboardActionListener calls: press, then
 * on release the key's code (or text), then release. Holding delete repeats it.
 */
public class MainKeyboardView extends View {
    private static final long REPEAT_START_DELAY = 400L;
    private static final long REPEAT_INTERVAL = 50L;

    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF keyRect = new RectF();
    private final Handler repeatHandler = new Handler(Looper.getMainLooper());
    private KeyboardActionListener listener;
    private Keyboard keyboard;
    private Key pressedKey;
    private int repeatCount;
    private int touchX;
    private int touchY;

    private final Runnable repeatKey = new Runnable() {
        @Override
        public void run() {
            if (pressedKey == null || listener == null) return;
            repeatCount++;
            final int code = pressedKey.getCode();
            listener.onPressKey(code, repeatCount, true);
            listener.onCodeInput(code, touchX, touchY, true);
            repeatHandler.postDelayed(this, REPEAT_INTERVAL);
        }
    };

    public MainKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        if (getBackground() == null) setBackgroundColor(Color.parseColor("#263238"));
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        this.listener = listener;
    }

    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        if (getWidth() > 0 && getHeight() > 0) {
            keyboard.layout(getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int defaultHeight = ResourceUtils.getDefaultKeyboardHeight(getResources());
        final int mode = MeasureSpec.getMode(heightMeasureSpec);
        final int size = MeasureSpec.getSize(heightMeasureSpec);
        final int height = mode == MeasureSpec.EXACTLY ? size
                : (mode == MeasureSpec.AT_MOST ? Math.min(size, defaultHeight) : defaultHeight);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (keyboard != null) keyboard.layout(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (keyboard == null) return;
        final float inset = getResources().getDisplayMetrics().density * 3;
        for (Key key : keyboard.getSortedKeys()) {
            keyRect.set(key.getX() + inset, key.getY() + inset,
                    key.getX() + key.getWidth() - inset, key.getY() + key.getHeight() - inset);
            keyPaint.setColor(key == pressedKey ? Color.parseColor("#78909C")
                    : (key.isCharacter() ? Color.parseColor("#455A64") : Color.parseColor("#37474F")));
            canvas.drawRoundRect(keyRect, inset, inset, keyPaint);
            final String label = key.getLabel();
            if (label != null && !label.isEmpty()) {
                labelPaint.setTextSize(keyRect.height() * (label.length() > 1 ? 0.3f : 0.45f));
                canvas.drawText(label, keyRect.centerX(),
                        keyRect.centerY() - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (keyboard == null || listener == null) return false;
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        // Only one finger is handled: a second pointer's down and up fall to the default case and
        // are dropped, whereas the AOSP view tracks each pointer on its own for multi-touch
        // typing. This stub also has no key preview popup and no long press for more keys.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                final Key key = keyboard.getKey(touchX, touchY);
                if (key == null) return true;
                pressedKey = key;
                repeatCount = 0;
                listener.onPressKey(key.getCode(), 0, true);
                // Only the delete key repeats in this stub; the AOSP view repeats any key flagged
                // as repeatable.
                if (key.getCode() == Key.CODE_DELETE) {
                    repeatHandler.postDelayed(repeatKey, REPEAT_START_DELAY);
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                final Key key = pressedKey;
                stopRepeat();
                if (key == null) return true;
                pressedKey = null;
                if (repeatCount == 0) {
                    if (key.getOutputText() != null) {
                        listener.onTextInput(key.getOutputText());
                    } else {
                        listener.onCodeInput(key.getCode(), touchX, touchY, false);
                    }
                }
                listener.onReleaseKey(key.getCode(), false);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                k();
                listener.onCancelInput();
                return true;
            default:
                return true;
        }
    }

    private void stopRepeat() {
        repeatHandler.removeCallbacks(repeatKey);
    }

    /** Closing: drops a held key and its repeat. */
    public void k() {
        stopRepeat();
        pressedKey = null;
        invalidate();
    }

    public void n() {
    }

    /** The key x for a touch x (the key detector has no offset). */
    public int q(int x) {
        return x;
    }

    public int r(int y) {
        return y;
    }

    /** Whether a finger is dragging across keys; this key pad has no sliding input. */
    public boolean u() {
        return false;
    }

    public void E(boolean previewEnabled, int dismissDelay) {
    }

    public void B(boolean gestureHandlingEnabledByUser, boolean gestureTrailEnabled,
                  boolean gestureFloatingPreviewTextEnabled) {
    }

    /**
     * This does nothing in this stub; the AOSP view uses it to turn gesture typing on or off.
     */
    public void setMainDictionaryAvailability(boolean mainDictionaryAvailable) {
    }

    /**
     * This does nothing in this stub; the AOSP view uses it to show or hide the sliding-key input
     * preview.
     */
    public void setSlidingKeyInputPreviewEnabled(boolean enabled) {
    }

    /** Shows a key as pressed. */
    public void b(Key key, boolean withPreview) {
        pressedKey = key;
        invalidate();
    }

    /** Shows a key as released. */
    public void g(Key key, boolean withAnimation) {
        if (pressedKey == key) pressedKey = null;
        invalidate();
    }
}
