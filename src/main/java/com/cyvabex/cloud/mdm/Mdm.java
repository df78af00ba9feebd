/*
 * Bridges Java to the native "mdm" library loaded in the static block, covering network quality
 * and bitrate queries, audio routing, echo cancellation and the recording or playing of audio
 * files. configAudioTestMode is the shared setup step: it sets the Android audio mode and fills
 * the static fields sAudioInputId, sAudioOutputId and iAecMode. startRec, stopRec, startPlay and
 * stopPlay then hand those fields to ZmfAudio, so configAudioTestMode must run before them.
 * SaveAudioMode turns the same test mode into four strings for the native overload of the same
 * name. Several enums reach native code only as ordinals, and getAmrDuration estimates a file's
 * length by walking its frame headers.
 */
package com.cyvabex.cloud.mdm;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.cyvabex.cloud.zmf.ZmfAudio;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Every member is static, so an instance created by the public constructor carries no state of its
 * own.
 */
public final class Mdm
{
    static 
    {
    	// A load failure is only printed and logged, so the class still initializes, and each
    	// native method then throws UnsatisfiedLinkError when first called.
    	try {
    		System.loadLibrary("mdm");
    	} catch(UnsatisfiedLinkError e) {
    		e.printStackTrace();
    		Log.e("mdm", "loadLibrary failed!");
    	}
    }
    
    public Mdm(){
    	
    }
	/**
	 * Summary: 
		获取网络层的音视频质量得分(0~5)
	*/
    static native float GetScore();
    
	/**
	 * Summary: 
		获取网络层的码率模式
	*/
	static native int AnGetBitrateMode();
	
	/**
	 * Summary: 
		设置网络层的码率模式
	 * Args:
		nAppBr(int): 应用希望打开的码率
	*/
	static native int AnSetBitrateMode(int nAppBr);
	
	/**
	 * Summary: 
		设置网络层的视频编码宽高
	 * Args:
		nWidth(int): 宽
		nHeight (int): 高
	*/
	static native int AnSetResolution(int nWidth, int nHeight);
	
    /**
	 * Summary: 
	 获取网络层的当前最大的视频编码码率
	 return values:
		 目前最大码率
	*/
	static native int AnGetMaxVol();
	
	/*
	 * 用于获取Android的音频模式，audio mode
	 * AudioManager中的下列公开值，如
	 * MODE_RINGTONE、MODE_IN_CALL、MODE_IN_COMMUNICATION等
	 */
	static native int GetAndroidAudioMode();
	/**
	 * In the shown calls nType is the ordinal of an EN_MDM_PROV_SECTION value, always
	 * EN_MDM_MMP_REMOTE (1).
	 */
	static native int GetAndroidAudioModeByType(int nType);
	
	/**
	 * Summary: 
		获取本地扬声器的输出音量峰值
	*/
	public static native long SpkGetLv();
	
	/**
	 * Summary: 
	获取麦克风输入的音量峰值
	*/
	public static native long MicGetLv();
	
	/*
	 * 用于获取Android的音频端口设置，audio device port
	 * 用于Talk模块，跟RecMicStart及RecPlayStart配套使用
	 * 
	 * 返回限定字符串：
	 * Record: "VOICE_CALL", "SYSTEM", "VOICE_COMMUNICATION", "VOICE_RECOGNITION", "MIC"
	 * Play: "STREAM_MUSIC", "STREAM_VOICE_CALL", "STREAM_SYSTEM", "STREAM_RING""STREAM_NOTIFICATION""STREAM_DTMF"		
	 */
	static native String GetAndroidAudioInputDevice();
	/**
	 * The ByType variants also take an EN_MDM_PROV_SECTION ordinal; configAudioTestMode compares
	 * the output variant's result with play stream names and the input variant's result with
	 * record source names.
	 */
	static native String GetAndroidAudioInputDeviceByType(int nType);
	static native String GetAndroidAudioOutputDevice();
	static native String GetAndroidAudioOutputDeviceByType(int nType);	
	
