/*
 * Drives the cart, bonus picking, address management and order placing screens of a logged-in user
 * under Robolectric, checking the text each screen shows and the shared static
 * MyApplication.cartInfo and MyApplication.bonus. Each test opens an activity, waits for its list
 * to fill, then acts on rows built through row(). Results are handed between activities by hand
 * with receiveResult, since Robolectric only records the activities a screen starts and delivers
 * nothing back itself. The private helpers chain in order: openCart, then openBonuses and choose,
 * or checkoutIntent, checkout and place. Each helper asserts the step it takes before returning
 * what the next one needs.
 */
package com.dallara.xiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.activity.AddressManageActivity;
import com.dallara.xiang.android.activity.BonusActivity;
import com.dallara.xiang.android.activity.OrderDetailActivity;
import com.dallara.xiang.android.activity.PlaceOrderActivity;
import com.dallara.xiang.android.activity.ShopCartActivity;
import com.dallara.xiang.android.bean.OrderBean;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CartJobsTest extends ShopTestBase {

    /**
     * Every test starts logged in as the user whose phone number the order detail later shows next
     * to the consignee's name.
     */
    @Before
    public void loggedIn() {
        login("13800000001", "123456");
    }

    @Test
    public void cartShowsGoodsTotalAndTheListsCount() {
        // tab(0) is the home screen, and tapping its title opens all goods. Its right title then
        // shows the cart count, 2 for this user, which must appear before it is tapped.
        Activity home = tab(0);
        home.findViewById(R.id.title).performClick();
        waitFor(() -> "2".equals(text(home, R.id.right_title)));
        home.findViewById(R.id.right_title).performClick();
        ShopCartActivity cart = next(home, ShopCartActivity.class);
        ListView rows = cart.findViewById(R.id.shop_cart_list);
        // The cart's goods arrive after the activity is created, so the count must reach 2 before
        // any row is read.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("真丝连衣裙", text(row(rows, 0), R.id.goods_name));
        assertEquals("尺码：黑色", text(row(rows, 0), R.id.colorspec));
        assertEquals("保湿面霜", text(row(rows, 1), R.id.goods_name));
        assertEquals("2", text(row(rows, 1), R.id.goods_number));
        // 459.00 for the dress plus 199.00 × 2 for the cream gives 857.00, the same prices the
        // order detail test reads back.
        assertEquals("合计：￥857.00", text(cart, R.id.shop_cart_total));
        // With goods present, the empty view is hidden and checkout is offered.
        assertEquals(View.GONE, cart.findViewById(R.id.shop_cart_empty).getVisibility());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.shop_cart_checkout).getVisibility());
    }

    @Test
    public void bonusPickedInTheCartIsChecked() {
        ShopCartActivity cart = openCart();
        BonusActivity bonuses = openBonuses(cart);
        ListView rows = bonuses.findViewById(R.id.list);
        // Row 0 is a different bonus and row 1 is the one chosen below, so the sn checked after
        // choosing proves that the tapped row was taken, not the first.
        assertEquals("1000000001", text(row(rows, 0), R.id.bonus_sn));
        assertEquals("¥50", text(row(rows, 1), R.id.bonus_money));
        // Both ends of the validity period come from day(), which formats in the JVM's default
        // time zone.
        assertEquals("使用期限：" + day(1704067200) + "-" + day(4102444800L), text(row(rows, 1), R.id.bonus_date));
        choose(cart, bonuses, 1);
        // The pick reaches the static MyApplication.bonus only after the cart handles the result,
        // so its fields are read after this wait.
        waitFor(() -> MyApplication.bonus != null);
        assertEquals("1000000002", MyApplication.bonus.bonus_sn);
        assertEquals("￥50.00", MyApplication.bonus.bonus_amount);
        // 857.00 minus the 50.00 bonus gives 807.00, and the cart's bonus row and total show the
        // same figures.
        assertEquals("￥807.00", MyApplication.bonus.total_afterbonus);
        assertEquals("-￥50.00", text(cart, R.id.shop_cart_bonus));
        assertEquals("合计：￥807.00", text(cart, R.id.shop_cart_total));
    }

    @Test
    public void usedBonusIsRefused() {
        ShopCartActivity cart = openCart();
        // Position 2 is a bonus that has already been used, and the cart refuses it with a toast.
        choose(cart, openBonuses(cart), 2);
        toast("红包已使用");
        // The refusal stores no bonus and leaves the total at the undiscounted 857.00.
        assertNull(MyApplication.bonus);
        assertEquals("合计：￥857.00", text(cart, R.id.shop_cart_total));
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        // tab(2) is the Me screen. Its address item opens address management without isSelect, so
        // taps show edit controls instead of returning a pick.
        Activity me = tab(2);
        me.findViewById(R.id.me_address_item).performClick();
        AddressManageActivity page = next(me, AddressManageActivity.class);
        ListView rows = page.findViewById(R.id.address_list);
        // Two stored addresses, and row 0 carries the default mark.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("世纪大道100号", text(row(rows, 0), R.id.address_address));
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.default_text).getVisibility());

        page.findViewById(R.id.right_title).performClick();
        // The right title opened the add dialog, and it is the latest dialog because none was
        // shown after it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        type(dialog, R.id.address_consignee, "张三");
        type(dialog, R.id.address_district, "北京市海淀区");
        type(dialog, R.id.address_address, "中关村1号");
        type(dialog, R.id.address_mobile, "13900000009");
        ((CheckBox) dialog.findViewById(R.id.address_default)).setChecked(true);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // The new address lands at the end as row 2. Marked default, it takes the mark from row 0,
        // so only one row is the default at a time.
        waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals("中关村1号", text(row(rows, 2), R.id.address_address));
        assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.default_text).getVisibility());
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.default_text).getVisibility());

        // In this mode a tap on row 0 reveals its edit bar rather than finishing the screen.
        pick(rows, 0);
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.address_layout_edit).getVisibility());
        row(rows, 0).findViewById(R.id.address_edit).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The edit dialog is filled from the row, so row 0's consignee shows before anything is
        // typed.
        assertEquals("王小优", ((TextView) dialog.findViewById(R.id.address_consignee)).getText().toString());
        type(dialog, R.id.address_address, "世纪大道200号");
        ((CheckBox) dialog.findViewById(R.id.address_default)).setChecked(true);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // row() builds a fresh view on each call, so this wait reads the adapter's current data
        // and shows the edited address kept row 0's place.
        waitFor(() -> "世纪大道200号".equals(text(row(rows, 0), R.id.address_address)));
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.default_text).getVisibility());
        assertEquals(View.GONE, row(rows, 2).findViewById(R.id.default_text).getVisibility());

        // The set-default button on row 1 moves the mark to that row, and row 2 stays unmarked.
        row(rows, 1).findViewById(R.id.address_set_default).performClick();
        waitFor(() -> row(rows, 1).findViewById(R.id.default_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(rows, 2).findViewById(R.id.default_text).getVisibility());

        // Deleting row 2, the address added above, leaves two rows.
        row(rows, 2).findViewById(R.id.address_delete).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // A new AddressManageActivity loads the list again, so its two rows and row 1's address
        // show the changes outlived the first screen.
        AddressManageActivity again = open(AddressManageActivity.class, null);
        ListView stored = again.findViewById(R.id.address_list);
        waitFor(() -> stored.getAdapter().getCount() == 2 && "漕溪北路200号".equals(text(row(stored, 1), R.id.address_address)));
    }

    @Test
    public void addressDialogAsksForEachNeededField() {
        AddressManageActivity page = open(AddressManageActivity.class, null);
        ListView rows = page.findViewById(R.id.address_list);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        page.findViewById(R.id.right_title).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // asks[i] is the toast for fields[i]. Fields are checked in this order, so a submit with
        // only the first i fields filled names field i.
        String[] asks = {"请输入收货人姓名", "请输入省份/城市", "请输入街道地址", "请输入收货人手机号码"};
        int[] fields = {R.id.address_consignee, R.id.address_district, R.id.address_address, R.id.address_mobile};
        for (int i = 0; i < asks.length; i++) {
            click(dialog, AlertDialog.BUTTON_POSITIVE);
            // Running the main looper for 10 ms lets the toast appear before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
            // A refused submit keeps the dialog open, so the same dialog is filled and submitted
            // again.
            assertTrue(dialog.isShowing());
            type(dialog, fields[i], "x1");
        }
        // With all four fields holding "x1", the submit is accepted and a third row appears.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> rows.getAdapter().getCount() == 3);
    }

    @Test
    public void orderIsPlacedWithBonusPickedAddressAndPayType() {
        ShopCartActivity cart = openCart();
        // Position 0 is the 20.00 bonus that the footer shows below, unlike the 50.00 one at
        // position 1.
        choose(cart, openBonuses(cart), 0);
        waitFor(() -> MyApplication.bonus != null);
        PlaceOrderActivity order = checkout(cart);
        ListView rows = order.findViewById(R.id.place_order_list);
        // The order list holds the address header at 0, the two goods at 1 and 2, and the footer
        // with totals and pay types at 3.
        View header = row(rows, 0), footer = row(rows, 3);
        assertEquals("上海市浦东新区世纪大道100号", text(header, R.id.address_address));
        assertEquals("真丝连衣裙", text(row(rows, 1), R.id.goods_name));
        assertEquals("￥857.00", text(footer, R.id.shop_cart_count));
        assertEquals("-￥20.00", text(footer, R.id.bonus_result));
        // 857.00 minus the 20.00 bonus gives the 837.00 to pay.
        assertEquals("￥837.00", text(footer, R.id.real_pay));

        // Tapping the header starts address management in select mode for a result.
        header.performClick();
        IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        assertTrue(pick.intent.getBooleanExtra("isSelect", false));
        AddressManageActivity addresses = open(AddressManageActivity.class, pick.intent);
        ListView list = addresses.findViewById(R.id.address_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // In select mode a tap on row 1 finishes the screen with that address as its result, which
        // is then handed to the order page by hand.
        pick(list, 1);
        assertTrue(addresses.isFinishing());
        shadowOf(order).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("上海市徐汇区漕溪北路200号", text(header, R.id.address_address));

        // Choosing pay type 1 moves the select mark away from pay type 0.
        footer.findViewById(R.id.paytype_1_layout).performClick();
        assertEquals(View.VISIBLE, footer.findViewById(R.id.paytype_1_select).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.paytype_0_select).getVisibility());
        // The placed order carries the discounted amount, the pay id of the chosen type and the
        // newly picked address.
        OrderBean placed = (OrderBean) place(order).getSerializableExtra("order");
        assertEquals("837.00", placed.order_amount);
        assertEquals("6", placed.pay_id);
        assertEquals("上海市徐汇区漕溪北路200号", placed.address);

        // The cart is answered with RESULT_CANCELED, yet it still turns empty and clears the
        // shared cartInfo. Placing the order alone empties the cart, whatever result code comes
        // back.
        shadowOf(cart).receiveResult(order.getIntent(), Activity.RESULT_CANCELED, null);
        waitFor(() -> cart.findViewById(R.id.shop_cart_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.shop_cart_bottom).getVisibility());
        assertEquals(0, MyApplication.cartInfo.goods_list.size());
    }

    @Test
    public void placingWithoutAnAddressIsRefused() {
        AddressManageActivity page = open(AddressManageActivity.class, null);
        ListView rows = page.findViewById(R.id.address_list);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // Row 0 is deleted twice, and n counts the rows left after each delete. left copies n
        // because the lambda needs an effectively final value.
        for (int n = 1; n >= 0; n--) {
            row(rows, 0).findViewById(R.id.address_delete).performClick();
            int left = n;
            waitFor(() -> rows.getAdapter().getCount() == left);
        }
        // The order page is opened straight from the checkout Intent rather than through
        // checkout(), which waits for a consignee name that no address can supply now.
        PlaceOrderActivity order = open(PlaceOrderActivity.class, checkoutIntent(openCart()));
        // The condition is never true, so idleUntil can only end at its 500 ms limit, giving the
        // page time to load before the tap.
        idleUntil(() -> false, 500);
        order.findViewById(R.id.place_order).performClick();
        assertEquals("请选择送货地址", toast());
        // Nothing is started when placing is refused.
        assertNull(next(order));
    }

    @Test
    public void orderDetailShowsTheOrderAndItsGoods() {
        // No bonus is chosen, so the detail shows the full 857.00.
        Intent intent = place(checkout(openCart()));
        OrderBean placed = (OrderBean) intent.getSerializableExtra("order");
        OrderDetailActivity detail = open(OrderDetailActivity.class, intent);
        assertEquals("订单号：" + placed.order_sn, text(detail, R.id.order_sn));
        // The test does not fix the order number's value. It only checks that the number is longer
        // than 8 characters and appears in the detail.
        assertTrue(placed.order_sn.length() > 8);
        assertEquals("订单金额：￥857.00", text(detail, R.id.order_amount));
        // Only the date is checked against today in the default zone; the time that follows it is
        // not.
        assertTrue(text(detail, R.id.order_add_time).startsWith("下单时间：" + day(System.currentTimeMillis() / 1000)));
        assertEquals("订单状态：未付款，未发货", text(detail, R.id.order_status));
        assertEquals("收货人：王小优 13800000001", text(detail, R.id.order_consignee));
        assertEquals("收货地址：上海市浦东新区世纪大道100号", text(detail, R.id.order_address));
        ListView rows = detail.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("真丝连衣裙", text(row(rows, 0), R.id.goods_name));
        assertEquals("459.00", text(row(rows, 0), R.id.goods_price));
        // A quantity above 1 appends X and the count to the price, while a single item shows the
        // price alone.
        assertEquals("199.00X2", text(row(rows, 1), R.id.goods_price));
    }

    private ShopCartActivity openCart() {
        // Returns only once the shared MyApplication.cartInfo is set.
        ShopCartActivity cart = open(ShopCartActivity.class, null);
        waitFor(() -> MyApplication.cartInfo != null);
        return cart;
    }

    /** Opens the bonus list from the cart's bonus row, as picking. */
    private BonusActivity openBonuses(ShopCartActivity cart) {
        cart.findViewById(R.id.shop_cart_bonus_layout).performClick();
        // The bonus row starts BonusActivity for a result with isSelect set. The test opens that
        // Intent itself, because Robolectric does not launch started activities.
        IntentForResult pick = shadowOf(cart).getNextStartedActivityForResult();
        assertTrue(pick.intent.getBooleanExtra("isSelect", false));
        BonusActivity bonuses = open(BonusActivity.class, pick.intent);
        ListView rows = bonuses.findViewById(R.id.list);
        // All three bonuses of this user must be listed before the list is used.
        waitFor(() -> rows.getAdapter().getCount() == 3);
        return bonuses;
    }

    /** Taps a bonus and hands its answer back to the cart. */
    private void choose(ShopCartActivity cart, BonusActivity bonuses, int position) {
        pick(bonuses.findViewById(R.id.list), position);
        // A pick must finish the bonus screen. Its result code and Intent are then delivered to
        // the cart as if it had returned.
        assertTrue(bonuses.isFinishing());
        shadowOf(cart).receiveResult(bonuses.getIntent(), shadowOf(bonuses).getResultCode(), shadowOf(bonuses).getResultIntent());
    }

    private Intent checkoutIntent(ShopCartActivity cart) {
        // Taps checkout and returns the Intent it started, after asserting that the Intent targets
        // PlaceOrderActivity.
        cart.findViewById(R.id.shop_cart_checkout).performClick();
        Intent intent = next(cart);
        assertEquals(PlaceOrderActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private PlaceOrderActivity checkout(ShopCartActivity cart) {
        PlaceOrderActivity order = open(PlaceOrderActivity.class, checkoutIntent(cart));
        ListView rows = order.findViewById(R.id.place_order_list);
        // The consignee name in header row 0 shows that the default address has loaded.
        waitFor(() -> "王小优".equals(text(row(rows, 0), R.id.address_name)));
        return order;
    }

    /** Places the order; answers the Intent it opened the order's detail with. */
    private Intent place(PlaceOrderActivity order) {
        order.findViewById(R.id.place_order).performClick();
        // Placing finishes the order page. Only then are the toast and the started
        // OrderDetailActivity Intent checked.
        waitFor(order::isFinishing);
        assertEquals("订单生成", ShadowToast.getTextOfLatestToast());
        Intent intent = next(order);
        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View row(ListView list, int position) {
        // Builds a new row view from the adapter's current data instead of reading the one on
        // screen, so each call reflects changes made since the last.
        return list.getAdapter().getView(position, null, list);
    }

    private static void pick(ListView list, int position) {
        // The click goes through the list's item click listener with a freshly built view, the
        // position and the adapter's id for it.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    private static void type(AlertDialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    private static String day(long seconds) {
        // Seconds are turned into milliseconds for Date, and formatting uses the JVM's default
        // time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }
}
