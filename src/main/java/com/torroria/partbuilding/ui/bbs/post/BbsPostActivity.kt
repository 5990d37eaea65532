/*
 * Screen for writing a forum post with a title, content, a type chosen in a separate activity, and
 * at most two images picked through Matisse. The toolbar menu checks the input in a fixed order,
 * then either posts text only through the presenter or passes the image paths to the presenter's
 * compress step. The images list is the shared state: it fills the presenter's image adapter,
 * where an empty string entry is the "add" slot shown only while fewer than two images are held.
 * The presenter reads the same list back through getImageUrls, and both pickers report back
 * through onActivityResult.
 */
package com.torroria.partbuilding.ui.bbs.post

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.LinearLayoutManager

import com.torroria.appcore.permission.RtPermission
import com.torroria.appcore.permission.SettingDialogUtils
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.beans.ForumType
import com.torroria.partbuilding.beans.events.RefreshMyTopic
import com.torroria.partbuilding.ui.bbs.post.type.SelectTopicTypeActivity
import com.torroria.partbuilding.utils.Glide4Engine
import com.torroria.uires.msgwindow.Toaster
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.activity_post_topic.*

import org.greenrobot.eventbus.EventBus

class BbsPostActivity : AppBaseActivity<BbsPostPresenter>(), IBbsPostView {


    override fun bindContentRes(): Int = R.layout.activity_post_topic

    override fun initVariable() {}

    /**
     * The event carries the selected forum_type, which is null if no type was set.
     */
    override fun postSuccess() {
        finish()
        EventBus.getDefault().post(RefreshMyTopic(type?.forum_type))
    }

    override fun getTopicTitle(): String? =
            findViewById<AppCompatEditText>(R.id.tv_title).text.toString()

    /**
     * Image positions match indexes in images because the add slot is always last. For example,
     * deleting one of two images leaves one path plus the "" slot, so the add tile comes back.
     */
    override fun deleteImage(position: Int) {
        images.removeAt(position)
        val data = mutableListOf<String>()
        if (images.size < 2) {
            data.addAll(images)
            data.add("")
        } else {
            data.addAll(images)
        }
        mPresenter.imageAdapter.setNewData(data)
    }

    override fun getContent(): String? =
            findViewById<AppCompatEditText>(R.id.et_content).text.toString()

    override fun getType(): String? = type?.forum_type

    /**
     * Returns the live list, not a copy, so any change the presenter makes shows up here.
     */
    override fun getImageUrls(): MutableList<String> = images

    override fun injectPresenter(): BbsPostPresenter = BbsPostPresenter(this)

    override fun initView() {
        mToolbar?.apply {
            setMenuEnable(true)
            showMenu("发布")
            setMenuClickListener {
                // Checks run in order (title, then content, then type), and only the first failure
                // shows a toast.
                when {
                    tv_title.text.isNullOrEmpty() ->
                        Toaster.msg("请输入标题！").show()
                    et_content.text.isNullOrEmpty() ->
                        Toaster.msg("请输入内容！").show()
                    type == null ->
                        Toaster.msg("请选择类型！").show()
                    images.isEmpty() -> //纯文字的帖子
                        mPresenter.post("")
                    else -> { //带图片的帖子
                        mPresenter.compress(images)
                    }
                }
            }
        }

        stv_choose_type.setOnClickListener {
            startActivityForResult(Intent(this, SelectTopicTypeActivity::class.java)
                    .apply {
                        // Sends the current selection's forum_type, or null when nothing has been
                        // chosen yet.
                        putExtra("type", this@BbsPostActivity.type?.forum_type)
                    }, REQUEST_CODE_TYPE)
        }
        rv_images.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_images.adapter = mPresenter.imageAdapter
        // Starts with only the empty add slot.
        mPresenter.imageAdapter.setNewData(listOf(""))
        mPresenter.imageAdapter.setOnItemChildClickListener { adapter, view, position ->
            val uri = adapter.getItem(position)
            // Only the empty-string add slot opens the picker; tapping an image item does nothing
            // here.
            if ((uri as? String).isNullOrEmpty()) {
                RtPermission.with(this)
                        .runtime(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onDenied { SettingDialogUtils.showSetting(this@BbsPostActivity,
                                "提示", "请授予必要权限", "确定", "拒绝", false) }
                        .onGranted {
                            // The add slot only shows while images.size is below 2, so
                            // maxSelectable here is always at least 1. With one image held, only
                            // one more can be picked.
                            Matisse.from(this@BbsPostActivity)
                                    .choose(MimeType.ofImage())
                                    .showSingleMediaType(true)
                                    .countable(false)
                                    .capture(true)
                                    .captureStrategy(CaptureStrategy(true, "com.torroria.partbuilding.file.path.share"))
                                    .maxSelectable(2 - images.size)
                                    .spanCount(3)
                                    .restrictOrientation(SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(0.85f)
                                    .theme(R.style.Panda)
                                    .imageEngine(Glide4Engine()).forResult(REQUEST_CODE_CHOOSE)
                        }
                        .rationale { _, _, executor -> executor.execute() }
                        .start()
            }
        }
    }

    override fun loadData() {
    }

    /**
     * Holds local file paths from Matisse.obtainPathResult, in the order they were added.
     */
    private var images = mutableListOf<String>()
    /**
     * Stays null until the type picker returns a ForumType.
     */
    private var type: ForumType? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so the existing images and type are kept.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_CHOOSE -> {
                        // New picks are added after the earlier ones. For example, one image plus
                        // one new pick gives two, and the add slot is dropped.
                        images.addAll(Matisse.obtainPathResult(data))
                        val items = mutableListOf<String>()
                        if (images.size < 2) {
                            items.addAll(images)
                            items.add("")
                        } else {
                            items.addAll(images)
                        }
                        mPresenter.imageAdapter.setNewData(items)
                }
                else -> {
                    // Any request code other than REQUEST_CODE_CHOOSE is treated as the type
                    // picker. A missing extra, or one that is not a ForumType, sets type to null.
                    type = data?.getSerializableExtra("type") as? ForumType
                    stv_choose_type.setRightString(type?.forum_type_name)
                }
            }
        }
    }

    companion object {
        /**
         * These two codes tell the image picker result apart from the type picker result.
         */
        const val REQUEST_CODE_CHOOSE = 100
        const val REQUEST_CODE_TYPE = 0
    }
}
