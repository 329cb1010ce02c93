/*
 * Declares the parent app's HTTP endpoints as Retrofit methods; a Retrofit instance builds the
 * implementation, and each method returns a Call that runs only when the caller executes or
 * enqueues it. Every method posts a URL-encoded form except the no-argument update check, which is
 * a GET. Paths are relative and resolve against the base URL of that Retrofit instance. Most
 * replies parse into RspData around a payload type, and most fixed-field forms carry the session
 * token, so a token from login is needed first. NoProgressAPICallback accepts only RspData
 * results, so it fits every method except the GET update check.
 */
package com.melrenex.parent.retrofit;

import com.melrenex.common.pojo.BabyAbsenceInfo;
import com.melrenex.common.pojo.ClassNoticeItem;
import com.melrenex.common.pojo.ClassPicsTimeLine;
import com.melrenex.common.pojo.ClassTimelinePojo;
import com.melrenex.common.pojo.ClassWorkPojo;
import com.melrenex.common.pojo.FPMyPaintPojo;
import com.melrenex.common.pojo.FPThemePojo;
import com.melrenex.common.pojo.LaudUserItem;
import com.melrenex.common.pojo.NewCommentDescPojo;
import com.melrenex.common.pojo.NewCommentsRsp;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.pojo.RspSpWorkList;
import com.melrenex.common.pojo.SMSCodeRsp;
import com.melrenex.common.pojo.TimelineComment;
import com.melrenex.common.pojo.UserWorkPojo;
import com.melrenex.common.update.UpdateResult;
import com.melrenex.parent.pojo.BabyMonthLeaveInfo;
import com.melrenex.parent.pojo.ClassInfo;
import com.melrenex.parent.pojo.ClassStudentFlowerPopjo;
import com.melrenex.parent.pojo.CouponItem;
import com.melrenex.parent.pojo.OrderItemPojo;
import com.melrenex.parent.pojo.ParentCoursePojo;
import com.melrenex.parent.pojo.ParentUserInfo;
import com.melrenex.parent.pojo.PoetPojo;
import com.melrenex.parent.pojo.SchoolRecipePojo;
import com.melrenex.parent.pojo.StoryPojo;
import com.melrenex.parent.pojo.StudentInfo;
import com.melrenex.parent.pojo.UserRefreshRsp;
import com.melrenex.parent.pojo.VipGoodItemPojo;
import com.melrenex.parent.pojo.VipGoodRsp;

import java.util.ArrayList;
import java.util.Map;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

public interface APIService {

    /**
     * Requests an SMS code for username; no token is sent, so this works before any login, and the
     * reply is an SMSCodeRsp inside RspData.
     */
    @FormUrlEncoded
    @POST("Public/pregcode")
    Call<RspData<SMSCodeRsp>> getSMSCode(
            @Field("username") String username,
            @Field("type") String type
    );

    @FormUrlEncoded
    @POST("Public/preg")
    Call<RspData<ParentUserInfo>> registerUser(
            @Field("username") String name,
            @Field("code") String authCode
    );

    /**
     * Posts the same username and code fields as registerUser, but to Padmin/login; loginUserToken
     * reuses this path with only a token field, and all three return ParentUserInfo.
     */
    @FormUrlEncoded
    @POST("Padmin/login")
    Call<RspData<ParentUserInfo>> loginUser(
            @Field("username") String name,
            @Field("code") String passCode
    );

    /**
     * Re-reads the account for an existing token into the same ParentUserInfo type that login
     * returns.
     */
    @FormUrlEncoded
    @POST("Pinfo/read")
    Call<RspData<ParentUserInfo>> refreshUserInfo(
            @Field("token") String token
    );


    /**
     * Typed as raw RspData, so the caller sees only the status code and message, with no payload
     * type.
     */
    @FormUrlEncoded
    @POST("Padmin/loginout")
    Call<RspData> logoutUser(
            @Field("token") String token
    );

    @FormUrlEncoded
    @POST("Paward/top")
    Call<RspData<ArrayList<ClassStudentFlowerPopjo>>> getStudentFlowerRank(
            @Field("token") String token,
            @Field("class_id") int class_id
    );

    @FormUrlEncoded
    @POST("Pclass/lists")
    Call<RspData<ClassInfo>> getClassInfo(
            @Field("token") String token,
            @Field("code") String code
    );

