/*
 * Builds a bar chart from a float array. The view lays out a title strip and, below it, a left
 * column for the y-axis beside a horizontal list of bars, and it paints the background, axis,
 * ticks, labels and dashed gridlines itself beneath those children. The constructor fixes every
 * size from the given width and height, picks a scale step from the largest value, and turns each
 * value into a pixel height with that step. It hands those heights to VerticalBarAdapter. Tapping
 * a bar passes its label, the date string and flag to the supplied listener; a flag below 2 also
 * scrolls the list to the first positive value.
 */
package antares.util.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VerticalBarView extends FrameLayout{

    private Context context;
    private int viewHeight;
    private int viewWidth;
    private int contentWidth;
    private float[] values;
    private String[] labels;
    private String title;
    private String datestr;
    private String scaleUnit;
    private int yAxisHeight;
    private int leftWidth;
    private int contentHeight;
    private int titleHeight;
    private int unitHeight;
    private int bottomHeight;
    private Paint textPaint;
    private Paint backgroundPaint;
    private Paint axisPaint;
    private Paint HGridPaint;
    private HorizontialListView BarList;
    private LinearLayout mainLayout;
    private LinearLayout contentLayout;
    private LinearLayout leftLayout;
    private LinearLayout titleLayout;
    private TextView myTitle;
    private String[] ScaleValues;//刻度轴点的数值
    /**
     * Data units per scale step, set by getScaleValues. It is at least 0.2 in every branch, so
     * getActualValues can divide by it.
     */
    private float yScaleSize;
    /**
     * Pixel distance between neighbouring ticks, equal to yAxisHeight / yScaleCount.
     * getActualValues and onDraw both use it, so the bars and the gridlines share one scale.
     */
    private float actualScaleSize;
    /**
     * Bar heights in pixels, one per entry of values, handed to the adapter.
     */
    private float actualvalues[];
    private OnBarItemClickListener myClickListener;//可点击
    /**
     * Values below 2 make the list scroll to the first positive value; the flag is also passed
     * back on each click.
     */
    private int flag;
    private boolean[] isDay;
    /**
     * Number of intervals on the y-axis. There are yScaleCount + 1 tick labels, the first being 0;
     * the constructor always overwrites this default.
     */
    private int yScaleCount = 5;
    /**
     * The title and left column are fractions of the whole height and width, while the unit strip
     * and bottom strip are fractions of the content height below the title.
     */
    private final float LEFTRATIO = 0.15f;//左边刻度
    private final float TITLERATIO = 0.13f;//标题
    private final float UNITRATIO = 0.07f;//单位区域
    private final float BOTTOMRATIO = 0.1f;//底部刻度
    /**
    @param context 上下文
    @param viewHeight view的高度
    @param viewWidth view的宽度
    @param values 数据
    @param labels 标签
    @param yScaleCount 纵轴刻度的个数
    */
    public VerticalBarView(Context context,int viewHeight,int viewWidth,float[] values,String[] labels,String title,String datestr,String scaleUnit,OnBarItemClickListener onItemClickListener,int yScaleCount,int flag,boolean[] isDay){
        super(context);
        this.context = context;
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        this.values = values;
        this.labels = labels;
        this.title = title;
        this.datestr = datestr;
        this.scaleUnit = scaleUnit;
        this.myClickListener = onItemClickListener;
        this.yScaleCount = yScaleCount;
        this.flag = flag;
        this.isDay = isDay;
        
        // Order matters: setLayoutRatio fills the sizes every later step reads, and getScaleValues
        // sets yScaleSize, which getActualValues divides by.
        setLayoutRatio();
        setFramework();
        ScaleValues = getScaleValues();
        actualvalues = getActualValues();
        setPaints();
        
        // The 40 here is also the multiplier in the scrollTo calls, so the scroll offset is the
        // first positive index times 40.
        VerticalBarAdapter myAdapter = new VerticalBarAdapter(actualvalues, labels, context,40,contentHeight,bottomHeight,unitHeight,isDay);
        BarList.setAdapter(myAdapter);
        BarList.setClickable(true);
        if(flag<2){
        	BarList.scrollTo(getFirstValueIndex()*40);//滚动条，全局
        }
        
        // 点击某一项时，把该项的标签、日期和标志传给监听器
        BarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            		// The listener is called without a null check, so one must be supplied; the
            		// clicked position indexes labels directly.
            		myClickListener.OnBarItemClick(labels[position],datestr,flag);
            }
        });
        
    }
    

	/**得到第一个非0数据值的index*/
	private int getFirstValueIndex() {
		// Scans from the start for the first value above zero: {0, 0, 3} gives 2, so the list
		// scrolls to 80. An empty array, or one with no positive entry, gives 0 and the list stays
		// at its start.
		for(int i=0;i<values.length;i++){
			if(values[i]>0){
				return i;
			}
		}
		return 0;
		
	}


	/**
	 * Splits the view in pixels, truncating each part to an int. For a 480 x 410 view this gives
	 * title 53, content 357, left column 72, bar area 408, unit strip 24 and bottom strip 35; 357
	 * x 0.07 = 24.99 truncates to 24. That leaves 298 for the axis.
	 */
	private void setLayoutRatio(){
        titleHeight = (int)(viewHeight * TITLERATIO);
        contentHeight = viewHeight - titleHeight;
        leftWidth = (int)(viewWidth * LEFTRATIO);
        contentWidth = viewWidth - leftWidth;
        
        unitHeight = (int)(contentHeight * UNITRATIO);
        bottomHeight = (int) (contentHeight * BOTTOMRATIO);
        
        yAxisHeight = contentHeight - unitHeight - bottomHeight;
    }
    
    
    /**
     * Builds the child tree: a vertical mainLayout holds the title row and a horizontal content
     * row. The content row's left part is an empty spacer of leftWidth, where onDraw paints the
     * axis labels, and its right part is the bar list. Every child is transparent, so what onDraw
     * paints stays visible beneath them.
     */
    private void setFramework(){
        //构建框架
        FrameLayout.LayoutParams mainLayoutparam = new FrameLayout.LayoutParams(viewWidth,viewHeight,Gravity.CENTER);
        this.setLayoutParams(mainLayoutparam);
        this.setBackgroundColor(Color.TRANSPARENT);
        
        mainLayout = new LinearLayout(context);//主layout
        mainLayout.setLayoutParams(mainLayoutparam);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.TRANSPARENT);
        this.addView(mainLayout);
        
        FrameLayout.LayoutParams titleparam = new FrameLayout.LayoutParams(viewWidth,titleHeight,Gravity.CENTER);
        titleLayout = new LinearLayout(context);//标题头layout
        titleLayout.setLayoutParams(titleparam);
        titleLayout.setBackgroundColor(Color.TRANSPARENT);
        mainLayout.addView(titleLayout);
        
        FrameLayout.LayoutParams contentparam = new FrameLayout.LayoutParams(viewWidth,contentHeight,Gravity.CENTER);
        contentLayout = new LinearLayout(context);//内容layout
        contentLayout.setLayoutParams(contentparam);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        mainLayout.addView(contentLayout);
        
        FrameLayout.LayoutParams leftparam = new FrameLayout.LayoutParams(leftWidth,contentHeight,Gravity.CENTER);
        leftLayout = new LinearLayout(context);//左侧layout
        leftLayout.setLayoutParams(leftparam);
        leftLayout.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.addView(leftLayout);
        
        FrameLayout.LayoutParams headerparam = new FrameLayout.LayoutParams(contentWidth,contentHeight,Gravity.CENTER);
        BarList = new HorizontialListView(context,null);//初始化横向列表
        BarList.setLayoutParams(headerparam);
        BarList.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.addView(BarList);
        
        myTitle = new TextView(context);
        FrameLayout.LayoutParams myTitleparam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER);
        myTitle.setLayoutParams(myTitleparam);
        myTitle.setTextColor(Color.BLUE);
        myTitle.setText(title);
        titleLayout.addView(myTitle);
    }
    

    
    /**
     * Maps each value to a bar height, where one scale step of yScaleSize units spans
     * actualScaleSize pixels. With a 298 px axis and 5 steps, a step is 59.6 px. If yScaleSize is
     * 5, that is 11.92 px per unit, so a value of 23 becomes about 274 px. Negative values give
     * negative heights.
     */
    private float[] getActualValues(){
        float[] actualvalues = new float[values.length];
        actualScaleSize = yAxisHeight/(float)yScaleCount;
        float ratio = actualScaleSize / yScaleSize;
        for(int i=0;i < values.length;i++){
            actualvalues[i] = values[i] * ratio;//每个对应的高度
        }
        return actualvalues;
    }
    
    /**
     * Largest entry, never below 1. An empty array, or one whose entries are all at most 1, yields
     * 1, which steers getScaleValues into its 0.2 step.
     */
    private float getMaxValue(){
        float maxvalue=0;
        for(int i=0;i < values.length;i++){
            if(values[i] >= maxvalue)
                maxvalue = values[i];
        }
        if(maxvalue < 1) maxvalue = 1;
        return maxvalue;
    }
    
    /**
     * Picks the step between ticks from the maximum and returns the labels 0, step, 2 x step and
     * so on, up to yScaleCount steps, as float strings such as "5.0". From 5 upward the step comes
     * from the integer part divided by 5. For 23: quotient 4, remainder 3, step 5. For 25:
     * quotient 5, remainder 0 and quotient % 5 == 0, step 5. For 20: quotient 4, remainder 0,
     * quotient % 5 = 4, step 5.
     */
    private String[] getScaleValues(){
        String[] ScaleValues = new String[yScaleCount + 1];
        float maxvalue =getMaxValue();
        // Between 1 and 5 the step is 1. A maximum of exactly 1, the floor set by getMaxValue,
        // gets 0.2, so five steps reach 1.
        if(maxvalue < 5 && maxvalue > 1){//如果值太小
            yScaleSize = 1f;
        }else if(maxvalue <= 1){
            yScaleSize = 0.2f;
        }else{
            int quotient = (int)maxvalue / 5;
            int mod = (int)maxvalue % 5;
            int mod1 = quotient % 5;
            if(mod == 0)
                if(mod1 == 0)
                    yScaleSize = quotient;
                else
                    yScaleSize = quotient + 1;
            else {
                if (mod1 == 0) {
                    yScaleSize = quotient + 1;
                } else
                    yScaleSize = quotient + 1;
            }
        }
        for(int i=0;i < ScaleValues.length;i++)
            ScaleValues[i] = String.valueOf(i*yScaleSize);
        return ScaleValues;
    }

    /**
     * Sizes are raw pixels: text 14 px and axis stroke 2 px. The grid dashes alternate 5 px drawn
     * and 5 px skipped, starting 1 px into the pattern.
     */
    private void setPaints(){
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL); //充满
        backgroundPaint.setColor(Color.rgb(255, 255, 255));
        
        axisPaint = new Paint();
        axisPaint.setStyle(Paint.Style.STROKE); //描边
        axisPaint.setColor(Color.BLACK);
        axisPaint.setStrokeWidth(2);
        
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(14);

        
        HGridPaint = new Paint(); //横刻度线画笔
        HGridPaint.setAntiAlias(true);
        HGridPaint.setStyle(Paint.Style.STROKE); //描边
        HGridPaint.setColor(Color.MAGENTA);
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        HGridPaint.setPathEffect(effects);
        
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // This runs on every draw; the list moves only when the position asked for changes, so a
        // drag is kept.
        if(flag<2){
        	BarList.scrollTo(getFirstValueIndex()*40);//滚动条，全局
        }
        
        // The children, including the bar list, are drawn after onDraw returns, so they sit on top
        // of the background, axes and grid painted below.
        super.onDraw(canvas);
        
        //画背景
        RectF rectfBG = new RectF(0, 0, viewWidth, viewHeight);
        // The white rounded rectangle covers the whole view, title strip included.
        canvas.drawRoundRect (rectfBG, 4, 4, backgroundPaint); //圆角矩形

        // Baseline of the axis in view coordinates; in the 410 px example it is 410 - 35 = 375.
        // Tick i sits at 375 - i x 59.6, so the top tick lands at 77, which equals titleHeight +
        // unitHeight.
        int zeropoint = viewHeight - bottomHeight;
        
        //画纵轴线
        canvas.drawLine(leftWidth-2, titleHeight,leftWidth-2, zeropoint, axisPaint);
        //画纵轴上的刻度线和数值
        for(int i=0;i < ScaleValues.length;i++){
            // Each tick is a 2 px stub left of the axis line. Its label ends 6 px left of the
            // column edge, with its baseline on the tick, and a dashed gridline runs from the
            // column edge to the right edge of the view.
            canvas.drawLine(leftWidth-4, zeropoint-i* actualScaleSize, leftWidth-2, zeropoint-i* actualScaleSize, axisPaint);
            canvas.drawText(ScaleValues[i], leftWidth - 6 - textPaint.measureText(ScaleValues[i]), zeropoint-i* actualScaleSize, textPaint);
            canvas.drawLine(leftWidth, zeropoint-i* actualScaleSize, viewWidth, zeropoint-i* actualScaleSize, HGridPaint);
        }

        //画纵轴上的单位说明text
        canvas.drawText(scaleUnit, leftWidth - 6 - textPaint.measureText(scaleUnit), unitHeight+textPaint.getFontSpacing(), textPaint);
        //画横轴线
        canvas.drawLine(leftWidth, zeropoint, viewWidth, zeropoint, axisPaint);
    }
    
    
}
