/*
 * Draws the same two-part bar meter as AudioFlashView but with the row flipped left to right, so
 * the first height value lands in the rightmost column. Heights come from updatePicthNum or
 * setRandomIndex; each invalidate makes onDraw call initScreen, which lets setIndexList choose
 * between caller values and the idle height of 10, paints a fresh bitmap and copies it to the
 * screen. reset drops back to the idle heights.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.evredor.kid.R;
import com.evredor.kid.utils.DensityUtils;

public class AudioFlashViewReverse extends View {

    private static final int DEFAULT_COLOR = 0xFF319CE9;
    private static int TIMER_WIDTH = 0;
    /**
     * Static, therefore shared by all instances and rewritten by each init; it is the left margin
     * that centers the row.
     */
    private static int COLUME_PADDING = 0;

    private DisplayMetrics dm;

    private int picthNum = 10;
    private int index =0;
    private final int COUNT = 14;
    private int columnWidth = 0;
    private Paint p = new Paint();
    private Paint p2 = new Paint();
    private Bitmap mSCBitmap = null;
    private int width = 0;
    private int height = 0;
    /**
     * Only the first COUNT slots are refreshed by setIndexList; reset writes all of them.
     */
    private int[] nowIndex = new int[]{10,10,10,10,10,10,10,10,10,10,10,10,10,10
    ,10,10,10,10,10,10,10,10,10,10,10,10,10,10};
    /**
     * True after either updatePicthNum call until reset; while false, every bar is drawn at height
     * 10.
     */
    private boolean hasUse = false;
    private int[] randomIndex = new int[COUNT];
    private Context context;

    private int barColor;

    public AudioFlashViewReverse(Context context) {
        this(context,null);
    }

    public AudioFlashViewReverse(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        barColor = DEFAULT_COLOR;
        TypedArray typedArray=null;
        try{
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioFlashViewReverse);
            // Falls back to DEFAULT_COLOR if the first attribute of the styleable is not set.
            barColor = typedArray.getColor(0,DEFAULT_COLOR);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            typedArray.recycle();
        }
        init();
    }

    private void init() {
        TIMER_WIDTH = DensityUtils.dip2px(context, 60);
        p.setColor(barColor);
        p2.setColor(barColor);
        p.setStyle(Paint.Style.FILL);
        p2.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setDither(true);
        p2.setAntiAlias(true);
        p2.setDither(true);
        p.setAlpha(255);
        p2.setAlpha(255);
        dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        width = DensityUtils.dip2px(context, 88);
        height = DensityUtils.dip2px(context, 30);
        columnWidth = DensityUtils.dip2px(context, 2);
        // With width 176 and columnWidth 4 the row is 4*21 = 84 wide, giving a margin of (176 -
        // 84)/2 = 46.
        COLUME_PADDING = (width-(columnWidth)*(COUNT+7))/2; //左右边界
        initScreen();
    }

    private void initScreen() {
        Canvas canvas = new Canvas();
        mSCBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(mSCBitmap);
        setIndexList();
        // Pitch of one and a half columns, e.g. 6 for a 4-pixel column.
        int everyWidth = columnWidth+columnWidth/2;
        // Baseline just above the vertical middle, e.g. 30 - 5 = 25 for height 60.
        int Yheight = height / 2 - height / 12;
        int minMask = 10;
        if(picthNum >0){
            // Walks columns from right to left and draws value 13-i in column i: column 13 (x = 46
            // + 13*6 = 124 in the example) shows nowIndex[0], column 0 shows nowIndex[13].
            for (int i = 13; i > -1; i--) {
                if(nowIndex[13-i] > 0){
                    //上部
                    RectF rectF = new RectF(COLUME_PADDING +everyWidth * i, Yheight - nowIndex[13-i], COLUME_PADDING +everyWidth * i +columnWidth, Yheight);
                    canvas.drawRoundRect(rectF, 3, 3, p);
                    //下部
                    RectF rect = new RectF(COLUME_PADDING+everyWidth * i, Yheight - 10, COLUME_PADDING+everyWidth * i +columnWidth,Yheight+minMask+nowIndex[13-i]*60/100);
                    canvas.drawRoundRect(rect, 3, 3, p2);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilds the bitmap each frame so the latest heights appear.
        initScreen();
        canvas.drawBitmap(mSCBitmap, 0, 0, new Paint());
    }

    private void setIndexList(){
        if(hasUse){
            for(int i = 0; i< COUNT;i++){
                nowIndex[i] = randomIndex[i];
            }
        }else{
            for(int i = 0; i< COUNT;i++){
                nowIndex[i] = 10;
            }
        }
    }

    public void updatePicthNum(int picthNum){
        hasUse = true;
        this.picthNum = picthNum;
        invalidate();
    }

    public void updatePicthNum(int picthNum,int[] index){
        hasUse = true;
        this.picthNum = picthNum;
        for(int i=0;i<index.length;i++){
            // The values are copied, so the caller's array is not kept.
            randomIndex[i] = index[i];
        }
        invalidate();
    }

    public void reset(){
        hasUse = false;
        for(int i=0;i<nowIndex.length;i++){
            nowIndex[i] = 10;
        }
        invalidate();
    }

    /**
     * Hands out the live array; changing it alters the next draw while hasUse is true.
     */
    public int[] getRandomIndex() {
        return randomIndex;
    }

    public void setRandomIndex(int[] randomIndex) {
        this.randomIndex = randomIndex;
    }
}
