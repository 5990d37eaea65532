/*
 * Robolectric tests for UserInfoActivity, the profile form that has one SuperTextView row per
 * field. Each field is edited through the dialog its right text opens: text fields through a
 * MaterialDialog input, choices through the single NumberPicker of a dialog, and the birthday
 * through a DatePickerDialog. edits() holds one such action per entry of fields, in the same
 * order, so texts(), edited and the first-login messages line up with it by index. pickAvatar()
 * answers the image picker with a generated PNG; the tests then save and check both the stored
 * user and what the API's login returns.
 */
package com.torroria.partbuilding.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.allen.library.SuperTextView
import com.torroria.partbuilding.AppTest
import com.torroria.partbuilding.R
import com.torroria.partbuilding.ui.mine.MineFragment
import com.torroria.partbuilding.ui.mine.userinfo.UserInfoActivity
import com.torroria.partbuilding.utils.UserUtils
import com.torroria.uires.widget.TitleBar
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Job 12: the profile form, edited from Mine and saved with a new avatar, and its first-login mode. */
class ProfileTest : AppTest() {

    /**
     * Order matters: texts(), edits(), edited and the first-login messages are all matched
     * position by position with this list.
     */
    private val fields = listOf(R.id.stv_nick_name, R.id.stv_nation, R.id.stv_sex, R.id.stv_birthday, R.id.stv_id_card,
            R.id.stv_member_type, R.id.stv_department, R.id.stv_phone, R.id.stv_address)

    private fun texts(a: Activity) = fields.map { a.findViewById<SuperTextView>(it).rightString }

    /**
     * Flattens a view tree depth-first with the root first, so a dialog's widgets can be searched
     * by type.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf()

    /**
     * Remembers the latest dialog, then clicks the row's right text until a different dialog
     * object is the latest. Comparing with !== counts a new dialog of the same kind as opened.
     */
    private fun open(a: Activity, id: Int): android.app.Dialog {
        val before = ShadowDialog.getLatestDialog()
        waitFor("editor of field") { a.findViewById<SuperTextView>(id).rightTextView.performClick(); ShadowDialog.getLatestDialog() !== before }
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Only for rows whose editor is an input MaterialDialog; for a picker dialog the cast fails.
     */
    private fun input(a: Activity, id: Int, text: String) = (open(a, id) as MaterialDialog).run {
        inputEditText!!.setText(text)
        getActionButton(DialogAction.POSITIVE).performClick()
    }

    /**
     * The dialog must contain exactly one NumberPicker, since single() throws otherwise. The last
     * Button found in tree order is pressed after the value is set.
     */
    private fun pick(a: Activity, id: Int, index: Int) = all(open(a, id).window!!.decorView).run {
        filterIsInstance<NumberPicker>().single().value = index
        filterIsInstance<Button>().last().performClick()
    }

    /**
     * The birthday lambda sets month 0, which DatePicker reads as January, so 1990, 0, 2 gives
     * 1990-01-02 as in edited. It waits for the dialog to close before the next edit runs.
     */
    private fun edits(a: Activity): List<() -> Unit> = listOf(
            { input(a, R.id.stv_nick_name, "张三丰") }, { input(a, R.id.stv_nation, "回族") }, { pick(a, R.id.stv_sex, 0) },
            { (open(a, R.id.stv_birthday) as DatePickerDialog).run { updateDate(1990, 0, 2); getButton(DialogInterface.BUTTON_POSITIVE).performClick(); waitFor("date set") { !isShowing } } },
            { input(a, R.id.stv_id_card, "330100199001020033") }, { pick(a, R.id.stv_member_type, 0) },
            { pick(a, R.id.stv_department, 1) }, { input(a, R.id.stv_phone, "13900000000") }, { input(a, R.id.stv_address, "新地址1号") })

    /** Grants storage, taps the avatar and answers the picker with a small new picture, which it returns. */
    private fun pickAvatar(a: Activity, name: String): File {
        // Storage is granted first, so the avatar click can go on to start the picker without
        // asking for permission.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        a.findViewById<SuperTextView>(R.id.stv_avatar).rightIconIV.performClick()
        // Waiting for a started activity also takes the picker's intent off the shadow's queue.
        waitFor("the picker") { shadowOf(a).nextStartedActivity != null }
        val picture = File(app.cacheDir, name).apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // receiveResult delivers RESULT_OK with the file's path in EXTRA_RESULT_PATHS, the extra
        // Matisse uses for chosen files, as if the picker had answered. The 8x8 bitmap keeps the
        // file small.
        shadowOf(a).receiveResult(Intent(a, MatisseActivity::class.java), Activity.RESULT_OK,
                Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_PATHS, arrayListOf(picture.absolutePath)))
        return picture
    }

