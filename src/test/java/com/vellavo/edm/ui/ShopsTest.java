/*
 * Robolectric tests that drive the app's shop screens against EdmServer, reading and changing its
 * static state directly: home ads, the category and search lists, the shop goods page, collections
 * and the high-end list. Small static helpers find views by their text, click or drag with
 * synthetic motion events, and wait by running the main looper. The list helpers assume lists with
 * footers but no header views. Server state such as EdmServer.down, colls and shop ratings is
 * static and shared between tests. Cart contents are kept through ShopcartUtil, so shopFromHome
 * clears a shop's items before opening it.
 */
package com.vellavo.edm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingPlayView;
import com.alrelio.activitynew.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellavo.edm.Screens;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.util.ShopcartUtil;
import com.vellavo.edm.view.CommodityImageDialog;
import com.vellavo.edm.view.SpecDialog;

import edmserver.EdmServer;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest extends Screens {

	/** Like Screens.until, but lets the clock run so animations end. */
	static void runUntil(final Callable<Boolean> condition) {
		// Before each check, the main looper's clock moves on by 200 ms and every task due in that
		// window runs. This lets delayed work such as animations and postDelayed callbacks finish
		// before the condition is evaluated.
		Screens.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return condition.call();
		});
	}

	/** The text view under root showing exactly this text, or null. */
	static TextView withText(View root, String text) {
		// The search is depth-first, testing the root before its children and earlier children
		// first, so the first match in layout order wins. Buttons match too, since they are
		// TextViews. The comparison is exact, so partial text gives null.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A tap on the view, taken by the nearest view that listens for clicks. */
	static void tap(View view) {
		// Climbs the parents until it finds a view with a click listener, so tapping a label
		// inside a row clicks the row or button around it. Some ancestor must have a listener, or
		// the climb runs off the view tree and fails.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	static List<String> shopNames(ListView rows) {
		List<String> names = new ArrayList<String>();
		// Once footers are added, the list wraps its adapter and the count includes them.
		// Subtracting the footers leaves only the shop rows. Each row is built fresh with no
		// convert view, so rows off screen are read too. With 12 shops and the no-more footer the
		// count is 13, and the loop reads positions 0 to 11.
		for (int i = 0; i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
			names.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.shopName)).getText().toString());
		}
		return names;
	}

	static void pick(ListView rows, int position) {
		// Calls the item-click listener directly with a freshly built row and the position as its
		// id. The row need not be on screen, and no touch handling runs.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
	}

	/** The row on screen at this position of the list. */
	static View row(ListView rows, int position) {
		// Converts a list position to a child index: with first visible 3, position 5 is child 2.
		// A position that is not laid out gives null, which tests use as a wait condition.
		return rows.getChildAt(position - rows.getFirstVisiblePosition());
	}

	/** A finger tapping the row on screen at this position of the list. */
	static void touch(ListView rows, int position) {
		View r = row(rows, position);
		long t = SystemClock.uptimeMillis();
		// Touches at x 20 and the row's vertical middle, so the list's own hit testing chooses the
		// row. Unlike pick, this reaches footers the way a finger would.
		float y = (r.getTop() + r.getBottom()) / 2f;
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, y, 0));
		// Half a second of idling lets any click the list posts after the finger lifts run before
		// the caller checks for a started activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static ShopCommodityActivity shopFromHome(HomeActivity home, int row, String shopid) {
		// Removes the shop's cart items first so selectNum and total start at zero, not at a count
		// left by earlier steps.
		ShopcartUtil.getInstance(home).removeShopItem(shopid);
		pick((ListView) home.findViewById(R.id.home_list), row);
		ShopCommodityActivity shop = next(home, ShopCommodityActivity.class);
		final ListView goods = (ListView) shop.findViewById(R.id.ls_leftcontent);
		// More than two laid-out children means the goods have answered and the first category
		// header and goods rows are on screen.
		runUntil(() -> goods.getChildCount() > 2);
		return shop;
	}

	/** The info tab of the shop page, once /shop/shopInfo has answered. */
	static Button infoTab(final ShopCommodityActivity shop) {
		shop.findViewById(R.id.tab_2).performClick();
		// The minimum-order text ending in 元起送 only appears once the shop-info request has
		// answered, so it marks that the tab has loaded.
		runUntil(() -> text(shop, R.id.startPrice).endsWith("元起送"));
		return (Button) shop.findViewById(R.id.collectionBtn);
	}

	/** A request of another phone of the same user, with its own session. */
	static String post(DefaultHttpClient phone, String path, String... params) throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// Params are name and value pairs in order. An odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < params.length; i += 2) {
			form.add(new BasicNameValuePair(params[i], params[i + 1]));
		}
		HttpPost post = new HttpPost(Constant.ServerName + path);
		post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		// Each DefaultHttpClient keeps its own cookies, so logging in through it is a session
		// apart from the app's. The reply body comes back as text, for example 1 for a successful
		// collect.
		return EntityUtils.toString(phone.execute(post).getEntity());
	}

	static int colls(String user, String shopid) {
		int n = 0;
		for (EdmServer.Coll c : EdmServer.colls) {
			// Counts every matching record, duplicates included, so a test can assert that
			// collecting twice left one record.
			if (c.owner.equals(user) && c.shopid.equals(shopid)) {
				n++;
			}
		}
		return n;
	}

	/** A finger drawn down (down=true) or up over the view. */
	static void pull(View view, boolean down) {
		long t = SystemClock.uptimeMillis();
		// getHeight() / 5 is integer division before widening to float. A 1000-pixel view gives
		// top 200 and bottom 800, so an upward pull moves through 800, 500 and 200.
		float top = view.getHeight() / 5, bottom = top * 4, from = down ? top : bottom, to = down ? bottom : top;
		// The events go to the view itself, 10 ms apart, so its pull handling sees the whole
		// gesture. With down=false the finger moves up, which the lists here take as a request for
		// the next page.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, from, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20, (from + to) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20, to, 0));
	}

	@Test
	public void adsOpenByTheirLinkType() {
		HomeActivity home = home().get();
		AbSlidingPlayView ads = (AbSlidingPlayView) home.findViewById(R.id.home_playview);
		final ViewPager pager = (ViewPager) ads.getChildAt(0);
		// The ads load after the screen opens, so the test waits for all three pages before
		// choosing one.
		Screens.until(() -> pager.getAdapter().getCount() == 3);
		// 南通的广告：秒杀、老街面馆、关于我们
		pager.setCurrentItem(2, false);
		pager.getChildAt(0).performClick();
		// getNextStartedActivity removes the intent it returns, so each check sees only what the
		// click just before it started.
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// Robolectric records started activities without creating them, so the web page is opened
		// by hand from the recorded intent.
		WebActivity page = Screens.open(WebActivity.class, web);
		assertEquals("关于我们", text(page, R.id.title_msg));
		// The expected URL is built from the edm.host system property and port 9333.
		assertEquals("http://" + System.getProperty("edm.host") + ":9333/html/about.html",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// Passing false jumps without a smooth scroll, so no animation has to finish before the
		// click.
		pager.setCurrentItem(1, false);
		pager.getChildAt(0).performClick();
		ShopCommodityActivity shop = next(home, ShopCommodityActivity.class);
		assertEquals("老街面馆", text(shop, R.id.head_distant));

		pager.setCurrentItem(0, false);
		pager.getChildAt(0).performClick();
		assertEquals(BuyintimeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void typeButtonListsShopsThatConditionsRequeryAndPullingPages() {
		HomeActivity home = home().get();
		final View panel = home.findViewById(R.id.BtnPanel);
		// The category buttons come from the server, so the test waits for the label to appear.
		// tap then climbs from the label to the clickable button.
		Screens.until(() -> withText(panel, "传统美食") != null);
		tap(withText(panel, "传统美食"));
		final ShopListActivity list = next(home, ShopListActivity.class);
		PullToRefreshListView pulled = (PullToRefreshListView) list.findViewById(R.id.searchListView);
		final ListView rows = pulled.getRefreshableView();
		// The adapter is set only once the first page of shops arrives.
		runUntil(() -> rows.getAdapter() != null);
		assertEquals("传统美食", text(list, R.id.shopType));
		assertEquals(Arrays.asList("老街面馆", "远郊农家菜", "城东面馆", "狼山茶社"), shopNames(rows));

		// 狼山茶社休息中
		pick(rows, 3);
		// A resting shop is refused with a toast and no screen opens.
		assertEquals("商家已休息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());

		// 分类改为全部时服务器出错；恢复后再选一次就重新搜：南通12家，一页10家，上拉取第二页
		final ListAdapter before = rows.getAdapter();
		// While down is set, EdmServer fails requests, which the list reports with the 访问失败 toast
		// awaited below.
		EdmServer.down = true;
		// The category tab opens the condition list. Row 0 is 全部分类 (all categories), as the label
		// check further down confirms.
		list.radioBtnClick(list.findViewById(R.id.shopType));
		ListView conditions = (ListView) list.findViewById(R.id.listview);
		pick(conditions, 0);
		runUntil(() -> "访问失败".equals(ShadowToast.getTextOfLatestToast()));
		EdmServer.down = false;
		// After recovery the same choice is made again and must send a new query, although the
		// chosen condition has not changed.
		list.radioBtnClick(list.findViewById(R.id.shopType));
		pick(conditions, 0);
		// A different adapter object shows that a new result has replaced the old one.
		runUntil(() -> rows.getAdapter() != before);
		assertEquals("全部分类", text(list, R.id.shopType));
		// One page holds ten shops. No footer exists yet, so the adapter count is the row count.
		assertEquals(10, rows.getAdapter().getCount());
		rows.setSelection(9);
		// Scrolls to the last row and waits until the list cannot move further down. That way the
		// upward drag is read as a request for the next page, not as a scroll.
		runUntil(() -> !rows.canScrollVertically(1));
		pull(pulled, false);
		// The footer is added once the last page has come, here with the remaining two of twelve
		// shops.
		runUntil(() -> rows.getFooterViewsCount() == 1);
		assertEquals(12, shopNames(rows).size());
		assertEquals("没有更多的商家了", ShadowToast.getTextOfLatestToast());
		// 点页脚什么也不打开
		rows.setSelection(11);
		runUntil(() -> row(rows, 12) != null);
		// Position 12 is the footer after twelve shop rows. It is touched for real, through the
		// list's own hit testing, rather than picked.
		touch(rows, 12);
		assertNull(shadowOf(list).getNextStartedActivity());

		// 按距离排序
		final ListAdapter all = rows.getAdapter();
		// The sort tab opens the same condition list with sort options. Row 4 is 距离最近 (nearest
		// first).
		list.radioBtnClick(list.findViewById(R.id.defaultSort));
		pick(conditions, 4);
		runUntil(() -> rows.getAdapter() != all);
		assertEquals("距离最近", text(list, R.id.defaultSort));
		// Sorted by distance, 麦香烘焙 moves up to second place.
		assertEquals(Arrays.asList("老街面馆", "麦香烘焙"), shopNames(rows).subList(0, 2));
		// 新条件的结果又能上拉取第二页
		assertEquals(0, rows.getFooterViewsCount());
		// The new query has cleared the footer, so the same scroll and pull load the second page
		// of the sorted list.
		rows.setSelection(9);
		runUntil(() -> !rows.canScrollVertically(1));
		pull(pulled, false);
		runUntil(() -> rows.getFooterViewsCount() == 1);
		assertEquals(12, shopNames(rows).size());

		pick(rows, 1);
		ShopCommodityActivity shop = next(list, ShopCommodityActivity.class);
		assertEquals("麦香烘焙", text(shop, R.id.head_distant));
		// Opening a shop from the list also finishes the list screen.
		assertTrue(list.isFinishing());
	}

	@Test
	public void shopListClosesWhenItsConditionsFail() {
		HomeActivity home = home().get();
		final View panel = home.findViewById(R.id.BtnPanel);
		Screens.until(() -> withText(panel, "传统美食") != null);
		// The server fails from before the list opens, so the list's own condition request fails
		// too.
		EdmServer.down = true;
		tap(withText(panel, "传统美食"));
		// next runs once, when the method reference is made. Only that screen's isFinishing is
		// then polled until the failed load closes it.
		runUntil(next(home, ShopListActivity.class)::isFinishing);
	}

	@Test
	public void searchSuggestsNamesAndPagesResults() {
		HomeActivity home = home().get();
		home.findViewById(R.id.head_search).performClick();
		ShopSearchActivity search = next(home, ShopSearchActivity.class);
		final AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.searchText);
		// Typing fills the suggestion adapter from the server, which arrives later.
		box.setText("面馆");
		runUntil(() -> box.getAdapter() != null);
		// Two shop names contain 面馆. Suggestion 1 is the second of them.
		assertEquals(2, box.getAdapter().getCount());
		assertEquals("城东面馆", box.getAdapter().getItem(1));

		// 服务器出错时搜索失败，恢复后再点搜索就有结果
		EdmServer.down = true;
		// menuClick with the search button searches for the text in the box.
		search.menuClick(search.findViewById(R.id.searchBtn));
		runUntil(() -> "访问失败".equals(ShadowToast.getTextOfLatestToast()));
		EdmServer.down = false;
		search.menuClick(search.findViewById(R.id.searchBtn));
		PullToRefreshListView pulled = (PullToRefreshListView) search.findViewById(R.id.searchListView);
		final ListView rows = pulled.getRefreshableView();
		runUntil(() -> rows.getAdapter() != null);
		assertEquals(Arrays.asList("老街面馆", "城东面馆"), shopNames(rows));
		// The two results fit on screen, so no scroll is needed before pulling for the next page,
		// which is empty.
		pull(pulled, false);
		runUntil(() -> rows.getFooterViewsCount() == 1);
		assertEquals("没有更多的商家了", ShadowToast.getTextOfLatestToast());
		// 点页脚什么也不打开
		touch(rows, 2);
		// The footer sits at position 2, after the two results, and touching it starts nothing.
		assertNull(shadowOf(search).getNextStartedActivity());

		pick(rows, 1);
		ShopCommodityActivity shop = next(search, ShopCommodityActivity.class);
		assertEquals("城东面馆", text(shop, R.id.head_distant));
		assertTrue(search.isFinishing());
	}

	@Test
	public void searchAfterTheLastPageOfAnotherPagesAgain() {
		HomeActivity home = home().get();
		home.findViewById(R.id.head_search).performClick();
		ShopSearchActivity search = next(home, ShopSearchActivity.class);
		AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.searchText);
		box.setText("烘焙");
		search.menuClick(search.findViewById(R.id.searchBtn));
		PullToRefreshListView pulled = (PullToRefreshListView) search.findViewById(R.id.searchListView);
		final ListView rows = pulled.getRefreshableView();
		runUntil(() -> rows.getAdapter() != null);
		// The first pull reaches the end of the 烘焙 results and adds the footer.
		pull(pulled, false);
		runUntil(() -> rows.getFooterViewsCount() == 1);

		// 清空再搜：南通全部12家，第一页10家，还能上拉
		final ListAdapter before = rows.getAdapter();
		box.setText("");
		search.menuClick(search.findViewById(R.id.searchBtn));
		runUntil(() -> rows.getAdapter() != before);
		// The old search's footer is gone once the new results are in.
		assertEquals(0, rows.getFooterViewsCount());
		assertEquals(10, shopNames(rows).size());
		rows.setSelection(9);
		runUntil(() -> !rows.canScrollVertically(1));
		pull(pulled, false);
		runUntil(() -> rows.getFooterViewsCount() == 1);
		assertEquals(12, shopNames(rows).size());
	}

	@Test
	public void typeTappedBeforeTheGoodsArriveWaitsForThem() throws Exception {
		HomeActivity home = home().get();
		pick((ListView) home.findViewById(R.id.home_list), 1);
		ShopCommodityActivity shop = next(home, ShopCommodityActivity.class);
		final ListView types = (ListView) shop.findViewById(R.id.ls_lefttype);
		// 一次只跑一个任务：类型一到就点，商品还没去取
		for (int i = 0; i < 400 && types.getAdapter() == null; i++) {
			// runOneTask runs a single main-looper task and does not advance the clock, so the
			// goods request has not been run when the types are picked. The loop allows up to 400
			// tasks with 25 ms sleeps, about ten seconds, for the types to answer.
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(25);
		}
		// Type row 2 is picked while the goods list is still empty. The test passes only if the
		// goods still load afterwards.
		pick(types, 2);
		final ListView goods = (ListView) shop.findViewById(R.id.ls_leftcontent);
		runUntil(() -> goods.getChildCount() > 2);
	}

	@Test
	public void shopPageTakesGoodsIntoTheCartAndGoesToIt() {
		final HomeActivity home = home().get();
		// 首页按销量：零食小铺、老街面馆……
		ShopCommodityActivity shop = shopFromHome(home, 1, "3206010001");
		ListView goods = (ListView) shop.findViewById(R.id.ls_leftcontent);
		assertEquals("招牌面", ((TextView) row(goods, 0).findViewById(R.id.shopType)).getText().toString());
		View noodles = row(goods, 1);
		assertEquals("牛肉面", ((TextView) noodles.findViewById(R.id.commodityName)).getText().toString());
		// One 牛肉面 at 15 makes the total 15. Typing 3 into the count box recalculates the total to
		// 45 without any click.
		noodles.findViewById(R.id.addNum).performClick();
		assertEquals("1", text(shop, R.id.selectNum));
		assertEquals("15", text(shop, R.id.total));
		((EditText) noodles.findViewById(R.id.num)).setText("3");
		assertEquals("45", text(shop, R.id.total));

		// 大排面有两种规格：加号打开规格框
		row(goods, 2).findViewById(R.id.addNum).performClick();
		// An item with several specs opens SpecDialog instead of being added at once.
		Dialog specs = ShadowDialog.getLatestDialog();
		assertTrue(specs instanceof SpecDialog);
		// Finds the 大碗 label in the dialog, goes up to its row and taps that row's plus. One large
		// bowl adds 15, taking 4 items to 60.
		tap(((View) withText(specs.getWindow().getDecorView(), "大碗").getParent()).findViewById(R.id.addNum));
		assertEquals("4", text(shop, R.id.selectNum));
		assertEquals("60", text(shop, R.id.total));
		specs.findViewById(R.id.close).performClick();
		assertTrue(!specs.isShowing());

		// Tapping the picture opens the image dialog. It is dismissed so that later dialog checks
		// start clean.
		row(goods, 1).findViewById(R.id.commodityImage).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CommodityImageDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		// 左边点“小吃饮品”，右边滚到该类
		pick((ListView) shop.findViewById(R.id.ls_lefttype), 2);
		// Picking a type on the left scrolls the goods list, so its first visible row moves past
		// 0.
		runUntil(() -> goods.getFirstVisiblePosition() > 0);

		// 再进这家店：合计由 /shop/shopTotal 按购物车算出
		final ShopCommodityActivity again = Screens.open(ShopCommodityActivity.class, shop.getIntent());
		// The reopened page gets its totals after it opens, so the test waits for them.
		runUntil(() -> "60".equals(text(again, R.id.total)));
		assertEquals("4", text(again, R.id.selectNum));

		again.findViewById(R.id.goinShopcart).performClick();
		// The cart button closes the shop page, and home switches to the cart, whose settle button
		// then shows.
		assertTrue(again.isFinishing());
		runUntil(() -> home.findViewById(R.id.go_settle) != null && home.findViewById(R.id.go_settle).isShown());
	}

	@Test
	public void infoTabCollectsAndFavouritesPageAndCancel() throws Exception {
		final HomeActivity home = home().get();
		// 自己注册的用户，在另一部手机上已收藏了除麦香烘焙外的13家
		String phone = "13700000041";
		DefaultHttpClient other = new DefaultHttpClient();
		user(phone, "123456");
		post(other, "/user/login", "name", phone, "password", "123456");
		// The other session collects every shop except 3206010002, and each collect answers 1.
		// That leaves thirteen records.
		for (String id : EdmServer.shops.keySet()) {
			if (!id.equals("3206010002")) {
				assertEquals("1", post(other, "/shopcollection/collectShop", "shopId", id));
			}
		}

		home.menuClick(home.findViewById(R.id.home_person_rel));
		// The mylove row is built after the 我的 tab is chosen, so the test waits for it. Tapping it
		// while logged out leads to the login screen.
		runUntil(() -> home.findViewById(R.id.mylove) != null);
		home.findViewById(R.id.mylove).performClick();
		logIn(next(home, LoginActivity.class), phone, "123456");

		home.menuClick(home.findViewById(R.id.home_main));
		// Home row 3 is 麦香烘焙, whose id is 3206010002.
		ShopCommodityActivity shop = shopFromHome(home, 3, "3206010002");
		Button collect = infoTab(shop);
		assertEquals("麦香烘焙", text(shop, R.id.shopName));
		assertEquals("20元起送", text(shop, R.id.startPrice));
		assertEquals("收藏", collect.getText().toString());
		collect.performClick();
		runUntil(() -> "取消收藏".equals(collect.getText().toString()));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The app's own login adds the fourteenth record to the same account that the other
		// session filled.
		assertEquals(1, colls(phone, "3206010002"));

		home.menuClick(home.findViewById(R.id.home_person_rel));
		home.findViewById(R.id.mylove).performClick();
		ShopCollectionActivity mine = next(home, ShopCollectionActivity.class);
		final ListView rows = (ListView) mine.findViewById(R.id.shopcollectionlist);
		runUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
		// The first page shows ten of the fourteen collections.
		assertEquals(10, rows.getAdapter().getCount());
		// 拉到底再上拉：第二页
		rows.setSelection(9);
		// Waits until the tenth row is on screen, so the list is at its end when the pull comes.
		runUntil(() -> rows.getLastVisiblePosition() == 9);
		// The upward drag goes to the layout around the list, not the list itself, and brings in
		// the other four.
		pull(mine.findViewById(R.id.id_swipe_ly), false);
		runUntil(() -> rows.getAdapter().getCount() == 14);
		// The shop collected last is the last row, at position 13.
		assertEquals("麦香烘焙", ((TextView) rows.getAdapter().getView(13, null, rows).findViewById(R.id.coll_shop_name)).getText().toString());

		// Taps the cancel button of a row built off screen. Its listener works without the row
		// being in the list.
		tap(rows.getAdapter().getView(13, null, rows).findViewById(R.id.coll_cancelbtn));
		// A confirmation dialog comes first, and its positive button confirms the cancel.
		Screens.until(() -> ShadowDialog.getLatestDialog() != null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both the server record and the toast must change before the list is checked.
		runUntil(() -> colls(phone, "3206010002") == 0 && "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		// 列表从第一页重新载入
		runUntil(() -> rows.getAdapter().getCount() == 10);
	}

	@Test
	public void favouriteRatedFiveShowsFiveStars() {
		String phone = "13700000042";
		user(phone, "123456");
		// The collection record goes straight into the server's list, so no collect request is
		// needed.
		EdmServer.Coll c = new EdmServer.Coll();
		c.collid = "42042";
		c.owner = phone;
		c.shopid = "3206010007";
		EdmServer.colls.add(c);
		// Sets a rating of 5 for this check and puts it back to 4.9 in finally, since shop data is
		// static and shared between tests.
		EdmServer.shops.get("3206010007").comments = 5;
		try {
			ShopCollectionActivity mine = meRow(R.id.mylove, phone, ShopCollectionActivity.class);
			final ListView rows = (ListView) mine.findViewById(R.id.shopcollectionlist);
			runUntil(() -> rows.getChildCount() > 0);
			ImageView stars = (ImageView) rows.getChildAt(0).findViewById(R.id.coll_shop_star);
			// The star image is checked by the drawable resource it was created from.
			assertEquals(R.drawable.five, shadowOf(stars.getDrawable()).getCreatedFromResId());
		} finally {
			EdmServer.shops.get("3206010007").comments = 4.9;
		}
	}

	@Test
	public void collectWhenLoggedOutGoesToLoginAndTwiceIsAlreadyCollected() {
		HomeActivity home = home().get();
		ShopCommodityActivity shop = shopFromHome(home, 4, "3206010003");
		// A second page for the same shop opens before any collect, so its button keeps the state
		// it loaded while logged out.
		final ShopCommodityActivity same = Screens.open(ShopCommodityActivity.class, shop.getIntent());
		final Button collect = infoTab(shop);
		final Button collectToo = infoTab(same);

		collect.performClick();
		logIn(next(shop, LoginActivity.class), "13912345678", "123456");
		// Logging in after the collect tap does not repeat the collect: there is no record, and
		// the button still reads 收藏.
		assertEquals(0, colls("13912345678", "3206010003"));
		assertEquals("收藏", collect.getText().toString());

		collect.performClick();
		runUntil(() -> "取消收藏".equals(collect.getText().toString()));
		// The second page still shows 收藏. Its request finds the record already there, answers 已收藏,
		// and the count stays at one.
		collectToo.performClick();
		runUntil(() -> "取消收藏".equals(collectToo.getText().toString()));
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(1, colls("13912345678", "3206010003"));
	}

	@Test
	public void countIsCappedAt99AndFlooredAt0() {
		ShopCommodityActivity shop = shopFromHome(home().get(), 3, "3206010002");
		View bread = row((ListView) shop.findViewById(R.id.ls_leftcontent), 1);
		EditText num = (EditText) bread.findViewById(R.id.num);
		View add = bread.findViewById(R.id.addNum);
		View minus = bread.findViewById(R.id.minusNum);
		num.setText("99");
		// At 99 the plus is disabled and a click changes nothing. The 990 total puts the bread at
		// 10 each.
		assertTrue(!add.isEnabled());
		add.performClick();
		assertEquals("99", num.getText().toString());
		assertEquals("990", text(shop, R.id.total));

		num.setText("1");
		minus.performClick();
		// Going from 1 to 0 hides the count editor.
		assertEquals(View.GONE, bread.findViewById(R.id.editLayout).getVisibility());
		// A second minus at 0 stays at 0, and the shop's cart entry is removed.
		minus.performClick();
		assertEquals("0", num.getText().toString());
		assertEquals("0", text(shop, R.id.total));
		assertNull(ShopcartUtil.getInstance(shop).getShopItemByShopid("3206010002"));
	}

	@Test
	public void highEndShopsListTheirGoodsIntoTheCart() {
		final HomeActivity home = home().get();
		ShopcartUtil.getInstance(home).removeShopItem("3206010008");
		// The fold button reveals the full panel, where 全城购 sits.
		home.findViewById(R.id.btnVisibility).performClick();
		final View all = home.findViewById(R.id.BtnPanel1);
		Screens.until(() -> withText(all, "全城购") != null);
		tap(withText(all, "全城购"));
		HighEndActivity high = next(home, HighEndActivity.class);
		final ListView rows = (ListView) high.findViewById(R.id.ls_leftcontent);
		// Three rows: the shop header and two goods.
		runUntil(() -> rows.getChildCount() == 3);
		assertEquals("濠河精品馆", ((TextView) row(rows, 0).findViewById(R.id.shopName)).getText().toString());
		View gift = row(rows, 2);
		assertEquals("特产礼包", ((TextView) gift.findViewById(R.id.commodityName)).getText().toString());
		gift.findViewById(R.id.addNum).performClick();
		gift.findViewById(R.id.addNum).performClick();
		// Two gifts at 88 each give 176, and the cart holds two items for shop 3206010008.
		assertEquals("2", text(high, R.id.selectNum));
		assertEquals("176", text(high, R.id.total));
		assertEquals(2, ShopcartUtil.getInstance(high).getShopCartNumByShopid("3206010008"));

		// 再进全城购：已选、合计从购物车里已有的算起，茶叶礼盒加一盒是 2×88 + 198
		final HighEndActivity again = Screens.open(HighEndActivity.class, high.getIntent());
		final ListView goods = (ListView) again.findViewById(R.id.ls_leftcontent);
		runUntil(() -> goods.getChildCount() == 3);
		// The reopened page starts its total from what is already in the cart.
		assertEquals("176", text(again, R.id.total));
		row(goods, 1).findViewById(R.id.addNum).performClick();
		assertEquals("3", text(again, R.id.selectNum));
		assertEquals("374", text(again, R.id.total));

		again.findViewById(R.id.goinShopcart).performClick();
		runUntil(() -> home.findViewById(R.id.go_settle) != null && home.findViewById(R.id.go_settle).isShown());
	}
}
