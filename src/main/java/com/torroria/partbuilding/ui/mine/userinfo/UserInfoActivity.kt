/*
 * Shows and edits a user profile, either as a step to complete on first login or as a later edit.
 * Each field is the right-hand text of a SuperTextView row. Text rows are edited through input
 * dialogs, while sex, member type, department and birthday use pickers. getUserInfo rebuilds a
 * PostUserInfo from the row texts plus the avatarUrl, department, memberType and sex fields.
 * Submitting runs checkInfo, then either hands the form to the presenter or, when an image was
 * picked through Matisse, uploads it first. Back navigation compares the form with a snapshot
 * taken at load to decide whether to offer saving.
 */
package com.torroria.partbuilding.ui.mine.userinfo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.InputType
import android.text.TextUtils
import android.view.View
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.allen.library.SuperTextView
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.torroria.appcore.framework.app.ActivityTask
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.appcore.permission.RtPermission
import com.torroria.appcore.permission.SettingDialogUtils
import com.torroria.appcore.utils.format.FormatFactory
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.beans.Department
import com.torroria.partbuilding.beans.PostUserInfo
import com.torroria.partbuilding.ui.MainActivity
import com.torroria.partbuilding.utils.compileSize
import com.torroria.partbuilding.utils.Glide4Engine
import com.torroria.partbuilding.utils.UserUtils
import com.torroria.rxpanda.utils.GsonUtil
import com.torroria.uires.msgwindow.Toaster
import com.torroria.uires.utils.PickerUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import java.util.Calendar

/**
 * @desc 个人档案
 */
class UserInfoActivity : AppBaseActivity<UserInfoPresenter>(), IUserInfoView {

    /** 是否是首次登录 */
    private var firstLogin: Boolean = false
    /**
     * Snapshot of getUserInfo taken at the end of the edit-mode setup; onBackPressed compares its
     * Gson JSON with the current form. It stays null on first login, so there the comparison never
     * matches a built PostUserInfo.
     */
    private var defaultInfo: PostUserInfo? = null

    /** 头像 */
    private var avatarUrl: String = ""
    /**
     * Chosen department; its deptId goes into getUserInfo. Filled from the stored user in edit
     * mode and replaced whenever the department picker reports a choice.
     */
    private var department: Department? = null
    /** 党员类型 */
    private var memberType: Int? = 0
    /** 性别 */
    private var sex: Int? = 0

    /**
     * The three option pickers are built only when the matching set* callback runs; until then the
     * row taps call show() on null and do nothing. birthPicker is built in initView instead.
     */
    private var departPicker: OptionsPickerView<Any>? = null
    private var sexPicker: OptionsPickerView<Any>? = null
    private var typePicker: OptionsPickerView<Any>? = null
    private var birthPicker: TimePickerView? = null

    /**
     * Paths returned by the image picker; empty means no new avatar, and that test decides between
     * saving directly and uploading first in every submit path.
     */
    private var images: List<String> = mutableListOf()

    /**
     * On first login a save leads to goNext; in edit mode the screen just closes.
     */
    override fun saveSuccess() {
        if (firstLogin) goNext() else finish()
    }