    /**
     * The displayed values expected after edits(), index by index with fields.
     */
    private val edited = listOf("张三丰", "回族", "女", "1990-01-02", "330100199001020033", "预备党员", "第二党支部", "13900000000", "新地址1号")

    @Test
    fun editEveryFieldAndAvatarThenBackOffersToSave() {
        login()
        val main = launch(MainActivity::class.java)
        main.findViewById<ViewGroup>(R.id.ctl_navigation).getChildAt(3).performClick()
        var mine: View? = null
        waitFor("mine tab") { mine = main.supportFragmentManager.fragments.find { it is MineFragment }?.view; mine != null }
        // The department line on the Mine tab opens the profile screen.
        mine!!.findViewById<View>(R.id.tv_department).performClick()
        val info = follow(main, UserInfoActivity::class.java)
        assertEquals(listOf("张三", "汉族", "男", "1980-05-01", "330100198005010011", "正式党员", "第一党支部", "13800000001",
                "滨江区江南大道1号"), texts(info))
        // Every edit runs in fields order, and all nine displayed values must match edited before
        // any save.
        edits(info).forEach { it() }
        assertEquals(edited, texts(info))
        val picture = pickAvatar(info, "me.png")
        // Back after edits asks whether to save. Confirming must finish the screen, store the new
        // values, and upload the avatar, whose /upload/ path the API then returns. The picked file
        // must still exist afterwards.
        info.onBackPressed()
        val ask = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals("保存本次编辑？", ask.contentView!!.text.toString())
        ask.getActionButton(DialogAction.POSITIVE).performClick()
        waitFor("saved") { info.isFinishing && toasted("保存成功") }
        val user = UserUtils.getUser()!!
        assertEquals(listOf("张三丰", "第二党支部", "1990-01-02"), listOf(user.userName, user.deptName, user.birthday))
        assertTrue(user.avatar!!.contains("/upload/"))
        assertEquals(user.avatar, api.login("zhangsan", "123456", "test").blockingFirst().avatar)
        assertTrue("a small picked picture is uploaded as it is and kept", picture.exists())
    }

    @Test
    fun saveKeepsTheStoredSexAndBackSaveChecksTheFormFirst() {
        login()
        val info = launch(UserInfoActivity::class.java)
        // Saving through the title menu after only a nickname change must leave the server's sex
        // value at 1.
        input(info, R.id.stv_nick_name, "张三丰")
        info.findViewById<TitleBar>(R.id.title_bar).menuView.performClick()
        waitFor("saved") { info.isFinishing }
        assertEquals(1, api.login("zhangsan", "123456", "test").blockingFirst().sex)

        // wangwu's form has no nation. Back with only a nickname asks to save, and confirming
        // shows the nation message. The screen stays open and the server keeps the old name.
        login("wangwu", "111111")
        val blank = launch(UserInfoActivity::class.java)
        input(blank, R.id.stv_nick_name, "王小五")
        blank.onBackPressed()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        assertEquals("请填写民族", toast())
        assertFalse(blank.isFinishing)
        assertEquals("王五", api.login("wangwu", "111111", "test").blockingFirst().userName)
    }

    @Test
    fun firstLoginNamesEachMissingFieldThenGoesToMain() {
        login("wangwu", "111111")
        val info = launch(UserInfoActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), UserInfoActivity::class.java).putExtra("isFirstLogin", true))
        val next = info.findViewById<TitleBar>(R.id.title_bar).menuView
        assertEquals("下一步", next.text)
        listOf("请填写昵称", "请填写民族", "请选择性别", "请填写生日", "请填写证件号", "请选择党员类型", "请选择党组织", "请填写联系方式",
                "请填写地址").zip(edits(info)).forEach { (message, edit) ->
            next.performClick()
            assertEquals(message, toast())
            edit()
        }
        pickAvatar(info, "first.png")
        next.performClick()
        follow(info, MainActivity::class.java)
        val user = api.login("wangwu", "111111", "test").blockingFirst()
        assertEquals(0, user.isFirstLogin)
        assertTrue("the picked avatar is uploaded", user.avatar?.contains("/upload/") == true)
    }
}
