package melmera.sport.lemonrunning.util;

import java.util.Comparator;

class IndexComparator implements Comparator<String> {

	final PinyinIndexer owner;
	
	IndexComparator(PinyinIndexer owner) {
		this.owner = owner;
	}
	
	public int compareLetters(String indexKey1, String indexKey2) {
		// A first key of "#" always compares as greater.
		if( indexKey1.equals("#")) return 1;
		
		return indexKey1.compareTo(indexKey2);
	}

	@Override
	public int compare(String indexKey1, String indexKey2) {
		return compareLetters(indexKey1, indexKey2);
	}
}
