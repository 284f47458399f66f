/*
 * Shows a terms-of-service screen whose text comes from a license file in the app's assets.
 * getContentViewId supplies the layout, and the fields are bound through ViewInject annotations.
 * initView first styles the header from the theme and then fills service_tv, choosing the asset by
 * the theme's language and reading it fully with readStream. Tapping the left header text closes
 * the screen.
 */
package com.ixralin.std.activity;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.std.base.BaseActivity;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.tsz.afinal.annotation.view.ViewInject;

public class TermOfServiceActivity extends BaseActivity {

    @Override
    public int getContentViewId() {

        return R.layout.activity_term_of_service;
    }

    @ViewInject(id = R.id.title_layout)
    private LinearLayout title_layout;
    @ViewInject(id = R.id.right_text)
    private TextView right_text;
    @ViewInject(id = R.id.service_tv)
    private TextView service_tv;
    @ViewInject(id = R.id.head_layout)
    private RelativeLayout head_layout;
    @ViewInject(id = R.id.head_line)
    private View head_line;
    /**
     * The click attribute names onClick as this view's handler, which is how onClick receives
     * R.id.left_text even though addEvent registers nothing.
     */
    @ViewInject(click = "onClick", id = R.id.left_text)
    private TextView left_text;
    @ViewInject(id = R.id.title_text)
    private TextView title_text;

    @Override
    public boolean loadScope(Bundle savedInstanceState) {
        return true;
    }

    @Override
    protected void initView() {
        initHead();
        init();

    }

    private void initHead() {
        // A navigation bar value ending in png is passed to SkinUtil.changeSkin as an image name
        // together with R.drawable.default_logo; any other value is converted to a colour by
        // StringUtils.transfer.
        if (theme.getNavigationbar().endsWith("png")) {
            SkinUtil.changeSkin(this, title_layout, 1, R.drawable.default_logo, theme.getNavigationbar());
        } else {
            title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
        }
        title_text.setText(R.string.register_service);

    }


    private void init() {
        AssetManager assetManager = getAssets();
        String fileName;
        // The constant is compared first, so a null language falls through instead of throwing;
        // any value other than english, null included, selects licenseagreement_cn.txt.
        if ("chinese".equals(theme.getApplanguage())) {
            fileName = "licenseagreement_cn.txt";
        } else if ("english".equals(theme.getApplanguage())) {
            fileName = "licenseagreement_en.txt";
        } else {
            fileName = "licenseagreement_cn.txt";
        }

        try {
            // If open fails, for example when the asset is absent, the IOException is only printed
            // and service_tv keeps the text the layout gave it.
            String text = readStream(assetManager.open(fileName));
            service_tv.setText(text);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Copies the stream in 10 KB chunks until read returns -1, then decodes all collected bytes
     * with the platform default charset through ByteArrayOutputStream.toString(); after a read
     * error it returns whatever was read before the error.
     */
    private String readStream(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024 * 10];//每次缓存的长度

        try {
            while (true) {// 循环读取，每次读取长度是buf的长度
                int len = is.read(buf);
                if (len == -1) {// 已经读完了
                    break;
                }
                // Only len bytes are written because the last read usually fills just part of buf.
                baos.write(buf, 0, len);// 写入输出流
            }

            baos.close();
            is.close();
        } catch (IOException e) {
        }

        return baos.toString();// 把流中的数据转换成字符串
    }

    @Override
    public void onClick(View view) {

        // Only left_text is handled here; any other id does nothing.
        switch (view.getId()) {
            case R.id.left_text:
                finish();
                break;
        }

    }

    @Override
    public void addEvent() {

    }


}