	/**
	 * These four natives are private and reached only through startRec, stopRec, startPlay and
	 * stopPlay, which pair each one with the matching ZmfAudio start or stop call; fileType is an
	 * EN_MME_FILE_TYPE ordinal.
	 */
	private static native int RecMicStart(String strFileName, int fileType);
	private static native int RecMicStop();
	private static native int RecPlayStart(String strFileName, int fileType, int endTime, int repeat);
	private static native int RecPlayStop();
	
	
	/*功能：开始录制文件
	*/
	public static void startRec(String strFileName) {
		// Opens the ZmfAudio input chosen by configAudioTestMode and passes iAecMode through;
		// until that method has run, sAudioInputId is null and iAecMode is 0 by Java defaults.
		ZmfAudio.inputStart(sAudioInputId, 16000, 1, iAecMode, -1);
		DspSetAecEnable(true);
		// iAecMode 0 selects AEC_SDE (ordinal 4) and any other value selects AEC_OS (ordinal 1);
		// only the ordinal reaches the native side, so reordering AEC_TYPE changes the mode sent.
		if(iAecMode == 0){
			DspSetAecMode(AEC_TYPE.AEC_SDE.ordinal());
		}else{
			DspSetAecMode(AEC_TYPE.AEC_OS.ordinal());
		}
		// EN_MME_FILE_AMR has ordinal 8. A nonzero result is only logged, and the input started
		// above keeps running until stopRec.
		if(RecMicStart(strFileName, EN_MME_FILE_TYPE.EN_MME_FILE_AMR.ordinal()) != 0) {
			Log.e("sample", "startRecordFailed!");
		}
	}
	
	/**功能：停止录制文件
	*/
	public static void stopRec() {
		// Reverses startRec: the native recording stops first, then the ZmfAudio input on the same
		// sAudioInputId.
		RecMicStop();
        ZmfAudio.inputStop(sAudioInputId);		
	}
	
	/*功能：开始播放文件
	 * int nTime: 播放到多少时间后自动停止，传0，表示整个文件播放完后自动停止，单位是毫秒
	*/
	public static void startPlay(String sFile, int nTime) {
		// repeat is fixed at 0, and the ZmfAudio output below is started whatever RecPlayStart
		// returns.
		RecPlayStart(sFile, EN_MME_FILE_TYPE.EN_MME_FILE_AMR.ordinal(), nTime, 0);
		ZmfAudio.outputStart(sAudioOutputId, 16000, 1);
	}
	
	/**功能：停止播放文件
	*/
	public static void stopPlay() {			
		// Stops native playback, then the ZmfAudio output that startPlay opened on sAudioOutputId.
		RecPlayStop();
		ZmfAudio.outputStop(sAudioOutputId);		
	}
	
	public static long getMicLevel() {
		return MicGetLv();
	}
	
