package com.torroria.partbuilding.api

import com.torroria.partbuilding.beans.About
import com.torroria.partbuilding.beans.ActiveShow
import com.torroria.partbuilding.beans.ActiveShowInfo
import com.torroria.partbuilding.beans.Announce
import com.torroria.partbuilding.beans.Banner
import com.torroria.partbuilding.beans.BannerDetail
import com.torroria.partbuilding.beans.BuildingInfo
import com.torroria.partbuilding.beans.BusinessBuilding
import com.torroria.partbuilding.beans.Comment
import com.torroria.partbuilding.beans.Department
import com.torroria.partbuilding.beans.FileResult
import com.torroria.partbuilding.beans.Forum
import com.torroria.partbuilding.beans.ForumDetail
import com.torroria.partbuilding.beans.ForumType
import com.torroria.partbuilding.beans.LoginUser
import com.torroria.partbuilding.beans.Member
import com.torroria.partbuilding.beans.MessageDetail
import com.torroria.partbuilding.beans.MineActiveNums
import com.torroria.partbuilding.beans.MyComment
import com.torroria.partbuilding.beans.MyTopic
import com.torroria.partbuilding.beans.News
import com.torroria.partbuilding.beans.NewsDetail
import com.torroria.partbuilding.beans.NewsType
import com.torroria.partbuilding.beans.Notice
import com.torroria.partbuilding.beans.Organization
import com.torroria.partbuilding.beans.OrganizationDetail
import com.torroria.partbuilding.beans.PointRank
import com.torroria.partbuilding.beans.Question
import com.torroria.partbuilding.beans.RecommendNews
import com.torroria.partbuilding.beans.ScoreRule
import com.torroria.partbuilding.beans.Test
import com.torroria.partbuilding.beans.TestInfo
import com.torroria.partbuilding.beans.UpdateInfo
import com.torroria.partbuilding.beans.Wish
import com.torroria.partbuilding.beans.WishDetail

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 业务API接口
 */
interface ApiService {

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("checkLogin")
    fun login(
        @Field("loginName") loginName: String?,
        @Field("password") password: String?,
        @Field("registrationId") registrationId: String?
    ): Observable<LoginUser>

    /**
     * 修改用户密码
     */
    @FormUrlEncoded
    @POST("editPassword")
    fun changePwd(
        @Field("oldpwd") oldPwd: String?,
        @Field("newpwd") newPwd: String?
    ): Observable<Any>

    /**
     * 登出
     */
    @POST("mobileLogout")
    fun loginOut(): Observable<Any>

    /**
     * 获取标语
     */
    @POST("getBannerList")
    fun getBanners(): Observable<List<Banner>>

    /**
     * 获取新闻类别
     */
    @POST("getInfoClassAndItemList")
    fun getNewsTypes(): Observable<List<NewsType>>

    /**
     * 通知公告
     */
    @FormUrlEncoded
    @POST("getNoticeList")
    fun getAnnounces(
        @Field("pageNum") pageNum: Int?,
        @Field("pageSize") pageSize: Int?
    ): Observable<List<Announce>>

    /**
     * 我的通知列表
     */
    @FormUrlEncoded
    @POST("getMyNoticeList")
    fun getMyNoticeList(
        @Field("pageNum") pageNum: Int?,
        @Field("pageSize") pageSize: Int?
    ): Observable<List<Notice>>

    /**
     * 有新通知未读
     */
    @POST("getIsNoticeRead")
    fun getIsNoticeRead(): Observable<Int>

    /**
     * 设置通知已读
     */
    @POST("updateMyNoticeRead")
    fun updateMyNoticeRead(): Observable<Any>

    /**
     * 我的通知
     */
    @FormUrlEncoded
    @POST("getMyNoticeInfo")
    fun getMyNoticeInfo(@Field("mynotice_id") id: String?): Observable<MessageDetail>

    /**
     *获取新闻列表
     */
    @FormUrlEncoded
    @POST("getInfoListByClass")
    fun getNewsByType(
        @Field("pageNum") pageNum: Int?,
        @Field("pageSize") pageSize: Int?,
        @Field("class_id") classId: String?,
        @Field("item_id") itemId: String?     //新闻分类id
    ): Observable<List<News>>

    /**
     * 通知详情
     */
    @FormUrlEncoded
    @POST("getNoticeInfo")
    fun getAnnounceDetail(@Field("notice_id") id: String?): Observable<MessageDetail>

    /**
     * 轮播图详情
     */
    @FormUrlEncoded
    @POST("getBannerInfo")
    fun getBannerDetail(@Field("banner_id") bannerId: String?): Observable<BannerDetail>

    /**
     *新闻详情
     */
    @FormUrlEncoded
    @POST("getInformationDetail")
    fun getNewsDetail(@Field("info_id") infoId: String?): Observable<NewsDetail>

    /**
     * 获取推荐资讯
     */
    @FormUrlEncoded
    @POST("getRecInformationList")
    fun getRecommend(
        @Field("pageNum") pageNum: Int?,
        @Field("pageSize") pageSize: Int?
    ): Observable<List<RecommendNews>>

