/*
 * Draws one horizontal chart row on a canvas. It has three gradient-filled label cells, then a
 * framed track whose filled part is proportional to a 0 to 1 factor, with the raw value and unit
 * printed over it. init must be called before the view is drawn, because onDraw reads every field
 * it sets. The three label strings must be non-null, since they are measured and drawn.
 */
package antares.util.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

public class HorizontalBarItemView extends View {
	private int width;// 控件固有宽度
	private int height;// 控件固有高度
	private String startTime;// 开始时间
	private String endTime;// 结束时间
	private String average; // 平均值
	private float value;
	private float valuefactor;// 占极大值的比率
	private String unit;

	public HorizontalBarItemView(Context context) {
		super(context);
	}

	/**
	 * Only stores its arguments; it neither requests a redraw nor sets layout params, so the
	 * caller sizes the view.
	 */
	public void init(int width, int height, String startTime, String endTime,
			String average, float value, float valuefactor, String unit) {
		this.width = width;
		this.height = height;
		this.startTime = startTime;
		this.endTime = endTime;
		this.average = average;
		this.value = value;
		this.valuefactor = valuefactor;
		this.unit = unit;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Cells sit 4 pixels inside the top and bottom edges: a height of 60 leaves a 52-pixel
		// cell from y 4 to y 56.
		int cellheight = height - 8;
		int cellmargin = 4;//每个能框内的边缘距离
		// The width minus 20 pixels of gaps is split into sevenths. The label cells take one, one
		// and two sevenths, and the track takes what is left after four label widths and four
		// margins: for width 720, labelwidth is 100 and valuewidth is 720 - 104 * 4 = 304.
		int labelwidth = (width - 20) / 7;// 标签的宽度
		int valuewidth = width - (labelwidth + cellmargin) * 4;// 值的宽度

		Paint backgroundPaint = new Paint();// 背景画布
		backgroundPaint.setColor(Color.parseColor("#CAE1FF"));

		Paint labelPaint = new Paint();// 标签画布

		Paint labelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		labelTextPaint.setColor(Color.BLACK);
		labelTextPaint.setTextSize(15);
		// Half the line spacing added to the cell's vertical midpoint gives the baseline used for
		// every text in the row.
		float fontheight = labelTextPaint.getFontSpacing() / 2;

		Paint valuePaint = new Paint();// 数值画布
		Paint bPaint = new Paint();
		bPaint.setColor(Color.parseColor("#6A5ACD"));

		Paint titlePaint = new Paint();
		titlePaint.setColor(Color.WHITE);
		titlePaint.setTextSize(25);

		Paint framePaint = new Paint();// 边框画布
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.GRAY);

		RectF rectfBG = new RectF(0, 0, width, height);
		canvas.drawRoundRect(rectfBG, 2, 2, backgroundPaint);
		
		// 标签1
		RectF rectfLabel1 = new RectF(cellmargin, cellmargin, cellmargin + labelwidth, cellmargin + cellheight);
		// With labelwidth 100 the three cells span x 4 to 104, 108 to 208 and 212 to 412. Each
		// gradient runs from the top to the bottom of its cell.
		labelPaint.setShader(new LinearGradient(cellmargin, cellmargin, cellmargin, cellmargin + cellheight, Color.LTGRAY,
						Color.parseColor("#6A5ACD"), Shader.TileMode.MIRROR));
		canvas.drawRoundRect(rectfLabel1, 4, 4, labelPaint);
		canvas.drawRoundRect(rectfLabel1, 4, 4, framePaint);
		// The text is centred in its cell by adding half the width left over after measuring it.
		canvas.drawText(startTime, cellmargin + (labelwidth - labelTextPaint.measureText(startTime)) / 2, cellheight / 2
						+ fontheight, labelTextPaint);
		
		// 标签2
		RectF rectfLabel2 = new RectF(labelwidth + 8, cellmargin, (labelwidth * 2) + 8, cellmargin + cellheight);
		labelPaint.setShader(new LinearGradient(labelwidth + 8, cellmargin, labelwidth + 8, cellmargin + cellheight, Color.LTGRAY,
						Color.parseColor("#6A5ACD"), Shader.TileMode.MIRROR));
		canvas.drawRoundRect(rectfLabel2, 4, 4, labelPaint);
		canvas.drawRoundRect(rectfLabel2, 4, 4, framePaint);
		canvas.drawText(endTime, labelwidth + 8 + (labelwidth - labelTextPaint.measureText(endTime)) / 2, cellheight / 2
						+ fontheight, labelTextPaint);
		
		// 标签3
		RectF rectfLabel3 = new RectF((labelwidth * 2) + 12, cellmargin, (labelwidth * 4) + 12, cellmargin + cellheight);
		labelPaint.setShader(new LinearGradient((labelwidth * 2) + 12, cellmargin, (labelwidth * 2) + 12, cellmargin + cellheight,
						Color.LTGRAY, Color.parseColor("#6A5ACD"), Shader.TileMode.MIRROR));
		canvas.drawRoundRect(rectfLabel3, 4, 4, labelPaint);
		canvas.drawRoundRect(rectfLabel3, 4, 4, framePaint);
		// The third cell is two label widths wide, so its centring uses 2 * labelwidth.
		canvas.drawText(average, (labelwidth * 2) + 12 + ((labelwidth * 2) - labelTextPaint.measureText(average)) / 2, cellheight
						/ 2 + fontheight, labelTextPaint);
		
		// Gives the filled length in pixels: a factor of 0.5 on a 304-pixel track gives 152. The
		// frame drawn after it always spans the full track.
		float valuesize = valuewidth * valuefactor;
		// 数值显示
		RectF rectfValue = new RectF((labelwidth * 4) + 16, cellmargin, (labelwidth * 4) + 16 + valuesize, cellmargin + cellheight);
		RectF rectfFrame = new RectF((labelwidth * 4) + 16, cellmargin, (labelwidth * 4) + 16 + valuewidth, cellmargin + cellheight);
		valuePaint.setShader(new LinearGradient((labelwidth * 4) + 16, cellmargin, (labelwidth * 4) + 16, cellmargin + cellheight,
						Color.LTGRAY, Color.YELLOW, Shader.TileMode.MIRROR));
		canvas.drawRoundRect(rectfValue, 4, 4, valuePaint);
		canvas.drawRoundRect(rectfFrame, 4, 4, framePaint);
		// Printed 8 pixels in from the track's left edge, over the fill; value is a float, so 3
		// prints as "3.0" followed by the unit.
		canvas.drawText(value + unit, (labelwidth * 4) + 24, cellheight / 2 + fontheight, labelTextPaint);

	}

}