	public static long getSpeakerLevel() {
		return SpkGetLv();
	}
	
//Android平台的音频测试模式
public static enum AUDIO_TEST_MODE {
    /**
     * In configAudioTestMode each mode except DEFAULT and REMOTE fixes an audio mode, play stream,
     * record source and iAecMode; DEFAULT chooses by Android release, and REMOTE reads the choice
     * from native code.
     */
    AUDIO_TEST_MODE_DEFAULT,
    AUDIO_TEST_MODE1,
    AUDIO_TEST_MODE2,
    AUDIO_TEST_MODE3,
    AUDIO_TEST_MODE4,
    AUDIO_TEST_MODE5,
    AUDIO_TEST_MODE6,
    AUDIO_TEST_MODE7,
    AUDIO_TEST_MODE8,
    AUDIO_TEST_MODE_REMOTE,
	}
    
//用于区分试听的类型
public enum EN_MDM_PROV_SECTION {
        /**
         * Only EN_MDM_MMP_REMOTE is used in the shown code, and only by its ordinal (1), so the
         * order of these constants decides the value native code receives.
         */
        EN_MDM_MMP_LOCAL,
        EN_MDM_MMP_REMOTE, //试听远程档案专用
        EN_MDM_MMP_TOPTEN,
        EN_MDM_PROV_GENERAL,
        EN_MDM_MMP_MANUAL,
    }

static  public void configAudioTestMode(AUDIO_TEST_MODE enTestMode, Context context){	
	AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);        
	// Modes 1 to 8 differ in three choices: MODE_NORMAL or MODE_IN_COMMUNICATION, MIC or
	// VOICE_COMMUNICATION input, and iAecMode 0 or 1; MODE7 is the only one that plays on
	// STREAM_MUSIC instead of STREAM_VOICE_CALL.
	switch(enTestMode){
	case AUDIO_TEST_MODE1:
		audioManager.setMode(AudioManager.MODE_NORMAL);
		sAudioOutputId = "STREAM_VOICE_CALL";
		sAudioInputId = "MIC";
		iAecMode = 0;
		break;
		
	case AUDIO_TEST_MODE2:
        audioManager.setMode(AudioManager.MODE_NORMAL);
        sAudioOutputId = "STREAM_VOICE_CALL";
        sAudioInputId = "MIC";
        iAecMode = 1;
        break;
	case AUDIO_TEST_MODE3:
        audioManager.setMode(AudioManager.MODE_NORMAL);
        sAudioOutputId = "STREAM_VOICE_CALL";
        sAudioInputId = "VOICE_COMMUNICATION";
        iAecMode = 0;
		break;
	case AUDIO_TEST_MODE4:
        audioManager.setMode(AudioManager.MODE_NORMAL);
        sAudioOutputId = "STREAM_VOICE_CALL";
        sAudioInputId = "VOICE_COMMUNICATION";
        iAecMode = 1;
		break;
	case  AUDIO_TEST_MODE5:  
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        sAudioOutputId = "STREAM_VOICE_CALL";
        sAudioInputId = "MIC";
        iAecMode = 0;
		break;
	case AUDIO_TEST_MODE6:
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        sAudioOutputId = "STREAM_VOICE_CALL";
        sAudioInputId = "MIC";
        iAecMode = 1;
		break;
	case AUDIO_TEST_MODE7:
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        sAudioOutputId = "STREAM_MUSIC";
        sAudioInputId = "VOICE_COMMUNICATION";
        iAecMode = 0;
		break;
	case AUDIO_TEST_MODE8:
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        sAudioOutputId = "STREAM_VOICE_CALL";
        sAudioInputId = "VOICE_COMMUNICATION";
        iAecMode = 1;
		break;
	case AUDIO_TEST_MODE_REMOTE:{
		// A native mode of 0 maps to MODE_NORMAL and 3 to MODE_IN_COMMUNICATION, matching those
		// AudioManager constant values; any other value leaves the current Android audio mode
		// untouched.
		int nMode = GetAndroidAudioModeByType(EN_MDM_PROV_SECTION.EN_MDM_MMP_REMOTE.ordinal());
		String sRecordDevice = GetAndroidAudioOutputDeviceByType(EN_MDM_PROV_SECTION.EN_MDM_MMP_REMOTE.ordinal());//通过该接口拿到的是Playdevice
		String sPlayDevice = GetAndroidAudioInputDeviceByType(EN_MDM_PROV_SECTION.EN_MDM_MMP_REMOTE.ordinal());//通过该接口拿到的是Records
		if (nMode == 0){
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}else if(nMode == 3){
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
		
		// A device string matching neither name leaves sAudioOutputId, and below sAudioInputId, at
		// whatever an earlier call set, or null if no call has set it.
		if(sRecordDevice.equals("STREAM_VOICE_CALL")){
			sAudioOutputId = "STREAM_VOICE_CALL";
		}
		else if(sRecordDevice.equals("STREAM_MUSIC")){
			sAudioOutputId = "STREAM_MUSIC";
		}
		if(sPlayDevice.equals("VOICE_COMMUNICATION")){
			sAudioInputId = "VOICE_COMMUNICATION";
		}
		else if(sPlayDevice.equals("MIC")){
			sAudioInputId = "MIC";
		}
		// The native OS AEC flag decides iAecMode: true gives 1, so startRec later selects AEC_OS,
		// while false gives 0 and AEC_SDE.
		if(GetOsAec()){
			iAecMode = 1;
		}
		else{
			iAecMode = 0;
		}
		
		break;
		}
	// Example: with a release of "4.4", compareRelease("4.4.2") is -2 and compareRelease("4.2") is
	// 2, so the middle branch with MODE_IN_COMMUNICATION is taken.
	case AUDIO_TEST_MODE_DEFAULT:
		// RELEASE is compared by the numbers in its dot-separated parts; for example, "10" sorts
		// after "4.4.2".
		if (compareRelease("4.4.2") >= 0)
		{
			audioManager.setMode(AudioManager.MODE_NORMAL);
			sAudioOutputId = "STREAM_VOICE_CALL";
			sAudioInputId = "VOICE_COMMUNICATION";
			iAecMode = 0;
		}
		else if(compareRelease("4.2") >= 0)//大于4.2
		{
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			sAudioOutputId = "STREAM_VOICE_CALL";
			sAudioInputId = "VOICE_COMMUNICATION";
			iAecMode = 0;
		}
		else//小于4.2
		{
			audioManager.setMode(AudioManager.MODE_NORMAL);
			sAudioOutputId = "STREAM_VOICE_CALL";
			sAudioInputId = "MIC";
			iAecMode = 0;
		}
		break;
	} //end switch
	// Runs after every case, REMOTE included, so the speakerphone is switched on whatever profile
	// was chosen.
	audioManager.setSpeakerphoneOn(true);
}

