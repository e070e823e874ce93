/*
 * Shared helpers for the web-service tasks and activities. They read SOAP properties, turn result
 * codes into numbers, keep a comma-separated input history in SharedPreferences for
 * AutoCompleteTextView suggestions, and load a stored login token. initAutoComplete reads the
 * history that saveAutoCompleteHistory writes to the same preferences file, keyed by field, so
 * both must be called with the same field name for a given view. ExistToken builds a Token from
 * three values in the "TOKEN" preferences and can open the login screen when they are absent.
 */
package com.example.dowebservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.example.invoice.GlobalBean;
import com.example.invoice.LoginActivity;
import com.obrebex.einv.facade.mobile.user.v100.Token;

import java.util.Arrays;

import org.ksoap2.serialization.SoapObject;

public class GeneralFunction {
	/**
	 * 对soap类型的返回值对象进行处理的函数
	 * @param so soap返回值对象
	 * @param attr soap的属性名
	 * @return 属性值，不存在返回null
	 */
	public static String getPropertyAsString(SoapObject so, String attr){
		//判断如果属性存在，则返回属性值，否则返回null
		return so.hasProperty(attr)? so.getPrimitivePropertyAsString(attr): null;
	}

	/**
	 * 返回码转为数字：空返回码表示成功(200)，与其他任务的判断一致
	 * @param resultCode 服务返回的resultCode
	 * @return 数字返回码；非数字时抛出NumberFormatException
	 */
	public static int parseResultCode(String resultCode){
		// An empty string maps to 200 because the tasks treat an empty code as success.
		// Integer.parseInt throws NumberFormatException on null or non-numeric text.
		return "".equals(resultCode) ? 200 : Integer.parseInt(resultCode);
	}
	
    /**
     * 初始化AutoCompleteTextView，最多显示5项提示，使
     * AutoCompleteTextView在一开始获得焦点时自动提示
     * @param field 保存在sharedPreference中的字段名
     * @param autoCompleteTextView 要操作的AutoCompleteTextView
     */
    public static void initAutoComplete(Context c, String field, AutoCompleteTextView autoCompleteTextView) {
        // The preferences file name must match the one in saveAutoCompleteHistory, or the history
        // written there is never read back.
        SharedPreferences sp = c.getSharedPreferences("AUTO_COMPLETE_HISTORY2", Context.MODE_PRIVATE);
        String longhistory = sp.getString(field, "");
        if(!longhistory.equals("")){
        	String[] hisArrays = longhistory.split(",");
        	// Only the first MAX_HISTORY_COUNT entries are kept. These are the entries at the
        	// front of the string, where saves put the latest text.
        	if(hisArrays.length > GlobalBean.MAX_HISTORY_COUNT) {
        		String[] newArrays = new String[GlobalBean.MAX_HISTORY_COUNT];
        		System.arraycopy(hisArrays, 0, newArrays, 0, GlobalBean.MAX_HISTORY_COUNT);
        		hisArrays = newArrays;
        	}
        	ArrayAdapter<String> adapter = new ArrayAdapter<String>(c, 
                android.R.layout.simple_dropdown_item_1line, hisArrays);
        	autoCompleteTextView.setAdapter(adapter);
        }
        
        autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	AutoCompleteTextView view = (AutoCompleteTextView) v;
            	if (hasFocus) {
            		// showDropDown is called only when the view reports at least one line.
            		if(view.getLineCount() > 0)
            			view.showDropDown();
            	}
            }
        });
    }
    
    /**
     * 将输入内容保存到历史记录中，已存在则移到最前面
     */
    public static void saveAutoCompleteHistory(Context c, String field, AutoCompleteTextView autoCompleteTextView) {
        String text = autoCompleteTextView.getText().toString();
        SharedPreferences sp = c.getSharedPreferences("AUTO_COMPLETE_HISTORY2", Context.MODE_PRIVATE);        
        String longhistory = sp.getString(field, "");
        // When the stored history is empty, split yields one empty string, so indexOf finds a
        // match only if the text itself is empty.
        String[] history = longhistory.split(",");
        int found = Arrays.asList(history).indexOf(text);  

        // Example: with history "b,a,c" and text "c", c's slot gets "b" and slot 0 gets "c", which
        // gives "c,a,b". The trailing comma from the loop is then deleted.
        if (found>=0) { //包含，将找到的元素和第一个元素交换
        	history[found] = history[0];
            history[0] = text;
            StringBuilder buffer = new StringBuilder();  
            for (String s:history) {  
                buffer.append(s+",");  
            }
            buffer.deleteCharAt(buffer.length()-1);  
            sp.edit().putString(field,  buffer.toString()).commit();
        } else {
        	 // New text is prepended. With an empty history, "x" is stored as "x,", and split
        	 // drops the trailing empty entry when the history is read.
        	 sp.edit().putString(field, text + "," + longhistory).commit();  
        }      
    }
    
    public static Token ExistToken(Activity activity){
    	// Defaults to opening the login screen when no token is stored.
    	return ExistToken(activity, true);
    }
    
    /**
     * 检查是否已经有token存在
     * 若不存在则转向登录界面
     * @param activity 调用此函数的Activity
     * @param switchActivity 是否要切换到登录界面
     * @return 若存在token则返回token，不存在则返回null
     */
    public static Token ExistToken(Activity activity, boolean switchActivity){
    	Token token = null;
    	SharedPreferences setting = activity.getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
    	//判断之前有否存储token
		if(!setting.getString("TOKEN_TERMINAL_SN", "").equals("")
				&&!setting.getString("TOKEN_CODE", "").equals("")
				&&!setting.getString("TOKEN_USER_NAME", "").equals("")){
			token = new Token(setting.getString("TOKEN_USER_NAME", ""),
					setting.getString("TOKEN_CODE", ""),
					setting.getString("TOKEN_TERMINAL_SN", ""));
		}		
		
		// The login screen is started for a result with LOGIN_REQUEST, so the calling activity
		// gets the outcome in onActivityResult. This method still returns null at once.
		if(token == null && switchActivity){
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			activity.startActivityForResult(intent, GlobalBean.LOGIN_REQUEST);
		}
		return token;
    }
}
