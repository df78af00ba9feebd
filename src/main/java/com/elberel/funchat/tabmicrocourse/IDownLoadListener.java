package com.elberel.funchat.tabmicrocourse;

import com.lidroid.xutils.exception.HttpException;

import java.io.File;

/**
 * 课程详情页的下载回调实现
 * 回调函数的执行入口都在DownLoadControl里面。（UI跟下载流程的拆分）
 */
public interface IDownLoadListener {
    
    /**
     * 下载文件百分比
     * 
     * @param url
     * @param totleSize
     * @param currentSize
     */
    public void onLoading(String url, long totleSize, long currentSize, boolean isUpLoading);

    /**
     * 下载成功
     * 
     * @param url
     * @param file
     */
    public void onSuccess(String url, int lid, File file);

    /**
     * 下载失败
     * 
     * @param error
     * @param msg
     */
    public void onFailure(String url, int lid, HttpException error, String msg);

    /**
     * 解压成功
     * 
     * @param url
     * @param outputPath
     */
    public void upZipSuccess(String url, int lid, String outputPath);

    /**
     * 解压失败
     * 
     * @param url
     * @param file
     * @param msg
     */
    public void upZipFialed(String url, int lid, File file, String msg);
}
