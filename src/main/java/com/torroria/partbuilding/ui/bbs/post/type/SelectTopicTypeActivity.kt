/*
 * Screen where the user picks a topic type. It reads the current type code from the launching
 * intent and has the presenter load and mark the types. When a row is tapped, it returns that
 * ForumType to the caller as the "type" extra with RESULT_OK and closes.
 */
package com.torroria.partbuilding.ui.bbs.post.type

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.beans.ForumType
import kotlinx.android.synthetic.main.activity_select_topic_type.*

class SelectTopicTypeActivity : AppBaseActivity<SelectTopicTypePresenter>(), ISelectTopicTypeView {

    private var type : String = ""

    override fun getCurrentType() = type

    override fun loadData() {
        mPresenter.loadTypes()
    }

    override fun injectPresenter() = SelectTopicTypePresenter(this)

    override fun initVariable() {
        // A missing intent or extra gives an empty code instead of null.
        type = intent?.getStringExtra("type") ?: ""
    }

    override fun bindContentRes() = R.layout.activity_select_topic_type

    override fun initView() {
        rv_types.layoutManager = LinearLayoutManager(this)
        rv_types.adapter = mPresenter.typeAdapter
        // This fires for child views that convert registered. The input is a code string, but the
        // result carries the whole ForumType object.
        mPresenter.typeAdapter.setOnItemChildClickListener { adapter, view, position ->
            val forumType = adapter.getItem(position) as ForumType
            val intent = Intent()
            intent.putExtra("type", forumType)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
