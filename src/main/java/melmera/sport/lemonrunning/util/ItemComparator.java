/*
 * Orders the items inside one section by the full string from getSortKey, in plain code-unit
 * order, so "Bob" comes before "apple".
 */
package melmera.sport.lemonrunning.util;

import java.util.Comparator;

class ItemComparator implements Comparator {

	final PinyinIndexer owner;

	ItemComparator(PinyinIndexer owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		String key1 = this.owner.getSortKey(lhs);
		String key2 = this.owner.getSortKey(rhs);
		return key1.compareTo(key2);
	}

}
