/*
 * Lists the messages returned by DataService.getMessage, one row per map. Tapping a row opens
 * MessageShow with that row's type, title and content. The clear button deletes every row of the
 * sendmessage table, then reloads and rebinds the list. The list field is shared by the adapter
 * and the click handler, so both must always use the same list. Pausing the screen cancels
 * notification id 0.
 */
package com.quavelix.www;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quavelix.db.DBConnection;
import com.quavelix.db.DBData;
import com.quavelix.service.DataService;

import java.util.List;
import java.util.Map;

public class ReceiveMessageList_Activity extends Activity implements
		AdapterView.OnItemClickListener {
	
	private ImageButton backBtn;
	private Button clearBtn;
	private ListView messageLV;
	/**
	 * Backs the adapter currently shown; onItemClick indexes it by the clicked position, so it
	 * must be replaced whenever the adapter is.
	 */
	private List<Map<String, Object>> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.receive_message);

		backBtn = (ImageButton) findViewById(R.id.header_return_back_IB);
		clearBtn = (Button) findViewById(R.id.clearbutton);
		messageLV = (ListView) findViewById(R.id.receiveMessage_LV);

		DataService mrs = new DataService(ReceiveMessageList_Activity.this);

		list = mrs.getMessage();
		// The key and view-id arrays pair up by index: infotitle to s4name_TV, createtime to
		// sdate_TV, infocontent to message_TV.
		SimpleAdapter sa = new SimpleAdapter(ReceiveMessageList_Activity.this,
				list, R.layout.receive_message_item, new String[] { "infotitle",
						"createtime", "infocontent" }, new int[] {
						R.id.receive_message_s4name_TV,
						R.id.receive_message_sdate_TV,
						R.id.receive_message_message_TV });

		messageLV.setAdapter(sa);
		messageLV.setOnItemClickListener(this);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBConnection dbcon = new DBConnection(
						ReceiveMessageList_Activity.this, DBData.DBNAME, null, DBData.DBVERSION);
				SQLiteDatabase sqldb = dbcon.getReadableDatabase();
				// Removes every row of sendmessage with no condition, then reloads through
				// DataService so the view reflects the database after the delete.
				sqldb.execSQL("delete from sendmessage");
				sqldb.close();
				DataService mrs = new DataService(v.getContext());

				// The field is reassigned before the new adapter is set, so positions in
				// onItemClick stay in step with what is shown.
				list = mrs.getMessage();
				SimpleAdapter sa = new SimpleAdapter(
						ReceiveMessageList_Activity.this, list,
						R.layout.receive_message_item, new String[] {
								"infotitle", "createtime", "infocontent" },
						new int[] { R.id.receive_message_s4name_TV,
								R.id.receive_message_sdate_TV,
								R.id.receive_message_message_TV });

				messageLV.setAdapter(sa);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String infoType;
		String info;
		String infoTitle;

		Intent startIntent = new Intent(ReceiveMessageList_Activity.this,
				MessageShow.class);
		// position indexes list. "infotype" must hold an integer string, since
		// Integer.valueOf throws otherwise.
		infoType = list.get(position).get("infotype").toString();
		infoTitle = list.get(position).get("infotitle").toString();
		info = list.get(position).get("infocontent").toString();

		// Sent as an Integer extra, not a string, under the key infoType.
		startIntent.putExtra("infoType", Integer.valueOf(infoType));
		startIntent.putExtra("infoTitle", infoTitle);
		startIntent.putExtra("infoContent", info);

		startActivity(startIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		NotificationManager nm = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		// Runs on every pause, including when a row opens MessageShow, so notification 0 is
		// cleared once this screen is left.
		nm.cancel(0);
	}

}
