/*
 * Draws one line of text scrolling horizontally across a transparent SurfaceView placed above its
 * window. showMessage or updateText set the text, configure the shared TextPaint and reset
 * positionX. start launches a RenderThread that repeatedly locks the surface, advances positionX
 * by sepX and draws the text. surfaceDestroyed ends that loop and surfaceChanged starts a new one
 * through start, while stop only pauses movement. Separately, onDraw slides the optional gradient
 * shader from applyGradient every 100 ms, and wraps of the text can reach a MarqueeListener
 * through the handler.
 */
package com.vallelia.barrage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.vallelia.barrage.R;
import com.vallelia.barrage.util.BarragePrefs;
import com.vallelia.barrage.util.DisplayUtils;

public class BarrageView extends SurfaceView implements SurfaceHolder.Callback {

  /**
   * -1 means unset, so getmDirection falls back to the stored preference; drawFrame scrolls
   * leftward on 0 and rightward on any other value.
   */
  private int direction = -1;
  private String text;
  private int textColor;
  private Typeface typeface = Typeface.DEFAULT;
  private float textSize;
  /**
   * Pixels moved per frame; 0 means unset and getSepX falls back to the stored speed.
   */
  public int sepX = 0;
  /**
   * Both are set in updateText: the text's measured width and the font's bottom metric, used for
   * wrapping and for the baseline.
   */
  private int textWidth = 0;
  private int textBottom = 0;

  private SurfaceHolder holder;

  private RenderThread renderThread;
  /**
   * When false, each wrap of the text sends message 0x64 to the handler.
   */
  private boolean loopPlay;
  /**
   * 0 starts new text at x 0; any other value starts it at the display width minus horizontal
   * padding.
   */
  private int alignMode;
  private TextPaint textPaint;
  /**
   * Horizontal shift of the gradient shader, advanced on each onDraw.
   */
  private float scrollOffset;
  private LinearGradient gradient;

  public BarrageView(Context context) {
    this(context, null);
  }

  public int getSepX() {
    return sepX == 0 ? BarragePrefs.getSpeed(context) : sepX;
  }

  public Typeface getTypeface() {
    return typeface;
  }

  public int getmDirection() {
    return direction == -1 ? BarragePrefs.getDircention(context) : direction;
  }

  public int getmTextColor() {
    return textColor;
  }

  public float getmTextSize() {
    return textSize == 0 ? BarragePrefs.getWordsize(context) : textSize;
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Matrix matrix = new Matrix();
    // Example: a measured width of 1085 gives an integer step of 108 per call, and past 2170 the
    // offset jumps to -1085, so the gradient sweeps in from the left again.
    scrollOffset += getMeasuredWidth() / 10;
    if (scrollOffset > getMeasuredWidth() * 2) {
      scrollOffset = -getMeasuredWidth();
    }
    matrix.setTranslate(scrollOffset, 0);
    if (gradient != null) {
      gradient.setLocalMatrix(matrix);
    }
    // Requests the next onDraw, so the gradient keeps moving about ten times a second.
    postInvalidateDelayed(100);
  }

  public void setOnMarqueeListener(MarqueeListener onMarqueeListener) {
    this.marqueeListener = onMarqueeListener;
  }

  public void setOnScrollXListener(ScrollXListener onScrollListener) {

  }

  public void setSepX(int sepX) {
    this.sepX = sepX;
  }

  public void setTypeface(Typeface typeface) {
    this.typeface = typeface;
  }

  public void setmDirection(int mDirection) {
    this.direction = mDirection;
  }

  public void setmTextColor(int mTextColor) {
    this.textColor = mTextColor;
  }

  public void setmTextSize(float mTextSize) {
    this.textSize = mTextSize;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // A thread whose loop ended when the surface was destroyed is replaced; a running one is kept.
    if (renderThread != null && !renderThread.running) {
      start();
    }
  }

  @Override public void surfaceCreated(SurfaceHolder holder) {
    // Keeps the live holder for the next RenderThread that start creates.
    this.holder = holder;
  }

  @Override public void surfaceDestroyed(SurfaceHolder holder) {
    if (renderThread != null) {
      // The loop exits after its current frame, and the thread object is kept so surfaceChanged
      // can see it has stopped and replace it.
      renderThread.running = false;
    }
  }

