/*
 * Draws one vertical bar standing on a baseline axis, with a text label centred beneath it. init
 * stores the sizes and the value, sets the view's own layout params, works out the side margins
 * and bar width, builds the paints and asks for a redraw. Until init runs, onDraw draws nothing.
 * The value is used directly as the bar height in pixels.
 */
package antares.util.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

public class VerticalBarItem extends View {
	private float value;// 绘制的值
	private String text;// 辅助标签的文本
	/**
	 * Each side margin is 16% of itemWidth: a width of 50 gives a margin of 8 and a barWidth of
	 * 34.
	 */
	private final float MARGINRATIO = 0.16f;//边界占图表本身宽度的比例

	private int bottomHeight;// 图表底部标签的高度
	private int margin;// 显示八卽在控件内的边缘距离
	private int itemWidth;// 控件固有宽度
	private int itemHeight;// 控件固有高度
	private int barWidth;// 八在控件内的宽度

	private Paint barPaint;// 初始化八图
	private Paint barPaint2;// 实体图形
	private Paint barPaint3;// 填充图
	private Paint textPaint;// 辅助标签
	private Paint axisPaint;// 轴画笔
	private Paint linePaint;// 分割线
	private int unitHeight;

	private boolean isInit = false;
	private boolean isTheDay = false;

	public VerticalBarItem(Context context) {
		super(context);
	}

	public void init(int itemWidth, int itemHeight, float value,
			int bottomHeight, int unitHeight, String text, boolean isTheDay) {
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.value = value;
		this.bottomHeight = bottomHeight;
		this.unitHeight = unitHeight;
		this.text = text;
		this.isTheDay = isTheDay;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				itemWidth, itemHeight, 17.0f);
		this.setLayoutParams(params);
		margin = (int) (itemWidth * MARGINRATIO);
		barWidth = itemWidth - margin * 2;
		// Must follow the isTheDay assignment above, since the bar colour depends on it.
		setPaints();
		isInit = true;
		invalidate();
	}

	private void setPaints() {
		barPaint = new Paint();
		barPaint.setStyle(Paint.Style.FILL);
		 if(!isTheDay)
		{
			barPaint.setColor(Color.BLUE);
		}
		else
		{
			barPaint.setColor(Color.parseColor("#BE310E"));
		}
		axisPaint = new Paint();
		axisPaint.setStyle(Paint.Style.STROKE);
		axisPaint.setAntiAlias(true);
		axisPaint.setColor(Color.BLACK);
		axisPaint.setStrokeWidth(2);
		barPaint2 = new Paint();
		barPaint2.setStyle(Paint.Style.FILL);
		barPaint2.setColor(Color.parseColor("#63B8FF"));
		barPaint3 = new Paint();
		barPaint3.setStyle(Paint.Style.FILL);
		barPaint3.setColor(Color.parseColor("#36648B"));
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.GRAY);
		textPaint = new Paint();
		textPaint.setColor(Color.RED);
		textPaint.setTextSize(12);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isInit)
			return;

		// The bar rises value pixels above the baseline itemHeight - bottomHeight. With itemHeight
		// 300, bottomHeight 30 and value 100, it spans y 170 to 270; the strip below the baseline
		// holds the label.
		canvas.drawRect(margin, itemHeight - bottomHeight - value, margin
				+ barWidth, itemHeight - bottomHeight, barPaint);
		// The axis runs from 2 pixels left of the view to its right edge, and a 4-pixel tick rises
		// at the right end.
		canvas.drawLine(-2, itemHeight - bottomHeight, itemWidth, itemHeight
				- bottomHeight, axisPaint);
		canvas.drawLine(itemWidth - 2, itemHeight - bottomHeight - 4,
				itemWidth - 2, itemHeight - bottomHeight, axisPaint);
		// The label is centred horizontally, with its baseline one font spacing below the axis.
		canvas.drawText(text, (itemWidth - textPaint.measureText(text)) / 2,
				itemHeight - bottomHeight + textPaint.getFontSpacing(),
				textPaint);

	}
}