    /**
     * 获取所有支部
     */
    @POST("getDeptList")
    fun getDepartments(): Observable<MutableList<Department>>

    /**
     * 工作动态
     */
    @FormUrlEncoded
    @POST("showAllDeptActivity")
    fun getActiveShows(
        @Field("dept_id") deptId: String?,
        @Field("pageNum") pageNum: String?,
        @Field("pageSize") pageSize: String?
    ): Observable<List<ActiveShow>>

    /**
     *动态详情
     */
    @FormUrlEncoded
    @POST("getActivityDetail")
    fun getActiveShowInfo(@Field("activity_id") activeId: String?): Observable<ActiveShowInfo>

    /**
     * 获取期待列表
     */
    @FormUrlEncoded
    @POST("getWishList")
    fun getWishList(
        @Field("pageNum") pageNum: String?,
        @Field("pageSize") pageSize: String?
    ): Observable<List<Wish>>

    /**
     * 获取认领列表
     */
    @FormUrlEncoded
    @POST("getClaim2List")
    fun getClaim2List(
        @Field("pageNum") pageNum: String?,
        @Field("pageSize") pageSize: String?
    ): Observable<List<Wish>>

    /**
     * 获取我的认领列表
     */
    @FormUrlEncoded
    @POST("getMyClaimList")
    fun getMyClaimList(
        @Field("pageNum") pageNum: String?,
        @Field("pageSize") pageSize: String?
    ): Observable<List<Wish>>

    /**
     * 认领支持
     */
    @FormUrlEncoded
    @POST("claimWish")
    fun claimWish(@Field("wish_id") wishId: String?): Observable<Any>

    /**
     * 微心愿详情
     */
    @FormUrlEncoded
    @POST("getWishInfo")
    fun getWishDetail(@Field("wish_id") wishId: String?): Observable<WishDetail>

    /**
     * 获取所有组织
     */
    @FormUrlEncoded
    @POST("introduceDepts")
    fun getOrganization(
        @Field("pageNum") pageNum: String?,
        @Field("pageSize") pageSize: String?
    ): Observable<List<Organization>>

    /**
     * 组织详情
     */
    @FormUrlEncoded
    @POST("introduceDeptDetail")
    fun getOrganizationDetail(@Field("dept_id") dept_id: String?): Observable<OrganizationDetail>

    /**
     * 获取人员风采
     */
    @FormUrlEncoded
    @POST("showAllDeptUser")
    fun getOrganizationMembers(
        @Field("dept_id") deptId: String?,
        @Field("pageNum") pageNum: String?,
        @Field("pageSize") pageSize: String?
    ): Observable<List<Member>>

    /**
     * 获取我的党建
     */
    @POST("getMyIndexInfo")
    fun getMineActiveNums(): Observable<MineActiveNums>

    /**
     *首次登录，填写信息
     */
    @FormUrlEncoded
    @POST("finishBaseUserInfo")
    fun finishUserInfo(
        @Field("avatar") avatar: String?,
        @Field("userName") userName: String?,
        @Field("nation") nation: String?,
        @Field("sex") sex: String?,
        @Field("birthday") birthday: String?,
        @Field("idcardNum") idcardNum: String?,
        @Field("memberType") memberType: String?,
        @Field("deptId") deptId: String?,
        @Field("phonenumber") phonenumber: String?,
        @Field("homeAddress") homeAddress: String?
    ): Observable<String>

    /**
     *获取业务建设
     */
    @FormUrlEncoded
    @POST("introduceBusiness")
    fun getBusinessBuildings(
        @Field("pageNum") pageNum: String?,
        @Field("pageSize") pageSize: String?
    ): Observable<List<BusinessBuilding>>

    /**
     *业务建设详情
     */
    @FormUrlEncoded
    @POST("introduceDeptDetail")
    fun getBuildingInfo(@Field("dept_id") deptId: String?): Observable<BuildingInfo>

    /**
     * 获取版本信息
     */
    @FormUrlEncoded
    @POST("updateApp")
    fun checkVersion(@Field("system_flag") flag: String): Observable<UpdateInfo>

    /**
     * 获取积分规则
     */
    @POST("getRankRule")
    fun getScoreRule(): Observable<ScoreRule>

    /**
     * 获取积分
     */
    @FormUrlEncoded
    @POST("getPoint")
    fun getScore(@Field("getType") type: String?): Observable<Any>

    /**
     * 我的积分
     */
    @POST("getMyPointAndRank")
    fun getMyScore(): Observable<PointRank>

    /**
     * 积分排行
     */
    @FormUrlEncoded
    @POST("getPointRankList")
    fun getRankList(
        @Field("pageNum") pageNum: String?,
        @Field("pageSize") pageSize: String?
    ): Observable<List<PointRank>>

