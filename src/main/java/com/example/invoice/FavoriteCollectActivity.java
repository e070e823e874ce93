/*
 * Shows the user's favorite invoices as an expandable list and lets the user add, open, forward,
 * edit or remove entries. initTokenAndThread starts a background load only when a stored token
 * exists. Results arrive as codes on the static favoriteHandler, which copies the static
 * favoriteList into parallel string arrays in reverse order and rebuilds NoteBookAdapter through
 * adapterSet and getData. Row actions read those arrays by row position, and read favoriteList at
 * the mirrored index size-position-1. Removal runs DelFavorite, whose outcome comes back through
 * the same handler and triggers a reload.
 */
package com.example.invoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dowebservice.DelFavorite;
import com.example.dowebservice.GeneralFunction;
import com.google.zxing.client.android.CaptureActivity;
import com.obrebex.einv.facade.mobile.favorite.v100.FavoriteInvoice;
import com.obrebex.einv.facade.mobile.user.v100.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 收藏页面，包括收藏夹列表，以及通过按钮为收藏夹添加项目
public class FavoriteCollectActivity extends Activity implements OnItemClickListener {

	private ListView noteBookslist;
	/**
	 * Parallel arrays indexed by display row: entry i of each holds one field of the same
	 * favorite, so all eight must be rebuilt together whenever favoriteList changes.
	 */
	private String[] productList,dateList,priceList,natureList,nameList,remarkList,labelList,favoritesList;
	private NoteBookAdapter myAdapter;
	/**
	 * Codes that favoriteHandler switches on for the list load; the same handler also receives the
	 * removal codes below.
	 */
	public final static int LOGIN_SUCCESS = 1;
	public final static int LOGIN_FAILED = 0;
	public final static int INTERNET_ERROR = 2;
	
	/**
	 * Removal outcomes use HTTP status values (200, 400, 401, 404, 500), which do not collide with
	 * the small load codes 0, 1, 2, 4 and 7, so one switch can tell them apart.
	 */
	public final static int DEL_SUCCESS = 200;
	public final static int INTERNAL_SERVER_ERROR = 500;
	public final static int TOKEN_PAST_DUE = 401;
	public final static int NOT_FOUND = 404;
	public final static int DEL_FAILED = 400;
	
	public final static int SERVER_UNUSUAL = 4;
	public final static int EMPTY_LIST = 7;
	private NavigationBar navigationBar;
	private BottomControlBar bottomControlBar;
	// 当前添加收藏的按钮
	private ImageButton rightButton;
	
	/**
	 * Tracks which row is expanded. Starting at -1 and -2 means no row matches and the first tap
	 * never counts as a repeat; for example, tapping row 3 twice sets oddClick true, then false,
	 * and tapping row 5 after that sets it true again.
	 */
	private int currentPosition = -1, lastPosition = -2;
	private boolean oddClick = false;
	private View lastView = null;
	
	private RelativeLayout LoadingOverride;
	private String URlweb,plurl;
	private RelativeLayout ErrorMessageOverride;
	private TextView MessageTextView;
	/**
	 * Static so that the removal task and other screens can reach the selected id, the handler,
	 * the loaded list and the token without a reference to this activity.
	 */
	public static String favoriteId;
	public static Handler favoriteHandler;
	public static List<FavoriteInvoice> favoriteList;

	public static Token token = null;
	private com.example.dowebservice.FavoriteInvoice favoriteInvoiceApk;
	private ImageButton leftButton;
	/**
	 * Sent as the "favorite" extra when the user chooses electronic invoice in the add dialog, so
	 * the scanner is started with a marker naming this screen.
	 */
	private String FAVORITE = "FavoriteCollectActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);

