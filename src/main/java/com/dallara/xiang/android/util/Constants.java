/*
 * Holds app-wide constants: request codes for the picture and profile screens, third-party app
 * keys, paging sizes, and, in the nested API interface, every server endpoint as a query-string
 * template. Each template is HOST_URL followed by a PHP script path and an act parameter that
 * selects the server action. The %s markers are positional slots filled in the order they appear
 * in the query. Nothing here holds state or runs logic. Callers must pass arguments that match
 * each template's slot order, because no check here catches a mismatch.
 */
package com.dallara.xiang.android.util;

/**
 * Every member is static final, so the class is read by name and needs no instance.
 */
public class Constants {

    // 选择图片view
    public static final int CAMERA_WITH_DATA = 3023; // 相机
    /**
     * The codes 3021 to 3025 are all different, so a handler switching on the returned code can
     * tell camera, album, crop, tag and user-info results apart; a new code must not reuse any of
     * them.
     */
    public static final int PHOTO_PICKED_WITH_DATA = 3021; // 相册
    public static final int CAMERA_CROP_DATA = 3022; // 裁剪结果
    public static final int TAGS_DATA = 3024; // 标签
    public static final int USERINFO_DATA = 3025;
    /**
     * HOST_URL is a compile-time constant and every API string below is built from it, so those
     * strings are constants too and Java inlines their values into the classes that read them;
     * after changing the host, those classes must be recompiled as well.
     */
    public static final String HOST_URL = "http://api.shop.example";
    public static final String BOUNDARY = "--293iosfksdfkiowjksdf31jsiuwq003s02dsaffafass3qw";

    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEIBO_REDIRECT_URL = "http://www.sina.com";
    public static final String WEIBO_SCOPE = "";

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    /**
     * Page sizes are kept as strings so they can go straight into a %s slot such as count without
     * conversion; the goods-list templates below carry their own fixed page_num=20 and do not use
     * these values.
     */
    public static final String PAGE_SIZE = "10";
    public static final String REMARK_PAGE_SIZE = "10";

    /**
     * 所有的接口放在这里面
     * 
     */
    public interface API {
        /**
         * Interface fields are implicitly public static final, so each entry is a shared constant
         * reached as Constants.API.Name; ExtraProfileUrl has no %s slot and needs no arguments.
         */
        String ExtraProfileUrl =  HOST_URL + "/ClientApi/dz/user.php?act=extra_profile&debug=true&api_version=1.0";
        /**
         * The single slot takes code, so formatting with code "c1" ends the query in
         * "...&api_version=1.0&code=c1".
         */
        String wxLoginUrl = HOST_URL + "/ClientApi/dz/user.php?act=wx_login&debug=true&api_version=1.0&code=%s";
         // 获取prepay_id  
        String GetWxPrePayIdUrl = HOST_URL + "/wx_get_prepay_id.php?act=prepay_id&debug=true&api_version=1.0&order_price=%s&product_name=%s&order_no=%s";
        // 检查验证码是否正确
        String CheckUrl = HOST_URL + "/ClientApi/dz/user.php?act=complete_registration&debug=true&api_version=1.0&mobile=%s&code=%s&session_id=%s";
        /**
         * Slots fill left to right: username "u1" and pwd "p1" give HOST_URL +
         * "/ClientApi/dz/user.php?act=do_login&debug=true&api_version=1.0&username=u1&pwd=p1".
         * Values land in the query verbatim, so text containing &, = or spaces must be URL-encoded
         * before it is passed in.
         */
        String LoginUrl = HOST_URL + "/ClientApi/dz/user.php?act=do_login&debug=true&api_version=1.0&username=%s&pwd=%s";
        /**
         * SendUrl needs mobile and then session_id; SendUserName below takes only mobile and calls
         * sendvfc instead of sendsms.
         */
        String SendUrl = HOST_URL + "/ClientApi/dz/user.php?act=sendsms&debug=true&api_version=1.0&mobile=%s&session_id=%s";
        String SendUserName = HOST_URL + "/ClientApi/dz/user.php?act=sendvfc&debug=true&api_version=1.0&mobile=%s";
        /**
         * Neither account-info template has a slot, so the update template carries no account
         * fields in its query.
         */
        String GetBankAccountInfoUrl = HOST_URL + "/ClientApi/dz/user.php?act=account_info&debug=true&api_version=1.0";
        String SetBankAccountInfoUrl = HOST_URL + "/ClientApi/dz/user.php?act=account_info_update&debug=true&api_version=1.0";
        /**
         * Five slots in this order: user_name, password, user_rand, next_password,
         * invitation_code; the trailing dz=1 is fixed. Swapping two arguments sends them under the
         * wrong keys, and nothing here raises an error.
         */
        String SigninUrl = HOST_URL + "/ClientApi/dz/user.php?act=user_register&debug=true&api_version=1.0&user_name=%s&password=%s&user_rand=%s&next_password=%s&invitation_code=%s&dz=1";
        /**
         * Slot order differs from SigninUrl: session_id, mobile, code, new_password,
         * next_password.
         */
        String FixPassword = HOST_URL + "/ClientApi/dz/user.php?act=forgot_password&debug=true&api_version=1.0&session_id=%s&mobile=%s&code=%s&new_password=%s&next_password=%s";
        String FeedbackUrl = HOST_URL + "/ClientApi/dz/user.php?act=add_message&debug=true&api_version=1.0&msg=%s&contact=%s";
        /**
         * FeedbackUrl and AdviseUrl both call add_message; FeedbackUrl fills msg then contact,
         * while AdviseUrl fills msg then user_id.
         */
        String AdviseUrl = HOST_URL + "/ClientApi/dz/user.php?api_version=1.0&act=add_message&msg=%s&user_id=%s&debug=true";