    /**
     * The only GET and the only method whose reply is not wrapped in RspData; the type=0 query is
     * fixed in the path, so it takes no arguments.
     */
    @GET("update/?type=0")
    Call<UpdateResult> checkUpdateVerison();

    /**
     * Overload of the GET check that sends platform, type and the current version as form fields
     * and receives UpdateResult inside RspData, so it can go through the RspData callbacks.
     */
    @FormUrlEncoded
    @POST("Public/latestversion")
    Call<RspData<UpdateResult>> checkUpdateVerison(
            @Field("platform") String platform,
            @Field("type") int type,
            @Field("version") String version
    );

    @FormUrlEncoded
    @POST("Pmessage/delete")
    Call<RspData> deleteNotice(
            @Field("token") String token,
            @Field("id") int id
    );
    /**
     * Pages through the caller's own notices for one class; page is sent as given, and no paging
     * rule is enforced here.
     */
    @FormUrlEncoded
    @POST("Pmessage/readme")
    Call<RspData<ArrayList<ClassNoticeItem>>> getSelfNotice(
            @Field("token") String token,
            @Field("class_id") int classid,
            @Field("page") int page
    );
    @FormUrlEncoded
    @POST("Pmessage/create")
    Call<RspData> sendNotice(
            @FieldMap Map<String, Object> map
    );

    /**
     * Submissions for one assignment, keyed by wid as a String; the featured-course variant below
     * sends md5_id instead, with the same class_id.
     */
    @FormUrlEncoded
    @POST("PworkComment/read")
    Call<RspData<ArrayList<UserWorkPojo>>> getStudentWorkList(
            @Field("token") String token,
            @Field("wid") String working_id,
            @Field("class_id") int classId
    );
    //专家作业
    @FormUrlEncoded
    @POST("PfeaturedCoursesWorkComment/read")
    Call<RspData<ArrayList<UserWorkPojo>>> getStudentSpecialWorkList(
            @Field("token") String token,
            @Field("md5_id") String md5_id,
            @Field("class_id") int classId
    );
    /**
     * Deletes a featured-course submission by id and class_work_id, mirroring deleteHomework on
     * the featured-course path.
     */
    @FormUrlEncoded
    @POST("PfeaturedCoursesWorkComment/delete")
    Call<RspData> deleteSpecialHomework(
            @Field("token") String token,
            @Field("class_work_id") String classworkid,
            @Field("id") String id
    );
    /**
     * The answer comes only through code and msg; NoProgressAPICallback routes 200 to onSuccess
     * and other codes except 401 to onFail.
     */
    @FormUrlEncoded
    @POST("PisHomeWorkVisible/read")
    Call<RspData> checkHomeworkReadable(
            @Field("token") String token,
            @Field("class_id") int class_id,
            @Field("student_id") int student_id
    );
    @FormUrlEncoded
    @POST("Pgraffiti/lists")
    Call<RspData<ArrayList<FPThemePojo>>> fingerPaintMaterial(
            @Field("token") String token,
            @Field("page") int page
    );

    /**
     * Only form fields are posted and no file body is part of the request, so any image must be
     * referenced by values inside the map.
     */
    @FormUrlEncoded
    @POST("Pgraffiti/submit")
    Call<RspData> uploadFingerPaintToQiniu(
            @FieldMap Map<String, Object> map
    );

    @FormUrlEncoded
    @POST("Pgraffiti/my")
    Call<RspData<FPMyPaintPojo>> fetchMyFingerPaints(
            @FieldMap Map<String, Object> map
    );

    @FormUrlEncoded
    @POST("Pgraffiti/del")
    Call<RspData> delFingerPaintInQiniu(
            @Field("token") String token,
            @Field("id") String id
    );

    /**
     * The payload is an Integer; uploadSpecialHomework below returns the same shape for featured
     * courses.
     */
    @FormUrlEncoded
    @POST("PworkComment/create")
    Call<RspData<Integer>> uploadHomework(
            @FieldMap Map<String, Object> map
    );
    @FormUrlEncoded
    @POST("PfeaturedCoursesWorkComment/create")
    Call<RspData<Integer>> uploadSpecialHomework(
            @FieldMap Map<String, Object> map
    );

    @FormUrlEncoded
    @POST("PworkComment/delete")
    Call<RspData> deleteHomework(
            @Field("token") String token,
            @Field("id") String id,
            @Field("class_work_id") String class_work_id
    );

