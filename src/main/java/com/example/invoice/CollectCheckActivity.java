/*
 * Shows one favorited invoice and lets the user edit it, send the edits to the server, remove it
 * from favorites, or share its short link by SMS or e-mail. Intent extras fill the fields and an
 * "old" snapshot. Extra "edit" decides whether the screen opens editable or read-only. Pressing
 * complete copies the field text into public static fields, starts an update task and disables the
 * button. Server outcomes arrive as message codes on the static handler, which switches the screen
 * back to read-only and records the saved values for the return button to forward. Electronic
 * invoices (type "0") allow only label and remark to be edited; paper invoices allow every field
 * but the type.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.dowebservice.DelFavorite;
import com.example.dowebservice.EInvForUpdate;
import com.example.dowebservice.GeneralFunction;
import com.example.dowebservice.PInvForUpdate;
import com.obrebex.einv.facade.mobile.user.v100.Token;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The screen is always in one of two modes: view mode shows threeLinearLayout (edit, delete,
 * forward) and the right return button, and edit mode shows completeLinearLayout (complete,
 * cancel) and hides that button.
 */
public class CollectCheckActivity extends Activity {

	/**
	 * The first two codes and INTERNET_ERROR answer an invoice update, while the HTTP-style values
	 * 200, 400, 404 and 500 answer a favorite deletion. All of them must stay distinct because one
	 * handler switches on them.
	 */
	public static final int UPDATE_SUCCESS = 1;    //发票信息更新成功
	public static final int UPDATE_FAILED = 2;     //发票信息更新失败
	public static final int DEL_SUCCESS = 200;   //删除成功
	public static final int DEL_FAILED = 400;    //删除失败
	public static final int NOT_FOUND = 404;     //请求资源不存在
	public static final int INTERNAL_SERVER_ERROR = 500;  //服务器内部错误
	public static final int INTERNET_ERROR=-1;         //网络连接失败
	
	/**
	 * Replaced on every onCreate, so the newest instance of this screen receives the messages.
	 * Public and static, so code outside this class can post to it; it is also passed directly to
	 * the delete task.
	 */
	public static Handler electronHandler;       //Handler消息处理
	
	private ImageButton btRight;        //标题栏右侧按钮
	private ImageButton btLeft;         //标题栏左侧按钮
	
	/**
	 * Public static, so these values outlive any single instance and are visible to other classes.
	 * completeButtonListener fills them from the fields, and initialize sets type and favoriteId
	 * from the extras.
	 */
	public static String  product="";        //商品
	public static String  type="";           //发票类型
	public static String  createTime="";     //开票日期
	public static String customer="";        //客户名称
	public static String amount= "";         //发票金额
	public static String  label="";          //标签
	public static String  remark="";         //备注
	public static  String favoriteId="";     //收藏ID
	/**
	 * Refreshed from GeneralFunction.ExistToken right before each update or delete request.
	 */
	public static Token token=null;        	 //http认证信息
	/**
	 * True when the "type" extra is "0" (electronic invoice); any other value means a paper
	 * invoice.
	 */
	private boolean invoiceType;			 //发票类别
	private EditHolder editHolder = new EditHolder();//ViewHolder类
	/**
	 * Read with Bundle.getInt, so a missing "edit" extra yields 0 and the screen opens in edit
	 * mode.
	 */
	private int edit;						//编辑状态的标识，0为编辑状态，其他为普通状态
	private String shortUrl;                //发票短链接
	private String picUrl;                  //二维码
	private String plurl;                   //分享的链接地址
	/**
	 * Snapshot of the extras taken once in initialize; cancelButtonListener restores the fields
	 * from these.
	 */
	private String oldName;
	private String oldProduct;
	private String oldTime;
	private String oldAmount;
	private String oldLabel;
	private String oldRemark;
	/**
	 * Copies of the values saved by the server, set only on UPDATE_SUCCESS and read by
	 * viewReturnListener only when temp is -1.
	 */
	private String newProduct="";
	private String newType="";
	private String newTime="";
	private String newName="";
	private String newAmount="";
	private String newLabel="";
	private String newRemark="";
	private String newFavoriteId="";
	/**
	 * Starts at 0 as an int field and becomes -1 after the first successful update; nothing resets
	 * it.
	 */
	private int temp;
	
