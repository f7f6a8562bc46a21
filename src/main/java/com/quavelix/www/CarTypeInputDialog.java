/*
 * Dialog for choosing a car by brand, sub-type, displacement, turbo and gearbox; it returns a
 * compact key and a readable name to its CarTypeInputListener. The brand spinner drives the
 * sub-type list: each brand selection reloads the sub-types for that brand's code. OK reads all
 * three lists at the spinners' current positions. The update button asks DataService to download
 * car type data and closes the dialog.
 */
package com.quavelix.www;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.quavelix.service.BasicDataService;
import com.quavelix.service.DataService;

import java.util.List;
import java.util.Map;

//车型输入弹出式窗口
class CarTypeInputDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Receives the result on OK; set by the constructor and called before the dialog is dismissed.
	 */
	private CarTypeInputListener listener;
	private Button buttonOK,buttonUpdate;
	private Spinner myBrand, myCarType,myExhaust;
	private CheckBox turbo;
	private RadioButton myS,myZ;
	private Context myContext;
	private BasicDataService myData;
	private List<Map<String, Object>> listBrand,listCarType,listExhaust;
	
	public CarTypeInputDialog(Context context, CarTypeInputListener listener) {
		super(context);
		this.listener = listener;		
		myContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final Window window = getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so back or a touch outside does not close it; it closes only on OK with
		// all three selections, or on update.
		setCancelable(false);
		// 获取窗口的参数
		WindowManager.LayoutParams wl = window.getAttributes();
		// 设置显示位置
		wl.gravity = Gravity.CENTER;
		// 设置窗口的参数
		window.setAttributes(wl);
		setContentView(R.layout.cartype);
		
		//以下为初始化控件
		myData=new BasicDataService(myContext);
		myBrand = (Spinner) findViewById(R.id.spinnerBrand);
		myCarType = (Spinner) findViewById(R.id.spinnerCarType);
		myExhaust = (Spinner) findViewById(R.id.spinnerExhaust);
		turbo = (CheckBox) findViewById(R.id.checkBoxTurbo);
		myS=(RadioButton)findViewById(R.id.radioS);
		myZ=(RadioButton)findViewById(R.id.radioZ);
		buttonOK = (Button) findViewById(R.id.buttonCarTypeOK);
		buttonOK.setOnClickListener(this);
		buttonUpdate = (Button) findViewById(R.id.buttonUpdate);
		buttonUpdate.setOnClickListener(this);

		//分别初始化品牌、车型子型号、排量的下拉列表框
		listBrand= myData.getCarBrandList(); 

		SimpleAdapter simpleAdapter = new SimpleAdapter(myContext, 
				listBrand, R.layout.cartypeitem, 
				new String[] {"brand"}, new int[] {R.id.titleCarType});   
		myBrand.setAdapter(simpleAdapter);  
		
		myBrand.setOnItemSelectedListener(new OnItemSelectedListener() { 
			@Override   
			public void onItemSelected(AdapterView<?> parent, View view, int position,   
					long id) {  
				// Replaces listCarType with the sub-types of the selected brand; OK indexes this
				// list with the car type spinner's position, so both must come from the same brand
				// selection.
				listCarType=myData.getCarSubList(listBrand.get(position).get("brandcode").toString());
				SimpleAdapter simpleAdapter = new SimpleAdapter(view.getContext(), 
						listCarType, R.layout.cartypeitem, 
						new String[] {"subtype"}, new int[] {R.id.titleCarType});   
				myCarType.setAdapter(simpleAdapter);  
			}   
			@Override   
			public void onNothingSelected(AdapterView<?> parent) {   
			}   
		});  
		
		listExhaust= myData.getExhaustList(); 
		SimpleAdapter simpleAdapter1 = new SimpleAdapter(myContext, 
				listExhaust, R.layout.cartypeitem, 
				new String[] {"exhaust"}, new int[] {R.id.titleCarType});   
	    myExhaust.setAdapter(simpleAdapter1);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonCarTypeOK:
				// Each spinner needs a selection. With an empty list the position is -1, and OK
				// does nothing until the car types are downloaded (update).
				if (myBrand.getSelectedItemPosition() < 0 || myCarType.getSelectedItemPosition() < 0
						|| myExhaust.getSelectedItemPosition() < 0) {
					break;
				}
				String brand=listBrand.get(myBrand.getSelectedItemPosition()).get("brandcode").toString();

				String cartype=listCarType.get(myCarType.getSelectedItemPosition()).get("subcode").toString();
				
				String exhaust=listExhaust.get(myExhaust.getSelectedItemPosition()).get("key").toString();			

				// Turbo adds T or N to the key. The gearbox adds Z when the automatic radio is
				// checked and S otherwise, so the manual radio itself is never read.
				String turboCode="N";
				String turboText="";
				if (turbo.isChecked()) {
					turboCode="T";
					turboText="涡轮";

				}
				String gearboxCode="S";
				String gearboxText="手动";
				if (myZ.isChecked()) {
					gearboxCode="Z";
					gearboxText="自动";
				}
				// The key is the codes joined in order, e.g. brand code "A", sub code "01",
				// displacement key "16", turbo and automatic give "A0116TZ".
				String carKey=brand+cartype+exhaust+turboCode+gearboxCode;
				// The readable text uses the names rather than the codes; turboText stays empty when
				// there is no turbo.
				String showIt = listBrand.get(myBrand.getSelectedItemPosition()).get("brand").toString()+
						listCarType.get(myCarType.getSelectedItemPosition()).get("subtype").toString()+
						listExhaust.get(myExhaust.getSelectedItemPosition()).get("exhaust").toString();
				listener.onSucess(carKey, showIt+turboText+gearboxText);
				dismiss();
				break;
		case R.id.buttonUpdate:
		    DataService dataService = new DataService(myContext); 
		    // After the download request the dialog closes and execution falls into default, which
		    // only breaks.
		    dataService.requestDownloadCarTypeInfo();	       
		    dismiss();
		default:
			break;
		}
	}

}
