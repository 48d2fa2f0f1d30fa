/*
 * Checks that Order's chained setters all write into one JSON data string, that getServiceId gives
 * -1 when that string isn't JSON or has no id, and that the price comes back formatted with two
 * decimals.
 */
package com.sellarel.mcloud.data.bean.java;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Test
	public void chainedDataSettersShareOneDataString() throws Exception {
		Order order = new Order().setServiceId(12).setContent("hello").setPrice(12.5f);

		assertEquals(12, order.getServiceId());
		assertEquals("hello", new JSONObject(order.getData()).getString("content"));
		// Fixes the default locale so that a format following it gives "12.50" with a point.
		Locale.setDefault(Locale.US);
		assertEquals("12.50", order.getDisplayPrice());
	}

	@Test
	public void serviceIdIsMinusOneWhenDataIsNotJsonOrHasNoId() {
		assertEquals(-1, new Order().setData("not json").getServiceId());
		assertEquals(-1, new Order().setContent("only content").getServiceId());
		// a setter on bad data leaves it as it was
		assertEquals("not json", new Order().setData("not json").setServiceId(3).getData());
	}
}