  public interface MarqueeListener {
    void onLoopComplete();
  }

  public interface ScrollXListener {
  }

  private MarqueeListener marqueeListener;

  /**
   * Calls drawFrame as fast as the canvas can be locked until running is cleared; paused only
   * freezes positionX, so frames keep being drawn.
   */
  class RenderThread extends Thread {

    private SurfaceHolder holder;
    /**
     * Written from the UI thread in surfaceDestroyed and read by the loop, hence volatile.
     */
    public volatile boolean running;

    public RenderThread(SurfaceHolder holder) {
      this.holder = holder;
      this.running = true;
    }

    public void drawFrame() {
      Canvas canvas = null;
      try {
        synchronized (holder) {
          canvas = holder.lockCanvas();

          int pl = getPaddingLeft();
          int pt = getPaddingTop();
          int pr = getPaddingRight();
          int pb = getPaddingBottom();
          int w = getWidth() - pl - pr;
          // h is the vertical centre of the content area, e.g. height 200 with 10 px top and
          // bottom padding gives 90 + 10 = 100.
          int h = (getHeight() - pt - pb) / 2 + pt;

          // Move the text by one step and wrap it around once it has left the visible area
          if (!paused) {
            if (direction == 0) {
              // Example: with textWidth 300, sepX 5 and w 1000, positionX drops by 5 each frame
              // until it is -300 or less, then restarts at the right edge, 1000.
              if (positionX <= -textWidth) {
                if (!loopPlay) {
                  handler.sendEmptyMessage(0x64);
                }
                positionX = w;
              } else {
                positionX -= sepX;
              }
            } else {
              // Rightward mirrors this: once the text's left edge reaches w, it restarts just off
              // the left side at -textWidth.
              if (positionX >= w) {
                if (!loopPlay) {
                  handler.sendEmptyMessage(0x64);
                }
                positionX = -textWidth;
              } else {
                positionX += sepX;
              }
            }
          }

          if (canvas != null) {
            // Clears the previous frame to fully transparent, so only the new text shows over what
            // lies behind.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
          }
          // textBottom is passed through dpToPx and halved, e.g. h 100, textBottom 10 and density
          // 2 give 100 + 20 / 2 = 110.
          int baselineY = h + dpToPx(getContext(), textBottom) / 2;
          canvas.drawText(text, positionX, baselineY, textPaint);
        }
      } catch (Exception e) {
        // A failure in one frame is printed and the loop goes on to the next frame.
        e.printStackTrace();
      } finally {
        // A locked canvas is posted even when drawing threw, so the surface is not left locked.
        if (canvas != null) {
          holder.unlockCanvasAndPost(canvas);
        }
      }
    }

    public void pause() {
      paused = true;
    }

    public void resumeScrolling() {
      paused = false;
    }

    @Override public void run() {
      while (running) {
        drawFrame();
      }
    }
  }

  /**
   * Applies the current size, colour and typeface to textPaint, then measures the text so
   * drawFrame knows when it has left the view. It uses the unscaled size, replacing any size set
   * by applyGradient, while a shader already on the paint stays there.
   */
  protected void updateText(String text) {
    this.text = text;
    if (this.text.isEmpty()) {
      this.text = "";
    }
    this.textPaint.setTextSize((int) getmTextSize());
    this.textPaint.setColor(getmTextColor());
    this.textPaint.setStrokeWidth(0.5f);
    this.textPaint.setFakeBoldText(true);
    this.textPaint.setTypeface(getTypeface());

    this.textWidth = (int) textPaint.measureText(this.text);
    this.textBottom = (int) textPaint.getFontMetrics().bottom;

    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    // Uses the full display width, not this view's width, for the right-aligned start.
    int displayWidth = wm.getDefaultDisplay().getWidth();
    if (alignMode == 0) {
      positionX = 0;
    } else {
      positionX = displayWidth - getPaddingLeft() - getPaddingRight();
    }
  }

  public void stop() {
    if (renderThread != null) {
      renderThread.pause();
    }
  }

