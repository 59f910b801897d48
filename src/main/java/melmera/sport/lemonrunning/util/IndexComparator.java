/*
 * Orders the section keys produced by getInitialLetter. It uses ordinary String comparison, except
 * that "#" goes after every other key, so ["#","B","A"] sorts to ["A","B","#"].
 */
package melmera.sport.lemonrunning.util;

import java.util.Comparator;

class IndexComparator implements Comparator<String> {

	final PinyinIndexer owner;
	
	IndexComparator(PinyinIndexer owner) {
		this.owner = owner;
	}
	
	public int compareLetters(String indexKey1, String indexKey2) {
		// "#" compares as greater than any letter, from either side.
		if( indexKey1.equals("#")) return 1;
		if( indexKey2.equals("#")) return -1;
		
		// An empty key from a blank name sorts before "A".
		return indexKey1.compareTo(indexKey2);
	}

	@Override
	public int compare(String indexKey1, String indexKey2) {
		return compareLetters(indexKey1, indexKey2);
	}
}