	/**
	 * EditHolder实现类，用于管理控件组件
	 */
	public class EditHolder{
		private EditText productNameEdit;  //商品
		private EditText invoiceTypeEdit;  //发票类别
		private DateViewButton invoiceTime; //开票日期
		private EditText customerNameEdit;  //客户名称
		private EditText priceEdit;         //发票金额
		private EditText labelEdit;         //标签
		private EditText memoEdit;          //备注
		/**
		 * Exactly one of these two rows is visible at a time; each mode switch sets one VISIBLE
		 * and the other GONE.
		 */
		private LinearLayout completeLinearLayout; //截至修改的两个动作按钮
		private LinearLayout threeLinearLayout;    //编辑完成后的三个按钮
		private LinearLayout delFavButton;   //删除收藏按钮
		private LinearLayout editButton;     //编辑按钮
		private LinearLayout transpondButton; //转发按钮
		private LinearLayout completeButton;  //确认按钮
		private LinearLayout cancelButton;    //取消按钮
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_check);
		initialize();		
		
		// Created on the UI thread, so handleMessage runs there and may touch the views directly.
		electronHandler = new Handler(){
			public void handleMessage(Message msg){				
				switch(msg.what){	
					
				//信息更新成功
				case UPDATE_SUCCESS:
					// Back to view mode: fields are refilled from the static values that were
					// submitted, then locked by clearing both touch focus and enabled state. The
					// complete button is re-enabled for a later edit.
					Toast.makeText(CollectCheckActivity.this, "发票信息更新成功", Toast.LENGTH_LONG).show();
					btRight.setVisibility(View.VISIBLE);
					btRight.setOnClickListener(viewReturnListener);
					editHolder.completeLinearLayout.setVisibility(View.GONE);
					editHolder.threeLinearLayout.setVisibility(View.VISIBLE);
					editHolder.editButton.setOnClickListener(editButtonListener);
					editHolder.delFavButton.setOnClickListener(delFavButtonListener);
					editHolder.transpondButton.setOnClickListener(transpondButtonListener);
					editHolder.productNameEdit.setText(product);
					editHolder.invoiceTime.setText(createTime);
					editHolder.customerNameEdit.setText(customer);
					editHolder.priceEdit.setText(amount);
					editHolder.labelEdit.setText(label);
					editHolder.memoEdit.setText(remark);
					editHolder.productNameEdit.setFocusableInTouchMode(false);	
					editHolder.invoiceTypeEdit.setFocusableInTouchMode(false);
					editHolder.customerNameEdit.setFocusableInTouchMode(false);
					editHolder.invoiceTime.setEnabled(false);
					editHolder.priceEdit.setFocusableInTouchMode(false);	
					editHolder.labelEdit.setFocusableInTouchMode(false);
					editHolder.memoEdit.setFocusableInTouchMode(false);
					editHolder.productNameEdit.setEnabled(false);	
					editHolder.invoiceTypeEdit.setEnabled(false);
					editHolder.customerNameEdit.setEnabled(false);
					editHolder.invoiceTime.setEnabled(false);
					editHolder.priceEdit.setEnabled(false);	
					editHolder.labelEdit.setEnabled(false);
					editHolder.memoEdit.setEnabled(false);
					editHolder.completeButton.setEnabled(true);
					newProduct = product;
					newTime = createTime;
					newName = customer;
					newAmount = amount;
					newLabel = label;
					newRemark = remark;
					newFavoriteId = favoriteId;
					newType = type;
					// Setting temp to -1 tells the return listener to forward the values the server
					// has just saved instead of the ones this screen was opened with.
					temp=-1;
					setResult(RESULT_OK);
					break;
					
				//信息更新失败	
				case UPDATE_FAILED:
					// The fields stay editable with the typed text, and the button is re-enabled
					// so the user can press complete again.
					editHolder.completeButton.setEnabled(true);		
					Toast.makeText(CollectCheckActivity.this, "服务器异常，请稍后重试", Toast.LENGTH_LONG).show();
					break;
				
				//无网络或者网络连接超时	
				case INTERNET_ERROR:
					editHolder.completeButton.setEnabled(true);
					Toast.makeText(CollectCheckActivity.this, "无法连接到电子发票服务器，请检查网络", Toast.LENGTH_LONG).show();
					break;
				
				//取消收藏成功	
				case DEL_SUCCESS:
					// After a deletion the shown item is no longer a favorite, so the favorites
					// list is opened and this screen closes.
					Toast.makeText(CollectCheckActivity.this, "收藏已取消", Toast.LENGTH_LONG).show();
					Intent intent=new Intent();
					intent.setClass(CollectCheckActivity.this, FavoriteCollectActivity.class);
					startActivity(intent);
					finish();
					break;
				
				//取消收藏失败	
				case DEL_FAILED:			
					// The remaining deletion failures close the screen without opening the
					// favorites list.
					Toast.makeText(CollectCheckActivity.this, "方法或参数错误，取消收藏失败，请稍后重试", Toast.LENGTH_LONG).show();
					finish();
					break;
				
				//服务器内部错误，取消收藏失败
				case INTERNAL_SERVER_ERROR:
					Toast.makeText(CollectCheckActivity.this, "服务器内部错误，取消收藏失败，请稍后重试", Toast.LENGTH_LONG).show();
					finish();					
					break;
					
				//请求资源不存在，取消收藏失败
				case NOT_FOUND:			
					Toast.makeText(CollectCheckActivity.this, "请求的资源不存在，取消收藏失败，请稍后重试", Toast.LENGTH_LONG).show(); 
					finish();
				}	
			}
		};
	}
	
	/**
	 * 初始化布局
	 */
	private void initialize(){
		// Expects extras to be present and "type" to be non-null, since type.equals is called on
		// it below; a missing type throws NullPointerException.
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		edit = bundle.getInt("edit");
		type=bundle.getString("type");    //获取发票类别
		favoriteId=bundle.getString("favoriteId");
		picUrl=bundle.getString("picUrl");
		shortUrl=bundle.getString("shortUrl");
		oldProduct=bundle.getString("product");
		oldTime=bundle.getString("time");
		oldName=bundle.getString("name");
		oldAmount=bundle.getString("amount");
		oldLabel=bundle.getString("label");
		oldRemark=bundle.getString("remark");
		// For example "0" gives an electronic invoice, while "1" or any other string gives paper.
		if(type.equals("0")){
			invoiceType=true;
		}
		else {
			invoiceType=false;
		}
		btRight = (ImageButton) findViewById(R.id.bt_right);
		btLeft=(ImageButton)findViewById(R.id.bt_left);
		// The right button returns to WebActivity with the invoice data; the left one, like the
		// back key, opens the favorites list.
		btRight.setOnClickListener(viewReturnListener);//返回上一级，回到二维码展示界面
		btLeft.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(CollectCheckActivity.this, FavoriteCollectActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Views must be looked up here before any setText, listener or enable call below uses
		// them.
		editHolder.productNameEdit=(EditText)findViewById(R.id.productName_edit);   //商品
		editHolder.invoiceTypeEdit=(EditText)findViewById(R.id.invoiceType_edit);   //类别
		editHolder.invoiceTime=(DateViewButton)findViewById(R.id.date_view);   //日期
		editHolder.invoiceTime.setEnabled(false);
		editHolder.customerNameEdit=(EditText)findViewById(R.id.customerName_edit);   //客户名称
		editHolder.priceEdit=(EditText)findViewById(R.id.price_edit);   //金额
		editHolder.labelEdit=(EditText)findViewById(R.id.label_edit);  //标签
		editHolder.memoEdit=(EditText)findViewById(R.id.memo_edit);  //备注
		editHolder.completeLinearLayout=(LinearLayout)findViewById(R.id.completeLinearLayout);  //修改动作按钮一
		editHolder.threeLinearLayout=(LinearLayout) findViewById(R.id.threeLinearLayout);
		editHolder.delFavButton=(LinearLayout)findViewById(R.id.delFavButton);   //删除收藏
		editHolder.editButton=(LinearLayout)findViewById(R.id.editButton);   //编辑按钮
		editHolder.transpondButton=(LinearLayout)findViewById(R.id.transpondButton);   //转发按钮
		editHolder.completeButton=(LinearLayout)findViewById(R.id.completeButton);      //修改动作按钮二
		editHolder.cancelButton=(LinearLayout)findViewById(R.id.cancelButton);
		
		editHolder.productNameEdit.setText(bundle.getString("product"));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		try{
			
	         sdf.parse(bundle.getString("time"));
	    }catch(ParseException e){
	         e.printStackTrace();
	    }
		// The type field shows a readable label derived from the flag, not the raw code.
		if(invoiceType){
			editHolder.invoiceTypeEdit.setText("电子发票");
		}
		else{
			editHolder.invoiceTypeEdit.setText("纸质发票");
		}
		editHolder.invoiceTime.setText(bundle.getString("time"));
		editHolder.customerNameEdit.setText(bundle.getString("name"));
		editHolder.priceEdit.setText(bundle.getString("amount"));
		editHolder.labelEdit.setText(bundle.getString("label"));
		editHolder.memoEdit.setText(bundle.getString("remark"));	
		
		// Edit mode: an electronic invoice unlocks only label and memo, while a paper invoice
		// unlocks every field except the type field.
		if(edit == 0){
			
			if(invoiceType){
				editHolder.labelEdit.setFocusableInTouchMode(true);				
				editHolder.memoEdit.setFocusableInTouchMode(true);	
				editHolder.labelEdit.setEnabled(true);				
				editHolder.memoEdit.setEnabled(true);	
			}
			else {
			    editHolder.productNameEdit.setFocusableInTouchMode(true);
			    editHolder.customerNameEdit.setFocusableInTouchMode(true);
			    editHolder.invoiceTime.setEnabled(true);
			    editHolder.priceEdit.setFocusableInTouchMode(true);
			    editHolder.labelEdit.setFocusableInTouchMode(true);
			    editHolder.memoEdit.setFocusableInTouchMode(true);
			    editHolder.productNameEdit.setEnabled(true);
			    editHolder.customerNameEdit.setEnabled(true);
			    editHolder.invoiceTime.setEnabled(true);
			    editHolder.priceEdit.setEnabled(true);	
			    editHolder.labelEdit.setEnabled(true);
				editHolder.memoEdit.setEnabled(true);
			}
			// The return button is hidden while editing, so the user leaves edit mode only through
			// complete or cancel.
			btRight.setVisibility(View.GONE);
			editHolder.completeLinearLayout.setVisibility(View.VISIBLE);
			editHolder.threeLinearLayout.setVisibility(View.GONE);
			editHolder.completeButton.setOnClickListener(completeButtonListener);
			editHolder.cancelButton.setOnClickListener(cancelButtonListener);		
			
			
		}else{
			// View mode: no field is unlocked here; only the three action buttons get listeners.
			editHolder.completeLinearLayout.setVisibility(View.GONE);
			editHolder.threeLinearLayout.setVisibility(View.VISIBLE);
			editHolder.editButton.setOnClickListener(editButtonListener);
			editHolder.delFavButton.setOnClickListener(delFavButtonListener);
			editHolder.transpondButton.setOnClickListener(transpondButtonListener);
		}
		
	}
	
	/**
	 * 监听编辑按钮
	 */
	private final OnClickListener editButtonListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Repeats the unlocking done by initialize for edit 0, then opens the keyboard after a
			// delay.
			if(invoiceType){
				editHolder.labelEdit.setFocusableInTouchMode(true);				
				editHolder.memoEdit.setFocusableInTouchMode(true);	
				editHolder.labelEdit.setEnabled(true);	
				// A one-shot Timer waits 200 ms and then toggles the soft keyboard, which opens it
				// when hidden. Cancelling the timer inside run ends its thread after that single
				// run. The electronic branch targets the label field's context; the paper branch
				// targets the product field's context.
				final Timer timer=new Timer();
				timer.schedule(new TimerTask() {
				
					public void run() { 
						InputMethodManager inputManager =
				(InputMethodManager)editHolder.labelEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
				} 
				},200);
				editHolder.memoEdit.setEnabled(true);	
			}
			else {
				editHolder.productNameEdit.setFocusableInTouchMode(true);
				editHolder.customerNameEdit.setFocusableInTouchMode(true);
			    editHolder.invoiceTime.setEnabled(true);
			    editHolder.priceEdit.setFocusableInTouchMode(true);
			    editHolder.labelEdit.setFocusableInTouchMode(true);
			    editHolder.memoEdit.setFocusableInTouchMode(true);
			    editHolder.productNameEdit.setEnabled(true);
			    editHolder.customerNameEdit.setEnabled(true);
			    editHolder.invoiceTime.setEnabled(true);
			    editHolder.priceEdit.setEnabled(true);	
			    editHolder.labelEdit.setEnabled(true);	
			    final Timer timer=new Timer();
				timer.schedule(new TimerTask() {
				
					public void run() { 
						InputMethodManager inputManager =
				(InputMethodManager)editHolder.productNameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
				} 
				},200);
			    editHolder.memoEdit.setEnabled(true);	
			}
			btRight.setVisibility(View.GONE);
			editHolder.completeLinearLayout.setVisibility(View.VISIBLE);
			editHolder.threeLinearLayout.setVisibility(View.GONE);
			editHolder.completeButton.setOnClickListener(completeButtonListener);
			editHolder.cancelButton.setOnClickListener(cancelButtonListener);	
			
			
		}
	};
	 /**
     * 点击完成时发送数据
     */
	private final OnClickListener completeButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// All field text goes into the public static fields before the update task starts.
			// UPDATE_SUCCESS later writes these same values back into the views.
			token=GeneralFunction.ExistToken(CollectCheckActivity.this);
			product= editHolder.productNameEdit.getText().toString();
			createTime=editHolder.invoiceTime.getText().toString();
			customer=editHolder.customerNameEdit.getText().toString();
			amount=editHolder.priceEdit.getText().toString();
			label=editHolder.labelEdit.getText().toString();
			remark=editHolder.memoEdit.getText().toString();
			// favoriteId is re-read from the original extras on every submit, so it always matches
			// the invoice this screen was opened with.
			favoriteId=getIntent().getExtras().getString("favoriteId");
			if(invoiceType){
				EInvForUpdate eInvForUpdateApk=new EInvForUpdate();            //调用电子发票更新接口
				eInvForUpdateApk.execute(new String[]{""});
				// type is normalized to match the flag, so after success newType is "0" for
				// electronic and "1" for paper. For example, an opening type of "2" is forwarded
				// as "1".
				type="0";
				
			}
			else{
				PInvForUpdate pInvForUpdateApk=new PInvForUpdate();            //调用纸质发票更新接口
				pInvForUpdateApk.execute(new String[]{""});					 				
				type="1";
			}
			// Off until the update answers, so one tap sends one request.
			editHolder.completeButton.setEnabled(false);
		}
	};
	 /**
     * 监听右侧按钮，回到二维码展示界面
     */
	private final OnClickListener viewReturnListener = new OnClickListener() { 

		@Override
		public void onClick(View v) {			
			// Builds fresh extras for WebActivity with edit set to 1. picUrl and shortUrl always
			// come from the original extras, since editing never changes them.
			Intent intent=new Intent();
			intent.setClass(CollectCheckActivity.this, WebActivity.class);
			Bundle      bundle = getIntent().getExtras ();
			Bundle bundle2=new Bundle();
			bundle2.putInt("edit", 1);
			// temp is -1 only after an update has been saved; otherwise the original extras are
			// passed through unchanged, so WebActivity sees unedited values when nothing was
			// submitted.
			if(temp == -1){
				bundle2.putString("product", newProduct);
				bundle2.putString("type", newType);
				bundle2.putString("time", newTime);
				bundle2.putString("name", newName);
				bundle2.putString("amount", newAmount);
				bundle2.putString("label", newLabel);
				bundle2.putString("remark", newRemark);
				bundle2.putString("favoriteId",newFavoriteId );			
			}else{
				bundle2.putString("product", (String)bundle.get("product"));
				bundle2.putString("type", (String)bundle.get("type"));
				bundle2.putString("time", (String)bundle.get("time"));
				bundle2.putString("name", (String)bundle.get("name"));
				bundle2.putString("amount", (String)bundle.get("amount"));
				bundle2.putString("label", (String)bundle.get("label"));
				bundle2.putString("remark", (String)bundle.get("remark"));
				bundle2.putString("favoriteId",(String) bundle.get("favoriteId"));				
			}
			bundle2.putString("picUrl", (String) bundle.get("picUrl"));
			bundle2.putString("shortUrl", (String) bundle.get("shortUrl"));
			bundle2.putString("ifFavorite", "hasbutton");
			intent.putExtras(bundle2);
			startActivity(intent);
			finish();
		    // Called after startActivity and finish so the switch to WebActivity fades instead of
		    // using the default animation.
		    overridePendingTransition (android.R.anim.fade_in,android.R.anim.fade_out);
			
		}
	};
	 /**
     *取消修改，更新UI
     */
	private final OnClickListener cancelButtonListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {			
				// Restores from the snapshot taken at opening, so the text goes back to the
				// opening values even after an update has succeeded on this screen.
				editHolder.productNameEdit.setText(oldProduct);
				editHolder.invoiceTime.setText(oldTime);
				editHolder.customerNameEdit.setText(oldName);
				editHolder.priceEdit.setText(oldAmount);
				editHolder.labelEdit.setText(oldLabel);
				editHolder.memoEdit.setText(oldRemark);
				if(invoiceType){
					editHolder.invoiceTypeEdit.setText("电子发票");
				}
				else{
					editHolder.invoiceTypeEdit.setText("纸质发票");
				}
				// Returns to view mode and locks every field, the same way UPDATE_SUCCESS does.
				editHolder.completeLinearLayout.setVisibility(View.GONE);
				editHolder.threeLinearLayout.setVisibility(View.VISIBLE);
				btRight.setVisibility(View.VISIBLE);	
				editHolder.editButton.setOnClickListener(editButtonListener);
				editHolder.delFavButton.setOnClickListener(delFavButtonListener);
				editHolder.transpondButton.setOnClickListener(transpondButtonListener);
				editHolder.productNameEdit.setFocusableInTouchMode(false);	
				editHolder.invoiceTypeEdit.setFocusableInTouchMode(false);
				editHolder.customerNameEdit.setFocusableInTouchMode(false);
				editHolder.invoiceTime.setEnabled(false);
				editHolder.priceEdit.setFocusableInTouchMode(false);	
				editHolder.labelEdit.setFocusableInTouchMode(false);
				editHolder.memoEdit.setFocusableInTouchMode(false);
				editHolder.productNameEdit.setEnabled(false);	
				editHolder.invoiceTypeEdit.setEnabled(false);
				editHolder.customerNameEdit.setEnabled(false);
				editHolder.invoiceTime.setEnabled(false);
				editHolder.priceEdit.setEnabled(false);	
				editHolder.labelEdit.setEnabled(false);
				editHolder.memoEdit.setEnabled(false);
		}
	};
	private final OnClickListener delFavButtonListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Asks for confirmation; only the positive button starts the deletion, and the
			// negative one just closes the dialog.
			Dialog dialog=new AlertDialog.Builder(CollectCheckActivity.this)
		    	.setIcon(R.drawable.star)
		    	.setTitle("确定取消收藏？")
		    	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		    		@Override
		    		public void onClick(DialogInterface dialog, int which) {
		    			// The outcome is handled by the DEL_SUCCESS, DEL_FAILED, NOT_FOUND and
		    			// INTERNAL_SERVER_ERROR cases in onCreate.
		    			token=GeneralFunction.ExistToken(CollectCheckActivity.this); 
		    			DelFavorite delFavorite=new DelFavorite();
		    			delFavorite.execute(electronHandler,favoriteId,token);
		    		}
		    	})
		    	.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    		
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				} )
				.create(); 
			dialog.show();
		}
	};
	private final OnClickListener transpondButtonListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The shared text is a header line, the short link followed by a semicolon, a
			// separator line and a closing line.
			plurl="以下为发票链接地址:"+'\n'+shortUrl+
		  			";"+'\n'+"*******************************"+'\n'
		  			+" 该短信生成自青岛发票查询系统。";
			Dialog dialog=new AlertDialog.Builder(CollectCheckActivity.this)
	    	.setIcon(R.drawable.star)
	    	.setTitle("发送到")
	    	.setMessage("请选择该发票的发送方式")
	    	.setPositiveButton("短信", new DialogInterface.OnClickListener() {
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {
	    			sendSMS(plurl);
	    		}
	    	})
	    	.setNegativeButton("邮件", new DialogInterface.OnClickListener() {
	    		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendEmail(plurl);
				}
			} )
			.create(); 
		dialog.show();
			
		}
	};
	/**
	 * 短信发送功能
	 */
	private void sendSMS(String smsBody){
		  // "smsto:" with no number leaves the recipient to the user, and the "sms_body" extra
		  // prefills the text. Any exception, such as no app handling the intent, is shown as a
		  // toast instead.
		  Uri smsToUri=null;
		try {
		  smsToUri= Uri.parse("smsto:");
		  Intent intent=new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);
		  intent.putExtra("sms_body", smsBody);
		  startActivity(intent);
		  }catch(Exception e) {
		  Toast.makeText(getApplicationContext(),"无法发送短信，请确认您的手机是否允许短信发送！", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 邮件发送功能
	 */
	private void sendEmail(String smsBoDy){
		// ACTION_SENDTO with a "mailto:" URI limits the choice to e-mail apps. The subject is
		// empty and the shared text goes in the body; a failure to start one is shown as a toast.
		try {
		Intent i = new Intent(Intent.ACTION_SENDTO);
		i.setData(Uri.parse("mailto:"));
		i.putExtra(Intent.EXTRA_SUBJECT , "");
		i.putExtra(Intent.EXTRA_TEXT , smsBoDy);
        startActivity(i);}
		catch(Exception e){
			Toast.makeText(getApplicationContext(),"无法发送邮件，请确认您的手机是否允许邮件发送！", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Only the first back press, with repeat count 0, is intercepted: it opens the favorites list,
	 * finishes this screen and returns true to consume the event. Any other key, or a repeat, goes
	 * to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if ((keyCode == KeyEvent.KEYCODE_BACK) 
				&& (event.getRepeatCount() == 0)) {
			Intent intent=new Intent();
			intent.setClass(CollectCheckActivity.this, FavoriteCollectActivity.class);
			startActivity(intent);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
