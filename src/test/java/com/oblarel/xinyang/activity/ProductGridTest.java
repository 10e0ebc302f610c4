package com.oblarel.xinyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oblarel.xinyang.appbywta.R;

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
		assertEquals(Arrays.asList("Tea", "￥258.0元"), texts(products.homeview.getChildAt(0)));
		assertEquals(Arrays.asList("Goose", "￥68.0元"), texts(products.homeview.getChildAt(1)));
		assertEquals(Arrays.asList("Duck", ""), texts(products.homeview.getChildAt(2)));
		ProduceActivity picks = picksTopic();
		assertEquals(Arrays.asList("Sale", "cheap things"), texts(picks.homeview.getChildAt(0)));
		TextView subBlockText = (TextView) picks.homeview.getChildAt(0).findViewById(R.id.price);
		assertEquals(picks.getResources().getColor(R.color.black), subBlockText.getCurrentTextColor());
	}

	@Test
	public void productOpensItsDetailPageAndSubBlockItsGrid() {
		ProduceActivity products = productsTab(launch(), 3);
		products.homeview.performItemClick(products.homeview.getChildAt(0), 0, 0);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Tea", detail.getStringExtra("title"));
		assertTrue(detail.getStringExtra("info").matches("http://api.app-host.example:8282/163/ProductsDetial.aspx\\?width=\\d+&height=\\d+&pid=201"));

		ProduceActivity picks = picksTopic();
		picks.homeview.performItemClick(picks.homeview.getChildAt(0), 0, 0);
		ZitianNewsActivity sale = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		ProduceActivity2 saleGrid = current(sale);
		assertEquals("Sale", sale.maintitle.getText().toString());
		waitFor(() -> saleGrid.homeview != null && saleGrid.homeview.getChildCount() == 1);
		assertEquals(Arrays.asList("Chestnut", "￥19.9元"), texts(saleGrid.homeview.getChildAt(0)));
	}

	@Test
	public void storedProductsShowFirstOnTheNextStart() throws Exception {
		productsTab(launch(), 3);
		Files.writeString(data.resolve("items.tsv"), "");
		Files.writeString(data.resolve("blocks.tsv"), "");
		ProduceActivity again = productsTab(launch(), 3);
		assertEquals(Arrays.asList("Tea", "￥258.0元"), texts(again.homeview.getChildAt(0)));
	}
}
