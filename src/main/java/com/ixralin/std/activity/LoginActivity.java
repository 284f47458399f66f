/*
 * Shows the themed login screen, fills it from the last saved login, and signs in through the SDK.
 * onResume reads the last user name and looks up a stored password in the local USER_INFO table.
 * The login button runs userLogin, which checks the network and empty fields, then calls sdk.login
 * and hands the result to sendMessage under Common.Login. callback handles that id: on success it
 * saves the login config and opens MainActivity. It registers push for some brands and writes the
 * user row on a background thread. The userName and password fields carry the typed values from
 * userLogin into callback and savaConfig.
 */
package com.ixralin.std.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.DeLanSDK.ResponseObject;
import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.listener.EditChangedListener;
import com.ixralin.std.listener.EditFocusChangeListener;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.push.ServerPushService;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.GlobalStatic;
import com.ixralin.std.util.NetworkUtils;
import com.ixralin.std.util.StringUtils;
import com.js.databaseoperate.DatabaseHelper;
import com.js.databaseoperate.DatabaseOperate;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Fields marked with ViewInject are bound to layout views by id; those that also set click =
 * "onClick" have their clicks handled by onClick below.
 */
public class LoginActivity extends LibNewActivity {

    static final String tag = "LoginActivity";
    @ViewInject(id = R.id.bottom_layout)
    private RelativeLayout bottom_layout;
    @ViewInject(id = R.id.login_layout)
    private RelativeLayout login_layout;
    @ViewInject(id = R.id.top_layout)
    private LinearLayout top_layout;
    @ViewInject(id = R.id.logo_img)
    private ImageView logo_img;
    @ViewInject(id = R.id.user_name_layout)
    private RelativeLayout user_name_layout;
    @ViewInject(id = R.id.user_name_edit)
    private EditText user_name_edit;
    @ViewInject(click = "onClick", id = R.id.user_delete_img)
    private ImageView user_delete_img;
    @ViewInject(id = R.id.password_layout)
    private RelativeLayout password_layout;
    @ViewInject(id = R.id.password_edit)
    private EditText password_edit;
    @ViewInject(click = "onClick", id = R.id.password_delete_img)
    private ImageView password_delete_img;
    @ViewInject(id = R.id.remember_layout)
    private LinearLayout remember_layout;
    @ViewInject(id = R.id.remember_checked)
    private CheckBox remember_checked;
    @ViewInject(click = "onClick", id = R.id.remember_text)
    private TextView remember_text;
    @ViewInject(id = R.id.user_toggle_bt)
    private ToggleButton user_toggle_bt;
    @ViewInject(click = "onClick", id = R.id.login_button)
    private Button login_button;
    @ViewInject(click = "onClick", id = R.id.forget_password_text)
    private TextView forget_password_text;
    @ViewInject(id = R.id.visible_password_img)
    private ImageView visible_password_img;
    @ViewInject(click = "onClick", id = R.id.visible_password_layout)
    private RelativeLayout visible_password_layout;
    @ViewInject(click = "onClick", id = R.id.register_text)
    private TextView register_text;

    /**
     * Maps each stored user name to its stored password; reloaded from the database on every
     * getPassword call.
     */
    private HashMap<String, String> userMapList;
    /**
     * userName and password are captured in userLogin just before the request and read later by
     * callback and savaConfig; a failed attempt leaves them holding the last typed values.
     */
    private String userName;
    private String password;

