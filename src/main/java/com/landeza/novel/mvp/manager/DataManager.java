/*
 * Each public method builds a form map through params, calls the matching RetrofitService
 * endpoint, and hands the resulting Observable to subscribe. The Retrofit service is built lazily
 * and rebuilt whenever getBaseUrl returns a different value, so a changed novel.baseurl property
 * takes effect on the next request. Methods that unwrap data run check inside map. versionControl,
 * novelSearch, novelDetail, novelCatalogue and novelChapter unwrap; the shelf, task, login, bind
 * and feedback calls pass the raw reply to the observer, which must test errno itself.
 */
package com.landeza.novel.mvp.manager;

import com.landeza.novel.BuildConfig;
import com.landeza.novel.R;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.LoginBean;
import com.landeza.novel.bean.LoginToAppBean;
import com.landeza.novel.bean.NovelBean;
import com.landeza.novel.bean.NovelCatalogueBean;
import com.landeza.novel.bean.NovelChapterBean;
import com.landeza.novel.bean.NovelDetailBean;
import com.landeza.novel.bean.NovelListBean;
import com.landeza.novel.bean.TaskFinishBean;
import com.landeza.novel.bean.VersionBean;
import com.landeza.novel.retrofit.OkHttpUtils;
import com.landeza.novel.retrofit.RetrofitService;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络数据入口。所有请求为POST表单，都带accesstoken和accesstype；在io线程请求，主线程回调。
 * 回调内层数据的方法：errno为1时onNext(data)，否则onError(errmsg)。
 */
public class DataManager {
    /**
     * Created lazily in getInstance under the class lock, so only one instance exists.
     */
    private static DataManager mInstance = null;
    /**
     * Cached together with the URL it was built for; getService compares the two to decide whether
     * to rebuild.
     */
    private RetrofitService mService = null;
    private String mServiceUrl = null;

    public static synchronized DataManager getInstance() {
        if (mInstance == null) {
            mInstance = new DataManager();
        }
        return mInstance;
    }

