/*
 * Robolectric tests of the report screen: the totals and per-level figures with their text sizing,
 * the explanatory tip dialogs, the sliding menu, withdrawal, and the detail list with its status
 * tabs and paging. Most tests start from openReport, which logs in, switches to the second tab and
 * waits until figures are on screen, so later asserts read loaded data. The login account chooses
 * the data: 13800000001 has a ￥83.00 balance, 13800000002 has ￥8.00 and no bank account, and
 * 13800000003 has nothing. Many steps are asynchronous, so waitFor polls a condition before the
 * asserts run.
 */
package com.dallara.xiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.activity.GoodsDetailActivity;
import com.dallara.xiang.android.activity.LoginActivity;
import com.dallara.xiang.android.activity.ReportActivity;
import com.dallara.xiang.android.activity.ReportDetailActivity;
import com.dallara.xiang.android.bean.CategoryGoodsBean;
import com.dallara.xiang.android.bean.ReportDetailBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReportJobsTest extends ShopTestBase {

    /** Logs in through LoginActivity, then opens the main screen's 报表 tab and waits for its figures. */
    private ReportActivity openReport(String phone, String password) {
        login(phone, password);
        ReportActivity report = (ReportActivity) tab(1);
        // Both a totals field and a level field must be non-empty, so callers never assert against
        // either block while it is still blank.
        waitFor(() -> text(report, R.id.total_balance_value).length() > 0 && text(report, R.id.part_view_total_value).length() > 0);
        return report;
    }

    /**
     * Checks the shown text and that exactly two RelativeSizeSpans sit on it. The first covers
     * only the currency sign at [0, 1). The second starts at the decimal point and scales to 0.6.
     * For "￥83.00" the second span starts at index 3. The size of the first span is not checked.
     */
    private static void assertFigure(String shown, Activity a, int id) {
        CharSequence view = ((TextView) a.findViewById(id)).getText();
        assertEquals(shown, view.toString());
        Spanned s = (Spanned) view;
        RelativeSizeSpan[] spans = s.getSpans(0, s.length(), RelativeSizeSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0, s.getSpanStart(spans[0]));
        assertEquals(1, s.getSpanEnd(spans[0]));
        assertEquals(shown.indexOf('.'), s.getSpanStart(spans[1]));
        assertEquals(0.6f, spans[1].getSizeChange(), 0);
    }

    @Test
    public void reportPageShowsTotalsLevelsAndTips() throws Exception {
        // tips tapped before the figures come show nothing
        login("13800000001", "123456");
        // The connection is cut before the tab opens, so the figures never arrive. assertSame then
        // proves that taps on tips over empty figures open no dialog.
        cutOff();
        Activity waiting = tab(1);
        Dialog before = ShadowDialog.getLatestDialog();
        waiting.findViewById(R.id.total_balance_tip).performClick();
        waiting.findViewById(R.id.part_view_total_tip).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        // Requests are made to fail and the connection is restored before openReport logs in again
        // and loads the page normally.
        failRequests();
        reconnect();

        ReportActivity report = openReport("13800000001", "123456");
        assertEquals("可提现(元)", text(report, R.id.total_balance_title));
        assertFigure("￥83.00", report, R.id.total_balance_value);
        assertFigure("￥143.00", report, R.id.total_pre_value);
        assertFigure("￥83.00", report, R.id.total_real_value);
        assertEquals("本月预计(元)", text(report, R.id.total_pre_month_title));
        assertTrue(text(report, R.id.total_pre_month_value).startsWith("￥"));
        // Each row is one level: view count, transaction amount, pending rebate and settled
        // rebate, paired by index with the tab ids below.
        String[][] levels = {{"328", "￥2657.00", "￥96.00", "￥30.00"}, {"96", "￥1150.00", "￥32.00", "￥26.00"},
                {"21", "￥634.00", "￥15.00", "￥27.00"}};
        int[] tabs = {R.id.selection_tab0, R.id.selection_tab1, R.id.selection_tab2};
        // The view count differs for every level. Waiting until it equals at[0] ensures the other
        // three figures are read only after that tab's data has replaced the previous tab's.
        for (int i = 2; i >= 0; i--) {
            String[] at = levels[i];
            report.findViewById(tabs[i]).performClick();
            waitFor(() -> text(report, R.id.part_view_total_value).equals(at[0]));
            assertFigure(at[1], report, R.id.part_trans_amount_value);
            assertFigure(at[2], report, R.id.part_total_pre_value);
            assertFigure(at[3], report, R.id.part_total_real_value);
        }
        assertEquals("浏览(次)", text(report, R.id.part_view_total_title));

        // tips and said are paired by index. Each tip opens an AlertDialog whose title is the
        // explanation, and the positive button dismisses it.
        int[] tips = {R.id.total_balance_tip, R.id.total_pre_tip, R.id.total_pre_month_tip, R.id.total_real_tip,
                R.id.part_view_total_tip, R.id.part_trans_amount_tip, R.id.part_total_pre_tip, R.id.part_total_real_tip};
        String[] said = {"已结算的返利减去已提现的金额", "已付款订单的返利，确认收货后结算", "本月已付款订单的返利", "已结算的返利总额",
                "您分享的商品被浏览的次数", "通过您的分享成交的金额", "待结算的返利", "已结算的返利"};
        for (int i = 0; i < tips.length; i++) {
            report.findViewById(tips[i]).performClick();
            AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(said[i], shadowOf(tip).getTitle().toString());
            click(tip, AlertDialog.BUTTON_POSITIVE);
            assertFalse(tip.isShowing());
        }

        // The left title toggles the sliding menu. isOpen tracks its state, and the menu view is
        // visible while it is open.
        report.findViewById(R.id.left_title).performClick();
        assertTrue(report.isOpen);
        assertEquals(View.VISIBLE, report.getSlidingMenu().getMenu().getVisibility());
        report.findViewById(R.id.left_title).performClick();
        assertFalse(report.isOpen);

        // The right title starts ReportDetailActivity. next reads the intent that the activity
        // started.
        report.findViewById(R.id.right_title).performClick();
        Intent next = next(report);
        assertEquals(ReportDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withdrawConfirmsThenGreysTheButton() throws Exception {
        ReportActivity report = openReport("13800000001", "123456");
        Button submit = (Button) report.findViewById(R.id.submit_btn);
        // White text marks the button as active while the balance is above zero.
        assertEquals(report.getResources().getColor(R.color.white), submit.getCurrentTextColor());
        // the confirmation fails to come: the button works again
        cutOff();
        // With requests failing, the click still runs the listener (true) and the page shows busy.
        // Once busy clears without a confirmation, the next click works again.
        failRequests();
        assertTrue(submit.performClick());
        assertTrue(busy(report));
        waitFor(() -> !busy(report));
        reconnect();
        assertTrue(submit.performClick());
        // Waits until the latest dialog is the confirmation, identified by its withdraw_btn,
        // rather than whatever dialog was shown before.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.withdraw_btn) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        View shown = confirm.getWindow().getDecorView();
        assertEquals("姓名：王小优", text(shown, R.id.card_name));
        assertEquals("卡号：6222020000000001", text(shown, R.id.card_number));
        assertEquals("开户银行：工商银行上海分行", text(shown, R.id.account_bank));
        assertEquals("支付宝账户：xiaoyou@example.com", text(shown, R.id.alipay_number));
        assertEquals("￥83.00", text(shown, R.id.amount));
        confirm.findViewById(R.id.withdraw_btn).performClick();
        waitFor(() -> !confirm.isShowing());
        assertEquals("提现申请提交成功", ShadowToast.getTextOfLatestToast());
        // After a successful withdrawal the text turns textcolor_2. performClick returning false
        // means no click listener ran, so the button does nothing.
        assertEquals(report.getResources().getColor(R.color.textcolor_2), submit.getCurrentTextColor());
        assertFalse(submit.performClick());
        // the page, reloaded by a tab, shows the balance gone
        report.findViewById(R.id.selection_tab1).performClick();
        // Any tab reload fetches the totals again. The balance reads ￥0.00, and the button stays
        // inert after the refresh.
        waitFor(() -> text(report, R.id.total_balance_value).equals("￥0.00"));
        assertFalse(submit.performClick());
    }

    @Test
    public void withdrawRefusals() {
        // nothing to withdraw: the button stays grey and does nothing
        ReportActivity report = openReport("13800000003", "888888");
        assertEquals("￥0.00", text(report, R.id.total_balance_value));
        Button submit = (Button) report.findViewById(R.id.submit_btn);
        // With a zero balance the button starts grey, and performClick returns false from the
        // start.
        assertEquals(report.getResources().getColor(R.color.textcolor_2), submit.getCurrentTextColor());
        Dialog before = ShadowDialog.getLatestDialog();
        assertFalse(submit.performClick());
        // The condition is never true, so this only idles for the given span, giving a late dialog
        // time to appear before assertSame checks that none did.
        idleUntil(() -> false, 300);
        assertSame(before, ShadowDialog.getLatestDialog());
        // money but no bank account: the server's refusal, no dialog
        ReportActivity noBank = openReport("13800000002", "abcdef");
        assertEquals("￥8.00", text(noBank, R.id.total_balance_value));
        before = ShadowDialog.getLatestDialog();
        // Here the listener does run (true). The refusal comes back from the server as a toast and
        // no confirmation dialog is opened.
        assertTrue(noBank.findViewById(R.id.submit_btn).performClick());
        toast("请先填写银行账户信息");
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /**
     * Reads the bean behind a list position; position 0 is the pull header and carries no row
     * data.
     */
    private static ReportDetailBean row(ListView list, int position) {
        return (ReportDetailBean) list.getItemAtPosition(position);
    }

    @Test
    public void detailsTabsPageAndOpenGoods() {
        ReportActivity report = openReport("13800000001", "123456");
        report.findViewById(R.id.right_title).performClick();
        ReportDetailActivity details = next(report, ReportDetailActivity.class);
        ListView list = list(details);
        // position 0 is the pull header
        waitFor(() -> list.getCount() == 11);
        idle();
        View first = list.getChildAt(1);
        assertEquals("真丝连衣裙", text(first, R.id.goods_name));
        assertEquals("付款金额：459.00 | 返利：30.00", text(first, R.id.goods_price_brokerage));
        assertEquals("待结算", text(first, R.id.goods_status));
        // Tapping row 1 opens GoodsDetailActivity with the row's goods as a serialized
        // CategoryGoodsBean under "goods".
        list.performItemClick(first, 1, 1);
        Intent goods = next(details);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1", ((CategoryGoodsBean) goods.getSerializableExtra("goods")).goods_id);

        // Pulling up loads the next page, taking the count from 11 to 15, which is 4 more rows.
        pull(details, true);
        waitFor(() -> list.getCount() == 15);
        String[] statuses = {"待结算", "已结算"};
        int[] tabs = {R.id.selection_tab1, R.id.selection_tab2};
        // Tabs 1 and 2 filter by brokerage status. Each shows the header plus 6 rows, and every
        // row from 1 to 6 must carry that tab's status.
        for (int t = 0; t < 2; t++) {
            String status = statuses[t];
            details.findViewById(tabs[t]).performClick();
            waitFor(() -> list.getCount() == 7 && status.equals(row(list, 1).brokerage_status));
            for (int i = 2; i < 7; i++) {
                assertEquals(status, row(list, i).brokerage_status);
            }
        }
        // a tab tapped while another loads is loaded after it
        details.findViewById(R.id.selection_tab1).performClick();
        details.findViewById(R.id.selection_tab0).performClick();
        waitFor(() -> list.getCount() == 11);
    }

    @Test
    public void detailsEmptyViewCloses() {
        // This account has no report rows, so the list shows its empty view, whose back button
        // closes the activity.
        ReportActivity report = openReport("13800000003", "888888");
        report.findViewById(R.id.right_title).performClick();
        ReportDetailActivity details = next(report, ReportDetailActivity.class);
        // empty_back exists only once the empty view is in place, so the test waits for it before
        // reading its parent's visibility.
        waitFor(() -> details.findViewById(R.id.empty_back) != null);
        View empty = details.findViewById(R.id.empty_back);
        assertEquals(View.VISIBLE, ((View) empty.getParent()).getVisibility());
        empty.performClick();
        assertTrue(details.isFinishing());
    }
}
