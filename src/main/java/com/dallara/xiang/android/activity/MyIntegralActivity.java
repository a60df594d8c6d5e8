/*
 * Shows the logged-in user's points page. A round avatar, the nickname and the point total are
 * read from MyApplication.getUserInfo(). Below them, a web view loads the points-rules page with
 * JavaScript enabled. The avatar loads through the shared ImageLoader, with default_avatar shown
 * while loading, for an empty URI and on failure. The back layout closes the screen.
 */
package com.dallara.xiang.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.MyApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyIntegralActivity extends BaseActivity {
    @ViewInject(R.id.webview)
    private WebView webView;
    @ViewInject(R.id.user_name)
    private TextView userNameView;
    @ViewInject(R.id.user_integral)
    private TextView userIntegralView;
    @ViewInject(R.id.user_avatar)
    private ImageView userAvatarView;

    /**
     * Process-wide singleton loader, shared with other screens.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions roundAvatarOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        ViewUtils.inject(this);
        initMiddleTitle("我的积分");
        // RoundedBitmapDisplayer(100) rounds the corners with a 100-pixel radius. RGB_565 uses 2
        // bytes per pixel instead of ARGB_8888's 4, and it drops alpha.
        roundAvatarOptions = new DisplayImageOptions.Builder() // 设置图片显示相关参数
                .showStubImage(R.drawable.default_avatar) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_avatar) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_avatar) // 设置图片加载或解码过程中发生错误显示的图片

                .cacheInMemory() // 启用内存缓存
                .displayer(new RoundedBitmapDisplayer(100)).cacheOnDisc() // 启用外存缓存
                .bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过的DisplayImageOption对象
        // All setup runs inside one try. If any step throws, the steps after it are skipped and
        // those views keep their layout defaults. The web page loads first, so it still appears.
        try{
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("http://www.shop.example/integral_rule.php");
            imageLoader.displayImage(MyApplication.getUserInfo().avatar, userAvatarView, roundAvatarOptions);
            userNameView.setText(MyApplication.getUserInfo().nick);
            userIntegralView.setText(MyApplication.getUserInfo().integral_points);
        }catch(Exception ex){}
    }

    @Override
    @OnClick({ R.id.left_title_layout })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_title_layout:
            finish();
            break;
        }
        // The base handler runs for every click after the local case.
        super.onClick(v);
    }
}
