/*
 * Draws a filled core circle and two rings that grow outward from it, fade near the edge and
 * restart in a loop. A Handler on the UI thread drives the animation as a state machine:
 * START_DIFFUS measures the radii, SECOND_DIFFUS grows the first ring with the second staggered
 * behind it, and THIRD_DIFFUS cycles both rings without end. Each step changes widths and alphas,
 * calls invalidate so onDraw repaints, and queues the next step only while isDuffus is true.
 * mHandleLevel keeps the phase, so startDiffus resumes where stop left off.
 */
package com.zalviren.sickonline.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class DiffusView extends View{
	//控制扩散图的等级，0代表初始状态，1代表第一次扩散，2代表第二次扩散
    private int mHandleLevel = 0;
    //是否自动波纹扩散
    private boolean isDuffus = false;
    //核心颜色
    private int mCoreColor;
    //线条的颜色
    private int mLineColor;
    //画笔的最大Alpha值
    private int mMaxAlpha;
    //画布的画笔，支持两个
    private List<Paint> mPaints = new ArrayList<Paint>();
    //绘制扩散图圆圈的宽度
    private List<Integer> mWidths = new ArrayList<Integer>();
    //圆圈扩散的透明度
    private List<Integer> mAlphas = new ArrayList<Integer>();
    //整个view的最大半径
    private int MaxRadius;
    //整个view的一半半径
    private int HalfRadius;
    //中心点半径
    private int mCoreRadius;
    //中心的画笔
    private Paint mBigPaint;

    //线条的画笔
    private List<Paint> mLinePaints = new ArrayList<Paint>();
    private List<Integer> mLineAlaphas = new ArrayList<Integer>();
    
    private final int START_DIFFUS = 11;
    private final int SECOND_DIFFUS = 12;
    private final int THIRD_DIFFUS = 13;
    
    /**
     * Built on the constructing thread's looper, the UI thread for a View, so all width and alpha
     * updates run there without locking.
     */
    private Handler handler = new Handler(){

    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    		case START_DIFFUS:
    			//未测量时由onMeasure开始
    			if(getMeasuredWidth() == 0 || mHandleLevel != 0) break;
    			if(getMeasuredWidth() > getMeasuredHeight()){
    				MaxRadius = getMeasuredHeight()/2;
    				// MaxRadius is half the shorter side, and HalfRadius lies midway between the
    				// 63dp core and MaxRadius: on a 600 by 800 view where 63dp is 189 pixels,
    				// MaxRadius is 300 and HalfRadius is 189 + 111 / 2 = 244.
    				HalfRadius = ViewUtil.dp2px(getContext(), 63) + (getMeasuredHeight()/2 - ViewUtil.dp2px(getContext(), 63))/2;
    			}else{
    				MaxRadius = getMeasuredWidth()/2;
    				HalfRadius = ViewUtil.dp2px(getContext(), 63) + (getMeasuredWidth()/2 - ViewUtil.dp2px(getContext(), 63))/2;
    			}
    			mHandleLevel = 1;
    			handler.sendEmptyMessage(SECOND_DIFFUS);
    			break;

    		case SECOND_DIFFUS:
    			if(isDuffus){
    				//绘制一层或者两层
    				if(mWidths.get(0) < MaxRadius){
    					//只绘制一层
    					mWidths.set(0, mWidths.get(0) + ViewUtil.dp2px(getContext(), 2));

    					// The second ring starts growing only once the first reaches HalfRadius,
    					// which spaces the two rings apart.
    					if(mWidths.get(0) >= HalfRadius){
    						//绘制第二层，即绘制两层
    						mWidths.set(1, mWidths.get(1) + ViewUtil.dp2px(getContext(), 2));
    					}

    					// A ring starts to fade once it is within 255 pixels of MaxRadius, and
    					// each step takes the same 2dp amount off alpha that it adds to the width.
    					if(MaxRadius - mWidths.get(1) < 255){
    						if(mWidths.get(0) >= HalfRadius){
    							mAlphas.set(1, mAlphas.get(1) - ViewUtil.dp2px(getContext(), 2));
    							mPaints.get(1).setAlpha(mAlphas.get(1));
    							mLinePaints.get(1).setAlpha(mAlphas.get(1));
    						}
    					}
    					if(MaxRadius - mWidths.get(0) < 255){
    						mAlphas.set(0, mAlphas.get(0) - ViewUtil.dp2px(getContext(), 2));
    						mPaints.get(0).setAlpha(mAlphas.get(0));
    						mLinePaints.get(0).setAlpha(mAlphas.get(0));
    					}

    					invalidate();

    					handler.sendEmptyMessage(SECOND_DIFFUS);
    				}else{
    					// When the first ring reaches MaxRadius the one-off startup phase ends,
    					// and level 2 makes any later resume go straight to the looping phase.
    					handler.sendEmptyMessage(THIRD_DIFFUS);
    					mHandleLevel = 2;
    				}
    			}
    			break;
    		case THIRD_DIFFUS:
    			if(isDuffus){
    				//绘制两层
    				for (int i = 0; i < 2; i++) {
    					if(mWidths.get(i) >= MaxRadius){
    						// A ring that reached the edge restarts at a sixth of the view width
    						// at full opacity, not at the core radius it had in init.
    						mWidths.set(i, getMeasuredWidth() / 6);
    						mAlphas.set(i, 255);
    						mPaints.get(i).setAlpha(mAlphas.get(i));
    						mLinePaints.get(i).setAlpha(mAlphas.get(i));
    					}else{
    						mWidths.set(i,mWidths.get(i) + ViewUtil.dp2px(getContext(), 2));
    						if(MaxRadius - mWidths.get(i) < 255){
    							mAlphas.set(i, mAlphas.get(i) - ViewUtil.dp2px(getContext(), 2));
    							mPaints.get(i).setAlpha(mAlphas.get(i));
    							mLinePaints.get(i).setAlpha(mAlphas.get(i));
    						}
    					}
    				}
    				invalidate();
    				handler.sendEmptyMessage(THIRD_DIFFUS);
    			}
    			break;
    		default:
    			break;
    		}
    	}
    };


    public DiffusView(Context context) {
        this(context,null);
    }

    public DiffusView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public DiffusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCoreColor = getResources().getColor(R.color.lightblue);
        mLineColor = getResources().getColor(R.color.live_tv_bule);
        init();
    }


    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Starts only when animation was requested and is not yet set up, so measuring a running
		// view does nothing here.
		if(isDuffus && mHandleLevel == 0 && getMeasuredWidth() > 0) handler.sendEmptyMessage(START_DIFFUS);
	}

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制波纹
        drawDiffus(canvas);
        //绘制中心点
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, ViewUtil.dp2px(getContext(), 63), mBigPaint);
    }

    public void init(){
        //扩展开的画笔，默认画笔个数
        for (int i = 0; i < 2; i++) {
            mAlphas.add(255);
            mWidths.add(ViewUtil.dp2px(getContext(), 63));
            Paint mPaint = new Paint();
            mPaint.setColor(mCoreColor);
            mPaint.setAlpha(mAlphas.get(i));
            mPaint.setStyle(Paint.Style.FILL);
            mPaints.add(mPaint);
            
            //线条
            Paint linePaint = new Paint();
            linePaint.setAlpha(255);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(mLineColor);
            mLinePaints.add(linePaint);
        }
        

        mBigPaint = new Paint();
        mBigPaint.setColor(mCoreColor);
    }

    private void drawDiffus(Canvas canvas){
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, mWidths.get(0), mPaints.get(0));
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, mWidths.get(1), mPaints.get(1));
        
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, mWidths.get(0), mLinePaints.get(0));
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, mWidths.get(1), mLinePaints.get(1));

    }
    
    
    //开始扩散
    public void startDiffus(){
    	// Clearing pending messages first keeps a single chain of step messages; otherwise a
    	// second startDiffus call would run two chains at once.
    	handler.removeCallbacksAndMessages(null);
    	isDuffus = true;
    	if(mHandleLevel == 0){
    		handler.sendEmptyMessage(START_DIFFUS);
    	}else if(mHandleLevel == 1){
    		handler.sendEmptyMessage(SECOND_DIFFUS);
    	}else if(mHandleLevel == 2){
    		handler.sendEmptyMessage(THIRD_DIFFUS);
    	}
    }
    
    public void stop(){
    	// The pending step message still arrives, but with isDuffus false it neither redraws nor
    	// reschedules, so sizes and alphas freeze at their current values.
    	isDuffus = false;
    }
    


}
