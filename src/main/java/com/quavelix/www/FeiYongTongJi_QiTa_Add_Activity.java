/*
 * Records one expense entry through FeiYongTongJiService.insertQiTa. The date view starts at the
 * current date. Saving sends that date, the spinner choice joined to the note, and the parsed
 * price, then closes the screen. The back button closes it without saving.
 */
package com.quavelix.www;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavelix.service.FeiYongTongJiService;
import com.quavelix.util.Common;

public class FeiYongTongJi_QiTa_Add_Activity extends Activity 
{
	private ImageButton updateDateBtn;
	private Button saveBtn;
	private ImageButton cancelBtn;
	private TextView buydate_TV;//购买时间 文本框
	private EditText cheshiPriceET;//价格
	private EditText otherET;
	private Spinner cheshiSpinner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		MyApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.feiyongtongji_qita_add);
		
		updateDateBtn = (ImageButton)findViewById(R.id.feiyongtongji_add_updatedate_BTN);
		saveBtn = (Button)findViewById(R.id.saveBtn);
		cancelBtn = (ImageButton)findViewById(R.id.header_return_back_IB);
		buydate_TV = (TextView)findViewById(R.id.buydate_TV);
		// The layout reuses the view ids of the CheShiPin entry form, so the same id names appear
		// here.
		cheshiPriceET = (EditText)findViewById(R.id.feiyongtongji_cheshipin_add_price_ET);
		otherET = (EditText)findViewById(R.id.feiyongtongji_cheshipin_add_other_ET);
		cheshiSpinner = (Spinner)findViewById(R.id.feiyongtongji_cheshipin_add_productname_SPINNER);
		
		Common c = new Common();
		// Whatever text this view holds when save is pressed is stored as the entry's date.
		buydate_TV.setText(c.getCurrentDate(0));//获取当前时间
		
		saveBtn.setOnClickListener(new View.OnClickListener() {
			// 添加其它
			@Override
			public void onClick(View v) 
			{
				FeiYongTongJiService fytj = new FeiYongTongJiService(FeiYongTongJi_QiTa_Add_Activity.this);
				
				// Blank or non-numeric input makes parseFloat throw, and the empty catch keeps
				// price at 0. A save with "12a" records 0 rather than failing.
				float price=0;
				try
				{
					price = Float.parseFloat(""+cheshiPriceET.getText());
				}catch(Exception e){}
				
				// The description joins the selected spinner item and the note with a single
				// space. For item X and note "y" this gives "X y".
				fytj.insertQiTa(buydate_TV.getText()+"", cheshiSpinner.getSelectedItem().toString()+" "+otherET.getText(), price);
				// finish runs after the insert returns, so the screen closes only once the entry
				// has been handed to the service.
				FeiYongTongJi_QiTa_Add_Activity.this.finish();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				FeiYongTongJi_QiTa_Add_Activity.this.finish();
			}
		});
	}
	
}
