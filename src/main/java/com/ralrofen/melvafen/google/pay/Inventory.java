/*
 * Holds the products and purchases found by one billing query in two maps keyed by SKU. The
 * package-private add methods fill the maps, and the public getters read them back. A later entry
 * with the same SKU replaces the earlier one.
 */
package com.ralrofen.melvafen.google.pay;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query of the billing service found: product listings and owned purchases, by SKU.
 */
public class Inventory implements Serializable {
	private static final long serialVersionUID = 1L;

	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory() {
	}

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	/**
	 * Keeps only purchases whose item type equals itemType exactly. The list is empty when none
	 * match, and its order follows the map's unspecified iteration order.
	 */
	List<String> getAllOwnedSkus(String itemType) {
		List<String> result = new ArrayList<String>();
		for (Purchase p : mPurchaseMap.values()) {
			if (p.getItemType().equals(itemType)) {
				result.add(p.getSku());
			}
		}
		return result;
	}

	void addSkuDetails(SkuDetails d) {
		mSkuMap.put(d.getSku(), d);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
