/*
 * Starts an APK download through a DownloadService binder after checking the URL and asking at
 * runtime for storage read and write permissions.
 */
package com.torroria.appcore.utils

import android.Manifest
import android.widget.Toast

import com.torroria.appcore.permission.RtPermission
import com.torroria.appcore.service.DownloadService
import com.torroria.appcore.utils.system.AppUtils

class UpdateUtils {

    companion object {
        fun downloadApk(downloader: DownloadService.DownloadBinder?, url: String?) {
            // A null or empty URL shows a toast and returns before any permission request.
            if (url.isNullOrEmpty()) {
                Toast.makeText(AppUtils.context, "下载地址无效", Toast.LENGTH_SHORT).show()
                return
            }
            // The rationale step continues at once without showing anything; denial only shows a
            // toast, and on grant a null binder does nothing.
            RtPermission.with(AppUtils.context)
                    .runtime(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onDenied { _ ->
                        Toast.makeText(AppUtils.context, "无存储权限，无法下载", Toast.LENGTH_SHORT).show()
                    }
                    .rationale { _, _, executor -> executor.execute() }
                    .onGranted { _ ->
                        downloader?.startDownload(url)
                    }
                    .start()
        }
    }
}
