/*
 * Manages course zip downloads through a single shared instance. downLoadCourseFile either reuses
 * a zip already on disk or starts a download; DownloadUtils and ZipUtils report back through this
 * object's callbacks, and each event is relayed to every registered IDownLoadListener. A
 * successful download is followed by unzipping into a folder named after the lesson id, and failed
 * downloads or unzips remove the partial zip or folder. mDownLoadFiles tracks downloads in flight
 * so the same URL is not fetched twice at once, and the delete and exists helpers rebuild the same
 * paths from a LessonDetail.
 */
package com.elberel.funchat.tabmicrocourse;

import android.text.TextUtils;

import com.base.utils.DownloadUtils;
import com.base.utils.FileUtils;
import com.base.utils.ZipUtils;
import com.elberel.funchat.base.BugTagsLog;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.net.data.LessonDetail;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 课程下载统一管理
 */
public class DownLoadControl implements DownloadUtils.CourseDownloadCallback, ZipUtils.UpZipListener {

    public static final String TAG = DownLoadControl.class.getSimpleName();
    private static DownLoadControl mInstance;

    private String              mBaseZipLocalpath;
    private String              mBaseCourseLocalpath;
    // key为下载的URL，value为本地保存的路径，防止重复下载
    private HashMap<String, String>   mDownLoadFiles         = new HashMap<String, String>();
    /**
     * Listeners are notified in registration order; registering the same listener twice makes it
     * receive every event twice.
     */
    private List<IDownLoadListener>   mDownLoadListeners     = new ArrayList<IDownLoadListener>();

    /**
     * Creates the instance lazily; synchronized so two threads calling it first cannot build two
     * copies with separate in-flight maps.
     */
    public synchronized static DownLoadControl getInstance() {
        if (mInstance == null) {
            mInstance = new DownLoadControl();
        }
        return mInstance;
    }

    private DownLoadControl() {
        // 课程压缩包的本地保存路径
        mBaseZipLocalpath = FilePathHelper.getCourseZipPath();
        // 课程压缩包解压后的本地保存路径
        mBaseCourseLocalpath = FilePathHelper.getCoursePath();
    }

    public void registerDownLoadCallback(IDownLoadListener listener) {
        if (listener != null) {
            mDownLoadListeners.add(listener);
        }
    }

    /**
     * Null is ignored; ArrayList.remove drops one occurrence, so a listener added twice must be
     * removed twice.
     */
    public void unRegisterDownLoadCallback(IDownLoadListener listener) {
        if (listener != null) {
            mDownLoadListeners.remove(listener);
        }
    }