   /**
    * Uses the same mapping as configAudioTestMode: MODE_NORMAL becomes "SYS" and
    * MODE_IN_COMMUNICATION "VoIP"; STREAM_VOICE_CALL becomes "SYS" and STREAM_MUSIC "MUSIC"; MIC
    * becomes "SYS" and VOICE_COMMUNICATION "VoIP"; iAecMode 0 becomes "SDE" and 1 "OS". The native
    * result is discarded and true is always returned.
    */
   static  public  boolean SaveAudioMode(AUDIO_TEST_MODE mode){
    	
    	String nOutMode = "SYS";
    	String nInMode = "SYS";
    	String nOrgAudioMode = "VoIP";
    	// MODE6 is the only case that leaves this "OS" default in place.
    	String nOSAecType = "OS";
    	String nSDEType = "SDE";

    	switch(mode){
    		case AUDIO_TEST_MODE1:
				nOSAecType = nSDEType;
                nOutMode = "SYS";
                nInMode = "SYS";
                nOrgAudioMode = "SYS";
                break;                		
    		case AUDIO_TEST_MODE2:
                nOSAecType = "OS";
                nOutMode = "SYS";
                nInMode = "SYS";
                nOrgAudioMode = "SYS";
                break;
    		case AUDIO_TEST_MODE3:
                nOSAecType = nSDEType;
                nOutMode = "SYS";
                nInMode = "VoIP";
                nOrgAudioMode = "SYS";
                break;
    		case AUDIO_TEST_MODE4:
                nOrgAudioMode = "SYS";
                nOSAecType = "OS";
                nOutMode = "SYS";
                nInMode = "VoIP";
                break;
    		// MODE5 has no break, so after choosing "SDE" it falls through into MODE6's
    		// assignments.
    		case AUDIO_TEST_MODE5:
    			nOSAecType = nSDEType;
    		case AUDIO_TEST_MODE6:
                nOrgAudioMode = "VoIP";
                nOutMode = "SYS";
                nInMode = "SYS";
                break;
    		case AUDIO_TEST_MODE7:
				nOSAecType = "SDE";
                nOrgAudioMode = "VoIP";
                nOutMode = "MUSIC";
                nInMode = "VoIP";
                break;
    		case AUDIO_TEST_MODE8:
    			nOSAecType = "OS";
    	        nOrgAudioMode = "VoIP";
    	        nOutMode = "SYS";
    	        nInMode = "VoIP";
    	        break;
    		case AUDIO_TEST_MODE_DEFAULT:
    			// Same release thresholds as the DEFAULT branch of configAudioTestMode, so both
    			// methods pick the same profile on a given device.
    			if (compareRelease("4.4.2") >= 0)
    			{
    				nOSAecType = "SDE";
    				nOutMode = "SYS";
    	            nOrgAudioMode = "SYS";
    	            nInMode = "VoIP";
    			}
    			else if(compareRelease("4.2") >= 0){//大于4.2
					nOSAecType = "SDE";
    				nOutMode = "SYS";
    	            nOrgAudioMode = "VoIP";
    	            nInMode = "VoIP";
    			}
    			else{//小于4.2
    				nOSAecType = "SDE";
    				nOutMode = "SYS";
    	            nOrgAudioMode = "SYS";
    	            nInMode = "SYS";
    			}
    			break;
    		case AUDIO_TEST_MODE_REMOTE:
    		{
    			int nMode = GetAndroidAudioModeByType(EN_MDM_PROV_SECTION.EN_MDM_MMP_REMOTE.ordinal());
    			String sRecordDevice = GetAndroidAudioOutputDeviceByType(EN_MDM_PROV_SECTION.EN_MDM_MMP_REMOTE.ordinal());
    			String sPlayDevice = GetAndroidAudioInputDeviceByType(EN_MDM_PROV_SECTION.EN_MDM_MMP_REMOTE.ordinal());
    			
    			// Unlike configAudioTestMode, unknown native values here fall back to "SYS" rather
    			// than keeping an earlier choice.
    			if(nMode == 0){
    				nOrgAudioMode = "SYS";
    			}else if(nMode == 3){
    				nOrgAudioMode = "VoIP";
    			}else{
    				nOrgAudioMode = "SYS";
    			}
            	
    			if(sRecordDevice.equals("STREAM_VOICE_CALL")){
    				nOutMode = "SYS";
    			}else if(sRecordDevice.equals("STREAM_MUSIC")){
    				nOutMode = "MUSIC";
    			}else{
    				nOutMode = "SYS";
    			}
    			
    			if(sPlayDevice.equals("VOICE_COMMUNICATION")){
    				nInMode = "VoIP";
    			}else if(sPlayDevice.equals("MIC")){
    				nInMode = "SYS";
    			}else {
    				nInMode = "SYS";
    			}
    			
    			if(GetOsAec()){
    				nOSAecType = "OS";
    			}else{
    				nOSAecType = "SDE";
    			}
    			break;
    		} //case AUDIO_TEST_MODE_REMOTE:
    	}//end switch
		// Resolves to the native four-string overload rather than to this method, and its int
		// result is ignored.
		SaveAudioMode(nOrgAudioMode,nOutMode,nInMode,nOSAecType);
		return true;
    }
 
   
	/**
	 * Compares Build.VERSION.RELEASE with sVersion by the leading digits of each dot-separated
	 * part; a missing part counts as 0.
	 */
	private static int compareRelease(String sVersion) {
		// Returns the difference of the first unequal part, and callers use only its sign; for
		// example, a release of "8.1.0" against "4.4.2" gives 8 - 4 = 4.
		String[] a = Build.VERSION.RELEASE.split("\\.");
		String[] b = sVersion.split("\\.");
		// Running to the longer length lets "4.4" be read as 4.4.0 against "4.4.2", which gives
		// -2.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int d = releasePart(a, i) - releasePart(b, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int releasePart(String[] parts, int i) {
		int n = 0;
		if (i < parts.length) {
			String s = parts[i];
			// Only the leading digits of a part count, so "0_r1" reads as 0; a part with no
			// leading digit, such as the single empty part from an empty release, also reads as 0.
			for (int j = 0; j < s.length() && s.charAt(j) >= '0' && s.charAt(j) <= '9'; j++) {
				n = n * 10 + (s.charAt(j) - '0');
			}
		}
		return n;
	}

