/*
 * Central store of app-wide values: server endpoint URLs built by appending REST paths to rootUrl,
 * fixed result codes and client tags, and public non-final statics that any class can read or
 * overwrite as shared process state. The final URLs are computed once when the class initializes,
 * so every endpoint follows rootUrl. The mutable fields keep their values until some caller
 * reassigns them, which makes this class the meeting point for login, guide, payment-visibility
 * and zip-update settings.
 */
package com.zenviro.huahuoread.domain;

import java.util.ArrayList;
import java.util.List;

public class Constant {
    /**
     * Base for every URL below, e.g. loginUrl becomes this value plus
     * "/service/rest/emall.nologin.buyer.buyerService/collection/login".
     */
    public static final String rootUrl="http://www.bookshop.example";
    public static final String loginUrl = rootUrl + "/service/rest/emall.nologin.buyer.buyerService/collection/login";
    public static final String loginWithDeviceUrl = rootUrl + "/service/rest/emallapp.nologin.member.buyerService/collection/loginWithDevice";
    public static final String loginWithUserIdUrl = rootUrl + "/service/rest/emallapp.nologin.member.buyerService/collection/loginWithUserId";
    public static final String localUrl = rootUrl + "/service/rest/emall.nologin.buyer.buyerService/collection/addBookShelf";
    /**
     * Ends with a slash, so callers append the remaining path straight after it.
     */
    public static final String getImageUrl = rootUrl + "/service/rest/tk.File/";
    public static final String saveBase64FileUrl = rootUrl + "/service/rest/rs.File/collection/saveBase64File";//上传图片
	public static final String uploadByApp = rootUrl + "/service/rest/rs.File/collection/uploadByApp";//上传图片
    public static final String updateSection=rootUrl+"/service/rest/emall.login.buyer.buyerService/collection/listByEbookIdAndNumber";
    public static final String getNewAppHtmlUrl=rootUrl+"/service/rest/emall.nologin.basis.basisService/collection/getNewAppHtml";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String TAG="buyer_android";
    public static final String TAGHTML="buyer_androidh5";
    /**
     * Boxed Integer codes; compare them with equals, because == on Integer objects compares
     * references.
     */
    public static final Integer SUCCESS=0;
    public static final Integer FAILURE=-1;
    public static final Integer NOLOGIN=1;
    /**
     * From here the non-final statics act as global state shared by all callers in the process.
     */
    public static String keyword = "";
    public static int showGuide = 0;
    public static Boolean showZipLoadown = false;
    public static String companyId = "";
    public static boolean bHideAlipay = false;
    public static boolean bHideWeiXinPay = false;
    public static boolean bCanDeviceLogin = false;
    public static String ZIPPATH = "";
    public static String zipSize = "";
    public static String zipVersion = "1";
    public static boolean isZipForceUpdate = false;
    /**
     * One shared mutable list; a change made through any reference is seen by every other reader.
     */
    public static List<GoodEntity> categoryGoodEntityList = new ArrayList<>();
    public  static  boolean bDeviceLogin=false;//登录
    public  static String globeNewGuideItemIdShow="";//上次显示的引导id
    public  static String globeNewFileIdShow="";//上次显示的引导文件id
    public  static String globeNewGuideItemIdClick="";//上次点击的引导id
    public  static String globeNewFileIdClick="";//上次点击的引导文件id
    public  static final String GUIDEUPDATA="guideUpdata";//更新引导页面
    public  static final String GUIDEUPADVERT="guideAdvert";//引导页面广告跳转
    /**
     * These two values fit the osType and appType parameters of RequestFactory.getNewAppRequest.
     */
    public  static final String appType="Emall";
    public  static final String osType="android";
}
