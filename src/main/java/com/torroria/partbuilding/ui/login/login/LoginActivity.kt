/*
 * Login screen that collects an account and password and lets LoginPresenter send the request. The
 * login button is enabled only when both fields are non-empty and the agreement box is ticked. The
 * presenter reads the credentials back through getAccount and getPwd, then calls loginSuccess,
 * which picks the next screen and finishes this one.
 */
package com.torroria.partbuilding.ui.login.login

import android.content.Intent
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.beans.LoginUser
import com.torroria.partbuilding.ui.MainActivity
import com.torroria.partbuilding.ui.login.protocol.ProtocolActivity
import com.torroria.partbuilding.ui.mine.userinfo.UserInfoActivity

class LoginActivity : AppBaseActivity<LoginPresenter>(), ILoginView, TextWatcher {
    override fun getPwd(): String? {
        // Converts the field's text with toString, so an empty field gives an empty string rather
        // than null.
        return findViewById<AppCompatEditText>(R.id.et_pwd).text.toString()
    }

    override fun getAccount(): String? {
        return findViewById<AppCompatEditText>(R.id.et_account).text.toString()
    }

    override fun loadData() {
    }

    override fun initVariable() {
    }

    override fun bindContentRes(): Int = R.layout.activity_login

    override fun loginSuccess(user: LoginUser?) {
        // With a null user nothing is started and the screen stays open; the presenter still hides
        // the loading indicator in its finished callback.
        if (user != null) {
            // A first login completes the profile first; UserInfoActivity then goes on to MainActivity.
            if (user.firsLogin()) startActivity(Intent(this, UserInfoActivity::class.java).putExtra("isFirstLogin", true))
            else startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun injectPresenter(): LoginPresenter = LoginPresenter(this)

    override fun initView() {
        // Both fields use this activity as their TextWatcher, so an edit in either one reruns the
        // enable check in afterTextChanged.
        findViewById<AppCompatEditText>(R.id.et_account).addTextChangedListener(this)
        findViewById<AppCompatEditText>(R.id.et_pwd).addTextChangedListener(this)
        findViewById<TextView>(R.id.btn_login).setOnClickListener {
            mPresenter.login()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        // Repeats the afterTextChanged check with the new checked state, because toggling the box
        // causes no text change. For example, with both fields filled, ticking the box enables the
        // button and unticking it disables the button again.
        findViewById<CheckBox>(R.id.cb_check).setOnCheckedChangeListener { _, isChecked ->
            findViewById<TextView>(R.id.btn_login).isEnabled = !findViewById<AppCompatEditText>(R.id.et_account).text.isNullOrEmpty() && !findViewById<AppCompatEditText>(R.id.et_pwd).text.isNullOrEmpty() && isChecked
        }

        findViewById<TextView>(R.id.tv_deal).setOnClickListener {
            val intent = Intent(this, ProtocolActivity::class.java)
            startActivity(intent)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // All three conditions must hold; for example, account "a", an empty password and a ticked
        // box leave the button disabled.
        findViewById<TextView>(R.id.btn_login).isEnabled = !findViewById<AppCompatEditText>(R.id.et_account).text.isNullOrEmpty() && !findViewById<AppCompatEditText>(R.id.et_pwd).text.isNullOrEmpty() && findViewById<CheckBox>(R.id.cb_check).isChecked
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