    override fun goNext() {
        // killAllActivity is called before MainActivity is started, so the newly started activity
        // is not among those closed.
        ActivityTask.getInstance().killAllActivity()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Builds the request from the row texts as displayed, so a row still showing the 未填写
     * placeholder carries that text; every save call in this class runs after checkInfo, which
     * rejects that text. deptId, memberType, sex and avatar come from fields, not views.
     */
    override fun getUserInfo(): PostUserInfo = PostUserInfo(
            avatar = avatarUrl,
            birthday = findViewById<SuperTextView>(R.id.stv_birthday).rightString,
            deptId = department?.deptId,
            homeAddress = findViewById<SuperTextView>(R.id.stv_address).rightString,
            idcardNum = findViewById<SuperTextView>(R.id.stv_id_card).rightString,
            memberType = memberType,
            nation = findViewById<SuperTextView>(R.id.stv_nation).rightString,
            phonenumber = findViewById<SuperTextView>(R.id.stv_phone).rightString,
            sex = sex,
            userName = findViewById<SuperTextView>(R.id.stv_nick_name).rightString,
            departmentName = findViewById<SuperTextView>(R.id.stv_department).rightString
    )


    /**
     * Only options1 is used, as an index into the department list.
     */
    override fun setDepartments(departments: MutableList<Department>) {
        departPicker = PickerUtils.makePicker(this, departments,
                object : OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                        // Both the field and the row text change, so getUserInfo sends the id
                        // while the row shows the name; picking index 2 takes deptId and deptName
                        // from departments[2].
                        department = departments[options1]
                        findViewById<SuperTextView>(R.id.stv_department).rightString = department?.deptName
                    }
                },
                object : PickerUtils.OptionsPickerListener {
                    // Confirm calls returnData, which passes the current wheel position to the
                    // select listener above; cancel only dismisses, so the previous choice stays
                    // in place.
                    override fun confirm(v: View?) {
                        departPicker?.returnData()
                        departPicker?.dismiss()
                    }

                    override fun cancel() {
                        departPicker?.dismiss()
                    }
                })
    }

    /**
     * The options reuse Department as a label holder: only deptName is read, as the sex label.
     */
    override fun setSex(options: MutableList<Department>) {
        sexPicker = PickerUtils.makePicker(this, options,
                object : OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                        findViewById<SuperTextView>(R.id.stv_sex).rightString = options[options1].deptName
                        // The code is derived from the label just written: "女" gives 0 and any
                        // other label gives 1, so the option text must match exactly.
                        sex = if (findViewById<SuperTextView>(R.id.stv_sex).rightString == "女") 0 else 1
                    }
                },
                object : PickerUtils.OptionsPickerListener {
                    override fun confirm(v: View?) {
                        sexPicker?.returnData()
                        sexPicker?.dismiss()
                    }

                    override fun cancel() {
                        sexPicker?.dismiss()
                    }
                })
    }

    /**
     * Member type is also derived from the label: "正式党员" gives 1 and any other label gives 2, set
     * before the row text is updated.
     */
    override fun setMemberType(options: MutableList<Department>) {
        typePicker = PickerUtils.makePicker(this, options,
                object : OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                        memberType = if (options[options1].deptName == "正式党员") 1 else 2
                        findViewById<SuperTextView>(R.id.stv_member_type).rightString = options[options1].deptName
                    }
                },
                object : PickerUtils.OptionsPickerListener {
                    override fun confirm(v: View?) {
                        typePicker?.returnData()
                        typePicker?.dismiss()
                    }

                    override fun cancel() {
                        typePicker?.dismiss()
                    }
                })
    }

    override fun injectPresenter(): UserInfoPresenter = UserInfoPresenter(this)

    override fun bindContentRes(): Int = R.layout.activity_user_info

    /**
     * initView branches on firstLogin, so this value must be set by the time it runs; a missing
     * extra counts as edit mode.
     */
    override fun initVariable() {
        intent?.let {
            firstLogin = it.getBooleanExtra("isFirstLogin", false)
        }
    }

    override fun initView() {
        // The birthday is written as yyyy-MM-dd, so 5 March 1990 shows as 1990-03-05.
        birthPicker = PickerUtils.getYearMonthDay(this, Calendar.getInstance(), OnTimeSelectListener { date, v ->
            findViewById<SuperTextView>(R.id.stv_birthday).rightString = FormatFactory.DATE.formatTime(date.time, "yyyy-MM-dd")
        })
        // First login runs the next-step flow: finishInfo, or with a picked avatar its upload and
        // save, then goNext clears the task stack. Editing an existing profile saves instead and
        // then finishes.
        if (firstLogin) {
            mToolbar?.setTitle("完善个人信息")
            mToolbar?.showMenu("下一步")
            mToolbar?.setMenuClickListener(View.OnClickListener {
                if (checkInfo()) {
                    if (images.isEmpty()) mPresenter.finishInfo()
                    else uploadAvatar()
                }
            })
        } else {
            mToolbar?.setTitle("个人档案")
            mToolbar?.showMenu("保存")
            mToolbar?.setMenuClickListener(View.OnClickListener {
                if (checkInfo()) {
                    if (images.isEmpty()) {
                        mPresenter.saveInfo(getUserInfo())
                    } else {
                        // When an avatar was picked, the upload goes first and saveInfo is not
                        // called from here.
                        uploadAvatar()
                    }
                }
            })
            // Edit mode fills every row from the stored user; empty optional fields show the 未填写
            // placeholder, which checkInfo treats as unfilled.
            UserUtils.getUser()?.let {
                // A user with no avatar keeps the empty URL.
                avatarUrl = it.avatar ?: ""
                department = Department(it.deptId, it.deptName)
                memberType = it.memberType
                sex = it.sex
                // The load target comes from a fresh getUser call inside a string template, so a
                // null avatar is passed as the text null; both the holder and error images are the
                // default avatar.
                PicLoader.with(this).load("${UserUtils.getUser()?.avatar}")
                        .holder(R.drawable.icon_default_avatar)
                        .error(R.drawable.icon_default_avatar)
                        .asCircle()
                        .into(findViewById<SuperTextView>(R.id.stv_avatar).rightIconIV)
                findViewById<SuperTextView>(R.id.stv_nick_name).rightString = it.userName
                findViewById<SuperTextView>(R.id.stv_nation).rightString = if (it.nation.isNullOrEmpty()) "未填写" else it.nation
                // Sex and member type show the display names of the stored codes.
                findViewById<SuperTextView>(R.id.stv_sex).rightString = if (it.getSex_2().isEmpty()) "未填写" else it.getSex_2()
                findViewById<SuperTextView>(R.id.stv_birthday).rightString = if (it.birthday.isNullOrEmpty()) "未填写" else it.birthday
                findViewById<SuperTextView>(R.id.stv_id_card).rightString = if (it.idcardNum.isNullOrEmpty()) "未填写" else it.idcardNum
                // Member type and department rows get no placeholder, unlike the other rows.
                findViewById<SuperTextView>(R.id.stv_member_type).rightString = it.getMemberType_2()
                findViewById<SuperTextView>(R.id.stv_department).rightString = it.deptName.toString()
                findViewById<SuperTextView>(R.id.stv_phone).rightString = if (it.phonenumber.isNullOrEmpty()) "未填写" else it.phonenumber
                findViewById<SuperTextView>(R.id.stv_address).rightString = if (it.homeAddress.isNullOrEmpty()) "未填写" else it.homeAddress
            }
            // Taken after all rows and fields are filled, so an untouched screen produces
            // identical JSON when back is pressed.
            defaultInfo = getUserInfo()
        }
        // Tapping the avatar first requests storage permissions; the picker opens only once they
        // are granted, a denial shows a settings prompt, and the rationale step proceeds with the
        // request without showing anything.
        findViewById<SuperTextView>(R.id.stv_avatar).rightIconIV.setOnClickListener {
            RtPermission.with(this).runtime(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onDenied { SettingDialogUtils.showSetting(this, "提示", "请授予必要权限", "确定", "拒绝", false) }
                    .onGranted {
                        // One image only, camera capture off; the result arrives in
                        // onActivityResult under REQUEST_CODE_CHOOSE.
                        Matisse.from(this)
                                .choose(MimeType.ofImage())
                                .showSingleMediaType(true)
                                .countable(false)
                                .capture(false)
                                .captureStrategy(CaptureStrategy(true, "com.torroria.partbuilding.file.path.share"))
                                .maxSelectable(1)
                                .spanCount(4)
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .thumbnailScale(0.85f)
                                .theme(R.style.Panda)
                                .imageEngine(Glide4Engine())
                                .forResult(REQUEST_CODE_CHOOSE)
                    }
                    .rationale { _, _, executor -> executor.execute() }.start()

        }
        findViewById<SuperTextView>(R.id.stv_nick_name).rightTextView.ellipsize = TextUtils.TruncateAt.END
        findViewById<SuperTextView>(R.id.stv_nick_name).rightTextView.setOnClickListener {
            // The nickname dialog is prefilled with the current text; with allowEmptyInput false
            // an empty entry cannot be confirmed.
            MaterialDialog.Builder(this)
                    .title("请输入")
                    .input("输入昵称", findViewById<SuperTextView>(R.id.stv_nick_name).rightString, false) { dialog, input ->
                        dialog.dismiss()
                        findViewById<SuperTextView>(R.id.stv_nick_name).rightString = input.toString()
                    }
                    .widgetColor(resources.getColor(R.color.res_colorTextEmpty))
                    .positiveColor(resources.getColor(R.color.colorAccent))
                    .build()
                    .compileSize()
                    .show()
        }
        findViewById<SuperTextView>(R.id.stv_nick_name).rightTextView.setSingleLine()
        // Taps on the row icon are forwarded to the text so both open the same editor; every row
        // below repeats this pattern.
        findViewById<SuperTextView>(R.id.stv_nick_name).rightIconIV.setOnClickListener {
            findViewById<SuperTextView>(R.id.stv_nick_name).rightTextView.performClick()
        }
        findViewById<SuperTextView>(R.id.stv_nation).rightTextView.ellipsize = TextUtils.TruncateAt.END
        findViewById<SuperTextView>(R.id.stv_nation).rightTextView.setOnClickListener {
            // Unlike the nickname, the nation, ID card, phone and address dialogs open empty
            // rather than with the current value.
            MaterialDialog.Builder(this)
                    .title("请输入")
                    .input("输入民族", "", false) { dialog, input ->
                        dialog.dismiss()
                        findViewById<SuperTextView>(R.id.stv_nation).rightString = input.toString()
                    }
                    .widgetColor(resources.getColor(R.color.res_colorTextEmpty))
                    .positiveColor(resources.getColor(R.color.colorAccent))
                    .build()
                    .compileSize()
                    .show()
        }
        findViewById<SuperTextView>(R.id.stv_nation).rightTextView.setSingleLine()
        findViewById<SuperTextView>(R.id.stv_nation).rightIconIV.setOnClickListener {
            findViewById<SuperTextView>(R.id.stv_nation).rightTextView.performClick()
        }
        findViewById<SuperTextView>(R.id.stv_sex).rightTextView.ellipsize = TextUtils.TruncateAt.END
        // Sex, birthday, member type and department rows open pickers instead of input dialogs.
        findViewById<SuperTextView>(R.id.stv_sex).rightTextView.setOnClickListener {
            sexPicker?.show()
        }
        findViewById<SuperTextView>(R.id.stv_sex).rightTextView.setSingleLine()
        findViewById<SuperTextView>(R.id.stv_sex).rightIconIV.setOnClickListener {
            findViewById<SuperTextView>(R.id.stv_sex).rightTextView.performClick()
        }
        findViewById<SuperTextView>(R.id.stv_birthday).rightTextView.ellipsize = TextUtils.TruncateAt.END
        findViewById<SuperTextView>(R.id.stv_birthday).rightTextView.setOnClickListener {
            birthPicker?.show()
        }
        findViewById<SuperTextView>(R.id.stv_birthday).rightTextView.setSingleLine()
        findViewById<SuperTextView>(R.id.stv_birthday).rightIconIV.setOnClickListener {
            findViewById<SuperTextView>(R.id.stv_birthday).rightTextView.performClick()
        }
        findViewById<SuperTextView>(R.id.stv_id_card).rightTextView.setSingleLine()
        findViewById<SuperTextView>(R.id.stv_id_card).rightTextView.ellipsize = TextUtils.TruncateAt.END
        findViewById<SuperTextView>(R.id.stv_id_card).rightTextView.setOnClickListener {
            // The capital-characters flag makes letters type in upper case; the entered text is
            // not otherwise checked here.
            MaterialDialog.Builder(this)
                    .title("请输入")
                    .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                    .input("输入身份证号", "", false) { dialog, input ->
                        dialog.dismiss()
                        findViewById<SuperTextView>(R.id.stv_id_card).rightString = input.toString()
                    }
                    .widgetColor(resources.getColor(R.color.res_colorTextEmpty))
                    .positiveColor(resources.getColor(R.color.colorAccent))
                    .build()
                    .compileSize()
                    .show()
        }
        findViewById<SuperTextView>(R.id.stv_id_card).rightTextView.setSingleLine()
        findViewById<SuperTextView>(R.id.stv_id_card).rightIconIV.setOnClickListener {
            findViewById<SuperTextView>(R.id.stv_id_card).rightTextView.performClick()
        }
        findViewById<SuperTextView>(R.id.stv_member_type).rightTextView.ellipsize = TextUtils.TruncateAt.END
        findViewById<SuperTextView>(R.id.stv_member_type).rightTextView.setSingleLine()
        findViewById<SuperTextView>(R.id.stv_member_type).rightTextView.setOnClickListener {
            typePicker?.show()
        }
        findViewById<SuperTextView>(R.id.stv_member_type).rightIconIV.setOnClickListener {
            findViewById<SuperTextView>(R.id.stv_member_type).rightTextView.performClick()
        }
        findViewById<SuperTextView>(R.id.stv_department).rightTextView.ellipsize = TextUtils.TruncateAt.END
        findViewById<SuperTextView>(R.id.stv_department).rightTextView.setOnClickListener {
            departPicker?.show()
        }
        findViewById<SuperTextView>(R.id.stv_department).rightTextView.setSingleLine()
        findViewById<SuperTextView>(R.id.stv_department).rightIconIV.setOnClickListener {
            findViewById<SuperTextView>(R.id.stv_department).rightTextView.performClick()
        }
        findViewById<SuperTextView>(R.id.stv_phone).rightTextView.ellipsize = TextUtils.TruncateAt.END
        findViewById<SuperTextView>(R.id.stv_phone).rightTextView.setSingleLine()
        findViewById<SuperTextView>(R.id.stv_phone).rightTextView.setOnClickListener {
            // The phone input type only picks a phone keypad; the number is not validated before
            // it is shown or saved.
            MaterialDialog.Builder(this)
                    .title("请输入")
                    .inputType(InputType.TYPE_CLASS_PHONE)
                    .input("输入联系电话", "", false) { dialog, input ->
                        dialog.dismiss()
                        findViewById<SuperTextView>(R.id.stv_phone).rightString = input.toString()
                    }
                    .widgetColor(resources.getColor(R.color.res_colorTextEmpty))
                    .positiveColor(resources.getColor(R.color.colorAccent))
                    .build()
                    .compileSize()
                    .show()
        }
        findViewById<SuperTextView>(R.id.stv_phone).rightIconIV.setOnClickListener {
            findViewById<SuperTextView>(R.id.stv_phone).rightTextView.performClick()
        }
        findViewById<SuperTextView>(R.id.stv_address).rightTextView.ellipsize = TextUtils.TruncateAt.END
        findViewById<SuperTextView>(R.id.stv_address).rightTextView.setSingleLine()
        findViewById<SuperTextView>(R.id.stv_address).rightTextView.setOnClickListener {
            MaterialDialog.Builder(this)
                    .title("请输入")
                    .input("输入家庭住址", "", false) { dialog, input ->
                        dialog.dismiss()
                        findViewById<SuperTextView>(R.id.stv_address).rightString = input.toString()
                    }
                    .widgetColor(resources.getColor(R.color.res_colorTextEmpty))
                    .positiveColor(resources.getColor(R.color.colorAccent))
                    .build()
                    .compileSize()
                    .show()
        }
        findViewById<SuperTextView>(R.id.stv_address).rightIconIV.setOnClickListener {
            findViewById<SuperTextView>(R.id.stv_address).rightTextView.performClick()
        }
    }

    /**
     * Only department loading starts here; the pickers stay null until their set* callbacks are
     * called.
     */
    override fun loadData() {
        mPresenter.loadDepartments()
    }

    /**
     * Uploads the picked avatar; the presenter then saves the form with the uploaded path. The
     * extension is taken after the last dot; a path with no dot yields the whole path, giving a
     * name like "avatar./x/y".
     */
    private fun uploadAvatar() {
        // Worked case: /a/my.photo.png splits into [/a/my, photo, png] and uploads as avatar.png.
        val format = images[0].split(".").last()
        // Only the first picked path is used; maxSelectable(1) keeps the pick to one image.
        mPresenter.uploadFile("avatar.$format", File(images[0]))
    }

    /**
     * 检查用户信息是否完善
     */
    private fun checkInfo(): Boolean {
        // Rows are checked in screen order and the first unfilled one stops the check with its own
        // toast; a filled nickname with nation showing 未填写 toasts the nation prompt and returns
        // false without looking further.
        if (findViewById<SuperTextView>(R.id.stv_nick_name).rightString != "未填写" && !findViewById<SuperTextView>(R.id.stv_nick_name).rightString.isNullOrEmpty()) {
            if (findViewById<SuperTextView>(R.id.stv_nation).rightString != "未填写" && !findViewById<SuperTextView>(R.id.stv_nation).rightString.isNullOrEmpty()) {
                if (findViewById<SuperTextView>(R.id.stv_sex).rightString != "未填写" && !findViewById<SuperTextView>(R.id.stv_sex).rightString.isNullOrEmpty()) {
                    if (findViewById<SuperTextView>(R.id.stv_birthday).rightString != "未填写" && !findViewById<SuperTextView>(R.id.stv_birthday).rightString.isNullOrEmpty()) {
                        if (findViewById<SuperTextView>(R.id.stv_id_card).rightString != "未填写" && !findViewById<SuperTextView>(R.id.stv_id_card).rightString.isNullOrEmpty()) {
                            if (findViewById<SuperTextView>(R.id.stv_member_type).rightString != "未填写" && !findViewById<SuperTextView>(R.id.stv_member_type).rightString.isNullOrEmpty()) {
                                if (findViewById<SuperTextView>(R.id.stv_department).rightString != "未填写" && !findViewById<SuperTextView>(R.id.stv_department).rightString.isNullOrEmpty()) {
                                    if (findViewById<SuperTextView>(R.id.stv_phone).rightString != "未填写" && !findViewById<SuperTextView>(R.id.stv_phone).rightString.isNullOrEmpty()) {
                                        if (findViewById<SuperTextView>(R.id.stv_address).rightString != "未填写" && !findViewById<SuperTextView>(R.id.stv_address).rightString.isNullOrEmpty()) {
                                            // All nine rows passed; only this path lets a submit
                                            // go on.
                                            return true
                                        } else {
                                            Toaster.msg("请填写地址").show()
                                            return false
                                        }
                                    } else {
                                        Toaster.msg("请填写联系方式").show()
                                        return false
                                    }
                                } else {
                                    Toaster.msg("请选择党组织").show()
                                    return false
                                }
                            } else {
                                Toaster.msg("请选择党员类型").show()
                                return false
                            }
                        } else {
                            Toaster.msg("请填写证件号").show()
                            return false
                        }
                    } else {
                        Toaster.msg("请填写生日").show()
                        return false
                    }
                } else {
                    Toaster.msg("请选择性别").show()
                    return false
                }
            } else {
                Toaster.msg("请填写民族").show()
                return false
            }
        } else {
            Toaster.msg("请填写昵称").show()
            return false
        }
    }

    override fun onBackPressed() {
        // Unchanged means the current form's JSON equals the snapshot and no image was picked; the
        // image is tested separately because a picked file does not alter PostUserInfo until it is
        // uploaded.
        if (GsonUtil.gson().toJson(defaultInfo) == GsonUtil.gson().toJson(getUserInfo()) && images.isEmpty()) {
            super.onBackPressed()
        } else {
            // On first login a changed form shows no dialog and back is ignored, keeping the user
            // here until the next-step action succeeds.
            if (!firstLogin) {
                val dialog = MaterialDialog.Builder(this).title("提示")
                        .content("保存本次编辑？")
                        .negativeColor(resources.getColor(R.color.colorAccent))
                        .positiveText("保存")
                        .negativeText("不保存")
                        .widgetColor(resources.getColor(R.color.res_colorTextEmpty))
                        .positiveColor(resources.getColor(R.color.colorAccent))
                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                dialog.dismiss()
                                // The dialog closes before validation, so a failed check leaves
                                // the user on the form with only the toast.
                                if (!checkInfo()) return
                                if (images.isEmpty()) {
                                    mPresenter.saveInfo(getUserInfo())
                                } else {
                                    // With a new image the upload runs first, as in the toolbar
                                    // handler.
                                    uploadAvatar()
                                }
                            }
                        }).onNegative(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                dialog.dismiss()
                                // Discarding closes the screen and the edits are not saved.
                                finish()
                            }
                        })
                        .build()
                        .compileSize()
                dialog.show()
            }
        }
    }

    /**
     * requestCode
     */
    companion object {
        /**
         * Matched in onActivityResult to recognise the image picker's result.
         */
        const val REQUEST_CODE_CHOOSE: Int = 100
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes leave images and the shown avatar unchanged.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            // The new paths replace any earlier pick; only images[0] is previewed here and later
            // uploaded.
            images = Matisse.obtainPathResult(data)
            PicLoader.with(this).load(images[0])
                    .holder(R.drawable.icon_default_avatar)
                    .error(R.drawable.icon_default_avatar)
                    .asCircle()
                    .into(findViewById<SuperTextView>(R.id.stv_avatar).rightIconIV)
        }
    }

}