        String loginout = HOST_URL + "/ClientApi/dz/user.php?act=loginout&debug=true&api_version=1.0";
        /**
         * The upload templates carry only user_id in the query; the image data is not part of the
         * string.
         */
        String UploadUserAvatar = HOST_URL + "/ClientApi/dz/user.php?act=uploadavatar&debug=true&api_version=1.0&user_id=%s";
        String UploadUserBk = HOST_URL + "/ClientApi/dz/user.php?act=upload_bg&debug=true&api_version=1.0&user_id=%s";

        /**
         * Nine slots, all required, in this order: user_id, nick_name, email, mobile, gender,
         * birthday, residential_address, real_name, detail_address.
         */
        String UpdateUserInfoUrl = HOST_URL + "/ClientApi/dz/user.php?act=updateprofile&debug=true&api_version=1.0&user_id=%s&nick_name=%s&email=%s&mobile=%s&gender=%s&birthday=%s&residential_address=%s&real_name=%s&detail_address=%s";
        String GetUserInfoUrl = HOST_URL + "/ClientApi/dz/user.php?act=profile&debug=true&api_version=1.0&user_id=%s";
        String CollectUrl = HOST_URL + "/ClientApi/dz/user.php?api_version=1.0&act=collection_list&user_id=%s&debug=true";
        /**
         * CancelCollect takes goods_id before user_id, while CollectUrl takes user_id alone.
         */
        String CancelCollect = HOST_URL + "/ClientApi/dz/user.php?api_version=1.0&act=delete_one_collection&goods_id=%s&user_id=%s&debug=true";
        /**
         * The recommended, promote and hot lists share one slot order (order_price, page,
         * client_id), with page_num fixed at 20.
         */
        String RecommendedGoodsUrl = HOST_URL + "/ClientApi/dz/category.php?api_version=1.0&act=search_recommend_goods_list&order_price=%s&page_num=20&page=%s&debug=true&client_id=%s";
        String PromoteGoodsUrl = HOST_URL + "/ClientApi/dz/category.php?api_version=1.0&act=search_promote_goods_list&order_price=%s&page_num=20&page=%s&debug=true&client_id=%s";
        String HotGoodsUrl = HOST_URL + "/ClientApi/dz/category.php?api_version=1.0&act=search_featured_goods_list&order_price=%s&page_num=20&page=%s&debug=true&client_id=%s";
        /**
         * NewProductUrl and CategoryListUrl are identical strings, each adding a leading c_id slot
         * ahead of those same three.
         */
        String NewProductUrl = HOST_URL + "/ClientApi/dz/category.php?api_version=1.0&act=search_category_goods_list&c_id=%s&order_price=%s&page_num=20&page=%s&debug=true&client_id=%s";
        String CategoryUrl = HOST_URL + "/ClientApi/dz/category.php?api_version=1.0&act=search_category_list&debug=true";
        String DetailUrl = HOST_URL + "/ClientApi/dz/goods.php?act=goods_detail&debug=true&api_version=1.0&goods_id=%s";
        String RelatedGoodsUrl = HOST_URL + "/ClientApi/dz/goods.php?act=related_goods&debug=true&api_version=1.0&goods_id=%s";
        String CategoryListUrl = HOST_URL + "/ClientApi/dz/category.php?api_version=1.0&act=search_category_goods_list&c_id=%s&order_price=%s&page_num=20&page=%s&debug=true&client_id=%s";
        /**
         * c_id is fixed at 36 here, so page is the only slot.
         */
        String SelectionUrl = HOST_URL + "/ClientApi/dz/category.php?api_version=1.0&act=search_category_child_list&c_id=36&debug=true&page_num=20&page=%s";

