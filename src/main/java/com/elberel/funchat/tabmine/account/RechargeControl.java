/*
 * Process-wide singleton that passes recharge outcomes to registered listeners; RechargeActivity
 * calls the notify methods, and each listener gets rechargeOk, rechargeFail or rechargeError in
 * registration order.
 */
package com.elberel.funchat.tabmine.account;

import java.util.ArrayList;
import java.util.List;

public class RechargeControl {
	
	private static RechargeControl instance;
	
	private List<OnRechargeListener> mOnRechargeListenerList=new ArrayList<RechargeControl.OnRechargeListener>();
	
	public interface OnRechargeListener{
		void rechargeOk();
		void rechargeFail();
		void rechargeError();
	}
	
	/**
	 * The instance is created on the first call and shared after that.
	 */
	public static RechargeControl getInstance(){
		if(instance==null){
			instance=new RechargeControl();
		}
		return instance;
	}
	
	public void notifyRechargeOk() {
		if(mOnRechargeListenerList==null){
			return;
		}
		for(OnRechargeListener mRechargeListener:mOnRechargeListenerList){
			mRechargeListener.rechargeOk();
		}
	}
	
	public void notifyRechargeFail() {
		if(mOnRechargeListenerList==null){
			return;
		}
		for(OnRechargeListener mRechargeListener:mOnRechargeListenerList){
			mRechargeListener.rechargeFail();
		}
	}
	
	public void notifyRechargeError() {
		if(mOnRechargeListenerList==null){
			return;
		}
		for(OnRechargeListener mRechargeListener:mOnRechargeListenerList){
			mRechargeListener.rechargeError();
		}
	}
	
	/**
	 * No duplicate check: a listener added twice is notified twice.
	 */
	public void registerListener(OnRechargeListener listener){
		if(mOnRechargeListenerList==null){
			mOnRechargeListenerList=new ArrayList<RechargeControl.OnRechargeListener>();
		}
		mOnRechargeListenerList.add(listener);
	}
	
	/**
	 * Matches by object identity and removes only the first match, so a listener added twice needs
	 * two calls.
	 */
	public void unRegisterListener(OnRechargeListener listener){
		if(mOnRechargeListenerList==null){
			return;
		}
		for(int i = 0;i<mOnRechargeListenerList.size();i++){
			OnRechargeListener mListener=mOnRechargeListenerList.get(i);
			if(mListener==listener){
				mOnRechargeListenerList.remove(i);
				break;
			}
		}
	}

	/**
	 * After this the list is null, so the notify methods do nothing until registerListener creates
	 * a new list.
	 */
	private void clear(){
		if(mOnRechargeListenerList==null){
			return;
		}
		mOnRechargeListenerList.clear();
		mOnRechargeListenerList=null;
	}
}
