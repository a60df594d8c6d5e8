/*
 * Shows the signed-in user's profile screen: background picture, round avatar, name, follow
 * counts, level progress and a list of menu rows that each open another screen. Every resume draws
 * the cached user from MyApplication at once and also starts loadUserinfo, which merges server
 * fields into the bean and redraws. A local REFRESH_ACTION broadcast starts the same reload.
 * Tapping the background runs camera or gallery, then CropperActivity, then a multipart upload;
 * the quit button calls a logout endpoint, clears the cached user and broadcasts "quit" to
 * MainGroupActivity.
 */
package com.dallara.xiang.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.bean.UserInfoBean;
import com.dallara.xiang.android.util.Constants;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.ContentBody;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MeActivity extends BaseActivity {

    /**
     * Action matched by refreshReceiver, which is registered in onCreate; a local broadcast
     * carrying it makes this screen fetch user details again.
     */
    public static final String REFRESH_ACTION = "com.dallara.atp.android.activity.MeActivity.refresh";

    @ViewInject( R.id.user_bk )
    private ImageView userBgView;

    @ViewInject( R.id.user_avatar )
    private ImageView userAvatarView;

    @ViewInject( R.id.user_name )
    private TextView userNameView;

    @ViewInject( R.id.current_lv )
    private TextView currentLvView;

    @ViewInject( R.id.next_lv )
    private TextView nextLvView;

    /**
     * Tapping this opens ShareListMessageActivity.
     */
    @ViewInject( R.id.right_title )
    private View rightTitle;
    @ViewInject( R.id.user_distance_next )
    private TextView userDistanceNextView;
    @ViewInject( R.id.lv_progressbar )
    private ProgressBar lvProgressbar;
    @ViewInject( R.id.user_current_lv_label )
    private TextView currentLvLabelView;


    /**
     * Each menu row is a layout holding info_icon, info_text and info_arrow children, filled by
     * the setItemInfo overloads.
     */
    @ViewInject( R.id.me_userinfo_item )
    private LinearLayout userinfoItem;

    @ViewInject( R.id.me_message_item )
    private LinearLayout messageItem;

    @ViewInject( R.id.me_account_item )
    private LinearLayout accountItem;

    @ViewInject( R.id.me_point_item )
    private LinearLayout pointItem;

    @ViewInject( R.id.me_invite_code_item )
    private LinearLayout inviteCodeItem;

    @ViewInject( R.id.me_help_feedback_item )
    private LinearLayout helpFeedbackItem;

    @ViewInject( R.id.me_download_item )
    private LinearLayout downloadItem;

    @ViewInject( R.id.me_collected_item )
    private LinearLayout me_collected_item;

    @ViewInject( R.id.me_shared_item )
    private LinearLayout me_shared_item;

    @ViewInject( R.id.me_post_share_item )
    private LinearLayout me_post_share_item;

    @ViewInject( R.id.me_event_item )
    private LinearLayout me_event_item;

    @ViewInject( R.id.me_address_item )
    private LinearLayout me_address_item;

    @ViewInject( R.id.me_attention_count )
    private TextView attentionCountView;

    @ViewInject( R.id.me_follow_count )
    private TextView followCountView;

    @ViewInject( R.id.me_quit_btn )
    private TextView me_quit_btn;

    /**
     * Replaced by MyApplication.getUserInfo() in onCreate and on every refreshUI; loadUserinfo
     * writes server fields into whichever object it holds at that moment.
     */
    private UserInfoBean userInfoBean;
    /**
     * Options for the background picture, built in onCreate only when a user is cached.
     */
    private DisplayImageOptions options;
    /**
     * Avatar options; the 360-pixel corner radius draws the avatar with fully rounded corners.
     */
    private DisplayImageOptions roundAvatarOptions;
    /**
     * Path the camera writes its photo to. It is set just before the capture starts and read back
     * in the CAMERA_WITH_DATA result. Being static, it outlives a recreated activity instance in
     * the same process, but not a process restart.
     */
    private static String mCapureFilenameString;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_me );
        ViewUtils.inject( this );
        // Gives the base class its mProgressBar. Later code shows and hides that bar and uses its
        // visibility as a busy flag.
        createProgressBar();

        userInfoBean = MyApplication.getUserInfo();
        // With no cached user the rows keep their layout defaults, both option sets stay null and
        // no receiver is registered.
        if ( userInfoBean != null ) {
            // Rows given true show their arrow. The collected and shared rows use the
            // three-argument overload, so their arrow keeps whatever visibility the layout sets.
            setItemInfo( userinfoItem, "个人信息", R.drawable.myinfo, true );
            setItemInfo( messageItem, "客服消息", R.drawable.my_message, true );
            setItemInfo( accountItem, "账户信息", R.drawable.my_bankaccount, true );
            setItemInfo( pointItem, "积分", R.drawable.my_score, true );
            setItemInfo( inviteCodeItem, "邀请码", R.drawable.my_invite, true );
            setItemInfo( me_collected_item, "我的收藏", R.drawable.my_favorite );
            setItemInfo( me_shared_item, "我的分享", R.drawable.my_share );
            setItemInfo( me_post_share_item, "发布分享", R.drawable.my_post_share, true );
            setItemInfo( me_event_item, "我的活动", R.drawable.my_event, true );
            setItemInfo( me_address_item, "收货地址", R.drawable.my_address, true );
            setItemInfo( helpFeedbackItem, "帮助与反馈", R.drawable.my_feedback, true );
            setItemInfo( downloadItem, "下载优品汇APP", R.drawable.my_download, true );

            // A failing or empty URI falls back to the default title background. RGB_565 stores 2
            // bytes per pixel instead of 4 and has no alpha channel.
            this.options = new DisplayImageOptions.Builder()
                    .showImageOnLoading( R.drawable.goodsdetail_image_bk )
                    .showImageForEmptyUri( R.drawable.myviewtitlebk_default )
                    .showImageOnFail( R.drawable.myviewtitlebk_default )
                    .cacheInMemory( true ).cacheOnDisk( true )
                    .bitmapConfig( Bitmap.Config.RGB_565 ).build();
            this.roundAvatarOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading( R.drawable.default_avatar )
                    .showImageForEmptyUri( R.drawable.default_avatar )
                    .showImageOnFail( R.drawable.default_avatar )
                    .cacheInMemory( true ).displayer( new RoundedBitmapDisplayer( 360 ) ).cacheOnDisk( true )
                    .bitmapConfig( Bitmap.Config.RGB_565 ).build();

            // Registered only when a user is cached; onDestroy removes it.
            LocalBroadcastManager.getInstance( this ).registerReceiver( refreshReceiver, new IntentFilter( REFRESH_ACTION ) );
        }
    }

    @Override
    protected void onResume() {
        // The request is asynchronous, so refreshUI below first draws the cached data. When the
        // response arrives, refreshUI runs again with the merged fields.
        loadUserinfo();
        refreshUI();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Any exception from unregistering is printed and destruction continues.
        try {
            LocalBroadcastManager.getInstance( this ).unregisterReceiver( refreshReceiver );
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Every view update sits in one try block, so the first exception, such as a null bean, skips
     * all the setters after it and leaves those views as they were.
     */
    private void refreshUI() {
        try {
            userInfoBean = MyApplication.getUserInfo();

            imageLoader.displayImage( userInfoBean.avatar, userAvatarView, roundAvatarOptions );
            imageLoader.displayImage( TextUtils.isEmpty( userInfoBean.custom_bg ) ? "assets://bk.png" : userInfoBean.custom_bg, userBgView, options );
            userBgView.getLayoutParams().width = MyApplication.screenWidth;
            // The division happens first, so the height is rounded down to a multiple of 2. A
            // 1080-pixel screen gives 1080/3*2 = 720, and a 1000-pixel screen gives 333*2 = 666.
            userBgView.getLayoutParams().height = MyApplication.screenWidth / 3 * 2;

            currentLvLabelView.setText( userInfoBean.current_lv );
            userNameView.setText( userInfoBean.nick_name );
            // The counts go through Util.parseInt before %d formatting.
            attentionCountView.setText( String.format( "关注 %d", Util.parseInt( userInfoBean.attention_count ) ) );
            followCountView.setText( String.format( "粉丝 %d", Util.parseInt( userInfoBean.follow_count ) ) );
            userDistanceNextView.setText( String.format( "我的积分：%s %s", userInfoBean.dz_int_points, userInfoBean.distance_next ) );

            currentLvView.setText( userInfoBean.current_lv );
            nextLvView.setText( userInfoBean.next_lv );
            // Percent of the way from the current level's threshold to the next one. With 150
            // points, current 100 and next 300: (150-100)*100/(300-100) = 25. Equal thresholds
            // throw ArithmeticException, which the catch below absorbs.
            lvProgressbar.setProgress( ( Util.parseInt( userInfoBean.dz_int_points ) - userInfoBean.current_lv_points ) * 100 / ( userInfoBean.next_lv_points - userInfoBean.current_lv_points ) );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Only ever makes the arrow visible. Passing false leaves the layout's own visibility
     * unchanged.
     */
    private void setItemInfo( View itemView, String info, int iconResId, boolean hasArrow ) {
        setItemInfo( itemView, info, iconResId );
        if ( hasArrow ) {
            itemView.findViewById( R.id.info_arrow ).setVisibility( View.VISIBLE );
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        if ( resultCode == RESULT_OK ) {
            switch ( requestCode ) {
                case Constants.PHOTO_PICKED_WITH_DATA:
                    // The gallery returns a content URI. It is turned into a file path because
                    // CropperActivity takes a "path" extra.
                    Uri selectedImage = data.getData();
                    Intent cropperIntent = new Intent( this, CropperActivity.class );
                    cropperIntent.putExtra( "path", Util.getRealPathFromURI( this, selectedImage ) );
                    startActivityForResult( cropperIntent, Constants.CAMERA_CROP_DATA );
                    break;
                case Constants.CAMERA_CROP_DATA:
                    // CropperActivity hands back the cropped image's file path under "path".
                    final String filePath = data.getStringExtra( "path" );

                    // The spinner is hidden again in onStopped, onFailure and onSuccess of the
                    // request below.
                    mProgressBar.setVisibility( View.VISIBLE );
                    try {
                        RequestParams requestParams = new RequestParams();
                        // STRICT mode with a fixed boundary, using the device's default charset
                        // for text parts.
                        MultipartEntity multipartEntity = new MultipartEntity( HttpMultipartMode.STRICT, "--293iosfksdfkiowjksdf31jsiuwq003s02dsaffafass3qw", Charset.defaultCharset() );

                        // Maps each form field name to its bodies. Here there is one JPEG under
                        // "image[]". The loop adds every body as a part under its key and skips
                        // empty lists.
                        HashMap<String, ArrayList<ContentBody>> mutiFileParams = new HashMap<String, ArrayList<ContentBody>>();
                        ArrayList<ContentBody> fileLists = new ArrayList<ContentBody>();

                        File file = new File( filePath );
                        // Always labelled image/jpeg, whatever the cropped file actually holds.
                        FileBody fileBody = new FileBody( file, "image/jpeg" );
                        fileLists.add( fileBody );
                        mutiFileParams.put( "image[]", fileLists );

                        for ( Map.Entry<String, ArrayList<ContentBody>> entry : mutiFileParams.entrySet() ) {
                            ArrayList<ContentBody> list = entry.getValue();
                            if ( list != null && list.size() > 0 ) {
                                for ( ContentBody contentBody : list ) {
                                    multipartEntity.addPart( entry.getKey(), contentBody );
                                }
                            }
                        }

                        requestParams.setBodyEntity( multipartEntity );

                        HttpUtils http = new HttpUtils();
                        // Connection timeout of 30000 ms (30 seconds).
                        http.configTimeout( 30000 );
                        // The user id travels in the query string; the picture travels in the
                        // multipart body.
                        http.send( HttpRequest.HttpMethod.POST, String.format( "http://api.shop.example/ClientApi/dz/user.php?act=upload_bg&debug=true&api_version=1.0&user_id=%s", MyApplication.getLoginUserId() ), requestParams, new RequestCallBack<String>() {
                            @Override
                            public void onStopped() {
                                mProgressBar.setVisibility( View.GONE );
                                super.onStopped();
                            }

                            @Override
                            public void onFailure( HttpException e, String s ) {
                                mProgressBar.setVisibility( View.GONE );
                                Util.showToast( getString( R.string.net_error ) );
                            }

                            @Override
                            public void onSuccess( ResponseInfo<String> responseInfo ) {
                                mProgressBar.setVisibility( View.GONE );
                                try {
                                    // ResultUtil.isSuccess judges the response body. On success
                                    // the local cropped file is shown at once, and its URI is
                                    // stored as custom_bg, so later refreshUI calls keep showing
                                    // it. The next loadUserinfo overwrites it with the server's
                                    // value.
                                    if ( ResultUtil.isSuccess( responseInfo.result ) ) {
                                        imageLoader.displayImage( "file:///" + filePath, userBgView, options );

                                        UserInfoBean userInfoBean = MyApplication.getUserInfo();
                                        userInfoBean.custom_bg = "file:///" + filePath;
                                        MyApplication.setUserInfo( userInfoBean );
                                    }
                                } catch ( Exception e ) {
                                }
                            }
                        } );
                    } catch ( Exception e ) {
                    }
                    break;
                // With EXTRA_OUTPUT the camera writes straight to mCapureFilenameString, so data
                // is not read here. The saved path is passed to the cropper instead.
                case Constants.CAMERA_WITH_DATA:
                    cropperIntent = new Intent( this, CropperActivity.class );
                    cropperIntent.putExtra( "path", mCapureFilenameString );
                    startActivityForResult( cropperIntent, Constants.CAMERA_CROP_DATA );
                    break;
                default:
                    break;
            }
        }
        // Runs for every result, handled or not.
        super.onActivityResult( requestCode, resultCode, data );
    }

    /**
     * The icon is set as the view's background, so it stretches to the view's bounds.
     */
    private void setItemInfo( View itemView, String info, int iconResId ) {
        itemView.findViewById( R.id.info_icon ).setBackgroundResource( iconResId );
        ( (TextView) itemView.findViewById( R.id.info_text ) ).setText( info );
    }

    /**
     * ViewUtils.inject routes clicks on every listed id here. After the switch, super.onClick runs
     * for every view, so base handling still applies.
     */
    @Override
    @OnClick( value = { R.id.me_userinfo_item, R.id.me_message_item, R.id.right_title, R.id.me_account_item, R.id.me_shared_item, R.id.me_point_item, R.id.me_invite_code_item, R.id.me_collected_item, R.id.me_help_feedback_item, R.id.me_download_item, R.id.me_quit_btn, R.id.user_avatar, R.id.user_bk, R.id.me_post_share_item, R.id.me_event_item, R.id.me_address_item, R.id.me_attention_count, R.id.me_follow_count } )
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.right_title:
                startActivity( new Intent( this, ShareListMessageActivity.class ) );
                break;
            case R.id.user_avatar:
                startActivity( UserInfoActivity.class );
                break;
            case R.id.user_bk:
                // Offers camera capture or a gallery pick; the cancel button has no listener.
                Util.showBaseDialog( this, "选照片", null, null, "照相机拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        try {
                            // The path is saved before the camera starts so the CAMERA_WITH_DATA
                            // result can find the file. If anything here throws, the error is
                            // printed and no camera opens.
                            Uri imageUri = Util.getOutputImageFileUri( MeActivity.this );
                            mCapureFilenameString = imageUri.getPath();
                            Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
                            intent.putExtra( MediaStore.EXTRA_OUTPUT, imageUri );
                            startActivityForResult( intent, Constants.CAMERA_WITH_DATA );
                        } catch ( Exception e ) {
                            e.printStackTrace();
                        }
                    }
                }, "从照片库选择", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        // Returns a content URI, handled in the PHOTO_PICKED_WITH_DATA case.
                        startActivityForResult( new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI ), Constants.PHOTO_PICKED_WITH_DATA );
                    }
                }, "取消", null ).show();
                break;
            case R.id.me_post_share_item:
                startActivity( PostShareActivity.class );
                break;
            case R.id.me_event_item:
                startActivity( MyEventActivity.class );
                break;
            case R.id.me_address_item:
                startActivity( AddressManageActivity.class );
                break;
            case R.id.me_collected_item:
                // The "type" extra is 0 for the collected row and 1 for the shared row. The
                // attention and follow counts below use 0 and 1 the same way for UserListActivity.
                Intent intent = new Intent( this, MyCollectedOrSharedListActivity.class );
                intent.putExtra( "type", 0 );
                startActivity( intent );
                break;
            case R.id.me_shared_item:
                intent = new Intent( this, MyCollectedOrSharedListActivity.class );
                intent.putExtra( "type", 1 );
                startActivity( intent );
                break;
            case R.id.me_attention_count:
                intent = new Intent( this, UserListActivity.class );
                intent.putExtra( "type", 0 );
                startActivity( intent );
                break;
            case R.id.me_follow_count:
                intent = new Intent( this, UserListActivity.class );
                intent.putExtra( "type", 1 );
                startActivity( intent );
                break;
            case R.id.me_userinfo_item:
                startActivity( UserInfoActivity.class );
                break;
            case R.id.me_account_item:
                startActivity( new Intent( this, BankAccountInfoActivity.class ) );
                break;
            case R.id.me_point_item:
                startActivity( PointLogActivity.class );
                break;
            case R.id.me_invite_code_item:
                startActivity( InviteCodeActivity.class );
                break;
            case R.id.me_message_item:
                startActivity( MyMessageActivity.class );
                break;
            case R.id.me_help_feedback_item:
                startActivity( HelpAndFeedbackActivity.class );
                break;
            case R.id.me_download_item:
                // ACTION_VIEW lets the system pick the app that opens this page.
                Uri uri = Uri.parse( "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.shopapp" );
                intent = new Intent( Intent.ACTION_VIEW, uri );
                startActivity( intent );
                break;
            case R.id.me_quit_btn:
                // The spinner's visibility acts as a busy flag. While any request that shows it is
                // running, including an upload or a user reload, a tap here does nothing.
                if ( mProgressBar.getVisibility() == View.GONE ) {
                    mProgressBar.setVisibility( View.VISIBLE );
                    mAbHttpUtil.get( "http://api.shop.example/ClientApi/dz/user.php?act=loginout&debug=true&api_version=1.0",
                            new AbStringHttpResponseListener() {

                                //获取数据成功会调用这里
                                @Override
                                public void onSuccess( int statusCode, String content ) {
                                    try {
                                        // Clears the cached user and then tells
                                        // MainGroupActivity's receiver to "quit". This only
                                        // happens when the logout request succeeds; on failure
                                        // just the spinner is hidden.
                                        MyApplication.setUserInfo( null );
                                        Intent intent = new Intent( MainGroupActivity.MAIN_ACTION_RECEIVER );
                                        intent.putExtra( "action", "quit" );
                                        LocalBroadcastManager.getInstance( MeActivity.this ).sendBroadcast( intent );
                                    } catch ( Exception e ) {
                                        e.printStackTrace();
                                    }

                                    mProgressBar.setVisibility( View.GONE );
                                    super.onSuccess( statusCode, content );
                                }

                                //失败，调用
                                @Override
                                public void onFailure( int statusCode, String content, Throwable error ) {
                                    mProgressBar.setVisibility( View.GONE );
                                    super.onFailure( statusCode, content, error );
                                }
                            } );
                }
                break;
            default:
                break;
        }
        super.onClick( v );
    }

    /**
     * A private overload taking a class, so it does not replace the framework's
     * startActivity(Intent).
     */
    private void startActivity( Class<?> clazz ) {
        Intent intent = new Intent( this, clazz );
        startActivity( intent );
    }

    /**
     * Reloads only on an exact REFRESH_ACTION match. LocalBroadcastManager delivers on the main
     * thread, so the reload starts there.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive( Context context, Intent intent ) {
            if ( TextUtils.equals( intent.getAction(), REFRESH_ACTION ) ) {
                loadUserinfo();
            }
        }
    };

    /**
     * Sends the login id as both user_id and operator_id. The whole response must parse into
     * UserInfoResponse; any parse error or missing info is swallowed, and then nothing is saved or
     * redrawn.
     */
    private void loadUserinfo() {
        mAbHttpUtil.get( String.format( "http://api.shop.example/ClientApi/dz/user.php?act=user_detail&debug=true&api_version=1.0&user_id=%s&operator_id=%s",
                MyApplication.getLoginUserId(), MyApplication.getLoginUserId() ),
                new AbStringHttpResponseListener() {

                    //获取数据成功会调用这里
                    @Override
                    public void onSuccess( int statusCode, String content ) {
                        try {
                            ResponseBean.UserInfoResponse userinfoResponse = new Gson().fromJson( content, ResponseBean.UserInfoResponse.class );
                            // Only these five fields are copied. The server's nick becomes
                            // nick_name, and level and points keep their cached values.
                            userInfoBean.nick_name = userinfoResponse.info.nick;
                            userInfoBean.attention_count = userinfoResponse.info.attention_count;
                            userInfoBean.follow_count = userinfoResponse.info.follow_count;
                            userInfoBean.avatar = userinfoResponse.info.avatar;
                            userInfoBean.custom_bg = userinfoResponse.info.custom_bg;
                            // Saved back only when the held bean belongs to the current login.
                            // refreshUI then shows whatever MyApplication.getUserInfo() returns.
                            if ( TextUtils.equals( userInfoBean.user_id, MyApplication.getLoginUserId() ) ) {
                                MyApplication.setUserInfo( userInfoBean );
                            }
                            refreshUI();
                        } catch ( Exception e ) {
                        }

                        super.onSuccess( statusCode, content );
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure, so the spinner never stays visible after
                        // a reload.
                        mProgressBar.setVisibility( View.GONE );
                        super.onFinish();
                    }
                } );
    }

}
