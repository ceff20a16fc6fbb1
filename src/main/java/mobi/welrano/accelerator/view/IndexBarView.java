package mobi.welrano.accelerator.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import mobi.welrano.accelerator.R;

public class IndexBarView extends View {

    private final static String TAG = "SlideBarView";
    private final static double ANGLE = Math.PI / 4;
    private final static double ANGLE_R = Math.PI / 2;

    private int mWidth;

    private int newChoose;
    private int oldChoose;
    private int mChoose = -1;
    private List<String> mLetters;

    private int mTextColor;
    private int mTextColorChoose;

    private float mTextSize;
    private float mLargeTextSize;

    private int mCenterY;
    private int mRadius;

    private float mRatio;

    private float mPosX;
    private float mPosY;

    private int mBallRadius;

    private float mBallCentreX;


    private int mWaveColor;
    private int mHeight;

    private int mPadding;
    private int mItemHeight;
    private OnTouchLetterChangeListener listener;
    private Paint mLettersPaint = new Paint();
    private Paint mLettersPaint_Selected = new Paint();

    private Paint mTextPaint = new Paint();
    private Paint mWavePaint = new Paint();
    private Path mWavePath = new Path();
    private Path mBallPath = new Path();

    ValueAnimator mRatioAnimator;

    public IndexBarView(Context context) {
        this(context, null);
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mLetters = Arrays.asList(context.getResources().getStringArray(R.array.waveSideBarLetters));
        mTextColor = context.getResources().getColor(R.color.color_a6b2cd);

        mWaveColor = Color.parseColor("#be69be91");
        mTextColorChoose = context.getResources().getColor(android.R.color.white);
        mTextSize = context.getResources().getDimensionPixelSize(R.dimen.textSize_sidebar);
        mLargeTextSize = context.getResources().getDimensionPixelSize(R.dimen.large_textSize_sidebar);

        mPadding = context.getResources().getDimensionPixelSize(R.dimen.textSize_sidebar_padding);

        mRadius = context.getResources().getDimensionPixelSize(R.dimen.radius_sidebar);
        mBallRadius = context.getResources().getDimensionPixelSize(R.dimen.ball_radius_sidebar);

        if (null != attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WaveSideBarView);
            // Styleable attributes are read by position, so these indexes must match the attribute
            // order in WaveSideBarView.
            mTextColor = a.getColor(5, mTextColor);
            mTextColorChoose = a.getColor(2, mTextColorChoose);
            mTextSize = a.getFloat(6, mTextSize);
            mLargeTextSize = a.getFloat(3, mLargeTextSize);

            mWaveColor = a.getColor(0, mWaveColor);
            mRadius = a.getInt(4, mRadius);
            mBallRadius = a.getInt(1, mBallRadius);
            a.recycle();
        }