	/**
	 * GetOsAec drives the AEC choice in the REMOTE branches of configAudioTestMode and
	 * SaveAudioMode.
	 */
	static native boolean GetOsAec();
	static native boolean GetOsAgc();
	
	protected static enum EN_MME_FILE_TYPE
	{
        /**
         * The ordinal is the type code sent to RecMicStart and RecPlayStart; startRec and
         * startPlay use only EN_MME_FILE_AMR (8).
         */
        EN_MME_FILE_UNKNOW,   //仅供内部类型判断使用
        EN_MME_FILE_PCM,
        EN_MME_FILE_WAV,
    	EN_MME_FILE_WAV_PCM,//RecMicStart时不可用
    	EN_MME_FILE_WAV_PCM_32K,
    	EN_MME_FILE_WAV_PCMU,//RecMicStart时不可用
    	EN_MME_FILE_WAV_PCMA,//RecMicStart时不可用
    	EN_MME_FILE_ILBC,    //RecMicStart时不可用
    	EN_MME_FILE_AMR,
    	EN_MME_FILE_OPUS,
        EN_MME_FILE_AVI,         //仅供内部类型判断使用
        EN_MME_FILE_AVI_VP8,     //仅供VideoEngine内部使用
        EN_MME_FILE_AVI_I420,    //仅供VideoEngine内部使用
        EN_MME_FILE_AVI_H264,    //仅供VideoEngine内部使用
	}
	
	
	private static enum AEC_TYPE {
		/**
		 * startRec sends AEC_OS (1) or AEC_SDE (4) to DspSetAecMode by ordinal; the other
		 * constants are not used in the shown code.
		 */
		AEC_DEFAULT,
		AEC_OS,
		AEC_AES,
		AEC_FDE,
		AEC_SDE,
	}
	

