/*
 * Builds a titled chart: a transparent frame holds a vertical layout with a title strip above a
 * list whose rows come from DetailBarAdapter. The constructor stores its arguments, sizes the
 * title strip and calls setFramework to create the views. Only then does it hand the adapter to
 * the list, because the list exists only after setFramework has run.
 */
package antares.util.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class DetailBarView extends FrameLayout {
	private Context context;
	private int viewWidth;//控件本身的宽度
	private int viewHeight;//控件本身的高度
	private float[] values;//显示数值
	private String[] labels1;//显示辅助标签1
	private String[] labels2;//显示辅助标签2
	private String[] labels3;//显示辅助标签3
	private String title;//控件标题
	private float valuefactor;
	private String unit;//数值单位
	
	private LinearLayout mainLayout;// 容纳标题栏和柱状图的主控件
	private LinearLayout titleLayout;//标题
	private ListView BarList;//项目列表
	private TextView myTitle;//标题文本
	
	private int titleHeight;//显示标题所需的高度
	
	/**
	 * viewHeight comes before viewWidth in this parameter list. values, the three label arrays,
	 * valuefactor and unit pass unchanged to the adapter.
	 */
	public DetailBarView(Context context, int viewHeight, int viewWidth, float[] values, String[] labels1, String[] labels2,
			String[] labels3, String title, float valuefactor, String unit) {
		super(context);
		this.context = context;
		this.viewHeight = viewHeight;
		this.viewWidth = viewWidth;
		this.values = values;
		this.labels1 = labels1;
		this.labels2 = labels2;
		this.labels3 = labels3;
		this.title = title;
		this.valuefactor = valuefactor;
		this.unit = unit;
		// The title strip takes a tenth of the height, truncated: a height of 805 gives 80.
		titleHeight = (int)(viewHeight * 0.1f);
		setFramework();
		
		// Each row is the full view width and a fixed 60 pixels tall, whatever viewHeight is.
		DetailBarAdapter myAdapter = new DetailBarAdapter(values, labels1, labels2, labels3, context, viewWidth,60, valuefactor, unit);
		BarList.setAdapter(myAdapter);
	}
	
	private void setFramework()
	{
		// These params are shared by this view and mainLayout.
		FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(viewWidth, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		this.setLayoutParams(mainParams);
		this.setBackgroundColor(Color.TRANSPARENT);
		
		mainLayout = new LinearLayout(context);
		mainLayout.setLayoutParams(mainParams);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.TRANSPARENT);
		this.addView(mainLayout);
		
		// The strip is the full view width and titleHeight tall; the title text is added to it at
		// the end of this method.
		FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(viewWidth, titleHeight, Gravity.CENTER);
		titleLayout = new LinearLayout(context);
		titleLayout.setLayoutParams(titleParams);
		titleLayout.setBackgroundColor(Color.TRANSPARENT);
		mainLayout.addView(titleLayout);
		
		FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(viewWidth, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		BarList = new ListView(context);
		BarList.setLayoutParams(listParams);
		BarList.setBackgroundColor(Color.TRANSPARENT);
		mainLayout.addView(BarList);
		
		myTitle = new TextView(context);
		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		myTitle.setLayoutParams(textParams);
		myTitle.setTextColor(Color.BLUE);
		myTitle.setText(title);
		titleLayout.addView(myTitle);
	}
}