		bottomControlBar = (BottomControlBar)findViewById(R.id.bottom_control_bar);
        // Bottom bar buttons replace this screen with the QR scanner or the settings screen,
        // finishing it so it does not stay on the back stack.
        bottomControlBar.getBtQrRead().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();			
				intent.setClass(FavoriteCollectActivity.this, CaptureActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);  
				finish();
			}
			
		});
	     bottomControlBar.getBtSetting().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();			
				intent.setClass(FavoriteCollectActivity.this, MoreActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);  
				finish();
			}
			
		});
	    
		navigationBar=(NavigationBar)findViewById(R.id.navigation_bar);
		navigationBar.setRightTargetClass(BillCollectFirstActivity.class);
		navigationBar.getBtLeft().setVisibility(View.GONE);
		rightButton = (ImageButton)findViewById(R.id.bt_right);

		LoadingOverride = (RelativeLayout)findViewById(R.id.loading_override);
		ErrorMessageOverride = (RelativeLayout)findViewById(R.id.message_override);
		MessageTextView = (TextView)findViewById(R.id.messageTextView);
		// The add-favorite dialog offers two paths: electronic invoice opens the scanner and keeps
		// this screen alive, while paper invoice opens the manual entry screen and finishes this
		// one.
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

            Dialog dialog = new AlertDialog.Builder(FavoriteCollectActivity.this)
				.setIcon(R.drawable.star)
				.setTitle("添加收藏")
				.setMessage("请选择发票类型")
				.setPositiveButton("电子发票",
				new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog,
						int which) {
					Intent intent = new Intent();
					intent.putExtra("favorite", FAVORITE);
					intent.setClass(FavoriteCollectActivity.this, CaptureActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_in_right,R.anim.push_out_left);
				}
			})
			.setNegativeButton("纸质发票",
				new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog,
						int which) {
            	    Intent intent = new Intent();
					intent.setClass(FavoriteCollectActivity.this, BillCollectFirstActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_in_right,R.anim.push_out_left);
			      	finish();
				}
			}).create();
			dialog.show();
			
				
				
			}
		});

		// Assigned before initTokenAndThread runs below, so the handler exists before any load is
		// started; each case hides the loading overlay except the two login-related ones.
		favoriteHandler = new Handler() {
			
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				case LOGIN_SUCCESS:

					LoadingOverride.setVisibility(View.GONE);
					if (favoriteList != null) {
						
						// All arrays get the list's size, so a row count of zero yields an empty
						// adapter rather than a null one.
						productList = new String[favoriteList.size()];
						priceList = new String[favoriteList.size()];
						natureList = new String[favoriteList.size()];
						nameList = new String[favoriteList.size()];
						dateList = new String[favoriteList.size()];
						labelList = new String[favoriteList.size()];
						remarkList = new String[favoriteList.size()];
						favoritesList = new String[favoriteList.size()];
						
						
						// Rows are filled in reverse. With three favorites, row 0 reads element 2,
						// row 1 reads element 1 and row 2 reads element 0.
						for(int i=0; i<favoriteList.size(); i++){
							// The null test is on element size-i-1, the one the row reads. A null
							// element leaves row i null in every array.
							if(favoriteList.get(favoriteList.size()-i-1)!=null){
							productList[i] =favoriteList.get(favoriteList.size()-i-1).getCommodity();
							priceList[i]=favoriteList.get(favoriteList.size()-i-1).getAmount();
							natureList[i]=favoriteList.get(favoriteList.size()-i-1).getType();
							nameList[i]=favoriteList.get(favoriteList.size()-i-1).getCustomer();
							dateList[i]=favoriteList.get(favoriteList.size()-i-1).getCreateDate();
							labelList[i]=favoriteList.get(favoriteList.size()-i-1).getLabel();
							remarkList[i]=favoriteList.get(favoriteList.size()-i-1).getRemark();
							favoritesList[i] = favoriteList.get(favoriteList.size()-i-1).getFavoriteId(); 
							
							}}
					}
					
					adapterSet();

					break;
				// A successful removal starts a fresh load, and the list is redrawn when that load
				// posts LOGIN_SUCCESS or EMPTY_LIST.
				case DEL_SUCCESS:
					LoadingOverride.setVisibility(View.GONE);
					initTokenAndThread();
					myAdapter.notifyDataSetChanged();
					Toast.makeText(FavoriteCollectActivity.this, "收藏已取消",
							Toast.LENGTH_LONG).show();
					break;
				case DEL_FAILED:
					LoadingOverride.setVisibility(View.GONE);
					Toast.makeText(FavoriteCollectActivity.this, "方法或参数错误，取消收藏失败，请稍后重试",
							Toast.LENGTH_LONG).show();
					break;
				// The token was rejected. The dialog sends the user to login with LOGIN_REQUEST,
				// and onActivityResult then either reloads the list or closes this screen.
				case TOKEN_PAST_DUE:
					Dialog dialog = new AlertDialog.Builder(FavoriteCollectActivity.this)
					.setIcon(android.R.drawable.btn_star)
					.setTitle("取消")
					.setMessage("用户认证已过期，请重新登录")
					.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									
									Intent intent = new Intent();
									intent.setClass(FavoriteCollectActivity.this, LoginActivity.class);
									// 跳转页面
									startActivityForResult(intent, GlobalBean.LOGIN_REQUEST);
								}
							}).create();
					dialog.show();	
					break;
				case INTERNAL_SERVER_ERROR:
					LoadingOverride.setVisibility(View.GONE);
					Toast.makeText(FavoriteCollectActivity.this, "服务器内部错误，取消收藏失败，请稍后重试",
							Toast.LENGTH_LONG).show();
					break;
				case NOT_FOUND:
					LoadingOverride.setVisibility(View.GONE);
					Toast.makeText(FavoriteCollectActivity.this, "请求的资源不存在，取消收藏失败，请稍后重试",
							Toast.LENGTH_LONG).show();
					break;
				// Goes straight to login with no dialog. The result is handled in onActivityResult
				// like the expired-token path.
				case LOGIN_FAILED:
					Intent intent = new Intent();
					intent.setClass(FavoriteCollectActivity.this, LoginActivity.class);
					// 跳转页面
					startActivityForResult(intent, GlobalBean.LOGIN_REQUEST);
					break;
				case EMPTY_LIST:
					LoadingOverride.setVisibility(View.GONE);
					
					// Builds the arrays the same way as LOGIN_SUCCESS, so an empty list still gets
					// an adapter, then tells the user the folder is empty.
					if (favoriteList != null) {
						
						productList = new String[favoriteList.size()];
						priceList = new String[favoriteList.size()];
						natureList = new String[favoriteList.size()];
						nameList = new String[favoriteList.size()];
						dateList = new String[favoriteList.size()];
						labelList = new String[favoriteList.size()];
						remarkList = new String[favoriteList.size()];
						favoritesList = new String[favoriteList.size()];
						
						for(int i=0; i<favoriteList.size(); i++){
							if(favoriteList.get(i)!=null){
							productList[i] =favoriteList.get(favoriteList.size()-i-1).getCommodity();
							priceList[i]=favoriteList.get(favoriteList.size()-i-1).getAmount();
							natureList[i]=favoriteList.get(favoriteList.size()-i-1).getType();
							nameList[i]=favoriteList.get(favoriteList.size()-i-1).getCustomer();
							dateList[i]=favoriteList.get(favoriteList.size()-i-1).getCreateDate();
							labelList[i]=favoriteList.get(favoriteList.size()-i-1).getLabel();
							remarkList[i]=favoriteList.get(favoriteList.size()-i-1).getRemark();
							favoritesList[i] = favoriteList.get(favoriteList.size()-i-1).getFavoriteId(); 
							
							} }
					}
					adapterSet();

					Toast.makeText(FavoriteCollectActivity.this, "收藏夹为空，您可以添加收藏",
							Toast.LENGTH_LONG).show();
					break;
				// Network and server failures both hide the spinner and show the full-screen
				// message overlay, so the list area is covered rather than left blank.
				case INTERNET_ERROR:
					Toast.makeText(FavoriteCollectActivity.this, "无法连接到电子发票服务器，请检查网络",
							Toast.LENGTH_LONG).show();
					LoadingOverride.setVisibility(View.GONE);
					
					ErrorMessageOverride.setVisibility(View.VISIBLE);
					MessageTextView.setText("网络异常");
					break;
				case SERVER_UNUSUAL:

					Toast.makeText(FavoriteCollectActivity.this,
							"服务器异常，请稍后重试",
							Toast.LENGTH_LONG).show();
					LoadingOverride.setVisibility(View.GONE);
					ErrorMessageOverride.setVisibility(View.VISIBLE);
					MessageTextView.setText("服务器异常");
					break;


				}
			}

		};

		// The list view listener is set after the load starts. This is fine because the handler
		// only posts once the main thread is free again.
		initTokenAndThread();
		initView();
	}

	/**
	 * Reads the stored token each time, so a login finished in between is picked up. With no
	 * token, nothing is requested and the loading overlay stays hidden.
	 */
	private void initTokenAndThread() {
		token = GeneralFunction.ExistToken(this) ;
		
		if (token!=null) {
			favoriteInvoiceApk = new com.example.dowebservice.FavoriteInvoice();
			favoriteInvoiceApk.execute("");
			LoadingOverride.setVisibility(View.VISIBLE);
		}
		
	}

	private void initView() {

		noteBookslist = (ListView) findViewById(R.id.notebook_list);
		noteBookslist.setOnItemClickListener(this);
	}

	/**
	 * Builds a new adapter from the current arrays. It restores the first visible row so that a
	 * reload or a removal does not jump the list back to the top.
	 */
	private void adapterSet() {
		
		List<Map<String, Object>> myMap = getData(productList,
				priceList, natureList, nameList, dateList);
		myAdapter = new NoteBookAdapter(this, myMap,
				R.layout.item_comm_note, new String[] { "item_product",
						"item_price", "item_nature", "item_name",
						"item_date" }, new int[] { R.id.item_product,
						R.id.item_price,R.id.item_nature, R.id.item_name, R.id.item_date });
		// 重设适配器后保持原来的滚动位置
		int mCurrentIndex = noteBookslist.getFirstVisiblePosition();
		noteBookslist.setAdapter(myAdapter);
		noteBookslist.setSelection(mCurrentIndex);
	
	}
	
	/**
	 * Turns the parallel arrays into one map per row, keyed by the same names the adapter later
	 * reads through its flag array. The loop length comes from the productList field.
	 */
	public List<Map<String, Object>> getData(String[] productList,String[] priceList, String[] natureList,String[] nameList,String[] dateList) {
		
		List<Map<String, Object>> mylistview = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < this.productList.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("item_product", productList[i]);
			map.put("item_price", priceList[i]);
			map.put("item_nature", natureList[i]);
			map.put("item_name", nameList[i]);
			map.put("item_date", dateList[i]);
			mylistview.add(map);
		}

		return mylistview;
	}

	// 点击列表项目
	public void onItemClick(AdapterView<?> listview, View view, int position, long id) {

		// 跳转页面
		Intent intent = new Intent();
		// Opens the detail page in favorite mode: "edit" is 1 and "ifFavorite" is "hasbutton".
		// Every field is passed by row position, matching the array order.
		intent.setClass(this, WebActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putInt("edit", 1);
		bundle.putString("ifFavorite", "hasbutton");
		bundle.putString("product", productList[position]);
		bundle.putString("type", natureList[position]);
		bundle.putString("time", dateList[position]);
		bundle.putString("name", nameList[position]);
		bundle.putString("amount", priceList[position]);
		bundle.putString("label", labelList[position]);
		bundle.putString("remark", remarkList[position]);
		// 发送收藏ID
		bundle.putString("favoriteId", favoritesList[position]);
		
		// The picture and short URLs are not copied into the arrays, so they are read from
		// favoriteList at the mirrored index, the same element that filled this row.
		bundle.putString("picUrl", favoriteList.get(favoriteList.size()-position-1).getPicUrl());
		bundle.putString("shortUrl", favoriteList.get(favoriteList.size()-position-1).getShortUrl());
		
		intent.putExtras(bundle);
		// This screen finishes right after the launch, so it is rebuilt, and reloads, when the
		// user comes back to it.
		startActivityForResult(intent, 88);
		finish();
		overridePendingTransition(android.R.anim.fade_in,
			      android.R.anim.fade_out);  
		}
	

		

	// 返回按钮
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leads to the main screen instead of the previous one, and finishes this screen
		// first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(FavoriteCollectActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);  

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Renders one favorite per row from the map list. Expansion state lives in the activity fields
	 * currentPosition and oddClick, and the row actions read the activity's arrays rather than
	 * this list.
	 */
	class NoteBookAdapter extends BaseAdapter {

		private List<Map<String, Object>> list;
		private int layoutID;
		private String[] flag;
		private int[] itemIDs;
		private LayoutInflater inflater;

		public NoteBookAdapter(Context context,
				List<Map<String, Object>> list, int layoutID, String[] flag,
				int[] itemIDs) {
			this.list = list;
			this.layoutID = layoutID;
			this.flag = flag;
			this.itemIDs = itemIDs;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		// 获取当前条目的标志，返回整型
		// 用于判断该条目应该使用哪个view去加载数据。
		@Override
		public int getItemViewType(int position) {
			return position;
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh holder is replaced by the tag on recycled views, so views are looked up only
			// when a row is first inflated.
			ViewHolder holder = new ViewHolder();
			
			if (convertView == null) {
				// 装载布局
					convertView = inflater
							.inflate(R.layout.item_comm_note, parent, false);
					
					holder.itemMore = (RelativeLayout) convertView.findViewById(R.id.item_more);
					holder.productText = (TextView) convertView.findViewById(R.id.item_product);
					holder.priceText = (TextView) convertView.findViewById(R.id.item_price);
					holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
					holder.dateText = (TextView) convertView.findViewById(R.id.item_date);
	            	holder.linearLayout=(LinearLayout)convertView.findViewById(R.id.layout_other);
	            	holder.transpondLinearLayout=(LinearLayout)convertView.findViewById(R.id.item_transpond);
	            	holder.editLinearLayout=(LinearLayout)convertView.findViewById(R.id.item_edit);
	            	holder.cancelLinearLayout=(LinearLayout)convertView.findViewById(R.id.item_cancel_collect);
	            	holder.invoicenature=(ImageView)convertView.findViewById(R.id.invoice_nature);
	            	holder.cancel_favorite = (ImageButton)convertView.findViewById(R.id.cancel_favorite);
	            	holder.transpond_favorite = (ImageButton)convertView.findViewById(R.id.transpond_favorite);
	            	holder.edit_favorite = (ImageButton)convertView.findViewById(R.id.edit_favorite);
	            	holder.buttonMore = (ImageView)convertView.findViewById(R.id.bt_more);
	            	holder.buttonUp = (ImageView)convertView.findViewById(R.id.bt_up);
	            
	            	convertView.setTag(holder);
	            	
				} else {	
					holder = (ViewHolder)convertView.getTag();
				}

				// Set on every bind so that the click captures this row's position. Tapping the
				// same row toggles oddClick, and tapping another row expands that one;
				// notifyDataSetChanged then redraws every row against the new state.
				holder.itemMore.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						lastPosition = currentPosition;
						currentPosition = position;
						if (lastPosition == currentPosition) {
							oddClick = (oddClick ? false : true);
						} else {
							oddClick = true;
						}
						myAdapter.notifyDataSetChanged();
					}
				});

				// 设置每个条目显示的内容
				
				holder.productText.setText((String) list.get(position).get(
						flag[0]));
				// A missing amount shows blank instead of the currency sign followed by "null".
				if(list.get(position).get(flag[1])==null)
				holder.priceText.setText("");
				else holder.priceText.setText("￥"
						+ list.get(position).get(flag[1]));
				// A type of "0" picks the electronic icon, and anything else, including null,
				// picks the paper icon.
				if("0".equals(list.get(position).get(flag[2]))){
					holder.invoicenature.setBackgroundResource(R.drawable.favorite_e);
				}else{
					holder.invoicenature.setBackgroundResource(R.drawable.favorite_p);
				}
				holder.nameText.setText((String) list.get(position).get(
						flag[3]));
				holder.dateText.setText((String) list.get(
						position).get(flag[4]));
				
				// 如果是当前点击的项目
				if (position == currentPosition && oddClick) {
					// Expanded row: the action bar is shown, the arrow flips, and the three action
					// areas become clickable.
					holder.linearLayout.setVisibility(View.VISIBLE);
                	holder.buttonMore.setVisibility(View.GONE);
                	holder.buttonUp.setVisibility(View.VISIBLE);
                	holder.transpondLinearLayout.setClickable(true);
                	holder.editLinearLayout.setClickable(true);
                	holder.cancelLinearLayout.setClickable(true);
		            // Overshoot is the row bottom plus one row height minus the list height. For
		            // example, 900 + 200 - 1000 = 100, so the list scrolls up 100 px; shifts of
		            // 150 or more are not scrolled.
		            int BeyondTheDistance=(convertView.getBottom()+convertView.getHeight())- noteBookslist.getHeight();
		            if(BeyondTheDistance>0&&BeyondTheDistance<150)
		            	noteBookslist.smoothScrollBy(BeyondTheDistance, 0);               	                	
		            
		            holder.transpond_favorite.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {

		            		// The shared text wraps the favorite's short URL. The user then picks
		            		// SMS or email, and both send the same text.
		            		URlweb = favoriteList.get(favoriteList.size()-position-1).getShortUrl();
		            		plurl = "以下为发票链接地址:\n"+URlweb+";\n*******************************\n 该短信生成自青岛发票查询系统。";
		            		Dialog dialog=new AlertDialog.Builder(FavoriteCollectActivity.this)						
							.setIcon(R.drawable.star)
							.setTitle("发送到")
							.setMessage("请选择该发票的发送方式")
							.setPositiveButton("短信",new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
								   sendSMS(plurl);							                                                                       							
			                    }
						    })
						    .setNegativeButton("邮件",new DialogInterface.OnClickListener() {							            						
							    public void onClick(DialogInterface dialog, int which) {
							    	sendEmail(plurl);
							    }							                                                  							
			                })
			                .create();
		            		dialog.show();
						}	
					});
		            holder.edit_favorite.setOnClickListener(new OnClickListener() {
						
						
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(FavoriteCollectActivity.this, CollectCheckActivity.class);
							
							Bundle bundle = new Bundle();
							// Opens the edit screen with "edit" 0 and the same fields as the
							// detail page, then finishes this screen so it reloads when shown
							// again.
							bundle.putInt("edit", 0);
							bundle.putString("product", productList[position]);
							bundle.putString("type", natureList[position]);
							bundle.putString("time", dateList[position]);
							bundle.putString("name", nameList[position]);
							bundle.putString("amount", priceList[position]);
							bundle.putString("label", labelList[position]);
							bundle.putString("remark", remarkList[position]);
							// 发送收藏ID
							bundle.putString("favoriteId", favoritesList[position]);
							bundle.putString("picUrl", favoriteList.get(favoriteList.size()-position-1).getPicUrl());
							bundle.putString("shortUrl", favoriteList.get(favoriteList.size()-position-1).getShortUrl());
							intent.putExtras(bundle);
							startActivityForResult(intent, 0);
							finish();
							overridePendingTransition(R.anim.push_in_right,R.anim.push_out_left);        	
						}
					});
		            
		            holder.cancel_favorite.setOnClickListener(new OnClickListener() {
		            	
						public void onClick(View v) {
							
							Dialog dialog = new AlertDialog.Builder(
									FavoriteCollectActivity.this)
									.setIcon(R.drawable.star)
									.setTitle(
											"确定取消收藏？")
									.setPositiveButton(
											"确定",
											new android.content.DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Shows the spinner and starts the removal with the
													// handler, the id and the current token. The handler
													// later hides the spinner and reacts to the status
													// code.
													LoadingOverride.setVisibility(View.VISIBLE);

													// 异步删除收藏
													favoriteId=favoritesList[position];
													DelFavorite delFavorite = new DelFavorite();
													delFavorite.execute(favoriteHandler,favoriteId,token);
													
													
													Toast.makeText(
															FavoriteCollectActivity.this,
															"收藏已取消",
															Toast.LENGTH_LONG)
															.show();
												}
											})
									.setNegativeButton( "取消", new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}).create();
							dialog.show();
						}		
					});}
		            
				else {
					// Collapsed row: the action bar is hidden and its areas made unclickable, so
					// taps on the hidden area do nothing.
					holder.linearLayout.setVisibility(View.GONE);
					
					holder.itemMore.setBackgroundResource(R.drawable.list_selector);
                	holder.transpondLinearLayout.setClickable(false);
                	holder.editLinearLayout.setClickable(false);
                	holder.cancelLinearLayout.setClickable(false);
                	holder.buttonMore.setVisibility(View.VISIBLE);
                	holder.buttonUp.setVisibility(View.GONE);

				}
			return convertView;
		}
		// 条目类，用于存放单条条目中的view
		class ViewHolder {
			public RelativeLayout itemMore;
			public TextView productText,priceText,nameText,dateText;
			public LinearLayout linearLayout,transpondLinearLayout,editLinearLayout,cancelLinearLayout;
			
			public ImageView invoicenature,buttonMore,buttonUp;
			public ImageButton cancel_favorite,transpond_favorite,edit_favorite;


		}
	}	
  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from any request reloads the list. RESULT_CANCELED finishes this screen only
		// for the login request.
		switch (resultCode) {
		// A result of OK from any request reloads the list.
		case RESULT_OK:

			initTokenAndThread();
			break;
		case RESULT_CANCELED:
			if (requestCode == GlobalBean.LOGIN_REQUEST) {
				finish();
			}
			break;


		}
	}
	
    // 回到页面时更新列表
	@Override
	protected void onResume() {
		// Only redraws with the arrays already held; fresh data comes from initTokenAndThread.
		updateNoteBookList();
		super.onResume();
	}

	// 更新收藏列表中的信息
	private void updateNoteBookList() {
		
		if (null != myAdapter) {
			myAdapter.notifyDataSetChanged();
		}
	}
    // 发送短信
	private void sendSMS(String smsBody)
	{
		try{
		// "smsto:" with no number opens the messaging app with the body pre-filled and the
		// recipient left blank. Any exception, such as no app handling the intent, becomes a
		// toast.
		Uri smsToUri = Uri.parse("smsto:");  
		Intent intent =new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smsBody); 
		startActivity(intent);} 
		catch (Exception e)
		{
			Toast.makeText(getApplicationContext(), "无法发送短信，请确认您的手机是否允许短信发送！",Toast.LENGTH_LONG).show();
		}
	}
	//发送邮件
	private void sendEmail(String smsBoDy)
	{
		try{
		// "mailto:" with no address leaves the recipient blank, and the subject is set empty. A
		// failure to start the mail app is reported by toast.
		Intent data=new Intent(Intent.ACTION_SENDTO);
		data.setData(Uri.parse("mailto:"));                  
		data.putExtra(Intent.EXTRA_SUBJECT, ""); 
		data.putExtra(Intent.EXTRA_TEXT, smsBoDy);
		startActivity(data);
	} catch (Exception e)
		{
		Toast.makeText(getApplicationContext(), "无法发送邮件，请确认您的手机是否允许邮件发送！",Toast.LENGTH_LONG).show();
		}
	}
}
