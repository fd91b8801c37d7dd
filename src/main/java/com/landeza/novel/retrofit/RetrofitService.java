/*
 * Declares the app's HTTP API as a Retrofit interface. Each method sends a form-encoded POST built
 * from the caller's parameter map and returns an RxJava Observable that yields the response body
 * converted into the named bean type. With Retrofit's RxJava adapter, no request goes out until
 * the Observable is subscribed, and each subscription sends the request again. The methods share
 * no state, and callers decide which fields go into each map.
 */
package com.landeza.novel.retrofit;

import com.landeza.novel.bean.LoginBean;
import com.landeza.novel.bean.LoginToAppBean;
import com.landeza.novel.bean.NovelCatalogueBean;
import com.landeza.novel.bean.NovelChapterBean;
import com.landeza.novel.bean.NovelClassifyBean;
import com.landeza.novel.bean.NovelDetailBean;
import com.landeza.novel.bean.NovelListBean;
import com.landeza.novel.bean.NovelMallBean;
import com.landeza.novel.bean.TaskFinishBean;
import com.landeza.novel.bean.VersionBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the configured base
 * URL and drops any path the base URL carries.
 */
public interface RetrofitService {
    // 登录接口
    @FormUrlEncoded
    @POST("/interface/android/login.php")
    Observable<LoginToAppBean> intoApp(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/userinfo.php")
    Observable<LoginToAppBean> userInfo(@FieldMap Map<String, String> params);

    /**
     * weChatLogin and qqLogin post to the same login script as intoApp, and all three parse a
     * LoginToAppBean, so only the fields the caller puts in the map tell these requests apart.
     */
    @FormUrlEncoded
    @POST("/interface/android/login.php")
    Observable<LoginToAppBean> weChatLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/login.php")
    Observable<LoginToAppBean> qqLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/bindWechat.php")
    Observable<LoginBean> bindWechat(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/completeUserInfo.php")
    Observable<LoginBean> sendUserInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/verifycode.php")
    Observable<LoginBean> sendCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/bookListRecommend.php")
    Observable<NovelMallBean> novelMall(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/bookLists.php")
    Observable<NovelListBean> novelMallMore(@FieldMap Map<String, String> params);

    /**
     * novelClassifyName and novelClassify hit the same bookList script but parse the reply into
     * different beans, so the fields sent must make the server answer in the shape each bean
     * expects.
     */
    @FormUrlEncoded
    @POST("/interface/android/bookList.php")
    Observable<NovelClassifyBean> novelClassifyName(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/bookList.php")
    Observable<NovelListBean> novelClassify(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/searchBook.php")
    Observable<NovelListBean> novelSearch(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/details.php")
    Observable<NovelDetailBean> novelDetail(@FieldMap Map<String, String> params);

    /**
     * Shares details.php with novelDetail but reads the reply as a NovelCatalogueBean instead, so
     * the same rule on request fields applies.
     */
    @FormUrlEncoded
    @POST("/interface/android/details.php")
    Observable<NovelCatalogueBean> novelCatalogue(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/ReadBook.php")
    Observable<NovelChapterBean> novelChapter(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/myBookshelf.php")
    Observable<NovelListBean> novelShelf(@FieldMap Map<String, String> params);

    /**
     * Posts to the same bookshelf script as novelShelf, and only the map's fields distinguish this
     * call, whose reply is read as a LoginBean.
     */
    @FormUrlEncoded
    @POST("/interface/android/myBookshelf.php")
    Observable<LoginBean> novelShelfModify(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/tongji.php")
    Observable<LoginBean> taskClick(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/invitation.php")
    Observable<LoginBean> inputInviteCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/task.php")
    Observable<TaskFinishBean> taskFinish(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/version.php")
    Observable<VersionBean> versionControl(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/feedback.php")
    Observable<LoginBean> feedback(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/makeapk.php")
    Observable<LoginBean> makeApk(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/interface/android/click.php")
    Observable<LoginBean> pushClick(@FieldMap Map<String, String> params);

}
