/*
 * Shows the invoices returned by a search as an expandable list and saves each one locally.
 * onCreate copies the search inputs from the launching intent into static fields, restores a saved
 * token, installs the static findInvoiceHandler and only then starts the FindInvoice task. The
 * handler reacts to the result codes declared below by hiding the loading overlay and showing the
 * list, a dialog, a toast or the error overlay. On FIND_SUCCESS it copies findInvoiceList into
 * parallel arrays, stores one Invoice per entry through DBService and rebuilds the adapter.
 * Tapping a row opens its short URL in WebActivity, and a row's more area expands buttons to
 * forward the link by SMS or email or to add it as a favourite.
 */
package com.example.invoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dowebservice.AddElectronicFavorite;
import com.example.dowebservice.FindInvoice;
import com.example.haier.db.bean.Invoice;
import com.example.haier.db.service.DBService;
import com.obrebex.einv.facade.mobile.invoice.v100.FindedInvoice;
import com.obrebex.einv.facade.mobile.user.v100.Token;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own item click listener; initView registers it on the list.
 */
public class InvoiceFindListActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView invoicelist;

	/**
	 * productList through shortUrlList are parallel arrays: index i of each holds one field of
	 * findInvoiceList entry i, and all eight are rebuilt together on FIND_SUCCESS.
	 */
	private String[] productList;

	private String[] priceList;

	private String[] nameList;

	private String[] dateList;

	private String[] natureList;

	private String[] fiscalCodeList;

	private String[] picUrlList;

	private String[] shortUrlList;

	/**
	 * These are static, so they outlive this instance and each new launch overwrites them;
	 * onCreate fills the first four from the intent extras.
	 */
	public static String telPhone = "";

	public static String authCode = "";

	public static String timeZone = "";

	public static String clientName = "";

	/**
	 * Set from the tapped row just before AddElectronicFavorite is executed.
	 */
	public static String fiscalCode;

	public static Token token = null;

	public static Handler findInvoiceHandler;

	private String plurl;

	public NavigationBar navigationBar;

	/**
	 * Indexed by list position in onItemClick and in the row actions, so its order must match the
	 * order of the displayed rows, which getData keeps.
	 */
	public static List<FindedInvoice> findInvoiceList;

	/**
	 * Values of Message.what that findInvoiceHandler switches on.
	 */
	public static final int FIND_SUCCESS = 1;

	public static final int FIND_FAILED = 2;

	public static final int INTERNET_ERROR = 3;

	public static final int SERVER_UNUSUAL = 4;

	public static final int ADD_SUCCESS = 5;

	public static final int TOKEN_PAST_DUE = 6;

	public static final int ALREADY_HAVE = 7;

	private RelativeLayout LoadingOverride;

	private RelativeLayout ErrorMessageOverride;

	private TextView MessageTextView;

	/**
	 * Scratch value, overwritten for each invoice while saving.
	 */
	private Date createDate;

	/**
	 * Together with lastPosition and oddClick this tracks which row is expanded. The starting
	 * values -1 and -2 differ from each other and from any real position, so the first click on
	 * any row counts as a click on a new row.
	 */
	private int currentPosition = -1;

	private int lastPosition = -2;

	private boolean oddClick = false;

	private View lastView = null;

	private String ELECTRIC = "电子发票";

	private DBService dbService = new DBService(this);

	/**
	 * Keys in the TOKEN preferences file; onCreate rebuilds the token only when all three are
	 * non-empty.
	 */
	private String TOKEN_TERMINAL_SN = "TOKEN_TERMINAL_SN";

	private String TOKEN_CODE = "TOKEN_CODE";

	private String TOKEN_USER_NAME = "TOKEN_USER_NAME";

	private NoteBookAdapter myAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_list);

		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setLeftIsFinish(true);

		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry the tel, authcode, time and client extras; a missing one
		// yields null and the toString call throws.
		InvoiceFindListActivity.telPhone = bundle.getString("tel").toString();
		InvoiceFindListActivity.authCode = bundle.getString("authcode").toString();
		InvoiceFindListActivity.timeZone = bundle.getString("time").toString();
		InvoiceFindListActivity.clientName = bundle.getString("client")
				.toString();

		initView();

		SharedPreferences preferences = this.getSharedPreferences("TOKEN", MODE_PRIVATE);
		// If any of the three values is empty, token keeps whatever static value it already had,
		// which is null on a fresh process.
		if (!preferences.getString(TOKEN_TERMINAL_SN, "").equals("")
				&& !preferences.getString(TOKEN_CODE, "").equals("")
				&& !preferences.getString(TOKEN_USER_NAME, "").equals("")) {

			token = new Token(preferences.getString(TOKEN_USER_NAME, ""),
					preferences.getString(TOKEN_CODE, ""),
					preferences.getString(TOKEN_TERMINAL_SN, ""));
		}

		LoadingOverride = (RelativeLayout)findViewById(R.id.loading_override);
        ErrorMessageOverride = 
        		(RelativeLayout) findViewById(R.id.message_override);
        MessageTextView = (TextView) findViewById(R.id.messageTextView);
		
		//主线程
		findInvoiceHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The handler is created with no looper argument in onCreate, so it is bound to
				// the main thread and every case below may touch views directly.
				switch (msg.what) {
				case FIND_SUCCESS:
					LoadingOverride.setVisibility(View.INVISIBLE);
					FindInvoiceStepActivity.pb1.setVisibility(View.GONE);
					// When the list is null the arrays keep their earlier contents, and adapterSet
					// below still runs.
					if (findInvoiceList != null){
						productList = new String[findInvoiceList.size()];
						priceList = new String[findInvoiceList.size()];
						nameList = new String[findInvoiceList.size()];
						dateList = new String[findInvoiceList.size()];
						natureList = new String[findInvoiceList.size()];
						fiscalCodeList = new String[findInvoiceList.size()];
						picUrlList = new String[findInvoiceList.size()];
						shortUrlList = new String[findInvoiceList.size()];

					for (int i = 0; i < findInvoiceList.size(); i++) {
						// A null entry leaves slot i null in every array, so its row shows empty
						// text and the price cell is blanked by the adapter's null check.
						if (findInvoiceList.get(i) != null) {
							productList[i] = findInvoiceList.get(i)
									.getCommodity();
							priceList[i] = findInvoiceList.get(i).getAmount();
							nameList[i] = findInvoiceList.get(i).getCustomer();
							natureList[i] = ELECTRIC;
							dateList[i] = findInvoiceList.get(i).getCreateDate();
							fiscalCodeList[i] = findInvoiceList.get(i).getFiscalCode();
							picUrlList[i] = findInvoiceList.get(i).getPicUrl();
							shortUrlList[i] = findInvoiceList.get(i).getShortUrl();
							
							Invoice invoice = new Invoice();
							invoice.setName(findInvoiceList.get(i).getTaxer());
							invoice.setUrl(findInvoiceList.get(i).getShortUrl());
							// The amount text is stored as a float, e.g. "12.50" becomes 12.5f;
							// unlike the date below it has no fallback.
							invoice.setAmount(Float.parseFloat(findInvoiceList.get(i).getAmount()));
							// The pattern only accepts dates written like 2015/03/07. A date that
							// is missing or that it cannot parse is recorded as now.
							DateFormat format = new SimpleDateFormat("yyyy/MM/dd");
							try {
								createDate = format.parse(findInvoiceList
										.get(i).getCreateDate());
							} catch (ParseException | NullPointerException e) {
								e.printStackTrace();
								createDate = new Date();
							}
							// The record keeps the date as milliseconds since the epoch.
							invoice.setTime(createDate.getTime());
							invoice.setFiscalCode(findInvoiceList.get(i).getFiscalCode());
							dbService.save(invoice);
						}
					}
					
					// The database is closed once, after every non-null entry has been saved.
					dbService.closeDB();
					}
					
					// Rebuilds the adapter from the new arrays while keeping the scroll position.
					adapterSet();
					break;
				// No match: the dialog's button returns to FindInvoiceStepActivity and finishes
				// this activity, so the back stack does not keep an empty result page.
				case FIND_FAILED:
					LoadingOverride.setVisibility(View.INVISIBLE);
					FindInvoiceStepActivity.pb1.setVisibility(View.GONE);
					Dialog dialog1 = new AlertDialog.Builder(
							InvoiceFindListActivity.this)
							.setIcon(android.R.drawable.btn_star)
							.setMessage("未找到与此条件匹配的发票，请确认相关信息")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											Intent intent = new Intent();
											intent.setClass(
													InvoiceFindListActivity.this,
													FindInvoiceStepActivity.class);
											startActivity(intent);
											//动画
											overridePendingTransition(
													R.anim.push_in_right,
													R.anim.push_out_left);
											InvoiceFindListActivity.this.finish();
										}
									}).create();
					dialog1.show();
					break;
				// Network and server errors leave the loading overlay hidden and show the error
				// overlay with a short label plus a longer toast.
				case INTERNET_ERROR:
					LoadingOverride.setVisibility(View.INVISIBLE);
					ErrorMessageOverride.setVisibility(View.VISIBLE);
					MessageTextView.setText("网络异常");
					Toast.makeText(InvoiceFindListActivity.this,
							"无法连接到电子发票服务器，请检查网络", Toast.LENGTH_LONG).show();
					break;
				case SERVER_UNUSUAL:
					LoadingOverride.setVisibility(View.INVISIBLE);
					ErrorMessageOverride.setVisibility(View.VISIBLE);
					MessageTextView.setText("服务器异常");
					Toast.makeText(InvoiceFindListActivity.this,
							"服务器异常或未找到指定发票，请稍后重试", Toast.LENGTH_LONG).show();
					break;
				// An expired token sends the user to LoginActivity; this activity is not finished,
				// so it stays underneath.
				case TOKEN_PAST_DUE:
					LoadingOverride.setVisibility(View.INVISIBLE);
					Dialog dialog = new AlertDialog.Builder(
							InvoiceFindListActivity.this)
							.setIcon(android.R.drawable.btn_star)
							.setTitle("取消")
							.setMessage("用户认证已过期，请重新登录")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											Intent intent = new Intent();
											intent.setClass(
													InvoiceFindListActivity.this,
													LoginActivity.class);
											// This activity defines no result handler for the
											// request code.
											startActivityForResult(intent, GlobalBean.LOGIN_REQUEST);
											//动画
											overridePendingTransition(
													R.anim.push_in_right,
													R.anim.push_out_left);
										}
									}).create();
					dialog.show();
					break;
				// These two codes end the favourite request started from a row's collect button,
				// which had shown the loading overlay.
				case ADD_SUCCESS:
					LoadingOverride.setVisibility(View.INVISIBLE);
					Toast.makeText(InvoiceFindListActivity.this, "电子发票收藏完毕",
							Toast.LENGTH_LONG).show();
					break;
				case ALREADY_HAVE:
					LoadingOverride.setVisibility(View.INVISIBLE);
					Toast.makeText(InvoiceFindListActivity.this, "发票已收藏过",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};

		// Started last, after findInvoiceHandler and the overlay views are assigned, so any result
		// code handled above finds them set.
		FindInvoice findInvoiceApk = new FindInvoice();
		findInvoiceApk.execute("");
	}

	private void initView() {
		invoicelist = (ListView) findViewById(R.id.invoice_list);
		invoicelist.setOnItemClickListener(this);
	}

	/**
	 * Replaces the whole adapter rather than updating the old one, since the arrays themselves
	 * were reallocated.
	 */
	private void adapterSet()
	{
		List<Map<String, Object>> newMap = getData(productList, priceList,
				natureList, nameList, dateList);
		myAdapter = new NoteBookAdapter(InvoiceFindListActivity.this,
				newMap, R.layout.item_invoice_list, new String[] {
						"item_product", "item_price", "item_nature",
						"item_name", "item_date" }, new int[] {
						R.id.item_product, R.id.item_price, R.id.item_nature,
						R.id.item_name, R.id.item_date });
		// The first visible position is read before setAdapter resets the list and restored after,
		// so refreshing does not jump back to the top.
		int position = invoicelist.getFirstVisiblePosition();
		invoicelist.setAdapter(myAdapter);
		invoicelist.setSelection(position);
	}
	
	/**
	 * Builds one map per row keyed by the same names adapterSet passes as flag, so NoteBookAdapter
	 * can read column k through flag[k].
	 */
	public List<Map<String, Object>> getData(String[] productText,
			String[] priceText, String[] natureText, String[] nameText,
			String[] dateText) {
		List<Map<String, Object>> mylistview = new ArrayList<Map<String, Object>>();
		// The loop bound is the productList field, not the productText argument, so every array
		// passed in must be at least that long; adapterSet passes the arrays built together on
		// FIND_SUCCESS, which have equal length.
		for (int i = 0; i < productList.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("item_product", productText[i]);
			map.put("item_price", priceText[i]);
			map.put("item_nature", natureText[i]);
			map.put("item_name", nameText[i]);
			map.put("item_date", dateText[i]);
			mylistview.add(map);
		}
		return mylistview;
	}

	@Override
	protected void onResume() {
		// Before the first FIND_SUCCESS there is no adapter, so returning to the activity
		// refreshes nothing.
		updateNoteBookList();
		super.onResume();
	}

	private void updateNoteBookList() {
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> listview, View view, int position,
			long id) {

		// The tapped position indexes findInvoiceList directly, which works because row i was
		// built from entry i; this local fiscalCode shadows the static field.
		String URlweb = findInvoiceList.get(position).getShortUrl();
		String fiscalCode = findInvoiceList.get(position).getFiscalCode();

		Bundle bundle = new Bundle();
		bundle.putString("shortUrl", URlweb);
		bundle.putString("fiscalCode", fiscalCode);

		Intent intent = new Intent();
		intent.setClass(InvoiceFindListActivity.this, WebActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		//动画
		overridePendingTransition(R.anim.push_in_right,
				R.anim.push_out_left);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Opens a messaging app with the text prefilled and no recipient; if no app handles
	 * ACTION_SENDTO, startActivity throws and a toast is shown instead.
	 */
	private void sendSMS(String smsBody) {  
		try{
			Uri smsToUri = Uri.parse("smsto:");    
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);  
			intent.putExtra("sms_body", smsBody);    
			startActivity(intent);    
		}catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), "无法发送短信，请确认您的手机是否允许短信发送！",
					Toast.LENGTH_LONG).show();  
		}
	}
	
	/**
	 * Same pattern for email: a mailto: URI with no address, an empty subject and the text as the
	 * body.
	 */
	private void sendEmail(String smsBoDy) {
		try{
			Intent data=new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:"));
			data.putExtra(Intent.EXTRA_SUBJECT, "");
			data.putExtra(Intent.EXTRA_TEXT, smsBoDy);
			startActivity(data);
		}catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), "无法发送邮件，请确认您的手机是否允许邮件发送！",
					Toast.LENGTH_LONG).show();  
		}
	}

	/**
	 * Renders each map from getData and expands only the row at currentPosition to show the
	 * forward and favourite actions.
	 */
	class NoteBookAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;

		private List<Map<String, Object>> list;

		private int layoutID;

		private String[] flag;

		private int[] itemIDs;

		public NoteBookAdapter(Context context, List<Map<String, Object>> list,
				int layoutID, String[] flag, int[] itemIDs)
		{
			this.list = list;
			this.layoutID = layoutID;
			this.flag = flag;
			this.itemIDs = itemIDs;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One row per map built by getData.
			return list.size();
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Rows are inflated once and their child views cached in a ViewHolder on the
				// view's tag, so recycled rows skip the findViewById calls.
				convertView = inflater.inflate(R.layout.item_invoice_list, parent, false);
				holder = new ViewHolder();
				
				holder.productText = (TextView) convertView
						.findViewById(R.id.item_product);
				holder.itemMore = (RelativeLayout)convertView
						.findViewById(R.id.item_more);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.item_price);
				holder.natureText = (TextView) convertView
						.findViewById(R.id.item_nature);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.dateText = (TextView) convertView
						.findViewById(R.id.item_date);
				holder.linearLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_other);
				holder.transpondLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.item_transpond);
				holder.collectLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.item_collect);
				holder.transpond_favorite = (ImageButton) convertView
						.findViewById(R.id.transpond_favorite);
				holder.collect_favorite = (ImageButton) convertView
						.findViewById(R.id.collect_favorite);
				holder.buttonMore = (ImageView)convertView
						.findViewById(R.id.bt_more);
				holder.buttonUp = (ImageView)convertView
						.findViewById(R.id.bt_up);
				
				convertView.setTag(holder);
			} else {
				holder = (NoteBookAdapter.ViewHolder) convertView.getTag();
			}
			
			// Listeners are set on every bind, not only on inflation, because a recycled view now
			// shows a different position and must capture the new one.
			holder.itemMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Example: with row 3 collapsed, clicking row 3 gives last -1, current 3,
						// so oddClick becomes true and it expands; clicking it again gives last 3,
						// current 3, so oddClick flips to false and it collapses; clicking row 5
						// then sets oddClick true for row 5.
						lastPosition = currentPosition;
						currentPosition = position;
						if(lastPosition == currentPosition)
						{
							oddClick = oddClick ? false : true;
						}
						else
						{
							oddClick = true;
						}
						
						// Rebinding every visible row is what collapses the previously expanded
						// one, since only currentPosition may show its actions.
						myAdapter.notifyDataSetChanged();
					}
				}
			);
			
			holder.productText.setText((String) list.get(position).get(
					flag[0]));
			// A missing price shows nothing instead of a bare currency sign; otherwise "12.50" is
			// shown as "￥12.50".
			if(list.get(position).get(flag[1]) == null)
				holder.priceText.setText("");
			else
				holder.priceText.setText("￥"+list.get(position).get(
					flag[1]));
			holder.natureText.setText((String) list.get(position).get(
					flag[2]));
			holder.nameText.setText((String) list.get(position).get(
					flag[3]));
			holder.dateText.setText((String) list.get(position).get(
					flag[4]));
			
			// The row is expanded only when it is the selected one and the latest toggle left
			// oddClick true.
			if(position == currentPosition)
			{
				if(oddClick)
				{
					holder.linearLayout.setVisibility(View.VISIBLE);
					holder.itemMore.
						setBackgroundResource(R.drawable.file_list_item_press);
					holder.transpondLinearLayout.setClickable(true);
					holder.collectLinearLayout.setClickable(true);
					holder.buttonMore.setVisibility(View.GONE);
					holder.buttonUp.setVisibility(View.VISIBLE);
					
					// Example: a row with bottom 900 and height 200 in a list 1000 tall gives 900
					// + 200 - 1000 = 100, so the list scrolls up by 100 pixels to bring the
					// expanded actions into view; zero or less means no scroll.
					int BeyondTheDistance = convertView.getBottom()+ convertView.getHeight() - invoicelist.getHeight(); 
					if (BeyondTheDistance > 0)
					{
						invoicelist.smoothScrollBy(BeyondTheDistance, 0);
					}
					
					holder.transpond_favorite.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The message is kept in the plurl field so both dialog buttons
								// below send the same text.
								String URlweb = findInvoiceList.get(position).getShortUrl();
								plurl = "以下为发票链接地址:\n"+URlweb+";"+
										"\n*******************************\n "+
										"该短信生成自青岛发票查询系统。";
								// The positive button sends the text by SMS and the negative
								// button by email.
								Dialog dialog = new AlertDialog.Builder(InvoiceFindListActivity.this)
										.setIcon(R.drawable.star)
										.setTitle("发送到")
										.setMessage("请选择该发票的发送方式")
										.setPositiveButton("短信",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														sendSMS(plurl);
													}
												}).setNegativeButton("邮件",
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															sendEmail(plurl);
														}
													}).create();
								dialog.show();
							}
						}	
					);
					
					holder.collect_favorite.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								// The overlay shown here is hidden again by the handler, and the
								// fiscal code is written to the static field before the task is
								// executed.
								LoadingOverride.setVisibility(View.VISIBLE);
								fiscalCode = findInvoiceList.get(position).getFiscalCode();
								AddElectronicFavorite addElectronicFavorite = new AddElectronicFavorite();
								addElectronicFavorite.execute("");
							}
						}	
					);
				}
				else
				{
					holder.linearLayout.setVisibility(View.GONE);
					holder.transpondLinearLayout.setClickable(false);
					holder.collectLinearLayout.setClickable(false);
					holder.itemMore.
						setBackgroundResource(R.drawable.list_selector);
					holder.buttonMore.setVisibility(View.VISIBLE);
					holder.buttonUp.setVisibility(View.GONE);
				}
			}
			else
			{
				// Any row other than the selected one is forced back to the collapsed look,
				// because a recycled view may still carry the expanded state of another position.
				holder.linearLayout.setVisibility(View.GONE);
				holder.transpondLinearLayout.setClickable(false);
				holder.collectLinearLayout.setClickable(false);
				holder.itemMore.
					setBackgroundResource(R.drawable.list_selector);
				holder.buttonMore.setVisibility(View.VISIBLE);
				holder.buttonUp.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		
		/**
		 * Holds the child views of one inflated row; it is stored as that row's tag and read back
		 * when the row is recycled.
		 */
		class ViewHolder {
			
			public TextView productText;
			public RelativeLayout itemMore;
			public TextView priceText;
			public TextView natureText;
			public TextView nameText;
			public TextView dateText;
			public ImageView buttonMore;
			public ImageView buttonUp;
			public LinearLayout linearLayout;
			public LinearLayout transpondLinearLayout;
			public LinearLayout collectLinearLayout;
			public ImageButton transpond_favorite;
			public ImageButton collect_favorite;
		}
	}
}
