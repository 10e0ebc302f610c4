/*
 * Covers the product grids: ProduceActivity for the products tab or a topic's block, and
 * ProduceActivity2 for a sub-block, both inside the ZitianNewsActivity host. Tests check the cell
 * texts, opening a product's detail page or a sub-block's grid, and a last page holding one
 * product. They also check recovery after failed refreshes, pulled refreshes kept off the main
 * thread, and products stored for the next start. Grids are reached through productsTab,
 * picksTopic and sale, each of which waits for a given number of cells.
 */
package com.oblarel.xinyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.oblarel.xinyang.appbywta.R;

import contentserver.ContentServer;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProductGridTest extends AppTest {

	static ProduceActivity productsTab(ZitianNewsActivity host, int cells) {
		host.findViewById(R.id.radio_produce).performClick();
		ProduceActivity products = current(host);
		waitFor(() -> products.homeview != null && products.homeview.getChildCount() == cells
				&& products.back_layout.getVisibility() == View.GONE);
		return products;
	}

	/** The home page's second topic, 推荐产品: block 21, a grid of sub-blocks. */
	static ProduceActivity picksTopic() {
		ProduceActivity picks = topic(1);
		waitFor(() -> picks.homeview != null && picks.homeview.getChildCount() == 1);
		return picks;
	}

	@Test
	public void cellsShowTheDiscountThePriceOrNothingAndSubBlocksTheirAbstract() {
		ProduceActivity products = productsTab(launch(), 3);
		// A price shows as the Float's text between a currency sign and 元, so 258 becomes
		// "￥258.0元". Duck's empty text is the no-price case.
		assertEquals(Arrays.asList("Tea", "￥258.0元"), texts(products.homeview.getChildAt(0)));
		assertEquals(Arrays.asList("Goose", "￥68.0元"), texts(products.homeview.getChildAt(1)));
		assertEquals(Arrays.asList("Duck", ""), texts(products.homeview.getChildAt(2)));
		ProduceActivity picks = picksTopic();
		assertEquals(Arrays.asList("Sale", "cheap things"), texts(picks.homeview.getChildAt(0)));
		TextView subBlockText = (TextView) picks.homeview.getChildAt(0).findViewById(R.id.price);
		// A sub-block cell puts its abstract in the price view, coloured black.
		assertEquals(picks.getResources().getColor(R.color.black), subBlockText.getCurrentTextColor());
	}

	@Test
	public void productOpensItsDetailPageAndSubBlockItsGrid() {
		ProduceActivity products = productsTab(launch(), 3);
		products.homeview.performItemClick(products.homeview.getChildAt(0), 0, 0);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Tea", detail.getStringExtra("title"));
		// A product's detail address uses the ProductsDetial page, with pid set to the product id:
		// 201 for Tea.
		assertTrue(detail.getStringExtra("info").matches("http://api.app-host.example:8282/163/ProductsDetial.aspx\\?width=\\d+&height=\\d+&pid=201"));

		ZitianNewsActivity sale = sale(1);
		ProduceActivity2 saleGrid = current(sale);
		assertEquals("Sale", sale.maintitle.getText().toString());
		assertEquals(Arrays.asList("Chestnut", "￥19.9元"), texts(saleGrid.homeview.getChildAt(0)));
	}

	/** Opens 推荐产品's sub-block 特价专区 (block 22) and waits for its grid's cells. */
	static ZitianNewsActivity sale(int cells) {
		ProduceActivity picks = picksTopic();
		picks.homeview.performItemClick(picks.homeview.getChildAt(0), 0, 0);
		ZitianNewsActivity sale = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		ProduceActivity2 grid = current(sale);
		waitFor(() -> grid.homeview != null && grid.homeview.getChildCount() == cells);
		return sale;
	}

	@Test
	public void aLastPageOfOneProductIsShown() throws Exception {
		// Block 20 goes from 3 to 11 products and block 22 from 1 to 11. Each grid's last page
		// therefore holds a single product, which must still appear.
		appendItems("20", 901, 8);
		productsTab(launch(), 11);
		appendItems("22", 921, 10);
		sale(11);
	}

	@Test
	public void aFailedRefreshOfAnEmptyGridKeepsItsListForTheNextPage() throws Exception {
		ProduceActivity picks = picksTopic();
		picks.homeview.performItemClick(picks.homeview.getChildAt(0), 0, 0);
		Intent toSale = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ZitianNewsActivity host = launch();
		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Both grids start with no network, and the server is then stopped, so their first loads
		// and pulls fail.
		shadowOf(cm).setActiveNetworkInfo(null);
		host.findViewById(R.id.radio_produce).performClick();
		ProduceActivity products = current(host);
		ProduceActivity2 sale = current(open(toSale));
		server.stop();
		NewsListTest.pull(NewsListTest.list(products));
		NewsListTest.pull(NewsListTest.list(sale));
		// Keeps the looper running for 2.5 s of wall time so the failed refreshes can finish.
		long end = System.currentTimeMillis() + 2500;
		waitFor(() -> System.currentTimeMillis() > end);

		// Each block now holds 12 items, one page of 10 plus 2. After relayout the grids must show
		// those 2, loaded as the next page into the list kept through the failure.
		server = new ContentServer(data);
		appendItems("20", 901, 9);
		appendItems("22", 921, 11);
		shadowOf(cm).setActiveNetworkInfo(network);
		NewsListTest.list(products).requestLayout();
		NewsListTest.list(sale).requestLayout();
		waitFor(() -> products.homeview.getChildCount() == 2 && sale.homeview.getChildCount() == 2);
	}

	@Test
	public void pullingDownFetchesNewerProductsOffTheMainThread() throws Exception {
		ProduceActivity products = productsTab(launch(), 3);
		// A newer product in block 20 must appear first after a pull, making 4 cells.
		appendItem("204\t20\tRice\trice\t2026/12/13 10:00:00\t2026/12/13 10:00:00\t\t0\t0\t0\t12\t\tbody");
		NewsListTest.pull(NewsListTest.list(products));
		waitFor(() -> products.homeview.getChildCount() == 4);
		assertEquals(Arrays.asList("Rice", "￥12.0元"), texts(products.homeview.getChildAt(0)));

		ProduceActivity2 sale = current(sale(1));
		appendItem("2202\t22\tWalnut\tnuts\t2026/12/13 11:00:00\t2026/12/13 11:00:00\t\t0\t0\t0\t40\t\tbody");
		NewsListTest.pull(NewsListTest.list(sale));
		waitFor(() -> sale.homeview.getChildCount() == 2);
		assertEquals("Walnut", texts(sale.homeview.getChildAt(0)).get(0));
		// Neither refresh asked for an address on the main thread.
		assertEquals(Arrays.asList(), mainThreadRequests);
	}

	@Test
	public void storedProductsShowFirstOnTheNextStart() throws Exception {
		productsTab(launch(), 3);
		// With both server files emptied, the relaunched tab must still show the 3 products stored
		// from the first run.
		Files.writeString(data.resolve("items.tsv"), "");
		Files.writeString(data.resolve("blocks.tsv"), "");
		ProduceActivity again = productsTab(launch(), 3);
		assertEquals(Arrays.asList("Tea", "￥258.0元"), texts(again.homeview.getChildAt(0)));
	}
}
