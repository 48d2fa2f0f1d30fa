/*
 * Sorts specifications by ascending order, with a null order placed last.
 */
package com.sellarel.cloud.base.controller.module;

import com.sellarel.framework.data.controller.module.ModuleSpecification;

import java.util.Comparator;

/**
 * By order; a specification without one comes last.
 */
public class ModuleOrderComparator implements Comparator<ModuleSpecification> {

	@Override
	public int compare(ModuleSpecification a, ModuleSpecification b) {
		int first = a.getOrder() == null ? Integer.MAX_VALUE : a.getOrder().intValue();
		int second = b.getOrder() == null ? Integer.MAX_VALUE : b.getOrder().intValue();
		// Explicit comparisons avoid the overflow that subtracting could cause when one side is
		// Integer.MAX_VALUE. For example, orders 2 and null compare 2 with MAX_VALUE and give -1.
		// An order of MAX_VALUE ties with null.
		return first < second ? -1 : first == second ? 0 : 1;
	}
}