    /**
     * 系统属性novel.baseurl优先，否则取字符串资源base_url；总是以"/"结尾
     */
    public String getBaseUrl() {
        String url = System.getProperty("novel.baseurl");
        if (url == null || url.equals("")) {
            url = BaseApplication.getContext().getString(R.string.base_url);
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }

    private synchronized RetrofitService getService() {
        String url = getBaseUrl();
        // Builds on first use, or when the base URL has changed since the last build; otherwise
        // the cached service is reused. Synchronized so two threads cannot build and assign at the
        // same time.
        if (mService == null || !url.equals(mServiceUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(OkHttpUtils.getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            mService = retrofit.create(RetrofitService.class);
            mServiceUrl = url;
        }
        return mService;
    }

    private Map<String, String> params(String accesstoken, int accesstype) {
        Map<String, String> params = new HashMap<>();
        // Goes through put so a null token is sent as "". accesstype is an int and becomes its
        // decimal string.
        put(params, "accesstoken", accesstoken);
        params.put("accesstype", String.valueOf(accesstype));
        return params;
    }

    //FieldMap不接受null值
    private void put(Map<String, String> params, String key, String value) {
        // Only String values pass through here; ints are turned into text with String.valueOf and
        // can never be null.
        params.put(key, value == null ? "" : value);
    }

    private static void check(int errno, String errmsg) throws Exception {
        // Every errno other than 1 fails, 0 included. Thrown inside map, the exception ends the
        // stream in onError with errmsg as its message, which is null if the reply had no errmsg.
        if (errno != 1) {
            throw new Exception(errmsg);
        }
    }

    private <T> void subscribe(Observable<T> observable, Observer<T> observer) {
        // subscribeOn runs the HTTP call on the io scheduler, and observeOn delivers every
        // callback on the main thread, so observers may touch views. No Disposable is kept here;
        // the observer gets one in onSubscribe and must dispose it to cancel.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void versionControl(String accesstoken, int accesstype, Observer<VersionBean.DataBean> observer) {
        Map<String, String> params = params(accesstoken, accesstype);
        // The installed build number is sent so the reply can say whether a newer version exists.
        params.put("versioncode", String.valueOf(BuildConfig.VERSION_CODE));
        subscribe(getService().versionControl(params).map(new Function<VersionBean, VersionBean.DataBean>() {
            @Override
            public VersionBean.DataBean apply(VersionBean bean) throws Exception {
                // check throws before getData, so a failed reply never reaches onNext. If data is
                // null, RxJava 2 refuses a null from map and the observer gets a
                // NullPointerException in onError instead. The same holds for every unwrapping
                // method below.
                check(bean.getErrno(), bean.getErrmsg());
                return bean.getData();
            }
        }), observer);
    }

    public void novelSearch(String accesstoken, int accesstype, int type, String keyword, int page, int pageSize, Observer<List<NovelBean>> observer) {
        Map<String, String> params = params(accesstoken, accesstype);
        params.put("type", String.valueOf(type));
        // A null keyword is sent as "".
        put(params, "keyword", keyword);
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        subscribe(getService().novelSearch(params).map(new Function<NovelListBean, List<NovelBean>>() {
            @Override
            public List<NovelBean> apply(NovelListBean bean) throws Exception {
                check(bean.getErrno(), bean.getErrmsg());
                // An empty list is a normal onNext. That lets EndlessOnScrollListener stop, since
                // its item count does not grow.
                return bean.getData();
            }
        }), observer);
    }

    public void novelDetail(String accesstoken, int accesstype, String novelid, Observer<NovelDetailBean.DataBean> observer) {
        Map<String, String> params = params(accesstoken, accesstype);
        put(params, "novelid", novelid);
        subscribe(getService().novelDetail(params).map(new Function<NovelDetailBean, NovelDetailBean.DataBean>() {
            @Override
            public NovelDetailBean.DataBean apply(NovelDetailBean bean) throws Exception {
                check(bean.getErrno(), bean.getErrmsg());
                return bean.getData();
            }
        }), observer);
    }

    public void novelCatalogue(String accesstoken, int accesstype, String novelid, int page, int pageSize, Observer<List<NovelCatalogueBean.DataBean>> observer) {
        Map<String, String> params = params(accesstoken, accesstype);
        put(params, "novelid", novelid);
        // page and pagesize go as decimal strings, just as in novelSearch.
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        subscribe(getService().novelCatalogue(params).map(new Function<NovelCatalogueBean, List<NovelCatalogueBean.DataBean>>() {
            @Override
            public List<NovelCatalogueBean.DataBean> apply(NovelCatalogueBean bean) throws Exception {
                check(bean.getErrno(), bean.getErrmsg());
                return bean.getData();
            }
        }), observer);
    }

    public void novelChapter(String accesstoken, int accesstype, String novelid, int chapterid, Observer<NovelChapterBean.DataBean> observer) {
        Map<String, String> params = params(accesstoken, accesstype);
        put(params, "novelid", novelid);
        // chapterid goes as a decimal string. The reply reaches the view only after check passes.
        params.put("chapterid", String.valueOf(chapterid));
        subscribe(getService().novelChapter(params).map(new Function<NovelChapterBean, NovelChapterBean.DataBean>() {
            @Override
            public NovelChapterBean.DataBean apply(NovelChapterBean bean) throws Exception {
                check(bean.getErrno(), bean.getErrmsg());
                return bean.getData();
            }
        }), observer);
    }

    /**
     * 书架为空时errno为0，所以回调整个应答
     */
    public void novelShelf(String accesstoken, int accesstype, Observer<NovelListBean> observer) {
        // No map step, so errno 0 and errno 1 both arrive in onNext; only network or parse
        // failures reach onError.
        subscribe(getService().novelShelf(params(accesstoken, accesstype)), observer);
    }

    public void novelShelfModify(String accesstoken, int accesstype, List<NovelBean> books, Observer<LoginBean> observer) {
        Map<String, String> params = params(accesstoken, accesstype);
        // Example: books with ids "12" and "34" give "12,34", and an empty list sends "". A null
        // id is appended as the text "null".
        StringBuilder novelids = new StringBuilder();
        for (NovelBean book : books) {
            // Puts a comma only between ids, never before the first or after the last.
            if (novelids.length() > 0) {
                novelids.append(",");
            }
            novelids.append(book.getnovelid());
        }
        params.put("novelids", novelids.toString());
        subscribe(getService().novelShelfModify(params), observer);
    }

    public void taskFinish(String accesstoken, int accesstype, int taskId, Observer<TaskFinishBean> observer) {
        Map<String, String> params = params(accesstoken, accesstype);
        params.put("taskid", String.valueOf(taskId));
        // The raw reply comes back, so the observer must test errno before it reads the awarded
        // coins.
        subscribe(getService().taskFinish(params), observer);
    }

    public void weChatLogin(String openId, String accesstoken, int accesstype, int sex, String unionid, String nickname, String headimgurl, Observer<LoginToAppBean> observer) {
        // Each nullable profile string goes through put and is sent as "" when null; sex goes as a
        // decimal string. The raw LoginToAppBean reaches the observer unchecked.
        Map<String, String> params = params(accesstoken, accesstype);
        put(params, "openid", openId);
        params.put("sex", String.valueOf(sex));
        put(params, "unionid", unionid);
        put(params, "nickname", nickname);
        put(params, "headimgurl", headimgurl);
        subscribe(getService().weChatLogin(params), observer);
    }

    public void bindWechat(String accesstoken, int accesstype, String openId, String nickname, String headimgurl, Observer<LoginBean> observer) {
        // Sends the same profile fields as weChatLogin, without sex and unionid. The observer gets
        // the raw LoginBean and must test errno.
        Map<String, String> params = params(accesstoken, accesstype);
        put(params, "openid", openId);
        put(params, "nickname", nickname);
        put(params, "headimgurl", headimgurl);
        subscribe(getService().bindWechat(params), observer);
    }

    public void feedback(String accesstoken, int accesstype, String content, Observer<LoginBean> observer) {
        Map<String, String> params = params(accesstoken, accesstype);
        // A null content is sent as "". The raw reply means the observer decides success from
        // errno.
        put(params, "content", content);
        subscribe(getService().feedback(params), observer);
    }
}
