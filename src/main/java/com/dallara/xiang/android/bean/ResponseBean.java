/*
 * Wraps one server reply as result and msg strings plus a payload of type T in info. Each nested
 * class binds T to one concrete bean or ArrayList of beans. Generics are erased at runtime, but a
 * named subclass keeps its type argument in class metadata, readable through getGenericSuperclass.
 * That lets a reply be read into the right payload type.
 */
package com.dallara.xiang.android.bean;

import java.util.ArrayList;

/**
 * <p/>
 * 类描述：服务器请求响应类
 */
public class ResponseBean<T> {

    /**
     * Kept as a String, so any status check compares text rather than numbers.
     */
    public String result;
    public String msg;
    /**
     * Typed only by the type variable, so reading it through a raw ResponseBean gives no
     * compile-time check of its contents.
     */
    public T info;

    /**
     * Has no body: the extends clause is the point, naming the payload type once for reuse.
     */
    public static class HotGoodsResponse extends ResponseBean<HotGoodsBean> {

    }

    public static class GoodsRemarkListResponse extends ResponseBean<ArrayList<GoodsRemarkBean>> {

    }

    public static class GoodsDetailResponse extends ResponseBean<GoodsDetailBean> {

    }

    public static class CategoryGoodsListResponse extends ResponseBean<CategoryGoodsListBean> {
    }

    public static class CategoryResponse extends ResponseBean<ArrayList<CategoryBean>> {

    }

    public static class SelectionResponse extends ResponseBean<SelectionListBean> {

    }

    public static class RelatedGoodsResponse extends ResponseBean<ArrayList<RelatedGoodsBean>> {

    }

    public static class InviteCodeListResponse extends ResponseBean<ArrayList<InviteCodeBean>> {
    }

    public static class PointLogListResponse extends ResponseBean<ArrayList<PointLogBean>> {
    }

    public static class PointRuleResponse extends ResponseBean<PointRuleBean> {
    }

    public static class MessageListResponse extends ResponseBean<ArrayList<MessageBean>> {

    }

    public static class UserInfoResponse extends ResponseBean<UserInfoBean> {

    }

    /**
     * Same bean as UserInfoResponse, but as a list.
     */
    public static class UserListResponse extends ResponseBean<ArrayList<UserInfoBean>> {

    }

    /**
     * Carries a list of CategoryGoodsBean, the same item type that category goods pages use.
     */
    public static class CollectResponse extends ResponseBean<ArrayList<CategoryGoodsBean>> {

    }

    public static class ShareSimpleResponse extends ResponseBean<ArrayList<ShareSimpleBean>> {

    }

    /**
     * Payload is a single ShareItem, while ShareListResponse carries a list of them.
     */
    public static class ShareDetailresponse extends ResponseBean<ShareItem> {

    }

    public static class ShareTagsResponse extends ResponseBean<ArrayList<TagBean>> {

    }

    public static class OrderResponse extends ResponseBean<ArrayList<OrderBean>> {

    }

    public static class ReportDetailListResponse extends ResponseBean<ArrayList<ReportDetailBean>> {

    }

    /**
     * CartInfo already holds the item list, so this payload is a single object, not a list.
     */
    public static class CartInfoResponse extends ResponseBean<CartInfo> {

    }

    public static class AddressResponse extends ResponseBean<ArrayList<AddressBean>> {

    }

    public static class GoodsInOrderResponse extends ResponseBean<ArrayList<GoodsInOrder>> {

    }

    /**
     * OrderResponse and this class both carry ArrayList<OrderBean>, so they differ only as types.
     */
    public static class OrderDetailResponse extends ResponseBean<ArrayList<OrderBean>> {

    }

    public static class WithdrawResponse extends ResponseBean<WithdrawBean> {

    }

    public static class BankAccountInfoResponse extends ResponseBean<BankAccountInfoBean> {

    }

    public static class CollectedOrShareGoodsResponse extends
            ResponseBean<ArrayList<CollectedOrShareGoodsBean>> {

    }

    public static class ShopDetailResponse extends ResponseBean<ShopBean> {

    }

    public static class ShopListResponse extends ResponseBean<ArrayList<ShopBean>> {

    }

    public static class ShareListResponse extends ResponseBean<ArrayList<ShareItem>> {

    }

    public static class BonusResponse extends ResponseBean<ArrayList<BonusBean>> {

    }

    public static class ReportResponse extends ResponseBean<ReportBean> {

    }

    public static class TotalReportResponse extends ResponseBean<TotalReportBean> {

    }

    public static class ShareMessageListResponse extends ResponseBean<ArrayList<ShareMessage>> {

    }

    public static class ShareCategoryResponse extends ResponseBean<ArrayList<ShareCategoryBean>> {

    }

    public static class WxPayResponse extends ResponseBean<WxPayBean> {

    }

    public static class ShareRemarkListResponse extends ResponseBean<ArrayList<ShareRemarkBean>> {

    }

    public static class TopicListResponse extends ResponseBean<ArrayList<TopicBean>> {

    }

    public static class TopicDetailResponse extends ResponseBean<TopicDetailBean> {

    }

    public static class TopicRemarkListResponse extends ResponseBean<ArrayList<TopicRemarkBean>> {

    }

    public static class MyEventListResponse extends ResponseBean<ArrayList<MyEventBean>> {

    }

}
