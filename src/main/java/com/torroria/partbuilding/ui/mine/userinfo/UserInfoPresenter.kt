/*
 * Drives the user-info form by filling its option lists, submitting the profile and uploading a
 * new avatar. finishInfo and saveInfo send the same finishUserInfo request. finishInfo reads the
 * form from the view and then calls goNext, while saveInfo takes a given PostUserInfo and, on
 * success, copies it into the locally stored user. The avatar upload runs as a chain: compress,
 * Base64-encode, upload, then saveInfo with the returned file path.
 */
package com.torroria.partbuilding.ui.mine.userinfo

import com.torroria.appcore.utils.crypto.CodeFactory
import com.torroria.appcore.utils.system.AppUtils
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.Department
import com.torroria.partbuilding.beans.FileResult
import com.torroria.partbuilding.beans.PostUserInfo
import com.torroria.partbuilding.utils.UserUtils
import com.torroria.rxpanda.transformer.RxScheduler
import com.torroria.uires.msgwindow.Toaster
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

class UserInfoPresenter(view: IUserInfoView) : AppBasePresenter<IUserInfoView>(view) {

    /**
     * Departments arrive from the server asynchronously, but sex and member type go to the view at
     * once, so those two lists may be set before the departments.
     */
    fun loadDepartments() {
        api.getDepartments()
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<MutableList<Department>>() {
                    override fun onSuccess(data: MutableList<Department>) {
                        mView?.setDepartments(data)
                    }

                    override fun finished(success: Boolean) {}

                })
        // Sex and member type options are fixed locally
        val sex = arrayListOf(Department(0, "女"), Department(1, "男"))
        val memberType = arrayListOf(Department(2, "预备党员"), Department(1, "正式党员"))
        mView?.setSex(sex)
        mView?.setMemberType(memberType)
    }

    fun finishInfo() {
        mView?.showLoading("提交数据中···")
        // The form is read once when submission starts, so later edits do not change this request.
        val values = mView?.getUserInfo()
        api.finishUserInfo(
                values?.avatar,
                values?.userName,
                values?.nation,
                values?.sex.toString(),
                values?.birthday,
                values?.idcardNum,
                values?.memberType.toString(),
                values?.deptId.toString(),
                values?.phonenumber,
                values?.homeAddress
        )
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<String>() {
                    override fun onSuccess(data: String?) {
                        mView?.goNext()
                    }

                    override fun finished(success: Boolean) {
                        mView?.hideLoading()
                    }
                })
    }

    /**
     * Unlike finishInfo, this shows no loader itself and takes its data as a parameter, which lets
     * uploadFile pass the form carrying the new avatar path.
     */
    fun saveInfo(info: PostUserInfo?) {
        api.finishUserInfo(
                info?.avatar,
                info?.userName,
                info?.nation,
                info?.sex.toString(),
                info?.birthday,
                info?.idcardNum,
                info?.memberType.toString(),
                info?.deptId.toString(),
                info?.phonenumber,
                info?.homeAddress
        )
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<String>() {
                    override fun onSuccess(data: String?) {
                        // Copying the submitted values into the stored user keeps local data
                        // matching what was sent, without a reload. If no user is stored, only
                        // saveSuccess and the toast run.
                        val user = UserUtils.getUser()
                        user?.run {
                            this.avatar = info?.avatar
                            this.userName = info?.userName
                            this.nation = info?.nation
                            this.sex = info?.sex
                            this.birthday = info?.birthday
                            this.idcardNum = info?.idcardNum
                            this.deptId = info?.deptId
                            this.memberType = info?.memberType
                            this.phonenumber = info?.phonenumber
                            this.homeAddress = info?.homeAddress
                            // departmentName is not part of the request and is copied only so the
                            // cached user holds the department's name.
                            this.deptName = info?.departmentName
                            UserUtils.updateUser(this)
                        }
                        mView?.saveSuccess()
                        Toaster.msg("保存成功").show()
                    }

                    override fun finished(success: Boolean) {
                        mView?.hideLoading()
                    }
                })
    }

    /**
     * The loader appears in Luban's onStart and is hidden by the upload's finished or by onError,
     * so it covers both compression and upload.
     */
    fun uploadFile(name: String, file: File) {
        // Compressed copies go to their own cache subfolder, and the delete check below relies on
        // this to tell them apart from the picked image.
        val compressDir = File(AppUtils.getContext().cacheDir.absolutePath + "/compress")
        if (!compressDir.exists()) {
            compressDir.mkdirs()
        }
        val compressPath = compressDir.absolutePath
        // ignoreBy(200) leaves images under 200 KB uncompressed.
        Luban.with(AppUtils.getContext())
                .load(file)
                .ignoreBy(200)
                .setTargetDir(compressPath)
                .setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File) {
                        // The compressed copy is read into Base64 before the upload starts, so it
                        // can be deleted right after the request is issued. A small image comes
                        // back uncompressed as the picked file itself, which is kept.
                        val base64 = CodeFactory.BASE64.encodeFile(file)
                        api.uploadPic(name, base64)
                                .doOnSubscribe { addDisposable(it) }
                                .compose(RxScheduler.sync())
                                .subscribe(object : AppCallBack<FileResult>() {
                                    override fun onSuccess(data: FileResult) {
                                        // The form is read again after the upload, so other fields
                                        // keep their current values and only the avatar is
                                        // replaced by the server's file path.
                                        val newInfo = mView?.getUserInfo()
                                        newInfo?.avatar = data.filePath
                                        saveInfo(newInfo)
                                    }

                                    override fun finished(success: Boolean) {
                                        mView?.hideLoading()
                                    }
                                })
                        if (file.parent == compressPath) file.delete()
                    }

                    // A compression failure ends the flow before any request is made.
                    override fun onError(e: Throwable?) {
                        Toaster.msg("压缩图片失败!").show()
                        mView?.hideLoading()
                    }

                    override fun onStart() {
                        mView?.showLoading("上传头像中···")
                    }

                })
                .launch()
    }
}
