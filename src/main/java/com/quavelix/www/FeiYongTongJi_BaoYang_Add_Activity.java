/*
 * Form for adding a maintenance expense. The date is prefilled from Common.getCurrentDate(0), and
 * save writes the date, a description and the price through FeiYongTongJiService, then closes the
 * screen. The description is the selected spinner item, a space, then the free text, e.g. item
 * "oil" with text "full" gives "oil full".
 */
package com.quavelix.www;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavelix.service.FeiYongTongJiService;
import com.quavelix.util.Common;

public class FeiYongTongJi_BaoYang_Add_Activity extends Activity {
	private TextView buydate_TV;
	private Button saveBtn;
	private ImageButton cancelBtn;
	private EditText cheshiPriceET;
	private EditText otherET;
	private Spinner cheshiSpinner;
	private ImageButton updateDateBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.feiyongtongji_baoyang_add);

		updateDateBtn = (ImageButton) findViewById(R.id.feiyongtongji_add_updatedate_BTN);
		saveBtn = (Button) findViewById(R.id.saveBtn);
		cancelBtn = (ImageButton) findViewById(R.id.header_return_back_IB);
		buydate_TV = (TextView) findViewById(R.id.buydate_TV);

		cheshiPriceET = (EditText) findViewById(R.id.feiyongtongji_cheshipin_add_price_ET);
		otherET = (EditText) findViewById(R.id.feiyongtongji_cheshipin_add_other_ET);
		cheshiSpinner = (Spinner) findViewById(R.id.feiyongtongji_cheshipin_add_productname_SPINNER);
		Common common = new Common();
		buydate_TV.setText(common.getCurrentDate(0));

		saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存信息，往数据库写入数据
				FeiYongTongJiService fytj = new FeiYongTongJiService(FeiYongTongJi_BaoYang_Add_Activity.this);
				// Empty or non-numeric price text makes parseFloat throw; the exception is ignored
				// and the price stays 0.
				float price = 0;
				try {
					price = Float.parseFloat("" + cheshiPriceET.getText());
				} catch (Exception e) {

				}

				fytj.insertBaoYang("" + buydate_TV.getText(),
						cheshiSpinner.getSelectedItem().toString()+" "+otherET.getText(), price);

				FeiYongTongJi_BaoYang_Add_Activity.this.finish();
			}
		});

		// Back closes the form without writing anything.
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FeiYongTongJi_BaoYang_Add_Activity.this.finish();
			}
		});

	}
}