    @FormUrlEncoded
    @POST("Pwork/lists")
    Call<RspData<ArrayList<ClassWorkPojo>>> getClassHomework(
            @FieldMap Map<String, Object> map
    );
    //私人课堂的作业
    @FormUrlEncoded
    @POST("PfeaturedCoursesWork/history")
    Call<RspData<RspSpWorkList>> fetchSPWorkList(
            @FieldMap Map<String, Object> map
    );
    @FormUrlEncoded
    @POST("PclassPhoto/create")
    Call<RspData> postClassPics(
            @FieldMap Map<String, Object> map
    );

    @FormUrlEncoded
    @POST("PclassPhoto/lists")
    Call<RspData<ClassPicsTimeLine>> getClassTimeLine(
            @FieldMap Map<String, Object> map
    );

    /**
     * laud_id is the post being liked, and both add and remove reply with a list of LaudUserItem
     * rather than a bare status.
     */
    @FormUrlEncoded
    @POST("Plaud/add")
    Call<RspData<ArrayList<LaudUserItem>>> addPostFavorite(
            @Field("token") String token,
            @Field("laud_id") int laud_id,//点赞贴ID
            @Field("class_id") int class_id,//班级ID
            @Field("photo_url") String photo_url
    );

    @FormUrlEncoded
    @POST("Plaud/remove")
    Call<RspData<ArrayList<LaudUserItem>>> removePostFavorite(
            @Field("token") String token,
            @Field("laud_id") int laud_id,//点赞贴ID
            @Field("class_id") int class_id//班级ID
    );
    /**
     * Unlike the other paths this one ends in a slash, and Retrofit appends it to the base URL
     * exactly as written.
     */
    @FormUrlEncoded
    @POST("PphotoComment/create/")
    Call<RspData<ArrayList<TimelineComment>>> commentTimeline(
            @FieldMap Map<String, Object> map
    );

    /**
     * The comment id is a String while photo_id is an int.
     */
    @FormUrlEncoded
    @POST("PphotoComment/delete")
    Call<RspData> deleteTimelineComment(
            @Field("token") String token,/*身份*/
            @Field("photo_id") int photo_id,/*照片ID*/
            @Field("id") String id/*评论ID*/

    );
    @FormUrlEncoded
    @POST("PclassPhoto/getone")
    Call<RspData<ClassTimelinePojo>> getTimelineDetail(
            @Field("token") String token,
            @Field("id") int id
    );
    @FormUrlEncoded
    @POST("PclassPhoto/delete")
    Call<RspData> deleteTimeline(
            @Field("token") String token,
            @Field("id") int id
    );

    @FormUrlEncoded
    @POST("Pqiniu/gettoken")
    Call<RspData<String>> getQiniuToken(
            @Field("token") String token
    );
    /**
     * Same path as getQiniuToken, with an extra int type field; both return the token as a plain
     * String payload.
     */
    @FormUrlEncoded
    @POST("Pqiniu/gettoken")
    Call<RspData<String>> getUploadToken(
            @Field("token") String token,
            @Field("type") int type
    );

    /**
     * Posts a stored url and receives another URL string as the payload.
     */
    @FormUrlEncoded
    @POST("StorageService/gettempurl")
    Call<RspData<String>> getVideoUrl(
            @Field("token") String token,
            @Field("url") String url
    );

    /**
     * This endpoint names the class field classid, not class_id as most others do.
     */
    @FormUrlEncoded
    @POST("Pdyn/lists")
    Call<RspData<ArrayList<ClassNoticeItem>>> getClassNotice(
            @Field("token") String token,
            @Field("classid") int classid,
            @Field("page") int page
    );



    /**
     * Links the student sid to the logged-in account; type is an int sent as given.
     */
    @FormUrlEncoded
    @POST("Pstudent/bind")
    Call<RspData> bindStudent(
            @Field("token") String token,
            @Field("sid") int sid,
            @Field("type") int type
    );

    @FormUrlEncoded
    @POST("Pstudent/unbind")
    Call<RspData> unbindStudent(
            @Field("token") String token,
            @Field("sid") int sid
    );

    @FormUrlEncoded
    @POST("Ppoem/lists")
    Call<RspData<ArrayList<PoetPojo>>> fetchPoetList(
            @Field("token") String token,
            @Field("grade_id") int grade_id
    );