        /**
         * Every cart template leads with user_id; Delete then takes rec_id, and Modify takes
         * rec_id and then quantity.
         */
        String ListCartUrl = HOST_URL + "/ClientApi/dz/cart.php?act=list&debug=true&api_version=1.0&user_id=%s";
        String DeleteCartUrl = HOST_URL + "/ClientApi/dz/cart.php?act=delete&debug=true&api_version=1.0&user_id=%s&rec_id=%s";
        String ModifyCartUrl = HOST_URL + "/ClientApi/dz/cart.php?act=modify&debug=true&api_version=1.0&user_id=%s&rec_id=%s&quantity=%s";
        /**
         * Slots in order: user_id, goods_id, color_id, color_spec, image_url.
         */
        String Add2CartUrl = HOST_URL + "/ClientApi/dz/cart.php?act=add&debug=true&api_version=1.0&user_id=%s&goods_id=%s&color_id=%s&color_spec=%s&image_url=%s";
        /**
         * Slots in order: user_id, address_id, pay_id, bonus_sn, use_integralpoints.
         */
        String BuyCartUrl = HOST_URL + "/ClientApi/dz/cart.php?act=buy&debug=true&api_version=1.0&user_id=%s&address_id=%s&pay_id=%s&bonus_sn=%s&use_integralpoints=%s";
        /**
         * Here bonus_sn comes before user_id, the reverse of most templates.
         */
        String CheckBonus = HOST_URL + "/ClientApi/dz/bonus.php?act=check&debug=true&api_version=1.0&bonus_sn=%s&user_id=%s";

        /**
         * Both share-posting templates carry only user_id in the query; the share or remark
         * content is not part of the string.
         */
        String PostShareUrl = HOST_URL + "/ClientApi/dz/share.php?act=add_share&debug=true&api_version=1.0&user_id=%s";
        String PostShareRemarkUrl = HOST_URL + "/ClientApi/dz/share.php?act=add_remark&debug=true&api_version=1.0&user_id=%s";
        /**
         * Share, topic and shop lists page with from_id and count slots instead of page;
         * ShareListUrl fills category_id, key, from_id, count, user_id.
         */
        String ShareListUrl = HOST_URL + "/ClientApi/dz/share.php?act=share_list&debug=true&api_version=1.0&category_id=%s&key=%s&from_id=%s&count=%s&user_id=%s";
        String ShareListSelfUrl = HOST_URL + "/ClientApi/dz/share.php?act=share_list_self&debug=true&api_version=1.0&from_id=%s&count=%s&user_id=%s";
        String ShareListMessageUrl = HOST_URL + "/ClientApi/dz/trigger.php?act=trigger_list&debug=true&api_version=1.0&from_id=%s&count=%s&target_id=%s&type=%s";
        String ShareGetMyCollectedUrl = HOST_URL + "/ClientApi/dz/share.php?act=get_own_collect&debug=true&api_version=1.0&from_id=%s&count=%s&user_id=%s";
        /**
         * ShareGetMyCommitedUrl is the same string as ShareListSelfUrl.
         */
        String ShareGetMyCommitedUrl = HOST_URL + "/ClientApi/dz/share.php?act=share_list_self&debug=true&api_version=1.0&from_id=%s&count=%s&user_id=%s";
        /**
         * The *New variants here and in the remark, comment and like lists take from_id without a
         * count slot.
         */
        String ShareGetMyNewCollectedUrl =HOST_URL + "/ClientApi/dz/share.php?act=get_own_collect_new&debug=true&api_version=1.0&from_id=%s&user_id=%s";

