/*
 * Checks that the response classes fill their public fields from JSON text. This covers nested
 * objects, arrays of objects and of strings, and inner classes. A key that is absent or JSON null
 * leaves its field at the default, and a null object gives the exception status.
 */
package com.solrivel.qyxxcx.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseJsonObjTest {

	@Test
	public void fillsNestedObjectsAndArraysOfObjects() throws Exception {
		// The partner's seq_no arrives as the string "2" and is expected back as the int 2, so
		// filling converts text to the field's number type.
		EnterpriseDetailResult result = new EnterpriseDetailResult("{\"status\":1,\"message\":\"ok\",\"data\":{"
				+ "\"name\":\"甲公司\",\"addresses\":[{\"address\":\"北京市\"}],"
				+ "\"partners\":[{\"stock_name\":\"张三\",\"seq_no\":\"2\",\"should_capi_items\":[{\"shoud_capi\":\"100万\"}]}]}}");

		assertTrue(result.isOk());
		assertEquals("甲公司", result.data.name);
		assertEquals("北京市", result.data.addresses[0].address);
		assertEquals("张三", result.data.partners[0].stock_name);
		assertEquals(2, result.data.partners[0].seq_no);
		assertEquals("100万", result.data.partners[0].should_capi_items[0].shoud_capi);
		assertNull("a missing key keeps the default", result.data.employees);
	}

	@Test
	public void fillsInnerClassesStringArraysAndKeepsDefaultsForNull() throws Exception {
		GetEnterpriseClanResult clan = new GetEnterpriseClanResult("{\"status\":1,\"data\":{\"domains\":[\"a.cn\"],"
				+ "\"partners\":{\"if_valid\":true,\"items\":[{\"stock_name\":\"乙\"}]},\"end_date\":null}}");
		// A JSON array of plain strings becomes a String[], and the object under partners becomes
		// an inner class with a boolean and an array of items.
		assertEquals("a.cn", clan.data.domains[0]);
		assertTrue(clan.data.partners.if_valid);
		assertEquals(1, clan.data.partners.items.length);
		assertNull(clan.data.end_date);

		// The cast selects the JSONObject constructor; with no object at all the result must
		// report EXCEPTION_STATUS, isOk false and a null data field.
		GetMessageCountResult empty = new GetMessageCountResult((JSONObject) null);
		assertEquals(BaseResultJsonObj.EXCEPTION_STATUS, empty.status);
		assertFalse(empty.isOk());
		assertNull(empty.data);
	}
}
