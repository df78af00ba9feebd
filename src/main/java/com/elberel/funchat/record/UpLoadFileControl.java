/*
 * Runs a singleton upload queue for call recordings and pictures, one file at a time. Each file
 * goes to Qiniu storage with a cached upload token, and the returned key is then reported to the
 * app server. mUploadBeans holds the pending items, and its head is the one in flight, mirrored by
 * mCurUploadBean. An item leaves the list only after its server report succeeds or any step fails,
 * and then the next head starts. Recordings pass through mCallBack and uploadCallback, pictures
 * through mPicCallBack and sivePicDataCallback, and registered IUpLoadListener objects get start,
 * progress, success and failure for each path.
 */
package com.elberel.funchat.record;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.base.log.AppLog;
import com.base.qiniu.rs.CallBack;
import com.base.qiniu.rs.CallRet;
import com.base.qiniu.rs.UploadCallRet;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.base.utils.QiniuUploadUtils;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.QiuniuToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpLoadFileControl {
	public static final String TAG = "UpLoadFileControl";
	private Context mContext;
	/**
	 * Pending uploads in arrival order. Index 0 is the item in flight and stays here until it
	 * finishes or fails, so the duplicate-path checks also cover it.
	 */
	private List<UpLoadBean> mUploadBeans = new ArrayList<UpLoadBean>();
	/**
	 * Every upload and token callback reads this item's path, so it must point at the head of
	 * mUploadBeans whenever a request is outstanding. It is set to null between items.
	 */
	private UpLoadBean mCurUploadBean;
	private List<IUpLoadListener> mUploadLoadListeners = new ArrayList<IUpLoadListener>();
	
	/**
	 * One queued upload. The two-argument constructor leaves callId at 0, and isPic, set only by
	 * upLoadPicFile, selects the picture callbacks.
	 */
	class UpLoadBean{
		public UpLoadBean(int callId, int fileType, String upLoadPath) {
			super();
			this.callId = callId;
			this.fileType = fileType;
			this.upLoadPath = upLoadPath;
		}
		public UpLoadBean(int fileType, String upLoadPath) {
			super();
			this.fileType = fileType;
			this.upLoadPath = upLoadPath;
		}

		public int callId;
		public int fileType;
		public String upLoadPath;
		public boolean isPic;
	}
	
	/**
	 * Fetched when the first upload starts. Once set it is reused for every later upload, and
	 * nothing here clears it.
	 */
	private QiuniuToken mQiniuToken;
	/**
	 * Single batch listener for pictures, which registering again replaces. The picture paths call
	 * it without a null check, so it must be registered before pictures are queued.
	 */
	private LoadPicCallBack mLoadPicCallBackl;
	
	/**
	 * Returns true only for the item in flight, not for items still waiting. An empty or null path
	 * gives false.
	 */
	public boolean isUploadingNow(String path){
		if(TextUtils.isEmpty(path)){
			return false;
		}
		if(mCurUploadBean != null &&  mCurUploadBean.upLoadPath.equals(path)){
			return true;
		}else{
			return false;
		}
	}
	
	public void registerPicUpLoadListener(LoadPicCallBack listener){
		mLoadPicCallBackl = listener;
	}
	
	/**
	 * Ignores null and listeners already registered, so each listener hears each event once.
	 */
	public void registerUploadListener(IUpLoadListener listener){
		if(listener != null && !mUploadLoadListeners.contains(listener)){
			mUploadLoadListeners.add(listener);
		}
	}
	
	public void unRegisterUpLoadListener(IUpLoadListener listener){
		if(listener != null){
			mUploadLoadListeners.remove(listener);
		}
	}
	
	/**
	 * Recordings are stored as cid_<callId>.amr under the audio folder. A callId of 0 means no
	 * recording and returns false without touching the disk.
	 */
	public boolean isRecordExsit(int callId){
		if(callId == 0){
			return false;
		}else{
			return FilePathHelper.isFileExist( FilePathHelper.getAudioPath() + "/cid_" + callId + ".amr");
		}
	}
	
	/**
	 * For callId 42 this returns the audio folder followed by /cid_42.amr, and callId 0 gives an
	 * empty string.
	 */
	public String getRecordPathByCallId(int callId){
		if(callId == 0){
			return "";
		}else{
			return FilePathHelper.getAudioPath() + "/cid_" + callId + ".amr";
		}
	}
	
	/**
	 * A path already in the list is ignored, including the one uploading. When other items are
	 * waiting, the new one just joins the end. Only an empty list starts work here, first fetching
	 * a token if none is cached, after which the token callback continues the upload.
	 */
	public void upLoadFile(int callId, int fileType, String upLoadPath){
		if(TextUtils.isEmpty(upLoadPath)){
			return;
		}
		// skip paths that are already queued
		for(UpLoadBean queued : mUploadBeans){
			if(upLoadPath.equals(queued.upLoadPath)){
				return;
			}
		}
		UpLoadBean bean = new UpLoadBean(callId, fileType, upLoadPath);
		if(mUploadBeans.size() > 0){
			mUploadBeans.add(bean);
			return;
		}else{
			mUploadBeans.add(bean);
			if(mQiniuToken == null){
				// Set before the token request because the token callbacks read and remove
				// mCurUploadBean.
				mCurUploadBean = mUploadBeans.get(0);
				NetInterface.getInstance().getQiniuToken(Prefs.getInstance().getAccessToken(), getQiniuTokenCallback);
			}else{
				upLoadNextFile();
			}
		}
	}
	
	/**
	 * Works like upLoadFile but marks the item as a picture and starts it through the picture
	 * token callback and upLoadNextPicFile.
	 */
	public void upLoadPicFile(int callId, int fileType, String upLoadPath){
		if(TextUtils.isEmpty(upLoadPath)){
			return;
		}
		// skip paths that are already queued
		for(UpLoadBean queued : mUploadBeans){
			if(upLoadPath.equals(queued.upLoadPath)){
				return;
			}
		}
		UpLoadBean bean = new UpLoadBean(callId, fileType, upLoadPath);
		bean.isPic = true;
		if(mUploadBeans.size() > 0){
			mUploadBeans.add(bean);
			return;
		}else{
			mUploadBeans.add(bean);
			if(mQiniuToken == null){
				mCurUploadBean = mUploadBeans.get(0);
				NetInterface.getInstance().getQiniuToken(Prefs.getInstance().getAccessToken(), getQiniuTokenCallback_Pic);
			}else{
				upLoadNextPicFile();
			}
		}
	}
	
	/**
	 * Pairs ids and paths by index and stops at the shorter list, so 3 ids with 2 paths queue 2
	 * recordings.
	 */
	public void upLoadFiles(int fileType, ArrayList<Integer> callIds, ArrayList<String> paths){
		if(paths == null || paths.isEmpty()){
			return;
		}
		for(int i=0; i< callIds.size() && i < paths.size(); i++){
			upLoadFile(callIds.get(i), fileType, paths.get(i));
		}
	}
	
	/**
	 * Queues each path as a picture with callId 0, and upLoadPicFile drops duplicates.
	 */
	public void upLoadFiles(int fileType,  ArrayList<String> paths){
		if(paths == null || paths.isEmpty()){
			return;
		}
		for(int i=0; i< paths.size(); i++){
			upLoadPicFile(0, fileType, paths.get(i));
		}
	}
	
	/**
	 * Starts the head item, and isPic picks the callback, so a picture reached this way still
	 * finishes through the picture flow.
	 */
	private void upLoadNextFile(){
		if(mUploadBeans.size() > 0){
			mCurUploadBean = mUploadBeans.get(0);
			Uri uri = Uri.fromFile(new File(mCurUploadBean.upLoadPath));
			QiniuUploadUtils.uploadFile(mContext, mCurUploadBean.fileType, mQiniuToken, uri, mCurUploadBean.isPic ? mPicCallBack : mCallBack);
		}
	}
	

	/**
	 * Starts the head item the same way, but runs after picture steps so the batch listener learns
	 * when the pictures run out.
	 */
	private void upLoadNextPicFile(){
		if(mUploadBeans.size() > 0){
			mCurUploadBean = mUploadBeans.get(0);
			// The picture batch is drained when a queued recording comes next.
			if(!mCurUploadBean.isPic){
				mLoadPicCallBackl.success();
			}
			Uri uri = Uri.fromFile(new File(mCurUploadBean.upLoadPath));
			QiniuUploadUtils.uploadFile(mContext, mCurUploadBean.fileType, mQiniuToken, uri, mCurUploadBean.isPic ? mPicCallBack : mCallBack);
		}
	}
	
	/**
	 * Recovers from a failed token request. It optionally drops every queued picture, walking
	 * backwards so that removals don't shift indices not yet visited. It then requests a token for
	 * the new head, picking the callback by the head's type, and an empty list leaves the queue
	 * idle.
	 */
	private void restartAfterTokenFail(boolean dropPics){
		if(dropPics){
			for(int i = mUploadBeans.size() - 1; i >= 0; i--){
				if(mUploadBeans.get(i).isPic){
					mUploadBeans.remove(i);
				}
			}
		}
		mCurUploadBean = null;
		if(mUploadBeans.size() > 0){
			mCurUploadBean = mUploadBeans.get(0);
			NetInterface.getInstance().getQiniuToken(Prefs.getInstance().getAccessToken(), mCurUploadBean.isPic ? getQiniuTokenCallback_Pic : getQiniuTokenCallback);
		}
	}
	
	/**
	 * A storage success ends only the first step. The key and call id then go to the server, and
	 * uploadCallback finishes the item.
	 */
	public CallBack mCallBack = new CallBack() {
		
		@Override
		public void onStart() {
			AppLog.d(TAG, "onStart .. path == " + mCurUploadBean.upLoadPath);
			for(IUpLoadListener listener : mUploadLoadListeners){
				listener.onStart(mCurUploadBean.upLoadPath);
			}
		}
		
		@Override
		public void onSuccess(UploadCallRet ret) {
			AppLog.d(TAG, "onSuccess ..  key == " + ret.getKey());
			NetInterface.getInstance().uploadVideo(mCurUploadBean.callId, Prefs.getInstance().getAccessToken(), ret.getKey(), uploadCallback);
		}
		
		@Override
		public void onProcess(long current, long total) {
			// Progress is a double division, so 512 of 2048 logs 0.25, and a total of 0 logs NaN
			// or Infinity instead of throwing.
			AppLog.d(TAG, "onProcess .. path == " + mCurUploadBean.upLoadPath + ",current:" + current + ",total:" + total + ", percent:" + (current*1.0/total));
			for(IUpLoadListener listener : mUploadLoadListeners){
				listener.onProcess(mCurUploadBean.upLoadPath, current, total);
			}
		}
		
		@Override
		public void onFailure(CallRet ret) {
			AppLog.d(TAG, "onFailure .. reson == " + ret.getResponse() + ",path:" + mCurUploadBean.upLoadPath);
			ToastUtils.show(FunChatApplication.getInstance(), FunChatApplication.getInstance().getString(R.string.upVideoFail));
			for(IUpLoadListener listener : mUploadLoadListeners){
				listener.onFailure(mCurUploadBean.upLoadPath, ret);
			}
			// Removing the head and clearing the current item before the next start keeps the
			// head-is-current rule. The queue stops once the list is empty.
			mUploadBeans.remove(mCurUploadBean);
			mCurUploadBean = null;
			if(mUploadBeans.size() > 0){
				upLoadNextFile();
			}
		}
	};
	
	/**
	 * On storage success the picture's key is saved on the server, and sivePicDataCallback
	 * finishes the item.
	 */
	private CallBack mPicCallBack = new CallBack() {
		
		@Override
		public void onStart() {
			AppLog.d(TAG, "onStart .. path == " + mCurUploadBean.upLoadPath);
			for(IUpLoadListener listener : mUploadLoadListeners){
				listener.onStart(mCurUploadBean.upLoadPath);
			}
		}
		
		@Override
		public void onSuccess(UploadCallRet ret) {
			AppLog.d(TAG, "onSuccess ..  key == " + ret.getKey());
			NetInterface.getInstance().sivePicData(ret.getKey(), sivePicDataCallback);
		}
		
		@Override
		public void onProcess(long current, long total) {
			AppLog.d(TAG, "onProcess .. path == " + mCurUploadBean.upLoadPath + ",current:" + current + ",total:" + total + ", percent:" + (current*1.0/total));
			for(IUpLoadListener listener : mUploadLoadListeners){
				listener.onProcess(mCurUploadBean.upLoadPath, current, total);
			}
		}
		
		// Fails with no toast. If this was the last item, the batch still gets success(), which
		// therefore marks the end of the batch, not that every picture went up.
		@Override
		public void onFailure(CallRet ret) {
			for(IUpLoadListener listener : mUploadLoadListeners){
				listener.onFailure(mCurUploadBean.upLoadPath, ret);
			}
			mUploadBeans.remove(mCurUploadBean);
			mCurUploadBean = null;
			if(mUploadBeans.size() > 0){
				upLoadNextPicFile();
			}else{
				mLoadPicCallBackl.success();
			}
		}
	};
	
	/**
	 * Each outcome removes the head and moves on through upLoadNextPicFile. The success toast
	 * shows only when the last item saves.
	 */
	private NetCallback.ISivePicDataCallback sivePicDataCallback = new NetCallback.ISivePicDataCallback() {
		
		@Override
		public void onSuccess(Object result) {
			AppLog.d(TAG, "图片写入服务器成功");
			mUploadBeans.remove(mCurUploadBean);
			mCurUploadBean = null;
			if(mUploadBeans.size() > 0){
				upLoadNextPicFile();
			}else{
				ToastUtils.show(FunChatApplication.getInstance(), FunChatApplication.getInstance().getString(R.string.upPicSuccess));
				mLoadPicCallBackl.success();
			}
		}
		
		@Override
		public void onResponseError(boolean success, int error, String field) {
			AppLog.d(TAG, "写入服务器失败" + field);
			ToastUtils.show(FunChatApplication.getInstance(), FunChatApplication.getInstance().getString(R.string.upPicFail));
			for(IUpLoadListener listener : mUploadLoadListeners){
				// Wraps the server error code and field in a CallRet so listeners get the same
				// type as for storage failures.
				CallRet ret = new CallRet(error, "", field);
				listener.onFailure(mCurUploadBean.upLoadPath, ret);
			}
			mUploadBeans.remove(mCurUploadBean);
			mCurUploadBean = null;
			if(mUploadBeans.size() > 0){
				upLoadNextPicFile();
			}else{
				mLoadPicCallBackl.success();
			}
		}
		
		@Override
		public void onRequestFail(int error) {
			AppLog.d(TAG, "写入服务器失败" + error);
			ToastUtils.show(FunChatApplication.getInstance(), FunChatApplication.getInstance().getString(R.string.net_error));
			for(IUpLoadListener listener : mUploadLoadListeners){
				CallRet ret = new CallRet(error, "", "");
				listener.onFailure(mCurUploadBean.upLoadPath, ret);
			}
			mUploadBeans.remove(mCurUploadBean);
			mCurUploadBean = null;
			if(mUploadBeans.size() > 0){
				upLoadNextPicFile();
			}else{
				mLoadPicCallBackl.success();
			}
		}
	};
	
	/**
	 * On success, listeners receive a null CallRet, so they must not rely on it.
	 */
	private NetCallback.IUploadAudioCallback uploadCallback = new NetCallback.IUploadAudioCallback() {
		
		@Override
		public void onSuccess(String downloadUrl) {
			AppLog.d(TAG, "startNotify:onSuccess：");
			ToastUtils.show(FunChatApplication.getInstance(), FunChatApplication.getInstance().getString(R.string.upVideoSuccess));
			for(IUpLoadListener listener : mUploadLoadListeners){
				listener.onSuccess(mCurUploadBean.upLoadPath, null);
			}
			mUploadBeans.remove(mCurUploadBean);
			mCurUploadBean = null;
			if(mUploadBeans.size() > 0){
				upLoadNextFile();
			}
		}
		
		@Override
		public void onResponseError(boolean success, int error, String field) {
			AppLog.d(TAG, "startNotify:onResponseError：" + field);
			ToastUtils.show(FunChatApplication.getInstance(), FunChatApplication.getInstance().getString(R.string.upVideoFail));
			for(IUpLoadListener listener : mUploadLoadListeners){
				CallRet ret = new CallRet(error, "", field);
				listener.onFailure(mCurUploadBean.upLoadPath, ret);
			}
			mUploadBeans.remove(mCurUploadBean);
			mCurUploadBean = null;
			if(mUploadBeans.size() > 0){
				upLoadNextFile();
			}
		}
		
		@Override
		public void onRequestFail(int error) {
			AppLog.d(TAG, "startNotify:onResponseError：");
			ToastUtils.show(FunChatApplication.getInstance(), FunChatApplication.getInstance().getString(R.string.upVideoFail));
			for(IUpLoadListener listener : mUploadLoadListeners){
				CallRet ret = new CallRet(error, "", "");
				listener.onFailure(mCurUploadBean.upLoadPath, ret);
			}
			mUploadBeans.remove(mCurUploadBean);
			mCurUploadBean = null;
			if(mUploadBeans.size() > 0){
				upLoadNextFile();
			}
		}
	};
	
	private NetCallback.IGetQiniuTokenCallback getQiniuTokenCallback = new NetCallback.IGetQiniuTokenCallback() {
		
		@Override
		public void onSuccess(QiuniuToken token) {
			AppLog.d(TAG, token.toString());
			// The token is cached, and every later upload reuses it.
			mQiniuToken = token;
			upLoadNextFile();
		}
		
		@Override
		public void onResponseError(boolean success, int error, String field) {
			ToastUtils.show(FunChatApplication.getInstance(), FunChatApplication.getInstance().getString(R.string.upVideoFail));
			// The failed item is removed before restartAfterTokenFail retries the token for the
			// next head. mCurUploadBean still holds it during the loop, and listeners get a null
			// CallRet.
			mUploadBeans.remove(mCurUploadBean);
			for(IUpLoadListener listener : mUploadLoadListeners){
				listener.onFailure(mCurUploadBean.upLoadPath, null);
			}
			restartAfterTokenFail(false);
		}
		
		@Override
		public void onRequestFail(int error) {
			ToastUtils.show(FunChatApplication.getInstance(), FunChatApplication.getInstance().getString(R.string.upVideoFail));
			mUploadBeans.remove(mCurUploadBean);
			for(IUpLoadListener listener : mUploadLoadListeners){
				listener.onFailure(mCurUploadBean.upLoadPath, null);
			}
			restartAfterTokenFail(false);
		}
	};
	
	/**
	 * Token callbacks for a picture queue. On failure they call failPicLoad() and drop the queued
	 * pictures.
	 */
	private NetCallback.IGetQiniuTokenCallback getQiniuTokenCallback_Pic = new NetCallback.IGetQiniuTokenCallback() {
		
		@Override
		public void onSuccess(QiuniuToken token) {
			AppLog.d(TAG, token.toString());
			mQiniuToken = token;
			upLoadNextPicFile();
		}
		
		@Override
		public void onResponseError(boolean success, int error, String field) {
			ToastUtils.show(FunChatApplication.getInstance(), FunChatApplication.getInstance().getString(R.string.net_unstable));
			// The picture batch hears of the failure before the queue drops its pictures and moves
			// on to any recordings left.
			mLoadPicCallBackl.failPicLoad();
			restartAfterTokenFail(true);
		}
		
		@Override
		public void onRequestFail(int error) {
			ToastUtils.show(FunChatApplication.getInstance(), FunChatApplication.getInstance().getString(R.string.net_unstable));
			mLoadPicCallBackl.failPicLoad();
			restartAfterTokenFail(true);
		}
	};
	
	
	/**
	 * success() fires when a picture run ends or a recording becomes the head. failPicLoad() fires
	 * when the token for a picture run can't be fetched.
	 */
	public static interface LoadPicCallBack{
		void success();
		void failPicLoad();
	}
	
	
    private UpLoadFileControl(Context context) {
        this.mContext = context;
    }
    
    private static UpLoadFileControl mInstance = null;

    /**
     * Synchronized so two first calls can't build two queues. The context is kept only from the
     * first call, and later ones are ignored.
     */
    public static synchronized UpLoadFileControl getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UpLoadFileControl(context);
        }
        return mInstance;
    }
}
