/*
 * Password change screen: the button checks the two new password fields locally and only then asks
 * the presenter to submit. The presenter reads the fields back through the getters and calls
 * changeSuccess, which closes the screen.
 */
package com.torroria.partbuilding.ui.mine.changepwd

import android.support.v7.widget.AppCompatEditText
import android.widget.TextView
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.uires.msgwindow.Toaster

class ChangePasswordActivity : AppBaseActivity<ChangePasswordPresenter>(), IChangePasswordView {

    override fun injectPresenter(): ChangePasswordPresenter = ChangePasswordPresenter(this)

    override fun initVariable() {

    }

    override fun initView() {
        findViewById<TextView>(R.id.btn_login).setOnClickListener {
            // An empty new password gets the same mismatch message; the old password field is not
            // checked here.
            if (getNewPwd().isNullOrEmpty() || getNewPwd() != getConfirmPwd()) {
                Toaster.msg("确认密码与新密码不一致！").show()
            } else {
                mPresenter.changePwd()
            }
        }
    }

    override fun loadData() {
    }

    override fun changeSuccess() {
        this.finish()
    }

    /**
     * Each getter reads its field again on every call and returns its text, which is never null
     * despite the declared type.
     */
    override fun getOldPwd(): String? {
        return findViewById<AppCompatEditText>(R.id.et_old_pwd).text.toString()
    }

    override fun getNewPwd(): String? {
        return findViewById<AppCompatEditText>(R.id.et_new_pwd).text.toString()
    }

    override fun getConfirmPwd(): String? {
        return findViewById<AppCompatEditText>(R.id.et_confirm_pwd).text.toString()
    }

    override fun bindContentRes(): Int = R.layout.activity_change_password
}
