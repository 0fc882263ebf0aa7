/*
 * Gives every subclass activity a receiver for the new-message broadcast. The receiver is
 * registered in onCreate and unregistered in onDestroy. Each broadcast's "from" and "nickname"
 * extras go to ReceiveMsg, which subclasses may override; the default passes them to
 * spHelper.setUserInfor.
 */
package com.zalvitro.szzj.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.easemob.easeui.utils.spHelper;

public abstract class BaseActivity extends Activity {
	private ContacterReceiver mContacterReceiver=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mContacterReceiver==null){
		 mContacterReceiver = new ContacterReceiver();
		 IntentFilter intentFilter = new IntentFilter();
		 intentFilter.addAction("broadcat.new.message");
		 // From API 33 the receiver is registered as not exported, so broadcasts sent by other
		 // apps are not delivered to it.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			 registerReceiver(mContacterReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		 } else {
			 registerReceiver(mContacterReceiver, intentFilter);
		 }
		}
	}
	@Override
	protected void onDestroy() {
		System.out.println("base:unregisterReceiver");
		super.onDestroy();
		// The null check and reset keep unregisterReceiver from running on a receiver that is not
		// registered.
		if(mContacterReceiver!=null){
		unregisterReceiver(mContacterReceiver);
		mContacterReceiver=null;
		}
	}
	/**
	 * 子Acty用来处理消息
	 * @param msgfrom
	 * @param nickname
	 */
	protected void ReceiveMsg(String msgfrom, String nickname){
		spHelper.setUserInfor(getApplication(), msgfrom, nickname);
	};
	/**
	 * A non-static inner class, so onReceive reaches the enclosing activity's ReceiveMsg,
	 * including any subclass override; missing extras arrive as null.
	 */
	public  class ContacterReceiver extends BroadcastReceiver {  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        String action = intent.getAction();  
	        System.out.println("ContacterReceiver0");
	        if("broadcat.new.message".equals(action)){  
	        	System.out.println("ContacterReceiver1");
				String msgfrom = intent.getStringExtra("from");
				String nickname = intent.getStringExtra("nickname");
				ReceiveMsg(msgfrom,nickname);
	        }  
	    }
	}  
	
}