    @Override
    public int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        init();

    }

    /**
     * Applies the login theme to every view before any data is shown, pairing each theme value
     * with a bundled drawable in SkinUtil.changeSkin.
     */
    private void init() {
        // The check is case-sensitive, so "bg.png" is loaded as a skin image while "BG.PNG" or any
        // non-image value falls to the color branch and is parsed by StringUtils.transfer.
        if (theme.getLogin().getBackground().endsWith("png")) {
            SkinUtil.changeSkin(this, login_layout, 1, R.drawable.default_logo, theme.getLogin().getBackground());

        } else {
            login_layout.setBackgroundColor(StringUtils.transfer(theme.getLogin().getBackground()));
        }

        // An empty theme value removes the field's icon entirely instead of keeping a default one.
        if ("".equals(theme.getLogin().getUsername())) {
            user_name_edit.setCompoundDrawables(null, null, null, null);
        } else {

            SkinUtil.changeSkin(this, user_name_edit, 1, R.drawable.default_login_user, theme.getLogin().getUsername());
        }

        if ("".equals(theme.getLogin().getPassword())) {
            password_edit.setCompoundDrawables(null, null, null, null);
        } else {
            SkinUtil.changeSkin(this, password_edit, 1, R.drawable.default_login_password, theme.getLogin().getPassword());
        }
        SkinUtil.changeSkin(this, logo_img, 1, R.drawable.default_logo, theme.getLogo());
        SkinUtil.changeSkin(this, user_name_layout, 1, R.drawable.default_login_input_background, theme.getLogin().getInputframebg());
        SkinUtil.changeSkin(this, password_layout, 1, R.drawable.default_login_input_background, theme.getLogin().getInputframebg());
        SkinUtil.changeSkin(this, login_button, 1, R.drawable.default_login_button_bg, theme.getLogin().getButton());
        // The checkbox takes two theme images, one for the checked state and one for the normal
        // state.
        SkinUtil.changeSkin(this, remember_checked, 1, R.drawable.default_login_checkbox, theme.getLogin().getPasswordchecked(), theme.getLogin().getPasswordnormal());
        SkinUtil.changeSkin(this, visible_password_img, 1, R.drawable.default_login_password_eyes_normal, theme.getLogin().getPasswordeyesnormal());
        user_name_edit.setTextColor(StringUtils.transfer(theme.getLogin().getUsernamecolor()));
        user_name_edit.setHintTextColor(StringUtils.transfer(theme.getLogin().getUsernamecolor()));
        password_edit.setTextColor(StringUtils.transfer(theme.getLogin().getPasswordcolor()));
        password_edit.setHintTextColor(StringUtils.transfer(theme.getLogin().getPasswordcolor()));
        remember_text.setTextColor(StringUtils.transfer(theme.getLogin().getRememberpasswordcolor()));
        login_button.setTextColor(StringUtils.transfer(theme.getLogin().getLoginbuttoncolor()));
        forget_password_text.setTextColor(StringUtils.transfer(theme.getLogin().getForgetpasswordcolor()));
        register_text.setTextColor(StringUtils.transfer(theme.getLogin().getRegistercolor()));

    }

    @Override
    public void addEvent() {
        // Each edit box gets a text watcher and a focus listener, and both are given that box
        // together with its own clear icon.
        user_name_edit.addTextChangedListener(new EditChangedListener(user_name_edit,user_delete_img));
        password_edit.addTextChangedListener(new EditChangedListener(password_edit,password_delete_img));

        user_name_edit.setOnFocusChangeListener(new EditFocusChangeListener(user_name_edit,user_delete_img));
        password_edit.setOnFocusChangeListener(new EditFocusChangeListener(password_edit,password_delete_img));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the screen returns, so the fields are reset to the last saved login and
        // anything typed before leaving is overwritten.
        String userName = GlobalStatic.getLoginUser(this);
        String pw = getPassword(userName);
        // The remember box is checked exactly when a non-empty password is stored; a null result
        // is turned into "" so setText gets a plain empty value.
        if (pw != null && !"".equals(pw)) {
            remember_checked.setChecked(true);
        } else {
            pw = "";
            remember_checked.setChecked(false);
        }
        user_name_edit.setText(userName);
        password_edit.setText(pw);

        // Places the cursor at the end of the restored text.
        user_name_edit.setSelection(user_name_edit.getText().toString().length());
        password_edit.setSelection(password_edit.getText().toString().length());
        //default no show the delete img
        user_delete_img.setVisibility(View.INVISIBLE);
        password_delete_img.setVisibility(View.INVISIBLE);
    }

    /**
     * Creates USER_INFO on first use so the read below does not hit a missing table. It returns ""
     * when the map is null or has no entry. For example, a stored map {u1 -> "p1"} gives "p1" for
     * u1 and "" for u2.
     */
    private String getPassword(String userName) {
        if (!new DatabaseHelper().tabIsExist(this, "USER_INFO")) {// 如果表格不存在,则创建数据库表格
            DatabaseOperate.CreateUserInfo(this);
        }
        userMapList = DatabaseOperate.getUserMapItems(this);
        if (userMapList != null && userMapList.containsKey(userName)) {
            return userMapList.get(userName);
        }
        return "";

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.visible_password_layout:
                // The toggle tests for the exact TEXT|PASSWORD type. Any other input type falls to
                // the else branch and becomes hidden, so the first tap on an unexpected type hides
                // the password rather than showing it.
                if (password_edit.getInputType() == (InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    password_edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    SkinUtil.changeSkin(this, visible_password_img, 1, R.drawable.default_login_password_eyes_checked, theme.getLogin().getPasswordeyeschecked());


                } else {
                    password_edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    SkinUtil.changeSkin(this, visible_password_img, 1, R.drawable.default_login_password_eyes_normal, theme.getLogin().getPasswordeyesnormal());

                }
                // Moves the cursor back to the end after the input type is changed.
                password_edit.setSelection(password_edit.getText().length());
                break;
            case R.id.forget_password_text:
                try {
                    // The theme names the activity to open, and the class is resolved by
                    // reflection from a package prefix plus that name. If the name does not
                    // resolve, the ClassNotFoundException is printed and no screen opens.
                    String activityName = theme.getActivity().getForgetpwd();
                    if ("ForgetPwdActivity".equals(activityName)) {//mirhz内的class

                        goActicity(Class.forName("com.ixralin.mirhz.activity." + activityName));
                    } else if ("ForgetPwdActivity".equals(activityName)) {
                        goActicity(Class.forName("com.ixralin.cust.activity." + activityName));
                    }else {
                        goActicity(Class.forName("com.ixralin.std.activity." + activityName));
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.register_text:
                try {
                    // "RegisterActivity" is looked up in the mirhz package; any other name is
                    // looked up in the std package.
                    String activityName = theme.getActivity().getRegister();
                    if ("RegisterActivity".equals(activityName)){
                        goActicity(Class.forName("com.ixralin.mirhz.activity." + activityName));
                    }else {
                        goActicity(Class.forName("com.ixralin.std.activity." + theme.getActivity().getRegister()));
                    }

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.user_delete_img:
                user_name_edit.setText("");
                break;
            case R.id.password_delete_img:
                password_edit.setText("");
                break;
            // Tapping the label toggles the checkbox, since the label and the box are separate
            // views.
            case R.id.remember_text:
                if (remember_checked.isChecked()) {
                    remember_checked.setChecked(false);
                } else {
                    remember_checked.setChecked(true);
                }
                break;
            case R.id.login_button:
                userLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when there is no network, because isNetworkAvailable shows its own dialog. The
     * user name is checked before the password, so only one message appears. Only a fully empty
     * string is rejected; whitespace passes. Both SDK outcomes go to sendMessage with
     * Common.Login, and a failure passes a null object.
     */
    public void userLogin() {
        if (isNetworkAvailable()) {
            userName = user_name_edit.getText().toString();
            password = password_edit.getText().toString();
            if ("".equals(userName)) {
                showMsg(R.string.the_user_name_cannot_be_empty);
            } else if ("".equals(password)) {
                showMsg(R.string.password_can_not_be_empty);
            } else {

                // The progress dialog is shown before the request, so both response paths end in
                // sendMessage.
                showProgressDialog(R.string.control_prompt_login);
                sdk.login(userName, password, "", new ResponseMethod<Object>() {

                    @Override
                    public void success(int errCode, Object object) {
                        sendMessage(true, Common.Login, errCode, object);
                    }

                    @Override
                    public void failure(int errCode) {
                        sendMessage(true, Common.Login, errCode, null);
                    }
                });


            }
        }
    }

    /**
     * When offline, shows a confirm dialog whose positive button opens the wireless settings with
     * request code 0. The negative button has no listener, so it only closes the dialog. Returns
     * false in that case.
     */
    public boolean isNetworkAvailable() {
        if(!NetworkUtils.isNetworkAvailable(this)){
            GlobalStatic.showConfirmDialog(this, getString(R.string.set), getString(R.string.cancel), getString(R.string.did_not_detect_a_network), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
                }
            }, null);
            return false;
        }

        return true;
    }

    private void goToMain() {
        // Hides the clear icons before leaving this screen.
        user_delete_img.setVisibility(View.INVISIBLE);
        password_delete_img.setVisibility(View.INVISIBLE);
        goActicity(MainActivity.class);

    }

    /**
     * Time of the last back press that showed the exit prompt. It starts at 0, so the first press
     * always shows the prompt.
     */
    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a prompt at time t and a second press at t+1500 ms gives 1500, which is not
            // above 2000, so the app goes home and exits. A press at t+2500 shows the prompt again
            // and resets the timer.
            if (System.currentTimeMillis() - exitTime > 2000) {
                String strPrompt = getString(R.string.press_again_the_back_button_to_exit_the_program);
                showMsg(strPrompt);
                exitTime = System.currentTimeMillis();
            } else {
                // Launches the home screen as a new task, then System.exit ends the whole process,
                // not just this activity.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                System.exit(0);
            }
            // Consumes the back key so the activity is not finished by the default handling.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean loadScope(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void callback(int funId, int errCode, Object object) {
        // Acts only on a zero error code for Common.Login. Other ids, such as Common.Push, and any
        // non-zero code are ignored here, so a failed login just leaves the screen as it is. The
        // order is: save config, navigate, optional push, then the database write.
        if (errCode == 0 && funId == Common.Login) {//login
            GlobalStatic.savaLoginUserConfig(this, userName, password);
            goToMain();
            // Push registration runs only for the three brand codes listed in the theme check.
            if("4119".equals(theme.getBrand()) || "4147".equals(theme.getBrand()) || "4151".equals(theme.getBrand())){
                registerPush();
            }

            // The database write runs on a separate thread to keep it off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    savaConfig();
                }
            }).start();
        }

    }

    /**
     * Sends a push registration to "/v2/user/push" with the push token, app type "1" and the brand
     * as corpId. The OS version, app version and serial fields are sent empty. The result goes to
     * sendMessage under Common.Push with false as the first argument, and callback does not act on
     * it.
     */
    public void registerPush() {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", ServerPushService.getPushTokenId(context));

        map.put("osVer", "");
        map.put("appVer", "");
        map.put("appType", "1");
        map.put("mobileSN", "");
        map.put("appId", "YOUR_APP_ID");
        map.put("corpId", theme.getBrand());
        sdk.commonSend("/v2/user/push", "registerPush", "", map, null,
                new ResponseMethod<ResponseObject>() {
                    @Override
                    public void success(int errCode, ResponseObject object) {
                        sendMessage(false, Common.Push, errCode, object);
                    }

                    @Override
                    public void failure(int errCode) {
                        sendMessage(false, Common.Push, errCode, null);
                    }

                });
    }

    /**
     * Stores the password only when the remember box is checked; otherwise it stores "", so the
     * next onResume leaves the box unchecked. A new user gets an inserted row and a known user
     * gets an update, both with flag 1. Any exception is printed and logged, then swallowed.
     */
    void savaConfig() {
        try {
            String pw = "";
            if (remember_checked.isChecked()) {
                pw = password;
            }
            int flag = 1;
            // Makes sure the USER_INFO table exists before hasUser queries it.
            if (!new DatabaseHelper().tabIsExist(this, "USER_INFO")) {// 如果表格不存在,则创建数据库表格
                DatabaseOperate.CreateUserInfo(this);
            }
            if (!DatabaseOperate.hasUser(this, userName)) {
                DatabaseOperate.insertUserInfo(this, "", userName, pw, "123456", flag, "true", "123456",
                        1);
            } else {
                DatabaseOperate.updateUserInfo(this, userName, pw, flag);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(tag, "savaConfig is exception :" + ex.getMessage());
        }
    }
}
