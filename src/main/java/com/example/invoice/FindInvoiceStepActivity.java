/*
 * Drives a three-step invoice lookup in which one activity class is reused for every step. The int
 * extra "step" picks the layout and listeners in onCreate, and each step starts a fresh instance
 * with the next value and then finishes itself. Step one sends the phone number to request a
 * verification code. Step two checks a six-character code and counts down before a resend is
 * allowed. Step three collects a name and a date and hands all four values to
 * InvoiceFindListActivity. Views live in static fields, so later step instances read the phone and
 * code from views created by earlier instances.
 */
package com.example.invoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.dowebservice.GeneralFunction;
import com.example.dowebservice.GetVerificationCodeAsync;
import com.example.dowebservice.ValidVerificationCodeAsync;
import com.example.dowebservice.WebServiceResultBase;
import com.obrebex.einv.facade.mobile.user.v100.Token;

import java.util.Timer;
import java.util.TimerTask;

public class FindInvoiceStepActivity extends Activity implements WebServiceResultBase {
	
	/**
	 * These are the values of the "step" extra; a launch with no extras, or without the key, falls
	 * back to STEP1.
	 */
	public static final int STEP1 = 0;
	public static final int STEP2 = 1;
	public static final int STEP3 = 2;
	/**
	 * This is the Message.what posted by the countdown task. It shares one switch with the result
	 * codes in Step2RequestMessageHandler, so it must not equal any of them.
	 */
	public static final int TIMER_MESSAGE = 30;
	/** 手机号码验证 **/
	public static Button SendVerificationCodeButton;
	/** 重新发送 **/
	public static Button ReSend;
	/** 进入下一步 **/
	public static Button NextStep;
	/** 手机号码输入框 **/
	public static AutoCompleteTextView PhoneNoAutoCompleteTextView;
	/** 验证码输入框 **/
    public static EditText VerificationCodeEditText;
    /** 用户名输入框 **/
    public static EditText NameEdit;
    /** 进度 **/
    public static ProgressBar pb;
    /**
     * Step three stores its progress bar here rather than in pb, which the step-one and step-two
     * handlers use.
     */
    public static ProgressBar pb1;
	/** token **/
    public static Token token = null;
	/** 日期显示 **/
   	public static DateViewButton DateView;
	/** 查找 **/
	public static ImageButton Find;
	
	/** 导航栏控件 */
	public NavigationBar navigationBar;
	/** 返回按钮 */
	public ImageButton LeftButton;
	public StepBar stepBar;
	