  public BarrageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at density 1.5
   * gives 4.5 + 0.5 = 5 px.
   */
  public static int dpToPx(Context context, float dp) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }

  public Context context;

  public int positionX = 0;

  public BarrageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    init(attrs, defStyle);
  }

  private boolean paused = false;
  Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // Pauses scrolling first, then tells the listener that a loop finished.
        case 0x64:
          stop();
          MarqueeListener onMarqueeListener = marqueeListener;
          if (onMarqueeListener != null) {
            onMarqueeListener.onLoopComplete();
          }
          break;
      }
    }
  };

  private void init(AttributeSet attrs, int defStyle) {

    final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BarrageView, defStyle, 0);

    // getmTextColor just returns the field, so textColor keeps its default, while getmTextSize and
    // getSepX read preferences because both fields are still 0.
    textColor = getmTextColor();
    textSize = getmTextSize();

    loopPlay = true;
    alignMode = 0;
    // Fixes leftward scrolling, so the preference fallback in getmDirection is reached only if -1
    // is set again.
    direction = 0;
    sepX = getSepX();
    a.recycle();

    this.holder = getHolder();
    this.holder.addCallback(this);

    textPaint = new TextPaint();
    textPaint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
    textPaint.setTextAlign(Paint.Align.LEFT);
    textPaint.setTypeface(getTypeface());

    // Puts the surface above the window, and together with the translucent format, cleared pixels
    // show what lies behind.
    setZOrderOnTop(true);
    // A SurfaceView skips its own drawing by default; onDraw slides the gradient.
    setWillNotDraw(false);
    getHolder().setFormat(PixelFormat.TRANSLUCENT);
  }

  public void start() {
    if (renderThread != null) {
      // A thread that is still running is reused and scrolls again.
      if (renderThread.running) {
        renderThread.resumeScrolling();
        return;
      }
    }
    // Set here, not in the background task, so a second start() or a stop() before the task runs
    // sees this thread.
    final RenderThread thread = renderThread = new RenderThread(holder);
    thread.resumeScrolling();
    // Thread.start runs on an AsyncTask worker, so the thread may begin after start() has
    // returned.
    new AsyncTask<Void, Void, Void>() {

      @Override protected Void doInBackground(Void... params) {
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        return null;
      }
    }.execute();
  }

  /**
   * StringBuffer.reverse keeps surrogate pairs together, e.g. "abc" becomes "cba".
   */
  public String reverse(String rawMsg) {
    StringBuffer sb = new StringBuffer(rawMsg);
    return sb.reverse().toString();
  }

  /**
   * With left true the characters are reversed before display; null or empty input shows an empty
   * string, which measures to width 0.
   */
  public void showMessage(String rawMsg, boolean left) {
    if (!TextUtils.isEmpty(rawMsg)) {
      if (left) {
        updateText(reverse(rawMsg));
        Log.e("joker", "dao(msg):" + reverse(rawMsg));
      } else {
        updateText(rawMsg);
      }
    } else {
      updateText("");
    }
  }

  /**
   * Builds a horizontal gradient over the measured width, from vEndColor at x 0 to vStartColor at
   * the right edge and repeating beyond it, so it needs the view to be laid out first. The text
   * size here is scaled by screen height.
   */
  public void applyGradient(int vStartColor, int vEndColor) {
    textPaint.setTextSize(scaleByScreenHeight((int) getmTextSize()));
    textPaint.setColor(getmTextColor());
    textPaint.setStrokeWidth(0.5f);
    textPaint.setFakeBoldText(true);
    textPaint.setTypeface(getTypeface());
    gradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, vEndColor, vStartColor, Shader.TileMode.REPEAT);
    textPaint.setShader(gradient);
  }

  public void resetPosition() {
    if (direction == 0) {
      // Leftward text restarts at the screen's right edge; any other direction restarts at 0.
      positionX = DisplayUtils.getScreenWidth(getContext());
    } else {
      positionX = 0;
    }
  }

  // Scales a size relative to a screen height of 1280 pixels
  private int scaleByScreenHeight(int unit) {
    DisplayMetrics dm = new DisplayMetrics();
    WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    windowManager.getDefaultDisplay().getMetrics(dm);
    // Example: unit 40 on a display 1920 pixels high gives 40 * 1920 / 1280 = 60.
    int scaledSize = (int) (unit * (float) (dm.heightPixels) / 1280);
    Log.e("joker", "rate:  " + scaledSize);
    return scaledSize;
  }
}
