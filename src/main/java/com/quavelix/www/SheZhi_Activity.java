/*
 * A settings screen that sends each button to its own screen or action. The insurance-date button
 * opens a date picker activity for a result, and onActivityResult saves the returned date under
 * "baoxianDate" in the "SheZhi" preferences. onCreateDialog builds native date dialogs for three
 * ids, seeded from saved dates. It records the id in flag, so the shared mDateSetListener knows
 * which key to write. Two buttons move mileage data through the file "pcm.txt": one writes the
 * exported lines into it, and the other reads it back for import.
 */
package com.quavelix.www;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavelix.service.DataService;
import com.quavelix.service.LichengService;
import com.quavelix.util.FileHelper;
import com.quavelix.www.bluetooth.service.InsertDataFromBlue;
import com.veldedor.mydatepicker.MyDatePicker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class SheZhi_Activity extends Activity {
	private ImageButton backBtn;
	private Button baoyangDateBtn;
	private Button baoxianDateBtn;
	private Button oilpriceBtn;
	private Button correctBtn;
	private Button exportBtn;
	private Button receiveBtn;
	private Button dataExportBtn;
	private Button dataImpBtn;
	private TextView titleTV;
	/**
	 * Set by onCreateDialog to the id of the dialog it just built, and read by mDateSetListener to
	 * choose the preference key, so the dialog must be built before its date can be set.
	 */
	private int flag;

	private final int BAOYANGDATE_ID = 0;
	private final int BAOXIANDATE_ID = 1;
	private final int OILPRICE_ID = 2;

	/**
	 * Today's date, taken once in onCreate, used as the dialog start date when no usable saved
	 * date exists; mMonth is zero-based as Calendar returns it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.shezhi);

		backBtn = (ImageButton) findViewById(R.id.header_return_back_IB);
		baoyangDateBtn = (Button) findViewById(R.id.shezhi_baoyangriqiBtn);
		baoxianDateBtn = (Button) findViewById(R.id.shezhi_baoxianriqiBtn);
		oilpriceBtn = (Button) findViewById(R.id.shezhi_dangqianyoujiaBtn);
		correctBtn = (Button)findViewById(R.id.shezhi_dataMileageCorrect);
		exportBtn = (Button)findViewById(R.id.shezhi_dataBackupBtn);
		receiveBtn = (Button)findViewById(R.id.shezhi_messageBtn);
		dataExportBtn = (Button)findViewById(R.id.shezhi_dataExportBtn);
		dataImpBtn = (Button)findViewById(R.id.shezhi_dataImpBtn);
		titleTV = (TextView) findViewById(R.id.header_return_title_TV);
		titleTV.setText("系统设置");

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		correctBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SheZhi_Activity.this,
						SheZhi_LichengCorrect_Activity.class);
				startActivity(intent);
			}
		});
		baoyangDateBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SheZhi_Activity.this,
						SheZhi_BaoYangLicheng_Activity.class);
				startActivity(intent);
			}
		});
		baoxianDateBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last saved date, or null if none, is passed as INITDATE so the picker can
				// open on it.
				SharedPreferences settins = getSharedPreferences("SheZhi",
						MODE_PRIVATE);
				String initdate = settins.getString("baoxianDate", null);
				System.out.println(getClass()+"上次设置的保险时间为"+initdate);
				Intent intent = new Intent(SheZhi_Activity.this,
						MyDatePickerActivity.class);
				intent.putExtra("INITDATE", initdate);// 初始日期
				intent.putExtra("MYDATEPICKER", MyDatePicker.YEAR_MONTH_DAY);
				// The request code is 0 here, but onActivityResult switches only on the result
				// code.
				startActivityForResult(intent, 0);
			}
		});
		oilpriceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SheZhi_Activity.this,OilPriceSetActivity.class);
				SheZhi_Activity.this.startActivity(intent);
			}
		});

		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SheZhi_Activity.this.finish();
			}
		});
		exportBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Work here is left entirely to DataService.uploadData; nothing is checked or
				// shown on this screen afterwards.
				DataService myData= new DataService(v.getContext());
				myData.uploadData();
			}
		});
		receiveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SheZhi_Activity.this,ReceiveMessageList_Activity.class);
				SheZhi_Activity.this.startActivity(intent);
			}
		});
		dataExportBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println(getClass()+"开始进行数据导出...");
				LichengService lcs = new LichengService();
				// Each string in the list becomes one line of the file.
				List<String> list = lcs.queryDataUserDataExport(SheZhi_Activity.this);
				FileHelper fh = new FileHelper(SheZhi_Activity.this);
				try {
					File file = fh.createSDFile("pcm.txt");
					System.out.println("创建文件："+file.getAbsolutePath());
					// Any existing pcm.txt content is replaced, since FileWriter opens without
					// append; lines end with CRLF.
					FileWriter fw = new FileWriter(file);
					for(String str:list){
						fw.write(str+"\r\n");
					} 
					fw.flush();
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
					// On failure the error is only logged, so the user gets no message and the
					// file may be partly written.
					System.out.println(getClass()+"创建文件出错"+e.toString());
				}
			}
		});
		dataImpBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println(getClass()+"开始进行数据导入...");
				FileHelper fh =new FileHelper(SheZhi_Activity.this);
				// The whole file comes back as one string, which is handed unsplit to
				// validateData.
				String str = fh.readSDFile("pcm.txt");
				System.out.println(getClass()+"读取文件内容："+str);

				InsertDataFromBlue idfb = new InsertDataFromBlue(SheZhi_Activity.this);
				idfb.validateData(str);
				// The toast appears whenever validateData returns normally, whatever it did with
				// the data.
				Toast.makeText(SheZhi_Activity.this, "导入完毕！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog = null;
		switch (id) {
		case BAOYANGDATE_ID:// 此时触发保养日期按钮
			flag = BAOYANGDATE_ID;
			final Calendar cal = Calendar.getInstance();
			// The built default uses a 1-based month with no zero padding, e.g. 2024-3-5, matching
			// the format onDateSet stores.
			String currentDate = cal.get(Calendar.YEAR) + "-"
					+ (cal.get(Calendar.MONTH) + 1) + "-"
					+ cal.get(Calendar.DAY_OF_MONTH);
			SharedPreferences settins = getSharedPreferences("SheZhi",
					MODE_PRIVATE);
			String baoyangdate = settins.getString("baoyangDate", currentDate);

			// Strings shorter than 8 characters fall back to today; "2024-3-5" is exactly 8 and is
			// parsed.
			if (baoyangdate == null || baoyangdate.length() < 8) {
				dialog = new DatePickerDialog(this, mDateSetListener, mYear,
						mMonth, mDay);
			} else {
				// The year, month and day are split at the first and last dash. For "2024-3-15"
				// this gives 2024, 3 and 15, and the month is passed as 2 because DatePickerDialog
				// months are zero-based.
				int setY = Integer.parseInt(baoyangdate.substring(0,
						baoyangdate.indexOf("-")));
				int setM = Integer.parseInt(baoyangdate.substring(baoyangdate
						.indexOf("-") + 1, baoyangdate.lastIndexOf("-")));
				int setD = Integer.parseInt(baoyangdate
						.substring(baoyangdate.lastIndexOf("-") + 1));
				dialog = new DatePickerDialog(this, mDateSetListener, setY,
						setM - 1, setD);
			}
			break;
		case BAOXIANDATE_ID:// 此时触发保险日期按钮
			flag = BAOXIANDATE_ID;
			final Calendar cal2 = Calendar.getInstance();
			String currentDate2 = cal2.get(Calendar.YEAR) + "-"
					+ (cal2.get(Calendar.MONTH) + 1) + "-"
					+ cal2.get(Calendar.DAY_OF_MONTH);
			SharedPreferences settins2 = getSharedPreferences("SheZhi",
					MODE_PRIVATE);
			// Same parsing as the maintenance case, but reading the insurance key.
			String baoxiandate2 = settins2.getString("baoxianDate",
					currentDate2);

			System.out.println(getClass()+"上次设置的保险时间为"+baoxiandate2);
			if (baoxiandate2 == null || baoxiandate2.length() < 8) {
				dialog = new DatePickerDialog(this, mDateSetListener, mYear,
						mMonth, mDay);
			} else {
				int setY = Integer.parseInt(baoxiandate2.substring(0,
						baoxiandate2.indexOf("-")));
				int setM = Integer.parseInt(baoxiandate2.substring(baoxiandate2
						.indexOf("-") + 1, baoxiandate2.lastIndexOf("-")));
				int setD = Integer.parseInt(baoxiandate2
						.substring(baoxiandate2.lastIndexOf("-") + 1));
				dialog = new DatePickerDialog(this, mDateSetListener, setY,
						setM - 1, setD);
			}
			break;
		case OILPRICE_ID:
			// This dialog always starts on today's date, since no saved value is read for it.
			flag = OILPRICE_ID;
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;

		}
		return dialog;
	}

	/**
	 * Shared by all three dialogs, so it relies on flag to tell them apart. It adds 1 to the
	 * zero-based month before saving, so picking March 5, 2024 stores "2024-3-5".
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			switch (flag) {
			case BAOYANGDATE_ID:
				SharedPreferences setParam = getSharedPreferences("SheZhi",
						MODE_PRIVATE);// 表示为名字为"SheZhi"的shareprefercee其属性为私有的即只能被本应用程序读写
				SharedPreferences.Editor editor = setParam.edit();
				editor.putString(
						"baoyangDate",
						year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth);
				editor.commit();
				Toast.makeText(SheZhi_Activity.this, "设置成功",
						Toast.LENGTH_LONG).show();
				break;
			case BAOXIANDATE_ID:
				SharedPreferences setParam2 = getSharedPreferences("SheZhi",
						MODE_PRIVATE);// 表示为名字为"SheZhi"的shareprefercee其属性为私有的即只能被本应用程序读写
				SharedPreferences.Editor editor2 = setParam2.edit();
				editor2.putString(
						"baoxianDate",
						year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth);
				editor2.commit();
				Toast.makeText(SheZhi_Activity.this, "设置成功",
						Toast.LENGTH_LONG).show();
				break;
			case OILPRICE_ID:
				// Unlike the other two cases, this writes to the activity's own preferences file
				// rather than "SheZhi".
				SharedPreferences setParam3 = getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor editor3 = setParam3.edit();
				editor3.putString(
						"oilprice",
						year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth);
				editor3.commit();
				Toast.makeText(SheZhi_Activity.this, "设置成功",
						Toast.LENGTH_LONG).show();
				break;
			}

		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Each fallback is used only if the picker leaves that extra out.
			int year = data.getIntExtra("YEARNAME", 2011);
			int month = data.getIntExtra("MONTHNAME", 8);
			int day = data.getIntExtra("DAYNAME", 21);
			// The month is logged and stored exactly as the picker returned it, with no +1
			// adjustment like onDateSet's.
			System.out.println("返回的日期为" + year + "-" + month + "-" + day);
			switch (resultCode) {
			// Only this result code saves; any other result, including one with data, is ignored.
			case MyDatePicker.YEAR_MONTH_DAY:
				SharedPreferences setParam2 = getSharedPreferences("SheZhi",
						MODE_PRIVATE);// 表示为名字为"SheZhi"的shareprefercee其属性为私有的即只能被本应用程序读写
				SharedPreferences.Editor editor2 = setParam2.edit();
				editor2.putString("baoxianDate", year + "-" + (month) + "-" + day);
				editor2.commit();
				Toast.makeText(SheZhi_Activity.this, "设置成功",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
}