        mWavePaint = new Paint();
        mWavePaint.setAntiAlias(true);
        mWavePaint.setStyle(Paint.Style.FILL);
        mWavePaint.setColor(mWaveColor);

        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColorChoose);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(mLargeTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float y = event.getY();
        float x = event.getX();
        oldChoose = mChoose;


        // Maps touch y to a letter index by its share of the height. With 27 letters and mHeight
        // 540, y=100 gives 5. A finger outside the view gives an index below 0 or at least size,
        // so it is range-checked before use.
        newChoose = (int) (y / mHeight * mLetters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, animate back to 0 and clear the selection, so drawChooseText stops
                // drawing.
                startAnimator(mRatio, 0);
                mChoose = -1;
                break;
            case MotionEvent.ACTION_DOWN:
                // A down press counts only in the rightmost 2*mRadius pixels. Returning false
                // there means the rest of that gesture is not delivered here.
                if (x < mWidth - mRadius * 2) {
                    return false;
                }
                mCenterY = (int) y;
                // The selection is not set on down. The animator sets it once mRatio reaches 1.
                startAnimator(mRatio, 1);
                break;
            case MotionEvent.ACTION_MOVE:
                mCenterY = (int) y;
                if (oldChoose != newChoose) {
                    if (newChoose >= 0 && newChoose < mLetters.size()) {
                        mChoose = newChoose;

                        if (listener != null) {
                            listener.onLetterChange(mLetters.get(mChoose));
                        }
                    }
                }
                // Redraw on every move, even with the same letter, because mCenterY follows the
                // finger.
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        mWidth = getMeasuredWidth();

        // Integer division, e.g. (540 - 20) / 26 = 20. mLetters must not be empty.
        mItemHeight = (mHeight - mPadding) / mLetters.size();
        // The letter column is centred 1.6 text sizes left of the right edge.
        mPosX = mWidth - mTextSize * 1.6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Order matters: drawLetters stores mPosY, which drawChooseText reads.
        drawLetters(canvas);
        drawChooseText(canvas);
    }

    private void drawLetters(Canvas canvas) {
        RectF rectf = new RectF();
        rectf.left = mPosX - mTextSize;
        rectf.right = mPosX + mTextSize;
        rectf.top = mTextSize / 2;
        rectf.bottom = mHeight - (mTextSize / 2);

        mLettersPaint.reset();
        mLettersPaint.setStyle(Paint.Style.FILL);
        mLettersPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mLettersPaint.setColor(Color.parseColor("#262B3C"));
        mLettersPaint.setAntiAlias(true);
        canvas.drawRoundRect(rectf, mTextSize, mTextSize, mLettersPaint);

        mLettersPaint_Selected.reset();
        mLettersPaint_Selected.setStyle(Paint.Style.STROKE);
        mLettersPaint_Selected.setTypeface(Typeface.DEFAULT_BOLD);
        mLettersPaint_Selected.setColor(Color.parseColor("#a6b2cd"));
        mLettersPaint_Selected.setTextSize(mLargeTextSize);
        mLettersPaint_Selected.setAntiAlias(true);

        for (int i = 0; i < mLetters.size(); i++) {
            mLettersPaint.reset();
            mLettersPaint.setColor(Color.parseColor("#A6B2CD"));
            mLettersPaint.setAntiAlias(true);

            mLettersPaint.setTextSize(mTextSize);
            mLettersPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mLettersPaint.setTextAlign(Paint.Align.CENTER);

            Paint.FontMetrics fontMetrics = mLettersPaint.getFontMetrics();
            float fontTotalHeight = Math.abs(-fontMetrics.bottom - fontMetrics.top);
            // Baseline of letter i: i*mItemHeight + half the font height + mPadding.
            float y = mItemHeight * i + fontTotalHeight / 2 + mPadding;
            // The chosen letter is skipped here and only its y is saved. drawChooseText draws it
            // in the selected colour.
            if (i == mChoose) {
                mPosY = y;
            } else {
                canvas.drawText(mLetters.get(i), mPosX, y, mLettersPaint);
            }
        }
    }

    private void drawChooseText(Canvas canvas) {
        if (mChoose != -1) {
            // 绘制显示当前文字
            float textPosX = mPosX;
            float textPosY = mPosY;

            mLettersPaint.reset();
            mLettersPaint.setColor(mTextColorChoose);
            mLettersPaint.setTextSize(mTextSize);
            mLettersPaint.setTextAlign(Paint.Align.CENTER);
            mLettersPaint.setTypeface(Typeface.DEFAULT_BOLD);
            canvas.drawText(mLetters.get(mChoose), textPosX, textPosY, mLettersPaint);


            String leftStr = mLetters.get(mChoose);
            Paint.FontMetrics fontMetrics = mLettersPaint_Selected.getFontMetrics();
            float width = Math.abs(-fontMetrics.descent - fontMetrics.ascent);
            float height = Math.abs(-fontMetrics.bottom - fontMetrics.top);
            // A second, large outlined copy of the chosen letter is drawn near the view centre.
            canvas.drawText(leftStr, (mWidth / 2) - width / 2, (mHeight / 2) - height / 2, mLettersPaint_Selected);

        }
    }

    private void drawWavePath(Canvas canvas) {
        mWavePath.reset();
        mWavePath.moveTo(mWidth, mCenterY - mRadius * 3);
        int ctrlX1 = mWidth;
        int ctrlY1 = mCenterY - mRadius * 2;
        int endX1 = (int) (mWidth - mRadius * Math.cos(ANGLE) * mRatio);
        int endY1 = (int) (mCenterY - mRadius * 2 + mRadius * Math.sin(ANGLE));
        mWavePath.quadTo(ctrlX1, ctrlY1, endX1, endY1);

        int ctrlX2 = (int) (mWidth - 1.8f * mRadius * Math.sin(ANGLE_R) * mRatio);
        int ctrY2 = mCenterY;
        int endX2 = (int) (mWidth - mRadius * Math.cos(ANGLE) * mRatio);
        int endY2 = (int) (mCenterY + 2 * mRadius - mRadius * Math.cos(ANGLE));
        mWavePath.quadTo(ctrlX2, ctrY2, endX2, endY2);

        int ctrlX3 = mWidth;
        int ctrlY3 = mCenterY + 2 * mRadius;
        int endX3 = mWidth;
        int endY3 = mCenterY + 3 * mRadius;
        mWavePath.quadTo(ctrlX3, ctrlY3, endX3, endY3);

        mWavePath.close();
        canvas.drawPath(mWavePath, mWavePaint);
    }

    private void drawBallPath(Canvas canvas) {
        mBallCentreX = (mWidth + mBallRadius) - (2 * mRadius + 2 * mBallRadius) * mRatio;
        mBallPath.reset();
        mBallPath.addCircle(mBallCentreX, mCenterY, mBallRadius, Path.Direction.CW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mBallPath.op(mWavePath, Path.Op.DIFFERENCE);
        }
        mBallPath.close();
        canvas.drawPath(mBallPath, mWavePaint);
    }

    /**
     * Ratios are from→to. Passing the current mRatio as the start makes a reversal continue from
     * where the animation is.
     */
    private void startAnimator(float... ratios) {
        if (null == mRatioAnimator) {
            mRatioAnimator = new ValueAnimator();
        }
        // Cancel before reusing, and drop the last listener, so a new press or release replaces
        // the running animation.
        mRatioAnimator.cancel();
        mRatioAnimator.removeAllUpdateListeners();
        mRatioAnimator.setFloatValues(ratios);
        mRatioAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRatio = (float) animation.getAnimatedValue();
                // Only when the press animation lands on 1 does the letter under the down touch
                // become the selection and get reported.
                if (mRatio == 1) {
                    if (oldChoose != newChoose) {
                        if (newChoose >= 0 && newChoose < mLetters.size()) {
                            mChoose = newChoose;

                            if (listener != null) {
                                listener.onLetterChange(mLetters.get(newChoose));
                            }
                        }
                    }
                }
                invalidate();
            }
        });
        mRatioAnimator.start();
    }

    public void setOnTouchLetterChangeListener(
            OnTouchLetterChangeListener onTouchLetterChangeListener) {
        this.listener = onTouchLetterChangeListener;
    }

    public List<String> getLetters() {
        return mLetters;
    }

    /**
     * Measures again, so mItemHeight follows the new letter count, and redraws.
     */
    public void setLetters(List<String> mLetters) {
        this.mLetters = mLetters;
        requestLayout();
        invalidate();
    }


    public interface OnTouchLetterChangeListener {
        public void onLetterChange(String letter);
    }

}