	public static native int DspSetAecEnable(boolean bEnable);
	
	/**
	 * Receives an AEC_TYPE ordinal from startRec.
	 */
	public static native int DspSetAecMode(int nAecFdeOn);
	
	// Set local server ip
	public static native int SetMdmServerAddr(String sIp, int nPort);
	public static native String GetMdmServerIp();
	public static native int GetMdmServerPort();
	static native int GetMmpVersion();
    public static native int SaveAudioMode(String sOrgAudioMode,String sOutputMode,String sInputMode,String sOSAgc);
    
    /*
     * Set audio effect.
     * nsEffect: audio effect.
     *   -1, Close audio effect.
     *    0, Enable Audio effect of audio preference file.
     *   50, Set "RemoteA" audio effect, only used for temporary.
     *   51, Set "RemoteB" audio effect, only used for temporary.
     */
    public static native int SetAudioEffect(int nsEffect);

    /**
     * Is 0 or 1 after configAudioTestMode; startRec passes it to ZmfAudio.inputStart and maps it
     * to an AEC_TYPE.
     */
    static int iAecMode;
    static String sAecMode;
	/**
	 * Holds a name from the record source and play stream lists above, set by configAudioTestMode
	 * and read by the start and stop methods; null until then.
	 */
	static String sAudioInputId;
	static String sAudioOutputId;
	public static native int NativeUploadMmp(String asMmpFilePath);
	public static native int NativeDownloadMmp();
	static String sWorkDir;
	static boolean bRecStop;
	
	/**
	 * Starts the upload on its own thread and returns 0 at once, so the value says nothing about
	 * the outcome of the upload.
	 */
	static public int UploadMmp(String asMmpFilePath) {
		UploadMmpThread thread = new UploadMmpThread(asMmpFilePath);
		thread.start();
		return 0;
	}
	/**
	 * Like UploadMmp, returns 0 as soon as the thread starts.
	 */
	static public int DownloadMmp() {
		DownloadMmpThread thread = new DownloadMmpThread();
		thread.start();
		return 0;
	}
	/*返回AMR音频文件时长，单位毫秒
	*/
	static public long getAmrDuration(File file) throws IOException {
		// Walks the file frame by frame from offset 6: the first byte of each frame gives a table
		// index in bits 3 to 6, the frame spans that entry plus one byte, and each counted frame
		// adds 20 to the result.
		long duration = -1;
		int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0,
				0, 0 };
		RandomAccessFile randomAccessFile = null;
		try {
			long length = file.length();//文件的长度
			int pos = 6;//设置初始位置
			int frameCount = 0;//初始帧数
			int packedPos = -1;
			/////////////////////////////////////////////////////
			byte[] datas = new byte[1];//初始数据值
			randomAccessFile = new RandomAccessFile(file, "rw");
			while (pos <= length) {
				randomAccessFile.seek(pos);
				// A short read ends the walk; when pos equals the file length, duration becomes 0,
				// so the result is frameCount * 20.
				if (randomAccessFile.read(datas, 0, 1) != 1) {
					duration = pos < length ? ((length - 6) / 650) : 0;
					break;
				}
				// Masking with 0x0F keeps the index in 0..15 even for a negative byte. For
				// example, 0x3C gives 7, so pos advances by packedSize[7] + 1 = 32, while an index
				// of 9 to 15 advances pos by a single byte.
				packedPos = (datas[0] >> 3) & 0x0F;
				pos += packedSize[packedPos] + 1;
				frameCount++;
			}
			/////////////////////////////////////////////////////
			duration += frameCount * 20;//帧数*20
		} finally {
			// Closes the file on every path, including when seek or read throws.
			if (randomAccessFile != null) {
				randomAccessFile.close();
			}
		}
		return duration;
	}
}