        String ShareDetail = HOST_URL + "/ClientApi/dz/share.php?act=detail&debug=true&api_version=1.0&share_id=%s&user_id=%s";
        String ShareFavoriteUrl = HOST_URL + "/ClientApi/dz/share.php?act=add_favorite&debug=true&api_version=1.0&share_id=%s&user_id=%s";
        String ShareCollectUrl = HOST_URL + "/ClientApi/dz/share.php?act=add_collect&debug=true&api_version=1.0&share_id=%s&user_id=%s";
        /**
         * Cancelling takes the key id rather than share_id, then user_id.
         */
        String ShareCancelCollectUrl = HOST_URL + "/ClientApi/dz/share.php?act=cancel_collect&debug=true&api_version=1.0&id=%s&user_id=%s";
        String ShareRemarkListNewUrl = HOST_URL + "/ClientApi/dz/share.php?act=remark_list_new&debug=true&api_version=1.0&share_id=%s&from_id=%s";
        String ShareRemarkListUrl = HOST_URL + "/ClientApi/dz/share.php?act=remark_list&debug=true&api_version=1.0&share_id=%s&from_id=%s&count=%s";

        String ShareRelatedUrl = HOST_URL + "/ClientApi/dz/share.php?act=related_list&debug=true&api_version=1.0&share_id=%s&user_id=%s";
        String ShareCategoryUrl = HOST_URL + "/ClientApi/dz/share.php?api_version=1.0&act=category_list&debug=true";
        String ShareAddTagUrl = HOST_URL + "/ClientApi/dz/share.php?act=tag_add&debug=true&api_version=1.0&tag_name=%s&user_id=%s";
        String ShareGetHotTagUrl = HOST_URL + "/ClientApi/dz/share.php?act=tag_hot&debug=true&api_version=1.0";
        /**
         * ShareDelete takes user_id before share_id, the reverse of ShareFavoriteUrl and
         * ShareCollectUrl.
         */
        String ShareDelete = HOST_URL + "/ClientApi/dz/share.php?act=del_share&debug=true&api_version=1.0&user_id=%s&share_id=%s";

        String GoodsRemarkListUrl = HOST_URL + "/ClientApi/dz/goods.php?act=comment_list&debug=true&api_version=1.0&goods_id=%s&from_id=%s&count=%s";
        String GoodsNewRemarkListUrl = HOST_URL + "/ClientApi/dz/goods.php?act=comment_list_new&debug=true&api_version=1.0&goods_id=%s&from_id=%s";
        String GoodsRemarkAddUrl = HOST_URL + "/ClientApi/goods.php?act=add_comment&debug=true&api_version=1.0&goods_id=%s&user_id=%s&content=%s";
        String RemarkGoods = HOST_URL + "/ClientApi/dz/remark.php?act=remark_goods&debug=true&api_version=1.0&goods_id=%s&remark=%s&user_id=%s";

