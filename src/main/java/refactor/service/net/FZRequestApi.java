/*
 * Declares the HTTP endpoints as a Retrofit interface. Each method names a path relative to the
 * base URL and returns an RxJava Observable of FZResponse, whose data field is typed for that
 * endpoint. Endpoints that need input take a string map sent as the request body, and the others
 * take no arguments. The observables are lazy, so a request is sent only when something
 * subscribes.
 */
package refactor.service.net;

import com.third.pay.RechargeInfo;

import java.util.List;
import java.util.Map;

import refactor.business.commonBean.FZHtmlUrl;
import refactor.business.main.course.model.bean.FZCategory;
import refactor.business.main.course.model.bean.FZCourse;
import refactor.business.main.course.model.bean.FZCourseSection;
import refactor.business.main.course.model.bean.FZOrgCourse;
import refactor.business.main.teacher.FZTeacherFilter;
import refactor.business.me.learnGoal.FZSignInData;
import refactor.business.me.learnGoal.FZSignInDetail;
import refactor.business.me.learnGoal.FZTreasureBoxResult;
import refactor.business.me.myVip.bean.FZPrivilegeWrapper;
import refactor.business.me.myWallet.FZAccountBean;
import refactor.business.me.myWallet.FZMyWalletBill;
import refactor.business.me.rank.model.bean.FZRank;
import refactor.business.me.vipPay.FZVipPackage;
import refactor.business.me.vipPay.FZVipPayPrice;
import refactor.business.me.vipPay.FZVipUrl;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Function: UI 与 网络数据接口定义列表
 */

public interface FZRequestApi {
    /**
     * 个人中心/insgin
     */
    @POST("user/ranking_list")
    Observable<FZResponse<FZPageDateOther<FZRank>>> getRanks(@Body Map<String, String> url_params);

    @POST("sign/page")
    Observable<FZResponse<FZSignInData>> getSignInData();

    @POST("sign/record_list")
    Observable<FZResponse<FZSignInDetail>> getSignInDetail();

    /**
     * This returns a raw FZResponse with no declared data type, so callers can rely only on status
     * and msg.
     */
    @POST("sign/change_target")
    Observable<FZResponse> changeTarget(@Body Map<String, String> url_params);

    @POST("sign/supply")
    Observable<FZResponse> signInRemedy(@Body Map<String, String> url_params);

    @POST("sign/bag")
    Observable<FZResponse<FZTreasureBoxResult>> openTreasureBox();

    /**
     * 学生钱包/钱包首页
     */

    @POST("user/getaccount")
    Observable<FZResponse<FZAccountBean>> getMyAccount();

    /**
     * The bills come as a plain List in data, with none of the page counters the course lists
     * below carry.
     */
    @POST("user/bill")
    Observable<FZResponse<List<FZMyWalletBill>>> getBillList(@Body Map<String, String> url_params);

    /**
     * 充值
     */
    @POST("user/deposit")
    Observable<FZResponse<RechargeInfo>> getAlipayVipPayOrder(@Body Map<String, String> url_params);

    /**
     * This endpoint and the deposit and balancebuy endpoints beside it all return RechargeInfo, so
     * the result is read the same way whichever one is called.
     */
    @POST("user/wxpaydeposit")
    Observable<FZResponse<RechargeInfo>> getWechatVipPayOrder(@Body Map<String, String> url_params);

    @POST("user/balancebuy")
    Observable<FZResponse<RechargeInfo>> getBalanceVipPayOrder(@Body Map<String, String> url_params);

    /**
     * Takes a parameter map and returns a single FZVipPackage, whereas user/vip_list below takes
     * nothing and returns a list of FZVipPayPrice.
     */
    @POST("funds/vip_list")
    Observable<FZResponse<FZVipPackage>> getVipPackage(@Body Map<String, String> params);

    @POST("user/vip_list")
    Observable<FZResponse<List<FZVipPayPrice>>> getVipPriceList();

    /**
     * One of the two GET endpoints here; it takes no parameters.
     */
    @GET("basic/get_vip_url")
    Observable<FZResponse<FZVipUrl>> getVipUrl();

    @POST("user/vip_rights")
    Observable<FZResponse<List<FZPrivilegeWrapper>>> getVipPrivilegeList();


    /**
     * 课程 部分
     */
    @POST("user/coursesection")
    Observable<FZResponse<FZPageDate<FZCourseSection>>> getOfficialCourseSections(@Body Map<String, String> url_params);

    /**
     * Course lists use FZPageDate, whose data is a List alongside page, pages, page_size and
     * total. getRanks instead uses FZPageDateOther, which carries a single data object.
     */
    @POST("user/courselist")
    Observable<FZResponse<FZPageDate<FZCourse>>> getOfficialCourses(@Body Map<String, String> url_params);

    @POST("user/lesson_category")
    Observable<FZResponse<List<FZCategory>>> getTeacherCourseCategoryList();

    @POST("user/lesson_lists")
    Observable<FZResponse<FZPageDate<FZOrgCourse>>> getTeacherCourseList(@Body Map<String, String> url_params);

    /**
     * The other GET endpoint, also without parameters; the filters come back as a plain list.
     */
    @GET("platform/search_tags")
    Observable<FZResponse<List<FZTeacherFilter>>> getTeacherFilters();

    /**
     * 外显json数据
     */
    @POST("web/html5")
    Observable<FZResponse<FZHtmlUrl>> getHtmlUrls();

}