    /**
     * 此文件下载到本地手机的路径
     */
    public String getLocalFilePath(String url) {
        // An empty URL gives an empty path. Otherwise the name FilePathHelper.getFileName takes
        // from the URL is placed under the zip folder, and a value with no slash is used whole as
        // the name. getZipNameByUrl builds the same path, and the exists and delete checks depend
        // on the two agreeing.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.lastIndexOf("/") != -1) {
            url = FilePathHelper.getFileName(url);
        }
        url = mBaseZipLocalpath + "/" + url;
        return url;
    }

    /**
     * 下载课程
     * 
     * @param courseInfo
     */
    public void downLoadCourseFile(LessonDetail courseInfo) {
        // A null lesson or an empty file URL does nothing.
        if (courseInfo == null || TextUtils.isEmpty(courseInfo.file))
            return;

        final String url = courseInfo.file;

        //防止重复下载
        if (mDownLoadFiles.containsKey(url)) {
            // A download for this URL is still in flight, so the repeat call is dropped; its
            // caller learns the outcome through the same listener events.
            return;
        }

        // 此文件下载到本地手机的路径
        final String localFilePath = getLocalFilePath(url);
        // 如果课程压缩包已存在，则直接调用成功回调
        if (FilePathHelper.isFileExist(localFilePath)) {
            BugTagsLog.d(TAG, "zip已存在：localPath：" + localFilePath);
            // An existing zip is treated as a finished download: listeners get onSuccess at once,
            // and unzipping starts with no network request and no entry in mDownLoadFiles.
            for (IDownLoadListener listener : mDownLoadListeners) {
                listener.onSuccess(url, courseInfo.lid, new File(localFilePath));
            }
            // 开始解压
            String courseLocalPath = mBaseCourseLocalpath + "/" + courseInfo.lid;
            BugTagsLog.d(TAG, "zip包已存在，开始解压：courseLocalPath：" + courseLocalPath);
            // The target is the course folder plus the lid, e.g. lid 42 unzips into
            // mBaseCourseLocalpath + "/42"; false is passed here, whereas onSuccess passes true
            // after a fresh download.
            ZipUtils.upZipFile(url, courseInfo.lid, new File(localFilePath), mBaseCourseLocalpath + "/" + courseInfo.lid, false, this);
            return;
        }

        //在内存中记录下载中的文件
        mDownLoadFiles.put(url, localFilePath);

        BugTagsLog.d(TAG, "课程ID == " + courseInfo.lid);
        BugTagsLog.d(TAG, "课程地址 == " + courseInfo.file);
        BugTagsLog.d(TAG, "本地存储路径 == " + localFilePath);

        // Progress, success and failure come back to onLoading, onSuccess and onFailure below; the
        // map entry recorded above is how onFailure finds the partial file.
        DownloadUtils.downloadCourseFile(courseInfo.lid, url, localFilePath, this);
    }

    /**
     * 删除课程的zip文件和解压文件夹
     * 
     * @param courseInfo
     */
    public void deleteCourseZipAndFile(LessonDetail courseInfo){
        // Removes the zip first, then the unzipped folder; nothing is removed when the lesson has
        // no file URL.
        if (TextUtils.isEmpty(courseInfo.file)) {
            return;
        }
        
        deleteCourseZip(courseInfo);
        deleteCourseFile(courseInfo);
    }

    /**
     * 删除课程的解压文件夹
     * 
     * @param courseInfo
     */
    public void deleteCourseFile(LessonDetail courseInfo) {
        if (TextUtils.isEmpty(courseInfo.file)) {
            return;
        }
        // The folder is found by lid alone, e.g. lid 42 gives mBaseCourseLocalpath + "/42"; the
        // file check above only decides whether to go on.
        String localPath = getUpZipNameByLid(courseInfo.lid);
        if (FilePathHelper.isFileExist(localPath)) {
            FileUtils.delete(new File(localPath));
        }
    }

    /**
     * 删除课程的zip文件
     * 
     * @param courseInfo
     */
    public void deleteCourseZip(LessonDetail courseInfo) {
        if (TextUtils.isEmpty(courseInfo.file)) {
            return;
        }
        String file = courseInfo.file;
        // Uses the same path rule as getLocalFilePath, so this targets the file a download wrote.
        String localPath = getZipNameByUrl(file);
        if (FilePathHelper.isFileExist(localPath)) {
            FileUtils.delete(new File(localPath));
        }
    }

    /**
     * 课程的zip是否存在
     * 
     * @param courseInfo
     */
    public boolean isZipExsit(LessonDetail courseInfo) {
        if (TextUtils.isEmpty(courseInfo.file)) {
            return false;
        }
        String localPath = getZipNameByUrl(courseInfo.file);
        return FilePathHelper.isFileExist(localPath);
    }

    /**
     * Mirrors getLocalFilePath without the empty check; every caller has already rejected an empty
     * value.
     */
    private String getZipNameByUrl(String file) {
        if (file.lastIndexOf("/") != -1) {
            file = FilePathHelper.getFileName(file);
        }
        file = mBaseZipLocalpath + "/" + file;
        return file;
    }

    /**
     * 课程解压目录，以此课程的lid命名
     */
    private String getUpZipNameByLid(int lid) {
        return mBaseCourseLocalpath + "/" + lid;
    }

    @Override
    public void onLoading(String url, long total, long current, boolean downloading) {
        // The logged fraction is current over total, e.g. 512 of 2048 bytes logs 0.25; listeners
        // receive the raw byte counts.
        BugTagsLog.d(TAG, "下载百分比 ..  url == " + url.toString() + ":" + current * 1.0 / total + ",isUploading:" + downloading);
        for (IDownLoadListener listener : mDownLoadListeners) {
            listener.onLoading(url, total, current, downloading);
        }
    }

    @Override
    public void onSuccess(String url, int lid, File file) {
        BugTagsLog.d(TAG, "课程下载成功 .. file == " + file.toString());
        //课程已下载，移除下载列表中的记录
        mDownLoadFiles.remove(url);

        // The in-flight record is cleared before listeners run. A listener that calls
        // downLoadCourseFile again for this URL is therefore not dropped, and takes the
        // existing-zip path if the file is in place.
        for (IDownLoadListener listener : mDownLoadListeners) {
            listener.onSuccess(url, lid, file);
        }

        // 下载成功开始解压
        ZipUtils.upZipFile(url, lid, file, mBaseCourseLocalpath + "/" + lid, true, this);
    }

    @Override
    public void onFailure(String url, int lid, HttpException error, String msg) {
        BugTagsLog.d(TAG, " zip 下载失败 errorDec == " + msg);

        //删除资源文件
        String localPath = mDownLoadFiles.get(url);
        // The saved path must be read before the entry is removed below; with no entry the path is
        // empty and nothing is deleted.
        if (!TextUtils.isEmpty(localPath) && FilePathHelper.deleteFile(localPath)) {
            BugTagsLog.d(TAG, "删除" + localPath + "成功");
        }
        //课程下载失败，移除下载列表中的记录
        mDownLoadFiles.remove(url);

        // Listeners hear of the failure only after the partial file is gone and the URL can be
        // requested again.
        for (IDownLoadListener listener : mDownLoadListeners) {
            listener.onFailure(url, lid, error, msg);
        }
    }

    @Override
    public void upZipSuccess(String url, int lid, String outputPath) {
        BugTagsLog.d(TAG, "课程解压成功 ..outputPath:" + outputPath);
        for (IDownLoadListener listener : mDownLoadListeners) {
            listener.upZipSuccess(url, lid, outputPath);
        }
    }

    @Override
    public void upZipFialed(String url, int lid, File file, String msg) {
        BugTagsLog.d(TAG, " zip 解压失败 errorDec == " + msg);
        //删除解压目录
        String courseLocalPath = mBaseCourseLocalpath + "/" + lid;
        // The whole lesson folder is deleted, so no half-extracted course is left when listeners
        // are told.
        FileUtils.delete(new File(courseLocalPath));

        for (IDownLoadListener listener : mDownLoadListeners) {
            listener.upZipFialed(url, lid, file, msg);
        }
    }
}
