/*
 * Logs a user in with a phone number and password and records the result locally. The login button
 * validates the input and calls ActionUtil.CheckLoginInfo. A single OnPassBackListener registered
 * in initLayout receives the reply. On success, storeUser sets the islogin preference and updates
 * or inserts the GAMES_USER row before the screen closes. The other buttons open RegistActivity
 * (closing this screen) or SetPWActivity.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.UserInfo;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.other.Interface;
import ahu.husee.games.util.PhoneUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

@SuppressLint("ValidFragment")
public class LoginActivity extends BaseSLActivity {
    private EditText et_phone;
    private EditText et_pw;
    private ActionUtil actionUtil;
    private String pw;
    protected static final String TGA = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initLayout();
    }

    private void initLayout() {
        setTitles(R.string.title_login);
        // One ActionUtil serves every login attempt, so the listener set at the end of initLayout
        // handles all of their replies.
        actionUtil = new ActionUtil(this);
        et_phone = (EditText) findViewById(R.id.et_login_phone);
        et_phone.requestFocus();
        et_pw = (EditText) findViewById(R.id.et_pw);
        // 登录
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = et_phone.getText().toString().trim();
                pw = et_pw.getText().toString().trim();
                // The length check runs on the PhoneUtil.getPhone result before "+86" is removed.
                // For example, "+8613800000000" has 14 characters, passes, and becomes
                // "13800000000". A null result or anything under 11 characters shows the phone
                // error.
                username = PhoneUtil.getPhone(username);
                System.out.println("phone:" + username);
                if (username == null || username.length() < 11) {
                    Toast(getResources().getString(R.string.toast_error_phone));
                } else {
                    username = username.replace("+86", "");
                    // Passwords are trimmed and must have at least 6 characters before a request
                    // is sent.
                    if (pw == null || pw.length() < 6) {
                        Toast(getResources().getString(R.string.toast_error_pw));
                    } else {
                        Land(username, pw);
                    }
                }
            }
        });

        // 登录注册
        findViewById(R.id.btn_login_regist_1).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginActivity.this,
                                RegistActivity.class);
                        startActivity(intent);
                        LoginActivity.this.finish();
                    }
                });
        // 设置新密码
        findViewById(R.id.btn_set_password).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginActivity.this,
                                SetPWActivity.class);
                        startActivity(intent);
                    }
                });
        actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
            @Override
            public void passBack(BaseModel model) {
                // The reply is cast to UserInfo. errorCode "0" means success; any other non-null
                // code is shown to the user as is; a null model or null code shows the generic
                // failure text.
                UserInfo mUserInfo = (UserInfo) model;
                if (mUserInfo == null) {
                    Toast(R.string.login_fail);

                } else if (mUserInfo.errorCode != null
                        && mUserInfo.errorCode.equals("0")) {
                    String f_UserNum = mUserInfo.f_UserNum;
                    String f_Score = mUserInfo.f_Score;
                    Log.i(TGA, "积分为多少？" + f_Score);
                    loginSuccess(f_UserNum, mUserInfo);
                    Toast(R.string.login_success);

                } else if (mUserInfo.errorCode != null
                        && !mUserInfo.errorCode.equals("0")) {
                    Toast(mUserInfo.errorCode);
                } else {
                    Toast(R.string.login_fail);
                }
            }
        });
    }

    private void Land(String username, String pw) {
        // This only starts the request; the outcome arrives through the passBack listener.
        actionUtil.CheckLoginInfo(username, pw);
    }

    private void toMain() {
        this.finish();
        overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
    }

    private void loginSuccess(String f_UserNum, UserInfo user) {
        // 保存登录用户
        storeUser(f_UserNum, user);
        // The user is stored first, then the screen closes with the left_enter/right_exit
        // transition.
        this.finish();
        overridePendingTransition(R.anim.left_enter, R.anim.right_exit);

    }

    private void storeUser(String f_UserNum, UserInfo user) {
        mstore.putBoolean("islogin", true);
        mstore.commit();
        // The flag is read back here only to print it.
        boolean islogin = mstore.getBoolean("islogin", true);
        println("login:" + islogin);
        DBHelper database_helper = new DBHelper(this);
        SQLiteDatabase readableDatabase = database_helper.getReadableDatabase();
        String sql = "select * from GAMES_USER where UserNum=?";
        // Users are keyed by UserNum: an existing row is updated, otherwise a new one is inserted.
        // Both calls pass "0", the same value FeedBackActivity uses for IsLogin.
        Cursor rawQuery = readableDatabase.rawQuery(sql, new String[] { String.valueOf(f_UserNum) });
        if (rawQuery.getCount() != 0) {
            database_helper.updateUser(f_UserNum, "0", user);
        } else {
            database_helper.insertUser("0", user);
        }
        rawQuery.close();
        database_helper.close();
    }
}
