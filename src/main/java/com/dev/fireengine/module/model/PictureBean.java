/*
 * Represents one picture or video entry in a media list. It tracks whether the entry is remote or
 * local, its paths, upload and selection flags, and a submit time. The two static converters build
 * entries from plain path lists: a remote path goes into ossPath with status 2, and a local path
 * goes into sdcardPath with status 1 and the current date and time. getSubmitTime formats the
 * stored time through TimeConverter and falls back to the raw string when parsing fails. New
 * instances start with isShowTips and isDelete true and isUpload false.
 */
package com.dev.fireengine.module.model;

import app.net.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import convert.TimeConverter;

public class PictureBean  {

    private String ossPath;
    /**
     * Neither converter sets this field, so it stays null unless set directly.
     */
    private  String ossAbsPath;

    private String  sdcardPath;

    private boolean isUpload=false;

    private boolean isFlag;//是否选择批量移动。批量移除

    /**
     * The converters set 2 for network paths and 1 for local paths. An instance built with new
     * keeps 0, which neither converter uses.
     */
    private  int status;

    private boolean  isVideo;

    /**
     * Defaults to true, unlike the boolean flags above, which default to false.
     */
    private boolean isShowTips=true;

    /**
     * Also defaults to true, so every new entry starts as deletable unless a caller clears it.
     */
    private boolean isDelete=true;

    private String submitTime;

    private String submitdesc;

    /**
     * Builds one bean per path, in input order. An empty list gives an empty result; a null list
     * throws NullPointerException at list.size(). Example: ["a.jpg", "b.jpg"] gives two beans with
     * ossPath set, status 2, isUpload false and sdcardPath null.
     */
    public static List<PictureBean> convertString(List<String> list){
        List<PictureBean> pictureBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PictureBean pictureBean = new PictureBean();
            String path = list.get(i);
            pictureBean.setFlag(false);
            pictureBean.setUpload(false);
            //list中的是网络图片
            pictureBean.setStatus(2);
            pictureBean.setOssPath(path);
            pictureBeans.add(pictureBean);
        }
      return pictureBeans;
    }
    /**
     * Like convertString but for local paths: each bean gets sdcardPath, status 1, isUpload true
     * and a submit time. Example: ["/x.jpg"] gives one bean with ossPath null.
     */
    public static List<PictureBean> convertStringLocal(List<String> list){
        List<PictureBean> pictureBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PictureBean pictureBean = new PictureBean();
            String path = list.get(i);
            pictureBean.setFlag(false);
            pictureBean.setUpload(true);
            //list中的是本地图片
            pictureBean.setStatus(1);
            pictureBean.setSdcardPath(path);
            // Joins today's date and the current time with a newline, for example
            // "2000-01-01\n12:00:00". Each bean calls formatNow again, so beans in one batch can
            // carry different seconds.
            pictureBean.setSubmitTime( DateUtils.formatNow("yyyy-MM-dd")+"\n"+DateUtils.formatNow("HH:mm:ss"));
            pictureBeans.add(pictureBean);
        }
      return pictureBeans;
    }
    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isShowTips() {
        return isShowTips;
    }

    public void setShowTips(boolean showTips) {
        isShowTips = showTips;
    }
    public String getOssPath() {
        return ossPath;
    }

    public String getSdcardPath() {
        return sdcardPath;
    }
    public boolean isUpload() {
        return isUpload;
    }
    public boolean isFlag() {
        return isFlag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOssAbsPath() {
        return ossAbsPath;
    }

    public void setOssAbsPath(String ossAbsPath) {
        this.ossAbsPath = ossAbsPath;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }
    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public void setOssPath(String ossPath) {
        this.ossPath = ossPath;
    }

    public void setSdcardPath(String sdcardPath) {
        this.sdcardPath = sdcardPath;
    }

    /**
     * Passes the stored value through TimeConverter.format. If that throws ParseException, the
     * stack trace is printed and the unformatted submitTime is returned, so callers get a string
     * instead of an exception.
     */
    public String getSubmitTime() {
        try {
            return TimeConverter.format(submitTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getSubmitdesc() {
        return submitdesc;
    }

    public void setSubmitdesc(String submitdesc) {
        this.submitdesc = submitdesc;
    }
}