    /**
     * 发表帖子（如问）
     */
    @FormUrlEncoded
    @POST("insertForumContent")
    fun postTopic(
        @Field("forum_type") type: String?,
        @Field("title") title: String?,
        @Field("content") content: String?,
        @Field("forumImgs") forumImgs: String?
    ): Observable<Any>

    /**
     * 关于我们
     */
    @POST("getAboutUs")
    fun getAboutUs(): Observable<About>

    /**
     * 帖子列表
     */
    @FormUrlEncoded
    @POST("getForumList")
    fun getForumList(
        @Field("forum_type") type: String?,
        @Field("pageNum") pageNum: String?,
        @Field("pageSize") pageSize: String?
    ): Observable<List<Forum>>

    /**
     * 我的帖子列表
     */
    @FormUrlEncoded
    @POST("getMyForumList")
    fun getMyForumList(
        @Field("pageNum") pageNum: String?,
        @Field("pageSize") pageSize: String?
    ): Observable<List<MyTopic>>

    /**
     * 获取发帖分类
     */
    @POST("getForumTypeList2")
    fun getPostTypes(): Observable<List<ForumType>>

    /**
     * 获取论坛分类
     */
    @POST("getForumTypeList")
    fun getSbsTypes(): Observable<List<ForumType>>

    /**
     * 帖子详情
     */
    @FormUrlEncoded
    @POST("getForumInfo")
    fun getForumDetail(@Field("forum_id") forumId: String?): Observable<ForumDetail>

    /**
     * 帖子评论列表
     */
    @FormUrlEncoded
    @POST("getForumReplyList")
    fun getForumReplyList(
        @Field("forum_id") forumId: String?,
        @Field("pageNum") pageNum: String?,
        @Field("pageSize") pageSize: String?
    ): Observable<List<Comment>>

    /**
     * 我的评论列表
     */
    @FormUrlEncoded
    @POST("getMyReplyList")
    fun getMyComments(
        @Field("pageNum") pageNum: Int?,
        @Field("pageSize") pageSize: Int?
    ): Observable<List<MyComment>>

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("deleteReplyInfo")
    fun deleteComment(@Field("reply_id") replyId: String?): Observable<Any>


    /**
     * 删除贴子
     */
    @FormUrlEncoded
    @POST("deleteForum")
    fun deleteForum(@Field("forum_id") forumId: String?): Observable<Any>

    /**
     * 评论帖子
     */
    @FormUrlEncoded
    @POST("insertReplyInfo")
    fun makeComment(
        @Field("forum_id") forumId: String?,
        @Field("reply_content") comment: String?
    ): Observable<Any>

    /**
     * 图片上传
     */
    @FormUrlEncoded
    @POST("fileUpload")
    fun uploadPic(
        @Field("fileName") fileName: String?,
        @Field("fileBase64") fileBase64: String?
    ): Observable<FileResult>

    /**
     * 获取试题
     */
    @FormUrlEncoded
    @POST("getExamQuestion")
    fun getQuestions(@Field("exam_id") exam_id: String?): Observable<List<Question>>

    /**
     * 回答问题
     */
    @FormUrlEncoded
    @POST("insertMyAnswer")
    fun answerQuestion(
        @Field("exam_id") exam_id: String?,
        @Field("qst_id") qst_id: String?,
        @Field("answer") answer: String?,
        @Field("my_answer") my_answer: String?,
        @Field("my_score") my_score: Int?
    ): Observable<Any>

    /**
     * 试题列表
     */
    @FormUrlEncoded
    @POST("getExamList")
    fun getTestList(
        @Field("pageNum") pageNum: String?,
        @Field("pageSize") pageSize: String?
    ): Observable<List<Test>>

    /**
     * 我的考试列表
     */
    @FormUrlEncoded
    @POST("getMyExamList")
    fun getMyExamList(
        @Field("pageNum") pageNum: String?,
        @Field("pageSize") pageSize: String?
    ): Observable<List<Test>>

    /**
     * 完成考试
     */
    @FormUrlEncoded
    @POST("insertMyExam")
    fun finishTest(
        @Field("exam_id") exam_id: String?,
        @Field("my_score") my_score: String?,
        @Field("my_time") my_time: String?
    ): Observable<Any>

    /**
     * 考试成绩
     */
    @FormUrlEncoded
    @POST("getExamInfo")
    fun getTestResult(@Field("exam_id") exam_id: String?): Observable<TestInfo>

    /**
     * 获取我的收藏
     */
    @FormUrlEncoded
    @POST("getMyCollectionList")
    fun getMyCollectionList(
        @Field("pageNum") pageNum: String?,
        @Field("pageSize") pageSize: String?
    ): Observable<List<MyTopic>>

    /**
     * 获取帖子收藏状态
     */
    @FormUrlEncoded
    @POST("getCollectStatus")
    fun getCollectStatus(@Field("forum_id") forumId: String?): Observable<Int>

    /**
     * 帖子收藏
     */
    @FormUrlEncoded
    @POST("collectForum")
    fun collectForum(
        @Field("forum_id") forumId: String?,
        @Field("collectFlag") flag: String?
    ): Observable<Any>

}
