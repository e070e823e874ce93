/*
 * Lists saved invoices read through DBService and lets the user check rows to delete them from the
 * database or to share their URLs by SMS or email. onCreate copies each Invoice into parallel
 * arrays where index i is both the invoice and list row i, and Adapterset turns those arrays into
 * rows through getData. The right button toggles changeMode, which decides whether a row click
 * opens the invoice or toggles its checkbox, and it rewires the left button for each mode. The
 * delete and send listeners read boxchecked, and delete rebuilds every parallel array so they stay
 * aligned.
 */
package com.example.invoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.haier.db.bean.Invoice;
import com.example.haier.db.service.DBService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryActivity extends Activity {

	private NavigationBar navigationBar;
	private ListView mylistview;
	private SimpleAdapter adapter;
	private ImageButton rightButton;
	/**
	 * URList, titlelist, date, idcode, boxchecked, fiscalCodeList and amountList are allocated
	 * together with one slot per invoice and are always replaced together, so any change to one
	 * must keep all seven the same length and order.
	 */
	private String[] URList;
	private String[] titlelist;
	private String[] date;
	/**
	 * Built by the send listener and read later by the dialog buttons, so the text must be kept in
	 * a field rather than a local.
	 */
	private String SendUrlweb = "";
	/**
	 * True means every row is checked and the next press of the left button clears all checks;
	 * false means the next press checks all rows.
	 */
	private boolean allChangeMode;

	private LinearLayout laybianji;

	private LinearLayout btSend;
	private LinearLayout btDelete;
	private int checkedcount = 0;
	private int[] idcode;
	private Boolean[] boxchecked;
	private String[] fiscalCodeList;
	private Float[] amountList;
	/**
	 * True while the list shows checkbox rows; the item click and right button listeners both
	 * branch on it.
	 */
	public boolean changeMode;

	private DBService dbService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		dbService = new DBService(this);
		changeMode = false;
		allChangeMode = false;
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		rightButton = (ImageButton) findViewById(R.id.bt_right);
		navigationBar.setLeftIsFinish(true);
		mylistview = (ListView) findViewById(R.id.listView1);
		laybianji = (LinearLayout) findViewById(R.id.laybianji);
		btSend = (LinearLayout) findViewById(R.id.btsend);
		btSend.setOnClickListener(btSendOnClickListener);
		btDelete = (LinearLayout) findViewById(R.id.btdelete);
		btDelete.setOnClickListener(btDeleteOnClickListener);
		laybianji.setVisibility(View.GONE);
		
		// A null result means there is nothing to show, so the arrays stay null and the edit
		// button is hidden, which keeps selection mode and the listeners that index the arrays
		// from being reached.
		Invoice[] person = dbService.findAllName();
		if(person!=null){
			URList = new String[person.length];
			titlelist = new String[person.length];
			date = new String[person.length];
			idcode = new int[person.length];
			boxchecked = new Boolean[person.length];
			fiscalCodeList = new String[person.length];
			amountList = new Float[person.length];
			for (int i = 0; i < person.length; i++) {
				if (person[i] != null) {
					idcode[i] = person[i].getId();
					URList[i] = person[i].getUrl();
					titlelist[i] = person[i].getName();
					// getTime is treated as milliseconds since the epoch and formatted in the
					// device's default time zone, so 0 would show as 1970-01-01 in UTC.
					Date d = new Date(person[i].getTime());
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");  
					date[i] = sdf.format(d);
					boxchecked[i] = false;
					fiscalCodeList[i] = person[i].getFiscalCode();
					amountList[i] = person[i].getAmount();
				}
			}

			// true picks the plain layout without checkboxes.
			Adapterset(true);
		}else{
			rightButton.setVisibility(View.GONE);
		}
		

		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> listview, View view,
							int position, long id) {
						ImageButton leftButton = (ImageButton) findViewById(R.id.bt_left);
						if (changeMode) {

							// The clicked position indexes the arrays directly because getData
							// builds the rows in array order.
							if (boxchecked[position]) {
								boxchecked[position] = false;
							} else {
								boxchecked[position] = true;
							}
							boolean allChecked = true;

							// allChecked stays true only if no element is false; for an empty
							// array it stays true.
							for (Boolean boxChecked : boxchecked)
								allChecked = allChecked && boxChecked;
							if (allChecked) {
								leftButton
										.setImageResource(R.drawable.button_all_clear_x);
								// Every row is checked, so the next press of the left button clears.
								allChangeMode = true;
							} else {
								leftButton
										.setImageResource(R.drawable.history_all_x);
								allChangeMode = false;
							}

							// The bottom bar with send and delete stays visible while at least one
							// row is checked.
							if (checked(boxchecked)) {
								laybianji.setVisibility(View.VISIBLE);
							} else {
								laybianji.setVisibility(View.GONE);
							}

							// Rebuilding the adapter is what makes the toggled checkbox show its
							// new state.
							Adapterset(false);
						} else {
							// Outside selection mode a click opens WebActivity for that row,
							// passing its URL and fiscal code as extras.
							String url = URList[position];
							Intent intent = new Intent();
							intent.setClass(HistoryActivity.this,
									WebActivity.class);
							intent.putExtra("shortUrl", url);
							intent.putExtra("fiscalCode",
									fiscalCodeList[position]);
							startActivity(intent);
						}
					}
				});
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ImageButton leftButton = (ImageButton) findViewById(R.id.bt_left);
				// Leaving selection mode: clears all checks, returns to plain rows and makes the
				// left button close the activity again.
				if (changeMode) {
					for (int i = 0; i < idcode.length; i++) {
						boxchecked[i] = false;
					}
					allChangeMode = false;
					Adapterset(true);
					changeMode = false;
					laybianji.setVisibility(View.GONE);
					rightButton.setImageResource(R.drawable.bt_edit_x);
					leftButton.setImageResource(R.drawable.bt_return_x);
					leftButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							finish();

						}
					});
				} else {
					// Entering selection mode: checkbox rows are shown and the left button becomes
					// a select-all or clear-all toggle driven by allChangeMode.
					Adapterset(false);
					changeMode = true;
					rightButton
							.setImageResource(R.drawable.history_complete_x);
					leftButton.setImageResource(R.drawable.history_all_x);

					leftButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (allChangeMode == false) {
								leftButton
										.setImageResource(R.drawable.button_all_clear_x);

								// With zero rows the loop body never runs, so only the icon
								// changes and allChangeMode keeps its old value.
								for (int i = 0; i < URList.length; i++) {
									boxchecked[i] = true;
									Adapterset(false);
									laybianji.setVisibility(View.VISIBLE);
									allChangeMode = true;
								}
							} else {
								leftButton
										.setImageResource(R.drawable.history_all_x);
								for (int i = 0; i < URList.length; i++) {
									boxchecked[i] = false;
									Adapterset(false);
									laybianji.setVisibility(View.GONE);
									allChangeMode = false;
								}
							}

						}

					});

				}

			}

		});

	}

	// Rebuilds the list adapter (plain rows or rows with checkboxes) and restores the scroll position
	private void Adapterset(Boolean check) {
		List<Map<String, Object>> newmap = getData(titlelist, date, boxchecked,amountList);
		// The plain layout binds title, date and amount; the check layout also binds the Boolean
		// under "check" to checkBox1, which SimpleAdapter applies as the checked state.
		if (check) {
			adapter = new SimpleAdapter(
					this,
					newmap,
					R.layout.history_item,
					new String[] { "title", "info","amount" },
					new int[] { R.id.taxer, R.id.create_date,R.id.invoice_amount});
		} else {
			adapter = new SimpleAdapter(
					this,
					newmap,
					R.layout.history_item_check,
					new String[] { "title", "info", "check","amount" },
					new int[] { R.id.taxer, R.id.create_date, R.id.checkBox1,R.id.invoice_amount});
		}

		// setAdapter scrolls the list back to the top, so the first visible row is saved first and
		// restored afterwards.
		int position = mylistview.getFirstVisiblePosition();

		mylistview.setAdapter(adapter);
		mylistview.setSelection(position);
	}

	/**
	 * Builds one map per row with keys matching the from-arrays in Adapterset. The loop length
	 * comes from the titlelist field, not the parameter, so callers pass the field arrays to keep
	 * lengths equal. The amount is concatenated as text, so 12.5f becomes "¥12.5".
	 */
	public List<Map<String, Object>> getData(String[] titlelist2, String[] info2,Boolean[] boxchecked2,Float[] amountList2) {
		List<Map<String, Object>> mylistview = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < titlelist.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", titlelist2[i]);
			map.put("info", info2[i]);
			map.put("check", boxchecked2[i]);
			map.put("amount", "¥"+amountList2[i]);
			mylistview.add(map);
		}
		return mylistview;
	}

	private final View.OnClickListener btDeleteOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

			// Counted fresh on each click; the count picks the dialog and sizes the compacted
			// arrays.
			checkedcount = 0;
			for (int i = 0; i < URList.length; i++) {
				if (boxchecked[i]) {
					checkedcount++;
				}
			}
			if (checkedcount == 0) {
				Dialog dialog = new AlertDialog.Builder(HistoryActivity.this)
						.setIcon(R.drawable.star).setTitle("警告")
						.setMessage("您未选择任何发送发票，请选择后重新操作")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						}).create();
				dialog.show();
			} else {

				Dialog dialog = new AlertDialog.Builder(HistoryActivity.this)
						.setIcon(R.drawable.star).setTitle("警告")
						.setMessage("您确定要把选中发票在查询历史列表中清除？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								// Each new array holds only unchecked rows, so 5 rows with 2
								// checked gives arrays of length 3.
								String[] NewtitleList = new String[URList.length
										- checkedcount];
								String[] newUrllist = new String[URList.length
										- checkedcount];
								Boolean[] newChecklist = new Boolean[URList.length
										- checkedcount];
								String[] newdate = new String[URList.length
										- checkedcount];
								int[] newid = new int[URList.length
										- checkedcount];
								String[] newFiscalCodes = new String[URList.length
										- checkedcount];
								Float[] newAmounts = new Float[URList.length
										- checkedcount];

								// j is the next write slot in the new arrays, so kept rows keep
								// their order; checked rows are removed from the database by id
								// instead of being copied.
								int j = 0;
								for (int i = 0; i < URList.length; i++) {
									if (boxchecked[i] == false) {
										NewtitleList[j] = titlelist[i];
										newUrllist[j] = URList[i];
										newdate[j] = date[i];
										newid[j] = idcode[i];
										newFiscalCodes[j] = fiscalCodeList[i];
										newAmounts[j] = amountList[i];
										newChecklist[j] = false;
										j++;
									} else {
										dbService
												.deleterow(idcode[i]);
									}
								}

								// All arrays are swapped at once so that index i still refers to
								// the same invoice in every array.
								titlelist = NewtitleList;
								URList = newUrllist;
								boxchecked = newChecklist;
								date = newdate;
								idcode = newid;
								fiscalCodeList = newFiscalCodes;
								amountList = newAmounts;

								// Stays in selection mode with the check layout; every remaining
								// row is unchecked, so the bottom bar is hidden.
								Adapterset(false);

								laybianji.setVisibility(View.GONE);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						}).create();
				dialog.show();
			}
		}
	};

	private final View.OnClickListener btSendOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Reset first so URLs from an earlier send are not carried over.
			SendUrlweb = "";
			int k = 0;
			for (int i = 0; i < titlelist.length; i++) {
				if (boxchecked[i]) {
					// Each checked URL goes on its own line ending in ";", and k counts them for
					// the header.
					SendUrlweb += URList[i] + ";\n";
					k++;
				}
			}
			// The header and footer are added before the zero check, so when k is 0 the text is
			// built but never used.
			SendUrlweb = "以下共" + k + "张发票地址:\n" + SendUrlweb
					+ "*******************************\n 该短信生成自青岛电子发票平台。";
			if (k == 0) {
				Dialog dialog = new AlertDialog.Builder(HistoryActivity.this)
						.setIcon(R.drawable.star).setTitle("警告")
						.setMessage("您未选择任何发送发票，请选择后重新操作。")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						}).create();
				dialog.show();
			} else {

				Dialog dialog = new AlertDialog.Builder(HistoryActivity.this)
						.setIcon(R.drawable.star).setTitle("发送到")
						.setMessage("总共" + String.valueOf(k) + "张发票，\n 请选择发送方式")
						.setPositiveButton("短信", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Both buttons send the same text, differing only in the channel.
								sendSMS(SendUrlweb);
							}
						})
						.setNegativeButton("邮件", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								sendEmail(SendUrlweb);
							}
						}).create();
				dialog.show();

			}
		}
	};

	/**
	 * ACTION_SENDTO with an empty smsto: URI opens a messaging app with no recipient set and the
	 * body in the "sms_body" extra; if startActivity throws, for example because no app handles
	 * the intent, a long toast is shown.
	 */
	private void sendSMS(String smsBody) {
		try {
			Uri smsToUri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			sendIntent.putExtra("sms_body", smsBody);
			startActivity(sendIntent);
		} catch (Exception e) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"无法发送短信，请确认您的手机是否允许短信发送！",
					Toast.LENGTH_LONG);
			toast.show();
		}

	}

	/**
	 * Returns true at the first checked element and false when none is checked, including for an
	 * empty array.
	 */
	private Boolean checked(Boolean[] checks) {

		for (int i = 0; i < checks.length; i++) {
			if (checks[i]) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The mailto: data limits the chooser to email apps; the subject is empty and the URL list
	 * goes in EXTRA_TEXT, with a toast if no activity can be started.
	 */
	private void sendEmail(String smsBoDy) {

		try {
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
			sendIntent.setData(Uri.parse("mailto:"));
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			sendIntent.putExtra(Intent.EXTRA_TEXT, smsBoDy);
			startActivity(sendIntent);
		} catch (Exception e) {

			Toast toast = Toast.makeText(getApplicationContext(),
					"无法发送邮件，请确认您的手机是否允许邮件发送！",
					Toast.LENGTH_LONG);
			toast.show();

		}

	}
}
