/*
 * Shows the registration user agreement. The UserInfo.txt asset is read into one byte array,
 * decoded as UTF-8, and displayed in a TextView that scrolls by itself.
 */
package com.android.ooch.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;

import java.io.InputStream;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;

public class RegisterUserInfoActivity extends BaseActivity {

    private TextView userInfoText;

    @Override
    protected void initActionbar(TextView tvBarTitle, RelativeLayout layMenu,
            ImageView ivMenu, TextView tvMenu) {
        tvBarTitle.setText(R.string.user_doc);        
    }

    @Override
    public void createView(View parentView, Bundle savedInstanceState) {
        setUserInfoText();        
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_userinfo;
    }
    
    /**
     * 设置用户信息内容
     */
    private void setUserInfoText(){
        String res = "";
        // The view is looked up through parentView from the base class, after the layout from
        // getLayoutId has been inflated.
        userInfoText = (TextView) parentView.findViewById(R.id.register_userinfo_text);
        InputStream in = null;
        // The buffer is sized by available() and filled with one read call, then decoded as UTF-8.
        try {
            in = getResources().getAssets().open("UserInfo.txt");
            // 获取文件的字节数
            int lenght = in.available();
            // 创建byte数组
            byte[] buffer = new byte[lenght];
            // 将文件中的数据读到byte数组中
            in.read(buffer);
            res = EncodingUtils.getString(buffer, HTTP.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not reading failed; a close error is only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }        
        userInfoText.setText(res);
        // The movement method lets the TextView scroll its own content without a ScrollView.
        userInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

}