    @FormUrlEncoded
    @POST("Pstory/lists")
    Call<RspData<ArrayList<StoryPojo>>> fetchStoryList(
            @Field("token") String token,
            @Field("grade_id") int grade_id
    );

    /**
     * Logs in with only the token, on the same path as loginUser.
     */
    @FormUrlEncoded
    @POST("Padmin/login")
    Call<RspData<ParentUserInfo>> loginUserToken(
            @Field("token") String token
    );
    /**
     * The payload is typed as Object, so its shape is left to the JSON converter at runtime and
     * the caller must inspect or cast it.
     */
    @FormUrlEncoded
    @POST("Pay/create")
    Call<RspData<Object>> getChargeFromServer(
            @FieldMap Map<String, Object> map
    );

    @FormUrlEncoded
    @POST("Pstudent/update")
    Call<RspData> modifyStudentInfo(
            @FieldMap Map<String, Object> map
    );
    @FormUrlEncoded
    @POST("Pinfo/update")
    Call<RspData<UserRefreshRsp>> modifyUserInfo(
            @FieldMap Map<String, Object> map
    );

    @FormUrlEncoded
    @POST("PparentsCourse/lists")
    Call<RspData<ArrayList<ParentCoursePojo>>> fetchParentCourseList(
            @Field("token") String token,
            @Field("student_id") int student_id,
            @Field("grade_id") int grade_id
    );

    @FormUrlEncoded
    @POST("Pay/listing")
    Call<RspData<ArrayList<OrderItemPojo>>> getOrderList(
            @Field("token") String token,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("Pclass/addstudent")
    Call<RspData<StudentInfo>> addNewStudent(
            @FieldMap Map<String, Object> map
    );
    /**
     * addStudentToClass and addStudentToClassThrCode share Pstudent/addclass; one identifies the
     * class by class_id, the other by a code string.
     */
    @FormUrlEncoded
    @POST("Pstudent/addclass")
    Call<RspData> addStudentToClass(
            @Field("token") String token,
            @Field("class_id") int class_id,
            @Field("student_id") int student_id
    );
    @FormUrlEncoded
    @POST("Pstudent/addclass")
    Call<RspData> addStudentToClassThrCode(
            @Field("token") String token,
            @Field("code") String code,
            @Field("student_id") int student_id
    );
    /**
     * Fetches one student by id for the token's account.
     */
    @FormUrlEncoded
    @POST("Pstudent/read")
    Call<RspData<StudentInfo>> getStudentInfo(
            @Field("token") String token,
            @Field("id") int studentId
    );

    @FormUrlEncoded
    @POST("Goods/listing")
    Call<RspData<ArrayList<VipGoodItemPojo>>> getGoodsList(
            @Field("token") String token
    );

    @FormUrlEncoded
    @POST("PphotoNotice/read")
    Call<RspData<ArrayList<NewCommentDescPojo>>> fetchNewCommentContent(
            @Field("token") String token
    );

    @FormUrlEncoded
    @POST("PphotoNotice/total")
    Call<RspData<NewCommentsRsp>> fetchNewCommentNumber(
            @Field("token") String token
    );


    @FormUrlEncoded
    @POST("Precipe/lists")
    Call<RspData<ArrayList<SchoolRecipePojo>>> schoolRecipe(
            @FieldMap Map<String, Object> map
    );

    /**
     * The order is identified by the order_no string; the reply has no payload type.
     */
    @FormUrlEncoded
    @POST("Pay/cancel")
    Call<RspData> cancelOrder(
            @Field("token") String token,
            @Field("order_no") String order_no);


    @FormUrlEncoded
    @POST("Pay/student")
    Call<RspData<VipGoodRsp>> getVipGoods(
            @Field("token") String token);


    /**
     * Sends only cd_key and no token.
     */
    @FormUrlEncoded
    @POST("Cdkey/view")
    Call<RspData<CouponItem>> fetchCoupon(
            @Field("cd_key") String cd_key);

    /**
     * Single leave and monthly reason both take a caller-built map and return different payload
     * types.
     */
    @FormUrlEncoded
    @POST("PstudentAbsence/leave")
    Call<RspData<BabyAbsenceInfo>>  leaveForSingleStudent(
            @FieldMap Map<String, Object> map);
    @FormUrlEncoded
    @POST("PstudentAbsence/reason")
    Call<RspData<BabyMonthLeaveInfo>>  leaveForMonthStudent(
            @FieldMap Map<String, Object> map);
}
