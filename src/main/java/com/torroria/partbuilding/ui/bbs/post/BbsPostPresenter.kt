/*
 * Builds a forum post with images and keeps the grid of picked images for the screen. compress
 * shrinks the picked files with Luban, Base64-encodes each result and queues one upload request
 * per file in uploadObservables. Once every file is queued, uploadImage runs those requests and
 * collects the returned paths. It then calls post, which sends them with the view's type, title
 * and content. The loading indicator is shown in compress and hidden either in compress's error
 * handler or when post finishes.
 */
package com.torroria.partbuilding.ui.bbs.post

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.appcore.utils.crypto.CodeFactory
import com.torroria.appcore.utils.system.AppUtils
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.FileResult
import com.torroria.rxpanda.transformer.RxScheduler
import com.torroria.uires.msgwindow.Toaster
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import java.io.File
import top.zibin.luban.Luban

class BbsPostPresenter(view: IBbsPostView) : AppBasePresenter<IBbsPostView>(view) {

    /**
     * Items are image paths. A non-empty item shows that image with a delete button that calls the
     * view's deleteImage. An empty item shows the add-picture icon with no delete button. Taps on
     * the image itself reach the adapter's child-click listener.
     */
    val imageAdapter by lazy {
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_choose_image) {
            override fun convert(helper: BaseViewHolder, item: String) {
                val image = helper.getView<ImageView>(R.id.iv_image)
                val delete = helper.getView<ImageView>(R.id.iv_delete)
                if (item.isNotEmpty()) {
                    PicLoader.with(mContext)
                            .load(item)
                            .asCircle(6)
                            .into(image)
                    // adapterPosition is read at tap time, so the index still matches after
                    // earlier items were removed.
                    delete.setOnClickListener { mView?.deleteImage(helper.adapterPosition) }
                    delete.visibility = View.VISIBLE
                } else {
                    PicLoader.with(mContext)
                            .load(R.drawable.icon_sbs_add_pic)
                            .asCircle(6)
                            .into(image)
                    delete.visibility = View.GONE
                }
                helper.addOnClickListener(R.id.iv_image)
            }
        }
    }

    /**
     * 先压缩再上传再发布帖子
     */
    fun compress(files: List<String>) {
        mView?.showLoading("发布中···")
        // Filled inside the map below and read only after toList succeeds, so uploadImage receives
        // every queued request.
        val uploadObservables = arrayListOf<Observable<FileResult>>()
        // Luban writes compressed copies into this folder, which is created first so the target
        // exists.
        val compressPath = AppUtils.getContext().cacheDir.absolutePath + "/compress"
        val compressDir = File(compressPath)
        if (!compressDir.exists()) {
            compressDir.mkdirs()
        }
        // The whole list is compressed in one step; get() returns one File per input path.
        Observable.just(files).map {
            /*压缩图片，返回压缩后的图片文件*/
            Luban.with(AppUtils.getContext())
                    .load(it)
                    .setTargetDir(compressPath)
                    .ignoreBy(200)
                    .get()
        }.flatMap {
            //将数组转成Observable，逐个处理
            Observable.fromIterable(it)
        }.map {
            // The extension is the text after the last dot. For example, /cache/compress/abc.jpg
            // gives jpg and the upload name forumImage.jpg.
            val head = it.absolutePath.split(".").last()
            val imageBase64 = CodeFactory.BASE64.encodeFile(it)
            uploadObservables.add(getApi().uploadPic("forumImage.$head", imageBase64))
            // The compressed copy is deleted once its Base64 text is held in memory, so the cache
            // folder does not fill up over repeated posts. A small image comes back uncompressed
            // as the picked file itself, which is kept.
            if (it.parent == compressPath) it.delete()
            ""
        }.compose(RxScheduler.sync())
                .toList()
                .subscribe(object : SingleObserver<List<String>> {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    // The list of empty strings is discarded; success only means every file was
                    // encoded and queued.
                    override fun onSuccess(result: List<String>) {
                        uploadImage(uploadObservables)
                    }

                    // A failure in compressing, encoding or queuing any file ends here, and
                    // nothing is uploaded or posted.
                    override fun onError(throwable: Throwable) {
                        Toaster.msg("压缩失败！").show()
                        mView?.hideLoading()
                    }
                })
    }

    /**
     * 上传图片
     */
    private fun uploadImage(observables: ArrayList<Observable<FileResult>>) {
        val images = ArrayList<String>()
        // concat runs the uploads one after another in queue order, so the returned paths keep the
        // picked order.
        Observable.concat(observables)
                .doOnSubscribe(this::addDisposable)
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<FileResult>() {
                    override fun onSuccess(data: FileResult) {
                        images.add(data.filePath.toString())
                    }

                    // The post is sent with whatever paths were collected, whatever the success
                    // flag. For example, paths a and b become "a,b".
                    override fun finished(success: Boolean) {
                        post(images.joinToString(","))
                    }
                })
    }

    /**
     * 发布帖子
     */
    fun post(urlStr: String) {
        mView?.showLoading()
        // Type, title and content are read from the view at send time and are null if there is no
        // view.
        getApi().postTopic(mView?.getType(), mView?.getTopicTitle(), mView?.getContent(), urlStr)
                .doOnSubscribe(this::addDisposable)
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<Any>() {
                    override fun onSuccess(data: Any?) {
                        mView?.postSuccess()
                    }

                    override fun finished(success: Boolean) {
                        mView?.hideLoading()
                    }
                })
    }
}