        String TopicListUrl = HOST_URL + "/ClientApi/dz/topic.php?act=list&debug=true&api_version=1.0&from_id=%s&count=%s";
        String TopicDetailUrl = HOST_URL + "/ClientApi/dz/topic.php?act=info&debug=true&api_version=1.0&topic_id=%s&user_id=%s";
        String TopicRemarkListUrl = HOST_URL + "/ClientApi/dz/topic.php?act=remark_list&debug=true&api_version=1.0&topic_id=%s&from_id=%s&count=%s";
        String TopicNewRemarkListUrl = HOST_URL + "/ClientApi/dz/topic.php?act=remark_list_new&debug=true&api_version=1.0&topic_id=%s&from_id=%s";
        String TopicRemarkAddUrl = HOST_URL + "/ClientApi/dz/topic.php?act=add_remark&debug=true&api_version=1.0&topic_id=%s&user_id=%s&content=%s";
        /**
         * Like and unlike take user_id before topic_id, while TopicDetailUrl takes topic_id first.
         */
        String TopicFavoriteUrl = HOST_URL + "/ClientApi/dz/topic.php?act=like&debug=true&api_version=1.0&user_id=%s&topic_id=%s";
        String TopicUnFavoriteUrl = HOST_URL + "/ClientApi/dz/topic.php?act=unlike&debug=true&api_version=1.0&user_id=%s&topic_id=%s";
        String TopicFavoriteListUrl = HOST_URL + "/ClientApi/dz/topic.php?act=like_list&debug=true&api_version=1.0&user_id=%s&from_id=%s&count=%s";
        String TopicNewFavoriteListUrl = HOST_URL + "/ClientApi/dz/topic.php?act=like_list_new&debug=true&api_version=1.0&user_id=%s&from_id=%s";

        String ShopListUrl = HOST_URL + "/ClientApi/dz/shop.php?act=list&debug=true&api_version=1.0&key=%s&from_id=%s&count=%s";
        /**
         * Slots in order: c_id, client_id, key, order_price, getcolorid, page.
         */
        String ShopGoodsListUrl = HOST_URL + "/ClientApi/dz/shop.php?act=search_shop_goods_list&debug=true&api_version=1.0&c_id=%s&&client_id=%s&key=%s&order_price=%s&getcolorid=%s&page_num=20&page=%s";
        String ShopDetailUrl = HOST_URL + "/ClientApi/dz/shop.php?act=info&debug=true&api_version=1.0&shop_id=%s";

        /**
         * Both attention calls take the acting user_id first and the followed follow_id second.
         */
        String AddAttentionUrl = HOST_URL + "/ClientApi/dz/attention.php?act=add&debug=true&api_version=1.0&user_id=%s&follow_id=%s";
        String RemoveAttentionUrl = HOST_URL + "/ClientApi/dz/attention.php?act=cancel&debug=true&api_version=1.0&user_id=%s&follow_id=%s";
        String ListFollowUrl = HOST_URL + "/ClientApi/dz/attention.php?act=follow_list&debug=true&api_version=1.0&user_id=%s";
        String ListAttentionUrl = HOST_URL + "/ClientApi/dz/attention.php?act=attention_list&debug=true&api_version=1.0&user_id=%s";

        String ListOrderUrl = HOST_URL + "/ClientApi/dz/order.php?act=list&debug=true&api_version=1.0&user_id=%s";
        /**
         * GetOrderInfoUrl takes user_id then order_id, but ListOrderGoodsUrl takes order_id then
         * user_id.
         */
        String GetOrderInfoUrl = HOST_URL + "/ClientApi/dz/order.php?act=get_info&debug=true&api_version=1.0&user_id=%s&order_id=%s";
        String ListOrderGoodsUrl = HOST_URL + "/ClientApi/dz/order.php?act=listgoods&debug=true&api_version=1.0&order_id=%s&user_id=%s";

        String ListBonus = HOST_URL + "/ClientApi/dz/bonus.php?act=list&debug=true&api_version=1.0&user_id=%s";

        String ListAddressUrl = HOST_URL + "/ClientApi/dz/address.php?act=list&debug=true&api_version=1.0&user_id=%s";
        /**
         * Eight slots ending with default; ModifyAddressUrl below puts address_id second and has
         * no default slot.
         */
        String Add2AddressUrl = HOST_URL + "/ClientApi/dz/address.php?act=add&debug=true&api_version=1.0&user_id=%s&consignee=%s&address=%s&district=%s&mobile=%s&phone=%s&postcode=%s&default=%s";
        String ModifyAddressUrl = HOST_URL + "/ClientApi/dz/address.php?act=edit&debug=true&api_version=1.0&user_id=%s&address_id=%s&consignee=%s&address=%s&district=%s&mobile=%s&phone=%s&postcode=%s";
        String DeleteAddressUrl = HOST_URL + "/ClientApi/dz/address.php?act=delete&debug=true&api_version=1.0&address_id=%s&user_id=%s";
        String SetDefaultAddressUrl = HOST_URL + "/ClientApi/dz/address.php?act=default&debug=true&api_version=1.0&address_id=%s&user_id=%s";

