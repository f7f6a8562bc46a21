/*
 * Callback taking a clicked bar's start time, end time and index.
 */
package antares.util.chart;

public interface OnBarItemClickListener {
	//当MTBar被点击时调用的方法
	void OnBarItemClick(String startTime, String endTime, int barIndex);
}
