/*
 * Holds one news list entry with every field nullable, and implements MultiItemEntity so that a
 * multi-type list adapter picks each row's layout from getItemType. getVideoTime turns the raw
 * seconds string into display text.
 */
package com.torroria.partbuilding.beans

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 通过是否有视频链接来决定 item 样式
 */
data class News(
    val video_time: String?,
    val info_id: String?,
    val record_date: String?,
    val source: String?,
    val title: String?,
    val title_img_url: String?,
    val video_url: String?
) : MultiItemEntity {

    override fun getItemType(): Int {
        // A null or an empty video_url both give TOPIC, so only a non-empty link gets the video
        // layout.
        return if (video_url.isNullOrEmpty()) TOPIC else VIDEO
    }

    /**
     * video_time 为秒数，转换为 时:分:秒 或 分:秒，无法解析时返回 00:00
     */
    fun getVideoTime(): String {
        if (video_time.isNullOrEmpty()) return "00:00"
        try {
            // Non-numeric or out-of-range text makes toInt throw, which the catch below turns into
            // "00:00".
            val timeLength = video_time.toInt()
            // Lengths of one hour or more take this branch: 3725 gives "1:02:05", with the hour
            // unpadded.
            if (timeLength >= 3600) {
                val hour = (timeLength / 3600)
                val minute = (timeLength % 3600) / 60
                val second = timeLength - hour * 3600 - minute * 60
                val secondText = if (second < 10) "0$second" else "$second"

                return if (minute < 10) {
                    "$hour:0$minute:$secondText"
                } else "$hour:$minute:$secondText"
            }
            // Under an hour, minutes are padded to two digits: 125 gives minute 2 and second 5, so
            // "02:05".
            val minute = timeLength / 60
            val second = timeLength - minute * 60
            val secondText = if (second < 10) "0$second" else "$second"

            return if (minute < 10) {
                "0$minute:$secondText"
            } else "$minute:$secondText"
        } catch (e: Exception) {
            return "00:00"
        }

    }

    /**
     * These are the two item-type values returned by getItemType.
     */
    companion object {
        const val TOPIC = 0
        const val VIDEO = 1
    }
}