        String PromotionListMyUrl = HOST_URL + "/ClientApi/dz/promotion.php?act=listmy&debug=true&api_version=1.0&user_id=%s";

        String GetInviteCodeUrl = HOST_URL + "/ClientApi/dz/user.php?act=inv_code_list&debug=true&api_version=1.0";

        /**
         * Only GetReportUrl (level) and GetReportDetailUrl (status, from_id, count) take
         * arguments; the total and withdrawal templates have none.
         */
        String GetReportUrl = HOST_URL + "/ClientApi/dz/report.php?act=report&debug=true&api_version=1.0&level=%s";
        String GetTotalReportUrl = HOST_URL + "/ClientApi/dz/report.php?act=report_total&debug=true&api_version=1.0";
        String GetReportDetailUrl = HOST_URL + "/ClientApi/dz/report.php?act=trans_goods&debug=true&api_version=1.0&status=%s&from_id=%s&count=%s";
        String WithdrawUrl = HOST_URL + "/ClientApi/dz/report.php?act=withdrawal&debug=true&api_version=1.0";
        String WithdrawConfirmUrl = HOST_URL + "/ClientApi/dz/report.php?act=withdrawal_confirm&debug=true&api_version=1.0";

        String GetMyFavoriteGoods = HOST_URL + "/ClientApi/dz/goods.php?act=collect_goods&debug=true&api_version=1.0&from_id=%s&count=%s";
        String GetMyShareGoods = HOST_URL + "/ClientApi/dz/goods.php?act=share_goods&debug=true&api_version=1.0&from_id=%s&count=%s";
        /**
         * Takes the profile's user_id and then operator_id.
         */
        String GetUserDetailUrl = HOST_URL + "/ClientApi/dz/user.php?act=user_detail&debug=true&api_version=1.0&user_id=%s&operator_id=%s";
        String GetMyShareTopic = HOST_URL + "/ClientApi/dz/topic.php?act=share_topic&debug=true&api_version=1.0&from_id=%s&count=%s";

        String GetNewMessage = HOST_URL + "/ClientApi/dz/message.php?act=get_new_message&debug=true&api_version=1.0&user_id=%s";
        String GetAllMessage = HOST_URL + "/ClientApi/dz/message.php?act=get_all_message&debug=true&api_version=1.0&user_id=%s";
        String GetNewMessageCount = HOST_URL + "/ClientApi/dz/message.php?act=get_new_message_count&debug=true&api_version=1.0&user_id=%s";

        String IsGoodsCollected = HOST_URL + "/ClientApi/dz/user.php?api_version=1.0&act=is_goods_collected&goods_id=%s&user_id=%s&debug=true"; // 判断当前商品是否收藏
        /**
         * AddToCollect names the goods key id, while IsGoodsCollected names it goods_id; both put
         * user_id second.
         */
        String AddToCollect = HOST_URL + "/ClientApi/dz/user.php?api_version=1.0&act=add_collection&id=%s&user_id=%s&debug=true"; // 收藏商品
        /**
         * Slots in order: id, type, target_type.
         */
        String AddShareCountUrl = HOST_URL + "/ClientApi/dz/user.php?act=dz_share&debug=true&api_version=1.0&id=%s&type=%s&target_type=%s"; // 分享商品数
        
        String GetPointRuleUrl = HOST_URL + "/ClientApi/dz/user.php?act=jf_rule&debug=true&api_version=1.0"; // 获取积分收入规则
        String GetPointLogUrl = HOST_URL + "/ClientApi/dz/user.php?act=jf_log&debug=true&api_version=1.0&from_id=%s&count=%s"; // 获取积分收入明细
    }
}