	/** result **/
	public static final int RESULT_BREAK = 0X100;
	/**
	 * Seconds left before resend is allowed. It drops by one on each timer tick and is set back to
	 * 30 on each resend.
	 */
	public int RemainingTime = 30;
    public int Step;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle == null){
			Step = STEP1;
		} else {
			// The key must match the "step" extra put by the handlers that move to the next step.
			Step = bundle.getInt("step", STEP1);
		}
    	switch (Step) {
    	case STEP1:
    		this.setContentView(R.layout.activity_find_invoice_step1);
    		
    		PhoneNoAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.phoneNoAutoCompleteTextView);
    		
            SendVerificationCodeButton = (Button)findViewById(R.id.bt_send);
           
            pb = (ProgressBar) findViewById(R.id.pb);

            SendVerificationCodeButton.setOnClickListener(SendVerificationCodeButtonListener);
    		break;
    	case STEP2:
    		this.setContentView(R.layout.activity_find_invoice_step2);
    		VerificationCodeEditText = (EditText) findViewById(R.id.verification_code_editText);
    		
    		pb = (ProgressBar) findViewById(R.id.pb);

    		ReSend = (Button)findViewById(R.id.bt_resend);
    		ReSend.setOnClickListener(ReSendButtonListener);
            
            NextStep = (Button)findViewById(R.id.bt_next_step);
            NextStep.setOnClickListener(NextStepListener);
            
            // Starts the first countdown as soon as step two opens: the first tick comes after one
            // second, then one every second, each posted to Step2RequestMessageHandler.
            Timer timer = new Timer();//创建一个定时器  
            timer.schedule(new RemainingTimerTask(), 1000, 1000);
    		break;
    	case STEP3:
    		this.setContentView(R.layout.activity_find_invoice_step3);
    		Find = (ImageButton) findViewById(R.id.bt_find);
    		pb1 = (ProgressBar) findViewById(R.id.pb);
    		Find.setOnClickListener(FindListener);
    		NameEdit = (EditText) findViewById(R.id.name_edit_text);
    		DateView = (DateViewButton) findViewById(R.id.date_view);
    		DateView.setVisibilityDay(false);
    		break;
    	}
    	// Reassigns navigationBar from the layout that the switch above just set for this step.
    	navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
    	navigationBar.setLeftIsFinish(true);
		token = GeneralFunction.ExistToken(FindInvoiceStepActivity.this, false);
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	switch (Step) {
    	case STEP1:    		
    		// Only step one has the phone field, so only it reloads the saved phone history, which
    		// it does on every resume.
    		GeneralFunction.initAutoComplete(this, GlobalBean.PHONE, PhoneNoAutoCompleteTextView);
    		break;
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any launched activity that returns RESULT_CANCELED also closes this step; other result
    	// codes are ignored whatever the requestCode.
    	switch (resultCode) {
    	case RESULT_CANCELED:
    		finish();
    	}
    }
    
    /*********************************Step 1***************************************/
    public Handler Step1MessageHandler = new Handler() {       
        // Receives the outcome of GetVerificationCodeAsync for step one. Every branch hides the
        // progress bar and re-enables the send button so the user can try again.
        public void handleMessage(Message msg) {
        	switch (msg.what) {
                
                case OK://发送成功
                {
                	// The number is saved to autocomplete history only after the server accepts
                	// it, then this instance is replaced by a step-two instance.
                	GeneralFunction.saveAutoCompleteHistory(FindInvoiceStepActivity.this, GlobalBean.PHONE, PhoneNoAutoCompleteTextView);
                	Intent intent1 = new Intent();
                	intent1.setClass(FindInvoiceStepActivity.this, FindInvoiceStepActivity.class);
                	intent1.putExtra("step", STEP2); 
        			startActivity(intent1);
        			overridePendingTransition(R.anim.push_in_right,R.anim.push_out_left);
        			pb.setVisibility(View.GONE);
        			SendVerificationCodeButton.setEnabled(true);
        			
                	finish();
                }
            	break;
                case BAD_REQUEST://手机号格式不对
                {
                	Toast.makeText(getApplicationContext(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                	pb.setVisibility(View.GONE);
                	SendVerificationCodeButton.setEnabled(true);
                }
            	break;
                case UNAUTHORIZED:
                {
                	// Opens the login screen without finishing, so this step is still there to
                	// retry once the user returns.
                	Intent intent = new Intent();
                	intent.setClass(FindInvoiceStepActivity.this, LoginActivity.class);
        			startActivity(intent);
        			overridePendingTransition(R.anim.push_in_right,R.anim.push_out_left);
        			pb.setVisibility(View.GONE);
        			SendVerificationCodeButton.setEnabled(true);
                }
                break;
                default:
                {
                	pb.setVisibility(View.INVISIBLE);
                	Toast.makeText(getApplicationContext(), getString(R.string.network_error_try_again_later), Toast.LENGTH_SHORT).show();
                	SendVerificationCodeButton.setEnabled(true);
                }
                	break;
                
            }  
        }  
    };
    
    private View.OnClickListener SendVerificationCodeButtonListener = new View.OnClickListener() {
    	@Override
		public void onClick(View arg0) {
    		// The bar is shown before validation, so each branch that rejects the input must hide
    		// it again.
    		pb.setVisibility(View.VISIBLE);
    		if(!"".equals(PhoneNoAutoCompleteTextView.getText().toString()) && PhoneNoAutoCompleteTextView.getText().toString() != null) {
    			// Only the length is checked here: exactly 11 characters. For example, a
    			// 10-character entry gets the wrong-length toast, while a bad format comes back
    			// from the server as BAD_REQUEST.
    			if(PhoneNoAutoCompleteTextView.getText().length() == 11) {
    				GetVerificationCodeAsync getVerificationCode = new GetVerificationCodeAsync();
	    			// Passes the handler along with the number; the request's result comes back
	    			// through Step1MessageHandler.
	    			getVerificationCode.execute(Step1MessageHandler, PhoneNoAutoCompleteTextView.getText().toString());
	    			// Stays disabled until the handler reports back, which keeps a second request
	    			// from being sent while one is pending.
	    			SendVerificationCodeButton.setEnabled(false);
    			} else {
    				Toast.makeText(FindInvoiceStepActivity.this, "请输入正确位数的手机号码", Toast.LENGTH_LONG).show();
    				pb.setVisibility(View.GONE);
    			}
    		} else {
    			Toast.makeText(FindInvoiceStepActivity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
    			pb.setVisibility(View.GONE);
    		}
    	}
    };
    /*********************************Step 1***************************************/
    
    /*********************************Step 2***************************************/
    public Handler Step2RequestMessageHandler = new Handler() {       
        // Handles both the countdown ticks and the results of resend requests for step two.
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	
	            case TIMER_MESSAGE:
	            {
	            	// The post-decrement compares the old value. With RemainingTime at 1, the tick
	            	// passes and the label shows "(0)". The next tick compares 0, takes the else
	            	// branch and leaves RemainingTime at -1 until the next resend.
	            	if(RemainingTime-- != 0) {
	            		ReSend.setText("(" + RemainingTime + ")" + getString(R.string.resend));
	            		ReSend.setEnabled(false);
	            		ReSend.setTextColor(Color.parseColor("#999999"));
	            	} else {
	            		// msg.obj is the task that posted this tick, so cancelling it stops later
	            		// ticks from that task.
	            		RemainingTimerTask task = (RemainingTimerTask)msg.obj;
	            		task.cancel();
	            		ReSend.setText("重新发送");
	            		ReSend.setEnabled(true);
	            		ReSend.setTextColor(Color.parseColor("#CCFFFF"));
	            	}
	            	
	            }
	            	break;
	            
                case OK://发送成功
                {
                    Timer timer = new Timer();
                    // A successful resend starts a new countdown from the value that
                    // ReSendButtonListener set back to 30.
                    timer.schedule(new RemainingTimerTask(), 1000, 1000);
                }
            	break;
                case UNAUTHORIZED://token过期
                {
                	Intent intent = new Intent();
                	intent.setClass(FindInvoiceStepActivity.this, LoginActivity.class);
        			startActivity(intent);
        			overridePendingTransition(R.anim.push_in_right,R.anim.push_out_left);
                	ReSend.setEnabled(true);
        			
                }
            	break;
                default:
                {
                	Toast.makeText(getApplicationContext(), getString(R.string.network_error_try_again_later), Toast.LENGTH_SHORT).show();
                	ReSend.setEnabled(true);
                }
                break;
            }  
        }
    };
 	//计时器task   
	private class RemainingTimerTask extends TimerTask {  
	  
	    @Override
	    public void run() {  
	        Message msg = new Message();  
	        msg.what = TIMER_MESSAGE;  
	        msg.obj = this;
	        FindInvoiceStepActivity.this.Step2RequestMessageHandler.sendMessage(msg);  
	    }  
	 }
	private View.OnClickListener ReSendButtonListener = new View.OnClickListener() {
    	@Override
		public void onClick(View arg0) {
			GetVerificationCodeAsync getVerificationCode = new GetVerificationCodeAsync();
			// Reads the number from the static view set up by the step-one instance, since the
			// step-two layout has no phone field.
			getVerificationCode.execute(Step2RequestMessageHandler, PhoneNoAutoCompleteTextView.getText().toString());
			// The reset happens right away, but a new countdown begins only when the handler
			// receives OK.
			RemainingTime = 30;
    	}
    };
    
    /** 验证验证码 **/
    public Handler Step2VerificationMessageHandler = new Handler() {       
        // Receives the result of ValidVerificationCodeAsync and follows the step-one pattern: on
        // OK it moves to step three, and otherwise it re-enables NextStep for another try.
        public void handleMessage(Message msg) {
        	switch (msg.what) {
                case OK://验证成功
                {
                	Intent intent2 = new Intent();
                	intent2.setClass(FindInvoiceStepActivity.this, FindInvoiceStepActivity.class);
                	intent2.putExtra("step", STEP3); 
        			startActivity(intent2);
        			overridePendingTransition(R.anim.push_in_right,R.anim.push_out_left);
        			pb.setVisibility(View.GONE);
        			NextStep.setEnabled(true);
        			finish();
                }
            	break;
                case UNAUTHORIZED://token过期
                {
                	Intent intent = new Intent();
    				intent.setClass(FindInvoiceStepActivity.this, LoginActivity.class);
        			startActivity(intent);
        			overridePendingTransition(R.anim.push_in_right,R.anim.push_out_left);
        			pb.setVisibility(View.GONE);
        			NextStep.setEnabled(true);
                }
                break;
                default:
                {
                	pb.setVisibility(View.GONE);
                	Toast.makeText(getApplicationContext(), getString(R.string.network_error_try_again_later), Toast.LENGTH_SHORT).show();
                	NextStep.setEnabled(true);
                }
                	
                break;
            }  
        }
    };
    
    private View.OnClickListener NextStepListener = new View.OnClickListener() {
    	@Override
		public void onClick(View arg0) {
    		pb.setVisibility(View.VISIBLE);
    		// Requires exactly six characters. For example, a five-character code shows the toast
    		// and hides the progress bar without sending anything.
    		if(!"".equals(VerificationCodeEditText.getText().toString()) && VerificationCodeEditText.getText().toString() != null && VerificationCodeEditText.getText().toString().length() == 6) {
    			ValidVerificationCodeAsync validVerificationCode = new ValidVerificationCodeAsync();
    			// Sends the phone number typed in step one together with the code typed here.
    			validVerificationCode.execute(Step2VerificationMessageHandler, PhoneNoAutoCompleteTextView.getText().toString(), VerificationCodeEditText.getText().toString());
    			NextStep.setEnabled(false);
    		} else {
    			Toast.makeText(FindInvoiceStepActivity.this, "请输入6位验证码", Toast.LENGTH_LONG).show();
    			pb.setVisibility(View.GONE);
    		}
    	}
    };
    /*********************************Step 2***************************************/
    
    /*********************************Step 3***************************************/
    private View.OnClickListener FindListener = new View.OnClickListener() {
    	@Override
		public void onClick(View arg0) {
    		// Only the name is required; the date is passed as whatever text DateView shows.
    		if(!"".equals(NameEdit.getText().toString()) && NameEdit.getText().toString() != null) {
    			
    			Intent intent = new Intent();
    			Bundle bundle = new Bundle();
    			// The phone and code come from the static views of the step-one and step-two
    			// instances, which have already finished.
    			bundle.putString("tel", PhoneNoAutoCompleteTextView.getText().toString());
    			bundle.putString("authcode", VerificationCodeEditText.getText().toString());
    			bundle.putString("time", DateView.getText().toString());
    			bundle.putString("client", NameEdit.getText().toString());
    			intent.putExtras(bundle);
    			
    			intent.setClass(FindInvoiceStepActivity.this, InvoiceFindListActivity.class);
        		startActivity(intent);
        		overridePendingTransition(R.anim.push_in_right,R.anim.push_out_left);
        		// Finishing here leaves no step of the flow in the back stack behind the result
        		// list.
        		finish();
    		} else {
    			Toast.makeText(FindInvoiceStepActivity.this, "户头不能为空", Toast.LENGTH_LONG).show();
    		}
    	}
    };
    /*********************************Step 3***************************************/
}
